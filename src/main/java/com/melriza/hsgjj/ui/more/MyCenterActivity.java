/*
 * Personal center screen that shows either the logged-in user's id or a login prompt, above a
 * four-entry menu built by getdata. Login state is read from GjjApplication at start and updated
 * by LoginReceiver for the loginsuccess action. The receiver is registered in initParams and
 * unregistered in onDestroy. Taps on the header area or icon lead to login when no user id is set,
 * otherwise to GrxxxgActivity.
 */
package com.melriza.hsgjj.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.MyCenterAdapter;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 我的
 */
public class MyCenterActivity extends BaseActivity {
    public static final String TAG = "MyCenterActivity";

    private ListView mListView;
    private MyCenterAdapter madapter;

    /**
     * Registered in initParams and unregistered in onDestroy; both calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private LoginReceiver loginreceiver;
    private  TextView username;
    private  ImageView headericon;
    private LinearLayout user_layout;

    @Override
    protected int getLayout() {
        return R.layout.activity_mycenter;
    }
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("个人中心");

        /******** 注册广播  ***********/
        changeLoginState(!GjjApplication.getInstance().isUserIdEmpty());
        loginreceiver= new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.loginsuccess");
        registerReceiver(loginreceiver, filter);

        user_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicktoActivity();
            }
        });

        // The switch cases 0 to 3 below follow the order of the four maps built in getdata;
        // reordering one without the other sends taps to the wrong screen.
        madapter = new MyCenterAdapter(this, getdata());
        mListView.setAdapter(madapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    case 0:
                        // Position 0 needs a login: with no user id it opens LoginActivity with a
                        // bottom-to-top animation, otherwise DxxActivity.
                        if(GjjApplication.getInstance().isUserIdEmpty()) {
                            Intent intent = new Intent(MyCenterActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.bottom_to_top, 0);
                        }else{
                            openActivity(DxxActivity.class);
                        }
                        break;
                    case 1:
                        openActivity(SettingsActivity.class);
                        break;
                    case 2:
                        openActivity(EwmActivity.class);
                        break;
                    case 3:
                        // Uses the same slide transition as openActivity but starts the intent
                        // directly.
                        Intent intent=new Intent(MyCenterActivity.this,VersionActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                        break;
                }
            }
        });

        headericon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicktoActivity();
            }
        });

    }

    /**
     * Shared by the header layout and icon taps; logged-in users get GrxxxgActivity started for a
     * result with request code 1.
     */
    private void clicktoActivity() {
        if (GjjApplication.getInstance().isUserIdEmpty()) {
            startActivity(new Intent(MyCenterActivity.this, LoginActivity.class));
            MyCenterActivity.this.overridePendingTransition(R.anim.bottom_to_top, 0);
        }else {
            startActivityForResult(new Intent(MyCenterActivity.this, GrxxxgActivity.class),1);
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        }
    }

    @Override
    protected void findView() {
        headericon = (ImageView) findViewById(R.id.usericon);
        username = (TextView) findViewById(R.id.username);
        mListView = (ListView) findViewById(R.id.mycenter_lv);
        user_layout = (LinearLayout) findViewById(R.id.user_layout);
    }

    /**
     * Reacts only to the loginsuccess action and reads its login extra, which defaults to false,
     * so a broadcast without it shows the logged-out text.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.loginsuccess".equals(intent.getAction())) {
                boolean isLogined = intent.getBooleanExtra("login",false);
                changeLoginState(isLogined);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before calling super.onDestroy, matching the registration made in
        // initParams.
        unregisterReceiver(loginreceiver);
        super.onDestroy();
    }

    /**
     * Starts cls with the slide-in-from-right transition used by most menu entries.
     */
    private void openActivity(Class<?> cls) {
        Intent intent = new Intent(MyCenterActivity.this, cls);
        startActivity(intent);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    // get data into listdata for the personal center
    private List<Map<String, Object>> getdata() {
        // A fresh list on every call, holding four maps, each with an icon resource id under icon
        // and its text under title.
        List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("icon", R.mipmap.icon_xxzx);
        map.put("title", "消息中心");
        listdata.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("icon", R.mipmap.icon_sz);
        map1.put("title", "设置");
        listdata.add(map1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("icon", R.mipmap.icon_khd);
        map2.put("title", "客户端二维码");
        listdata.add(map2);
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("icon", R.mipmap.icon_bbgx);
        map3.put("title", "版本信息");
        listdata.add(map3);
        return listdata;
    }

    /**
     * 登录和非登录状态
     *
     * @param isLogined
     */
    private void changeLoginState(boolean isLogined) {
        if (isLogined) {

            // The name shown comes from getLoginUserId, not from the broadcast.
            username.setText(GjjApplication.getInstance().getLoginUserId());
        } else {
            // Without a login the header shows a fixed prompt instead of a user id.
            username.setText("登录/注册");
        }
    }
}
