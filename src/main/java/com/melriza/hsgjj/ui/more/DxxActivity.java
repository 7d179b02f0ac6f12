/*
 * Shows short messages in two tabs: a public tab, queried with an empty user id, and a personal
 * tab, queried with the logged-in user's id. Switching the radio button sets userid and reloads,
 * and tapping a row opens YwznDetailActivity with that message's id and the raw text of the last
 * successful reply. If no user is logged in, LoginActivity is started for a result; when it
 * returns LOGIN_OK, the activity is rebuilt so initParams runs again. Each httpRequest empties the
 * list and adapter first, then the callback parses "result" into mList and posts message 1 to bind
 * a new DxxAdapter.
 */
package com.melriza.hsgjj.ui.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melriza.hsgjj.Constant;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.DxxAdapter;
import com.melriza.hsgjj.bean.wkf.WkfBean;
import com.melriza.hsgjj.bean.wkf.XxBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.ui.sy.YwznDetailActivity;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DxxActivity extends BaseActivity implements Constant {
    public static final String TAG = "DxxActivity";
    private ListView mListView;
    private RadioGroup mRadioGroup;
    private RadioButton radio_gr,radio_gg;
    private List<XxBean> currentList = new ArrayList<>();
    /**
     * Holds the rows of the current tab, and tap positions index into it. httpRequest replaces it
     * with an empty list, and a successful reply replaces it again.
     */
    private List<XxBean> mList;
    private DxxAdapter mAdapter;
    /**
     * An empty value means public messages. The first load in initParams uses this empty value, so
     * the public list shows until the personal tab is chosen.
     */
    private String userid = "";
    /**
     * Settings file "spn_set", opened in private mode.
     */
    private SharedPreferences spn_set;
    private SharedPreferences.Editor editor_set;
    private String id;
    /**
     * Holds the raw JSON of the last successful reply, which is passed whole to the detail screen.
     */
    private String allContent;
    /**
     * Serves both as the request code for the login screen and as the result code onActivityResult
     * waits for.
     */
    public static final int LOGIN_OK  = 1;  //登录成功


    @Override
    protected void initParams() {
        setTitle(R.string.mymsg);
        showBackwardView(true);
        showForwardView(true);
        spn_set = getSharedPreferences("spn_set", MODE_PRIVATE); // 获取本地的配置文件
        editor_set = spn_set.edit();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DxxActivity.this,YwznDetailActivity.class);
                // The detail screen gets the tapped row's getCommsgid as its id, with allContent
                // sent alongside.
                intent.putExtra("id",mList.get(position).getCommsgid());
                intent.putExtra("title","短消息");
                intent.putExtra("allContent",allContent);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_gg:
                        userid = "";
                        break;
                    case R.id.radio_gr:
                        // The personal tab reads the id that GjjApplication holds at the moment of
                        // the switch.
                        userid = GjjApplication.getInstance().getLoginUserId();
                        break;
                    default:
                        break;
                }

                // Every tab change sends a new request, and httpRequest drops the previous rows
                // before it does.
                httpRequest(userid);
            }
        });

        // With no logged-in user, no request is sent here, and the list stays empty until the
        // login screen returns.
        if (GjjApplication.getInstance().isUserIdEmpty()) {
            Intent intent = new Intent(DxxActivity.this, LoginActivity.class);
            startActivityForResult(intent, LOGIN_OK);
            overridePendingTransition(R.anim.bottom_to_top, 0);
        }else{
            httpRequest(userid);
        }


    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dxx;
    }


    @Override
    protected void findView() {
        mListView = (ListView)findViewById(R.id.lv_dxx);
        mRadioGroup = (RadioGroup)findViewById(R.id.radiogroup_dxx);
        radio_gr = (RadioButton)findViewById(R.id.radio_gr);
        radio_gg = (RadioButton)findViewById(R.id.radio_gg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is tested. A LOGIN_OK result rebuilds the screen, so initParams runs
        // again with the user now set.
        if (resultCode == LOGIN_OK) {
            // recreate is available from API 11. Older systems restart the activity by finishing
            // it and relaunching its own Intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                recreate();
            } else {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        }
    }


    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // An empty list shows a tab-specific toast instead of replacing the adapter; the
                // rows of the other tab were already cleared when the request was sent.
                if (mList != null && mList.size() != 0) {
                    mAdapter = new DxxAdapter(DxxActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else if (mList != null && mList.size() == 0) {
                    String string = "";
                    if (radio_gg.isChecked())
                        string = "暂无公共消息";
                    else
                        string = "暂无个人消息";
                    ToastUtils.showShort(DxxActivity.this, string);
                }
            }
            return false;
        }
    });

    /**
     * 短消息，user_id 为空时查询公共消息
     */
    private void httpRequest(String user_id) {

        mprogressHUD = ProgressHUD.show(this, "加载中", false,
                false, null);
        // The list and the rows shown are reset before the request, so no old row stays to be
        // clicked during loading or after an empty answer.
        mList = new ArrayList<>();
        mAdapter = new DxxAdapter(DxxActivity.this, mList);
        mListView.setAdapter(mAdapter);
        // The user_id argument picks the tab: an empty string asks for public messages and a user
        // id asks for personal ones.
        api.getDxx(user_id,new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg"))
                            msg = jsonObject.getString("msg");
                        if ("000000".equals(recode)) {
                            if (jsonObject.has("result")) {
                                // The reply is saved before parsing, so the detail screen receives
                                // it whatever the list turns out to hold.
                                allContent = response;
                                // The "result" string is parsed as a list with Gson. An empty
                                // array shows a toast and posts no message, so the empty adapter
                                // set before the request stays in place.
                                mList = gson.fromJson(jsonObject.getString("result"), new TypeToken<List<WkfBean>>() {}.getType());
                                if (mList.size() == 0) {
                                    Toast.makeText(DxxActivity.this, "暂时没有短消息", Toast.LENGTH_SHORT).show();
                                } else {
                                    handler.sendEmptyMessage(1);
                                }
                            }

                        }else if(recode.equals("100001")){
                            // Code "100001" opens the login screen without asking for a result, so
                            // onActivityResult does not reload this list when that screen closes.
                            Intent intent = new Intent(DxxActivity.this,LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.bottom_to_top, 0);
                        }else if(recode.equals("180001")){
                            // Code "180001" is treated as having no new messages; any other code
                            // shows the server's "msg".
                            Toast.makeText(DxxActivity.this, "暂时没有新的短消息", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(DxxActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DxxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(DxxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed after every branch above, including the exception path.
                super.onSuccess(response);
                dialogdismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors only close the dialog here; no toast of this screen's own is
                // shown.
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

}
