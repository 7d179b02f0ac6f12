/*
 * Lists entries fetched from the server in two modes picked by a radio group: a full list
 * requested with selectType 2, and a list requested with the device's longitude and latitude. Both
 * network callbacks refill the one shared mList and post message 1 or 2 to the handler, which
 * builds a new WdcxAdapter over that list with mode 1 or 0 on the main thread. initParams asks for
 * coarse location permission and checks the full-list button, which fires onCheckedChanged and
 * sends the first full-list request. It then creates and starts the location client, whose
 * listener keeps the first real fix in the static coordinates, stops the client and, if the
 * nearest button is checked by then, posts message 3 to run that request. Tapping a row opens
 * WdcxContentActivity with that row's data.
 */
package com.melriza.hsgjj.ui.sy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.WdcxAdapter;
import com.melriza.hsgjj.bean.wdcx.ListBean;
import com.melriza.hsgjj.bean.wdcx.YyyresultBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.view.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网点查询
 */

public class WdcxActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private RadioButton rb_zjwd, rb_wdcx;
    private ListView listview;
    /**
     * Static, so a location fixed once stays for every later instance of this screen; longitude
     * and latitude as strings, null until the first location fix.
     */
    public static String positionX, positionY;
    public LocationClient mLocationClient = null;
    private MyBDLocationListener mBDLocationListener;

    /**
     * Shared by both requests: each successful response clears and refills this same list, so the
     * rows shown and the row a click reads come from whichever response arrived last.
     */
    private List<YyyresultBean> mList = new ArrayList<>();
    private WdcxAdapter wdcxAdapter;

    /**
     * Counts handled fixes; only the fix that finds it at 0 stops the client and may post message
     * 3, and later fixes just overwrite the coordinates.
     */
    private int times = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Cases 1 and 2 differ only in the last adapter argument, 1 for the full list and 0
            // for the nearest list; an empty result keeps whatever adapter was already showing,
            // told that the shared list is now empty.
            switch (msg.what) {
//                当为1时，进行网点查询显示
                case 1:
                    if (mList == null || mList.size() == 0) {
                        if (wdcxAdapter != null) {
                            wdcxAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    // A new adapter is built each time rather than reusing the attached one,
                    // because the mode argument may differ from the one the current adapter was
                    // given.
                    wdcxAdapter = new WdcxAdapter(WdcxActivity.this, mList, 1);
                    listview.setAdapter(wdcxAdapter);
                    wdcxAdapter.notifyDataSetChanged();
                    break;

//              当为2时，进行最近网点数据显示
                case 2:
                    if (mList == null || mList.size() == 0) {
                        if (wdcxAdapter != null) {
                            wdcxAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    wdcxAdapter = new WdcxAdapter(WdcxActivity.this, mList, 0);
                    listview.setAdapter(wdcxAdapter);
                    wdcxAdapter.notifyDataSetChanged();
                    break;

                // Sent by the location callback when the first fix arrives while 最近网点 is
                // chosen; runs the nearest-branch request on the main thread.
                case 3:
//                    选择最近网点
                    httpRequestZJWD();
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void initParams() {
        // The location permission request that follows is asynchronous, so the code below runs and
        // starts locating without waiting for the user's answer.
        showBackwardView(true);
        showForwardView(true);
        setTitle("网点查询");
        //请求定位权限
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        //设置默认选中
        rb_wdcx.setChecked(true);
        // The client must exist before the listener is registered and before getLongitude sets
        // options and starts it; onDestroy also relies on it being non-null.
        mLocationClient = new LocationClient(this);
        // The listener is registered on the new client before getLongitude starts it, so no fix is
        // reported before a listener exists.
        mBDLocationListener = new MyBDLocationListener();
        mLocationClient.registerLocationListener(mBDLocationListener);
        /**
         * 点击跳转页面
         */
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//                点击之后，跳转到内容显示页面，title和内容list集合以及位置信息进行传递
                Intent intent = new Intent(WdcxActivity.this, WdcxContentActivity.class);
                // The first entry of the row's list supplies the title; the cast on the next line
                // selects the Serializable overload of putExtra, so getContent's list must be
                // Serializable at runtime.
                intent.putExtra("title", mList.get(position).getList().get(0).getInfo());
                intent.putExtra("mList", (Serializable) (mList.get(position).getContent()));
                // WdcxContentActivity reads this extra back with getSerializableExtra and casts it
                // to MapBean.
                intent.putExtra("mapList", mList.get(position).getMap());
                startActivity(intent);
            }
        });
        getLongitude();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wdcx_tab;
    }

    @Override
    protected void findView() {
        // initParams already uses these views, so this runs first; attaching the group listener
        // here is what lets the default check made in initParams go through onCheckedChanged.
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        rb_zjwd = (RadioButton) findViewById(R.id.radio_zjwd);
        rb_wdcx = (RadioButton) findViewById(R.id.radio_wdcx);
        listview = (ListView) findViewById(R.id.listview);
        //给radiogroup加监听，进行类型区分
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Locating may still be running, either repeating every 5000 ms before the first fix or
        // restarted by the nearest button, so the client is stopped when the screen goes away.
        mLocationClient.stop();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
//            判断点击的按钮，进行逻辑处理
        switch (checkedId) {
            case R.id.radio_zjwd:
//                    判断是否已获取到经纬度
                if (positionX == null || "".equals(positionX)) {
//                        positionX和Y变量为静态全局变量，由定位监听获取的经纬度信息
//                        首先开启定位功能，将定位信息进行获取
                    if (mprogressHUD == null) {
                        // The HUD stays up while locating; message 3 then leads to
                        // httpRequestZJWD, which finds it showing and only changes its text.
                        mprogressHUD = ProgressHUD.show(this, "定位中...", false, false, null);
                    } else {
                        mprogressHUD.setMessage("定位中...");
                    }
                    // Only starts locating here; the callback sends message 3 after the fix.
                    mLocationClient.start();
                } else {
                    //                    进行最近网点数据查询
                    if (mprogressHUD == null) {
                        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
                    } else {
                        mprogressHUD.setMessage("加载中...");
                    }
                    // positionX is already known here, possibly from an earlier instance since the
                    // field is static, so the request goes out without locating again.
                    httpRequestZJWD();
                }
                break;

            // Every check of this button refetches the full list, including the default check made
            // in initParams.
            case R.id.radio_wdcx:
//                    点击 网点查询 之后，请求全部网点数据
                httpRequest();
                break;
        }
    }


    /**
     * 网点查询,加载全部信息
     */
    private void httpRequest() {
        // A new HUD is shown for each full-list request and its reference replaces the shared
        // field.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        Map<String, String> map = new HashMap<>();
        map.put("selectType", "2");
        map.put("selectValue", "");
        api.getCommonMap(map, "", "https://service.fundcenter.example/miapp/APPHS.A0104./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String response) {
                dialogdismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg = null;
                        if (object.has("msg")) {
                            msg = object.getString("msg");
                        }
                        // Only recode 000000 fills the list; any other recode shows msg as
                        // received, which stays null when the response has no msg field, and
                        // leaves mList and the display as they were.
                        if ("000000".equals(recode)) {
                            // Cleared before parsing, so a success without result leaves an empty
                            // list, and message 1 then only refreshes the adapter already
                            // attached.
                            mList.clear();
                            if (object.has("result")) {
                                // getString yields JSON text whether result holds an array or a
                                // string containing one; JsonParser reads it as an array, and a
                                // non-array result throws into the catch after mList was cleared
                                // and before any message is posted.
                                JsonArray result = new JsonParser().parse(object.getString("result")).getAsJsonArray();
                                Gson gson = new GsonBuilder().create();
                                for (JsonElement info : result) {
                                    YyyresultBean yyyresultBean = gson.fromJson(info, YyyresultBean.class);
                                    mList.add(yyyresultBean);
                                }
                            }
                            // Posted so the adapter swap happens in the handler's case 1 with mode
                            // 1.
                            handler.sendEmptyMessage(1);
                        } else {
                            Toast.makeText(WdcxActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(WdcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {

                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Dismissing here too means the HUD goes away however the request ends, whether
                // after success or after error.
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * 查询离自己最近的网点处信息
     */
    private void httpRequestZJWD() {
        // The HUD may still be up from locating, so its text is switched instead of showing a
        // second one over it.
        if (mprogressHUD != null && mprogressHUD.isShowing()) {
            mprogressHUD.setMessage("加载中...");
        } else {
            mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        }
        Map<String, String> map = new HashMap<>();
        // Longitude goes in positionX and latitude in positionY, both from String.valueOf of the
        // stored fix; both callers reach this point only once positionX is non-empty.
        map.put("positionX", positionX);
        map.put("positionY", positionY);
        api.getCommonMap(map, "", "https://service.fundcenter.example/miapp/APPHS.A0103./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String response) {
                dialogdismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg = null;
                        if (object.has("msg")) {
                            msg = object.getString("msg");
                        }
                        if ("000000".equals(recode)) {
                            mList.clear();
                            if (object.has("result")) {
                                JsonArray result = new JsonParser().parse(object.getString("result")).getAsJsonArray();
                                Gson gson = new GsonBuilder().create();
                                for (JsonElement info : result) {
                                    YyyresultBean yyyresultBean = gson.fromJson(info, YyyresultBean.class);
                                    mList.add(yyyresultBean);
                                }
                            }
                            // Parsing above matches httpRequest step for step; only the message
                            // differs, and message 2 builds the adapter with mode 0.
                            handler.sendEmptyMessage(2);
                        } else {
                            Toast.makeText(WdcxActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(WdcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {

                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * 开启定位功能
     */
    public void getLongitude() {
        // Options are set before start; with a 5000 ms scan span the client keeps reporting fixes
        // every five seconds until the listener stops it on the first real one.
        LocationClientOption option = new LocationClientOption();
        //设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型为百度经纬度坐标
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(5000);
        // Address and device direction are requested with each fix, though the listener reads only
        // longitude, latitude and location type.
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }

    private class MyBDLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Logs the location type code of every report, failed ones included.
            Log.i("地理参数", bdLocation.getLocType() + "");
            // 4.9E-324 is Baidu's failure value, not a position: nothing is stored or stopped, so
            // locating goes on and the first real fix is the one that counts.
            if ("4.9E-324".equals(String.valueOf(bdLocation.getLatitude()))) {
                return;
            }
//            获取phone的经纬度
            positionX = String.valueOf(bdLocation.getLongitude());
            // Example: a fix at longitude 120.5 and latitude 30.25 stores positionX "120.5" and
            // positionY "30.25"; being static, they are read by httpRequestZJWD of this and any
            // later instance.
            positionY = String.valueOf(bdLocation.getLatitude());
//            首次获取到位置后停止定位
            if (positionX != null && !"".equals(positionX)) {
                // Guarded by times, so stop and message 3 happen once per instance even if more
                // reports arrive before stop takes effect.
                if (times == 0) {
                    times++;
                    mLocationClient.stop();
                    // When the full list is still chosen the fix is only stored; a later check of
                    // the nearest button finds positionX set and requests right away.
                    if (rb_zjwd.isChecked()) {
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        }
    }
}
