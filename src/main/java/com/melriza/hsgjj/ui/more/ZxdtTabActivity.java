/*
 * Shows a list of news items for one of five categories chosen with a radio group. Each category
 * button sets classification to a two-digit string and reloads. getNewsList sends that string with
 * fixed paging values, parses the result array into XwdtBean objects, copies them into mAllList
 * and posts message 1. The handler then sets a new XwdtAdapter on the list view. The category
 * starts at "01", the same value the tzgg button sets, and this is what the first load from
 * initParams uses.
 */
package com.melriza.hsgjj.ui.more;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.XwdtAdapter;
import com.melriza.hsgjj.bean.xwdt.XwdtBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 中心动态
 */
public class ZxdtTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "ZxdtTabActivity";
    private RadioGroup radioGroup ;
    private RadioButton rbTzgg;//通知公告
    private RadioButton rbJgjj;//机构简介
    private RadioButton rbZcfg;//政策法规
    private RadioButton rbFwqd;//服务渠道
    private RadioButton rbXwzx;//新闻中心
    private ListView listView;

    /**
     * mList is a scratch list rebuilt on each request. The adapter reads mAllList, which is
     * cleared and refilled only after a full successful parse, so a failed request leaves the
     * previous items on screen.
     */
    private List<XwdtBean> mList;
    private List<XwdtBean> mAllList=new ArrayList<>();

    private XwdtAdapter mAdapter;
    /**
     * The category sent with each request; it changes only in onCheckedChanged, just before a
     * reload.
     */
    private String classification="01";

    @Override
    protected void initParams() {
        setTitle("中心动态");
        radioGroup.setOnCheckedChangeListener(this);

        // Initial load with the default category.
        getNewsList(1);
    }

    @Override
    protected void findView() {
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);

        rbTzgg = (RadioButton) findViewById(R.id.tzgg);
        rbJgjj = (RadioButton) findViewById(R.id.jgjj);
        rbZcfg = (RadioButton) findViewById(R.id.zcfg);
        rbFwqd = (RadioButton) findViewById(R.id.fwqd);
        rbXwzx = (RadioButton) findViewById(R.id.xwzx);

        listView= (ListView) findViewById(R.id.listview);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_zxdt_tab;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.fwqd:
                rbZcfg.setTextColor(getResources().getColor(R.color.main_text_black));
                rbJgjj.setTextColor(getResources().getColor(R.color.main_text_black));
                rbTzgg.setTextColor(getResources().getColor(R.color.main_text_black));

                rbFwqd.setTextColor(getResources().getColor(R.color.text));
                rbXwzx.setTextColor(getResources().getColor(R.color.main_text_black));
                classification="04";
                getNewsList(1);
                break;
            case R.id.jgjj:
                rbJgjj.setTextColor(getResources().getColor(R.color.text));
                rbTzgg.setTextColor(getResources().getColor(R.color.main_text_black));
                rbZcfg.setTextColor(getResources().getColor(R.color.main_text_black));
                rbFwqd.setTextColor(getResources().getColor(R.color.main_text_black));
                rbXwzx.setTextColor(getResources().getColor(R.color.main_text_black));
                classification="02";
                getNewsList(1);
                break;
            case R.id.tzgg:
                rbTzgg.setTextColor(getResources().getColor(R.color.text));
                rbJgjj.setTextColor(getResources().getColor(R.color.main_text_black));
                rbZcfg.setTextColor(getResources().getColor(R.color.main_text_black));
                rbFwqd.setTextColor(getResources().getColor(R.color.main_text_black));
                rbXwzx.setTextColor(getResources().getColor(R.color.main_text_black));
                classification="01";
                getNewsList(1);
                break;
            case R.id.xwzx:
                rbZcfg.setTextColor(getResources().getColor(R.color.main_text_black));
                rbJgjj.setTextColor(getResources().getColor(R.color.main_text_black));
                rbTzgg.setTextColor(getResources().getColor(R.color.main_text_black));
                rbFwqd.setTextColor(getResources().getColor(R.color.main_text_black));
                rbXwzx.setTextColor(getResources().getColor(R.color.text));
                classification="06";
                getNewsList(1);
                break;
            case R.id.zcfg:
                rbZcfg.setTextColor(getResources().getColor(R.color.text));
                rbJgjj.setTextColor(getResources().getColor(R.color.main_text_black));
                rbTzgg.setTextColor(getResources().getColor(R.color.main_text_black));
                rbFwqd.setTextColor(getResources().getColor(R.color.main_text_black));
                rbXwzx.setTextColor(getResources().getColor(R.color.main_text_black));
                classification="03";
                getNewsList(1);
                break;
        }
    }
    //获取新闻动态列表
    private void getNewsList(final int index) {
        // A new list is created per request, so results from an earlier category never mix into
        // this one.
        mList = new ArrayList<>();
        // citycode is sent empty, showcount as 0 and pagesize as 10 on every call. index is not
        // sent; it only comes back as the handler's message code.
        String citycode="";
        String showcount="0";
        String pagesize="10";
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getXwdt(citycode, classification,showcount,pagesize, new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String response) {
                dialogdismiss();
                Log.i(TAG,"response ==== "+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String resultCode = null, resultStr = null;
                    if (jsonObject.has("recode")) {
                        resultCode = jsonObject.getString("recode");
                        if (jsonObject.has("msg")) {
                            resultStr = jsonObject.getString("msg");
                        }
                        // Only recode "000000" with a result array updates the list, and "280001"
                        // shows the server message. Any other recode, or a missing result, leaves
                        // the list as it was.
                        if (resultCode.equals("000000")) {
                            if (jsonObject.has("result")) {
                                JsonParser parser = new JsonParser();
                                // result holds a JSON array encoded as a string; it is parsed
                                // again with Gson and each element is mapped to an XwdtBean.
                                JsonArray asJsonArray = parser.parse(jsonObject.getString("result")).getAsJsonArray();
                                Gson gson = new GsonBuilder().create();
                                for (JsonElement element : asJsonArray) {
                                    XwdtBean xwdtBean = gson.fromJson(element, XwdtBean.class);
                                    mList.add(xwdtBean);
                                }
                                // mAllList is replaced in place only after the whole array has
                                // parsed; an exception during the loop skips this and leaves the
                                // old items.
                                mAllList.clear();
                                mAllList.addAll(mList);
                                Log.i("hsgjjcs",""+mList.size());
                                Log.i("hsgjjcs",""+mAllList.size());
                                Message msg=new Message();
                                // what carries the caller's index. The handler acts only on 1,
                                // which is the value every caller passes.
                                msg.what=index;
                                handler.sendMessage(msg);
                            }
                        }else if ("280001".equals(resultCode)) {
                            Toast.makeText(ZxdtTabActivity.this, resultStr, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(ZxdtTabActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                super.onSuccess(response);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // The error type is recognised from its string form. Only connection and timeout
                // failures get a toast, which uses the application context from x.app(); other
                // errors close the dialog silently.
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                }else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Each successful load sets a new adapter over mAllList.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1) {
                mAdapter=new XwdtAdapter(ZxdtTabActivity.this, mAllList,false);
                listView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    };
}
