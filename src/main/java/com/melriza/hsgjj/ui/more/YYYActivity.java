/*
 * Loads a list of entries for the position passed in as positionX and positionY and shows it in a
 * ListView through WdcxAdapter. Tapping an entry opens WdcxContentActivity with that entry's
 * details. initParams reads the extras, sets the click listener, then calls httpRequest. The
 * response is parsed with Gson into mList, and message 1 tells handler to attach the adapter.
 */
package com.melriza.hsgjj.ui.more;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.WdcxAdapter;
import com.melriza.hsgjj.bean.wdcx.YyyresultBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.ui.sy.WdcxContentActivity;
import com.melriza.hsgjj.view.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YYYActivity extends BaseActivity {
    private ListView mListView;
    private List<YyyresultBean> mList;
    private WdcxAdapter mAdapter;
    public String positionX;
    public String positionY;
    public static final String TAG = "YYYActivity";

    /**
     * A new adapter is built only for message 1 with a non-empty list, so an empty result leaves
     * the ListView as it was. Returning false lets Handler.handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1 && mList != null && mList.size() != 0) {
                mAdapter = new WdcxAdapter(YYYActivity.this, mList, 0);

                mListView.setAdapter(mAdapter);

                mAdapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    @Override
    protected int getLayout() {
        return R.layout.activity_yyy_wdcx;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.zjwd);

        Intent intent = getIntent();
        // Either value is null if the extra is missing, and it is then put into the request map as
        // null.
        positionX = intent.getStringExtra("positionX");
        positionY = intent.getStringExtra("positionY");

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(YYYActivity.this,
                        WdcxContentActivity.class);
                // Expects each item's getList to hold at least one entry; the first entry's info
                // becomes the title of the detail screen.
                intent.putExtra("title", mList.get(position).getList().get(0)
                        .getInfo());
                // The cast requires getContent to return a Serializable object for putExtra to
                // accept it.
                intent.putExtra("mList", (Serializable) mList.get(position)
                        .getContent());
                intent.putExtra("mapList", mList.get(position).getMap());

                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        });

        httpRequest();
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_yyy_wdcx);
    }

    private void httpRequest() {
        // A fresh list replaces the old one before each request, so the adapter and the click
        // listener only ever see entries from the latest response.
        mList = new ArrayList<YyyresultBean>();
        mprogressHUD = ProgressHUD.show(YYYActivity.this, "加载中...", false, false,
                null);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("positionX", positionX);
        paramsMap.put("positionY", positionY);

        api.getCommonMap(paramsMap, "",
                "https://gateway.example/miapp/APPHS.A0103./gateway",
                new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccessed(String result) {
                        dialogdismiss();
                        JSONObject jsonObject;
                        String recode = null;
                        String msg = null;
                        try {
                            jsonObject = new JSONObject(result);
                            if (jsonObject.has("recode")) {
                                recode = jsonObject.getString("recode");
                            }
                            if (jsonObject.has("msg")) {
                                msg = jsonObject.getString("msg");
                            }
                            // If the reply has no "recode", recode stays null and this call
                            // throws. The catch below then shows the generic failure toast.
                            if (recode.equals("000000")) {
                                // With no "result" key, message 1 is still sent with an empty
                                // list, and handler ignores it.
                                if (jsonObject.has("result")) {
                                    // "result" must be a JSON array string. Each element is mapped
                                    // to a YyyresultBean and appended in the order the array
                                    // gives.
                                    JsonParser jp = new JsonParser();
                                    JsonArray ja = jp
                                            .parse(jsonObject
                                                    .getString("result"))
                                            .getAsJsonArray();
                                    Gson gson = new GsonBuilder().create();
                                    for (JsonElement je : ja) {
                                        YyyresultBean data = gson.fromJson(je,
                                                YyyresultBean.class);

                                        mList.add(data);
                                    }
                                }
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                // Shows the server's "msg"; if that key was absent, msg is null
                                // here.
                                Toast.makeText(YYYActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(YYYActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(result);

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
}
