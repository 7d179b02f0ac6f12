/*
 * Runs a live support chat screen. It asks the server for MQTT connection parameters over HTTP and
 * hands them to a bound background service, which connects. Chat history arrives in pages over
 * HTTP and is stored per user in a local FinalDb table. Outgoing messages go out over HTTP, and
 * events from the service arrive as broadcasts to MsgReceiver. Network callbacks and the receiver
 * all change shared state: zxzxAllList (the rows on screen), hisCurrent (the next history page),
 * clearDbFlg and paramFromDBFlg. Every list refresh goes through one Handler keyed by integer
 * message codes. initParams must bind the service, register the receiver and create the adapter
 * before any request is started.
 */
package com.melriza.hsgjj.ui.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.melriza.hsgjj.IMqttService;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.ZxzxAdapter;
import com.melriza.hsgjj.bean.more.ZxzxBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.ConnectionChecker;
import com.melriza.hsgjj.common.Util.ImageUtil;
import com.melriza.hsgjj.common.Util.OnImageViewClickListener;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.common.Util.ZxzxUtils;
import com.melriza.hsgjj.view.GjjMaterialHeader;
import com.melriza.hsgjj.view.ListViewHelper;
import com.melriza.hsgjj.view.ProgressHUD;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * The screen's hooks getLayout, findView and initParams are overrides of BaseActivity. The same
 * activity also serves as the click listener for the send and camera buttons.
 */
public class DkzxActivity extends BaseActivity implements View.OnClickListener {


    private PtrFrameLayout storePtrFrame;
    private ListView listView;


    private Button btnCamera;
    private Button btnsend;

    private EditText msgText;

    /**
     * Stays null until the asynchronous binding in initParams completes, and is reset to null when
     * the service disconnects.
     */
    private IMqttService mqttService;

    private ImageUtil imageUtil;
    private Bitmap photo;
    private File tempFile;
    public static final String TAG = "DkzxActivity";
    private ZxzxAdapter mAdapter;
    private MsgReceiver msgReceiver;
    public FinalDb db;
    /**
     * Only ever assigned here as a declaration. Each method works with a local list or with
     * zxzxAllList instead.
     */
    private List<ZxzxBean> zxzxList;
    /**
     * The list the adapter displays. initParams creates it, and initListViewShowData replaces the
     * object with a fresh database query. For that reason, handler cases 7, 32 and 34 build a new
     * adapter around whatever instance is current. History pages and new messages are merged into
     * the same object with clear, addAll and add.
     */
    private List<ZxzxBean> zxzxAllList;
    /**
     * Recreated on every history request and holds the rows parsed from one page.
     * zxzxHisChatListTmp keeps the older on-screen rows so they can be appended after that page.
     */
    private List<ZxzxBean> zxzxHisChatList;
    private List<ZxzxBean> zxzxHisChatListTmp;

    private SharedPreferences spn_user;
    private SharedPreferences.Editor editor_user;

    public AlertDialog scoreDialog;
    private ListViewHelper mListViewHelper;
    private ProgressDialog progressDialog;

    File file = null;
    private String sendMsg = "";

    private String isLogin = "";
    private String userId;
    private String userName;

    private String cmd = "";

    /**
     * When true, a non-empty history response deletes the user's stored rows and saves the new
     * page. When false, the page is only merged in memory and nothing is written to the database.
     */
    private boolean clearDbFlg = true;
    /**
     * True until the first non-empty history page is parsed. While it is true, a pull-to-refresh
     * works out the page to request from the oldest stored row instead of from hisCurrent.
     */
    private boolean paramFromDBFlg = true;
    /**
     * The 1-based page number sent with the next history request. Each request asks for hisSize
     * rows, which is 100.
     */
    private int hisCurrent = 1;
    private int hisSize = 100;
    private String chat_id = "0";

    private String picPath = null;
    private String photographname = "";

    /**
     * Set from the "msg" extra of broadcast types 101 and 102. Handler case 12 falls back to a
     * built-in message when this is empty; case 33 shows it as it is.
     */
    private String errMsg = "";

    /**
     * Together with the next four fields, filled from the "data" object of the MQTT token
     * response. A key missing from that object leaves the previous value, which starts as an empty
     * string.
     */
    private String mqttname = "";
    private String mqttpasswd = "";
    private String clientId = "";
    private String serverId = "";
    private String topic = "";

    private String lastuploadurl;
    //发送消息返回msgId
    private String msgId = "";


    //mqtt 服务连接
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the raw binder into the AIDL proxy. This happens some time after bindService
            // returns, not inside it.
            mqttService = IMqttService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Any call through mqttService after this point needs the field to be non-null again,
            // which only happens on a new connection.
            mqttService = null;
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_zxkf;
    }

    @Override
    protected void findView() {
        // Must run before initParams, because initParams configures storePtrFrame and listView
        // directly.
        storePtrFrame = (PtrFrameLayout) findViewById(R.id.zxzx_ptr_flayout);
        listView = (ListView) findViewById(R.id.formclient_listview);
        btnCamera = (Button) findViewById(R.id.zxzx_formclient_btcamera);
        btnCamera.setOnClickListener(this);
        btnsend = (Button) findViewById(R.id.zxzx_formclient_btsend);
        btnsend.setOnClickListener(this);
        msgText = (EditText) findViewById(R.id.formclient_text);
    }

    // 转义 SQL 字符串字面量中的单引号
    private static String sqlEscape(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal. For example,
        // O'Neil becomes O''Neil. Null passes through unchanged. Every where clause in this class
        // wraps userId or msgId with this call.
        return value == null ? null : value.replace("'", "''");
    }


    private void tologin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.bottom_to_top, 0);
    }

    /**
     * Reads every stored row for the current user, sorted by id ascending, which is insertion
     * order. The result replaces zxzxAllList. The adapter is left alone, so each caller follows up
     * with handler message 7, 32 or 34.
     */
    private void initListViewShowData() {
        Log.i(TAG, "==initListViewShowData==");
        Log.i(TAG, "==userid==" + userId);
        zxzxAllList = db.findAllByWhere(ZxzxBean.class, "userid = '" + sqlEscape(userId) + "'", "id ASC");
        Log.i(TAG, "==initListViewShowData==zxzxAllList.size()=" + zxzxAllList.size());
    }

    @Override
    public void onClick(View view) {
        // For the send button, the text is trimmed first. Input such as "   " becomes empty, shows
        // a toast and sends no request. Any other text is sent as a non-picture message (isPic
        // "0").
        switch (view.getId()) {
            case R.id.zxzx_formclient_btsend:
                sendMsg = msgText.getText().toString().trim();
                if ("".equals(sendMsg)) {
                    Toast.makeText(this, "发送消息不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    sendMsgHttpRequest(sendMsg,"0");
                }
                break;
            case R.id.zxzx_formclient_btcamera:
                break;
        }
    }

    private void getVisMqttLoginInfoHttpRequest() {

        // The success callback only acts on a body with recode "000000" and a "data" object. Each
        // other outcome closes the progress dialog and shows a toast: a different recode shows the
        // server's msg, a missing data or missing recode shows a fixed text, and a parse exception
        // shows another fixed text.
        api.getMqttToken(new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String s) {
                Log.i(TAG, "response== ");
                try {
                    JSONObject json = new JSONObject(s);
                    Log.i(TAG, "mqtt--visitor--get-mqtt-info-json = ");

                    String recode = "-1";
                    String msg = null;

                    if (json.has("recode")) {
                        recode = json.getString("recode");
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        if ("000000".equals(recode)) {
                            if (json.has("data")) {
                                JSONObject wkfdata = json.getJSONObject("data");
                                Log.i(TAG, "mqtt--visitor--get-mqtt-info-data = ");
                                if (wkfdata.has("serverId")) {
                                    serverId = wkfdata.getString("serverId");
                                    Log.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata --serverId=== " + serverId);
                                }
                                if (wkfdata.has("clientId")) {
                                    clientId = wkfdata.getString("clientId");
                                    Log.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata --clientId=== " + clientId);
                                }
                                if (wkfdata.has("mqttname")) {
                                    mqttname = wkfdata.getString("mqttname");
                                    Log.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata --mqttname=== " + mqttname);
                                }
                                if (wkfdata.has("mqttpasswd")) {
                                    mqttpasswd = wkfdata.getString("mqttpasswd");
                                    Log.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata --mqttpasswd=== ");
                                }
                                if (wkfdata.has("topic")) {
                                    // Trims the topic and removes at most one trailing "|". For
                                    // example, "a|b|" becomes "a|b" and "a||" becomes "a|". An
                                    // empty topic, or one without a trailing bar, is kept as it
                                    // is.
                                    topic = wkfdata.getString("topic").trim();
                                    if (topic.length() == 0 || (!topic.endsWith("|"))) {
                                    } else {
                                        topic = topic.substring(0, topic.length() - 1);
                                    }
                                    Log.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata --topic=== " + topic);
                                }
                                Log.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata --我要mqtt连接了=== ");
                                // This request is started in initParams right after bindService.
                                // If the binding has not completed when the response arrives, no
                                // connection is attempted from this callback.
                                if (mqttService == null) {
                                    Log.i(TAG, "mqttService == null");
                                } else {
                                    // The parameters must be set before mqttConnection is called,
                                    // because the connect call takes no arguments. The result
                                    // comes back through MsgReceiver: type 100 reloads history,
                                    // and type 101 leads to handler case 12.
                                    mqttService.setConnectParam(
                                            clientId, mqttname, topic, mqttpasswd, "1", GjjApplication.getInstance().getCenterId()
                                            , GjjApplication.getInstance().getLoginUserId(), GjjApplication.getInstance().getSurplusAccount(),
                                            GjjApplication.getInstance().getDeviceType(), GjjApplication.getInstance().getDeviceToken(),
                                            GjjApplication.getInstance().getCurrenVersion(), "5751", GjjApplication.getInstance().getDevtoken(),
                                            GjjApplication.getInstance().getChannel(),
                                            GjjApplication.getInstance().getSessionCookie(),
                                            GjjApplication.getInstance().getAppid(),
                                            GjjApplication.getInstance().getAppkey(),
                                            GjjApplication.getInstance().getAppToken(),
                                            GjjApplication.getInstance().getClientIp(),
                                            GjjApplication.getInstance().getUserType());
                                    Log.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata  --mqttService.mqttConnection()--up=== ");
                                    mqttService.mqttConnection();
                                    Log.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata  --mqttService.mqttConnection()=== ");
                                }

                            } else {
                                dialogdismiss();
                                Toast.makeText(DkzxActivity.this, "获取mqtt连接参数失败！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialogdismiss();
                            ToastUtils.showLong(DkzxActivity.this, msg);
                        }
                    } else {
                        dialogdismiss();
                        Log.i(TAG, "getVisMqttLoginInfoHttpRequest----网络请求失败！---");
                        Toast.makeText(DkzxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    dialogdismiss();
                    e.printStackTrace();
                    Toast.makeText(DkzxActivity.this, "获取访客的mqtt登录信息，网络请求失败！！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(s);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

    }

    /**
     * 查询历史聊天记录
     **/

    private void getHistoryHttpRequest(final boolean clearDbFlg, final int responseCode) {

        zxzxHisChatList = new ArrayList<ZxzxBean>();
        zxzxHisChatListTmp = new ArrayList<ZxzxBean>();
        mprogressHUD = ProgressHUD.show(this, "请稍后...", false, false, null);
        api.getHisChatRec(String.valueOf(hisSize), String.valueOf(hisCurrent), new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String str) {
                // The HUD and the pull-to-refresh indicator are closed before parsing. onFinished
                // repeats both steps, so they also end when onSuccessed is skipped.
                dialogdismiss();
                if (storePtrFrame.isRefreshing()) {
                    storePtrFrame.refreshComplete();
                }
                Log.i("response--history", "historyReq  json === " + str);
                try {
                    JSONObject json = new JSONObject(str);
                    String recode = "-1";
                    String msg = null;
                    if (json.has("recode")) {
                        recode = json.getString("recode");
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            if (json.has("datas")) {
                                JSONArray rows = json.getJSONArray("datas");
                                Log.i(TAG, "hisRecordReq-rows  = " + rows.toString());
                                Log.i(TAG, "rows.length==" + rows.length());
                                int rowslength = rows.length();
                                // An empty "datas" array, or a missing one, sends message 15.
                                // hisCurrent and zxzxAllList stay unchanged, so the next refresh
                                // asks for the same page again.
                                if (rowslength != 0) {
                                    Log.i(TAG, "hisCurrent = " + hisCurrent);
                                    Log.i(TAG, "clearDbFlg = " + clearDbFlg);
                                    // The wipe happens before the loop, so a page made only of
                                    // skipped rows still leaves the table and the list empty for
                                    // this user.
                                    if (clearDbFlg) {
                                        db.deleteByWhere(ZxzxBean.class, "userid = '" + sqlEscape(userId) + "'");
                                        zxzxAllList.clear();
                                    }
                                    for (int i = 0; i < rowslength; i++) {
                                        Log.i(TAG, "rows.length==" + i + "; " + "value=" + json.getJSONArray("datas").getJSONObject(i));
                                        JSONObject value = json.getJSONArray("datas").getJSONObject(i);

                                        String msgfrom = "";
                                        String msgdata = "";

                                        // Rows whose msg_cmd is "foward", "fowarded" or "task" are
                                        // dropped and never stored or shown.
                                        if ((value.has("msg_cmd") && "foward".equals(value.getString("msg_cmd"))) || (value.has("msg_cmd") && "fowarded".equals(value.getString("msg_cmd")))) {
                                            continue;
                                        }
                                        if (value.has("msg_cmd") && "task".equals(value.getString("msg_cmd"))) {
                                            continue;
                                        }
                                        // getString throws JSONException when msg_type, chat_id,
                                        // createtime or id is missing. The whole page is then
                                        // abandoned in the catch block below, and nothing else on
                                        // it is merged.
                                        if ("app2org".equals(value.getString("msg_type"))) {
                                            Log.i(TAG, "type ==" + "app2org");
                                            // app2org rows are the user's own messages and are
                                            // marked OUT. reply rows and every other type are
                                            // marked IN. A score command is shown as fixed text
                                            // instead of its msg_data: the user side gets a
                                            // "rating done" line, the agent side a "please rate"
                                            // line.
                                            msgfrom = "OUT";
                                            if (value.has("msg_cmd") && "score".equals(value.getString("msg_cmd"))) {

                                                msgdata = "我已完成评价";
                                            } else {
                                                msgdata = value.getString("msg_data");
                                            }
                                        } else if ("reply".equals(value.getString("msg_type"))) {
                                            Log.i(TAG, "type ==" + "reply");
                                            msgfrom = "IN";
                                            msgdata = value.getString("msg_data");
                                        } else {
                                            Log.i(TAG, "type ==" + value.getString("msg_type"));
                                            msgfrom = "IN";
                                            if (value.has("msg_cmd") && "score".equals(value.getString("msg_cmd"))) {

                                                msgdata = "请您对我的服务做出评价";
                                            } else {
                                                msgdata = value.getString("msg_data");
                                            }
                                        }
                                        String cmd = "";
                                        if (value.has("msg_cmd") && "picture".equals(value.getString("msg_cmd"))) {
                                            cmd = "picture";
                                        }
                                        Log.i(TAG, "get--chat_id=" + value.getString("chat_id"));
                                        ZxzxBean zxzxBean = new ZxzxBean();
                                        zxzxBean.setUserid(userId);
                                        zxzxBean.setUsername(userName);
                                        zxzxBean.setMsg(msgdata);
                                        zxzxBean.setDate(value.getString("createtime"));
                                        zxzxBean.setMsgfrom(msgfrom);
                                        zxzxBean.setChatid(value.getString("chat_id"));
                                        zxzxBean.setRecordid(value.getString("id"));
                                        zxzxBean.setCmd(cmd);
                                        // Records which page each row came from. onRefreshBegin
                                        // later reads this from the oldest stored row to choose
                                        // the next page.
                                        zxzxBean.setCurrent(String.valueOf(hisCurrent));
                                        if (clearDbFlg) {
                                            db.save(zxzxBean);
                                        }
                                        zxzxHisChatList.add(zxzxBean);
                                    }
                                    // With a wipe, the page replaces everything on screen. Without
                                    // one, the new page goes before the rows already shown,
                                    // because later pages hold older messages. For example, rows
                                    // [c, d] on screen and page [a, b] give [a, b, c, d].
                                    if (clearDbFlg) {
                                        zxzxAllList.clear();
                                        zxzxAllList.addAll(zxzxHisChatList);
                                    } else {
                                        zxzxHisChatListTmp.addAll(zxzxAllList);
                                        zxzxAllList.clear();
                                        zxzxAllList.addAll(zxzxHisChatList);
                                        zxzxAllList.addAll(zxzxHisChatListTmp);
                                    }
                                    // From this point on, pull-to-refresh stops consulting the
                                    // database and relies on hisCurrent.
                                    paramFromDBFlg = false;
                                    handler.sendEmptyMessage(responseCode);
                                } else {
                                    handler.sendEmptyMessage(15);
                                }
                            } else {
                                handler.sendEmptyMessage(15);
                            }
                        } else {
                            // A non-success recode only shows the server message. No handler
                            // message is sent, so hisCurrent does not advance.
                            ToastUtils.showLong(DkzxActivity.this, msg);
                        }
                    } else {
                        Log.i(TAG, "getHistoryHttpRequest----网络请求失败！---");
                        Toast.makeText(DkzxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.i(TAG, "getHistoryHttpRequest----网络请求失败！！---+MSG=" + e.getMessage());
                    Toast.makeText(DkzxActivity.this, "网络请求失败！！==" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(str);
            }


            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                dialogdismiss();
                if (storePtrFrame.isRefreshing()) {
                    storePtrFrame.refreshComplete();
                }
                // Errors are told apart only by the text of the throwable. Any error other than a
                // connection or timeout failure closes the indicators without a toast.
                if (throwable.toString().contains("ConnectException")) {
                    ToastUtils.showShort(x.app(), "请检查网络设置!");
                } else if (throwable.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(x.app(), "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                if (storePtrFrame.isRefreshing()) {
                    storePtrFrame.refreshComplete();
                }
                super.onFinished();
            }
        });

    }

    /**
     * 发送咨询信息
     **/
    private void sendMsgHttpRequest(String content, String isPic) {
        Log.i("DkzxActivity", "data === " + sendMsg);
        Log.i("DkzxActivity", "isLogin === " + isLogin);
        if ("1".equals(isPic)) {
            cmd = "picture";
        } else {
            cmd = "";
        }
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000L, null);
        api.sendMsg(content, new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String str) {
                dialogdismiss();
                Log.i("发送消息返回", str);
                try {
                    JSONObject json = new JSONObject(str);
                    String recode = "-1";
                    String msg = null;

                    if (json.has("recode")) {
                        recode = json.getString("recode");
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        if ("000000".equals(recode)) {

                            // "data" holds the server's id for the sent message. It becomes the
                            // row's recordid and is the key for checking whether the service has
                            // already stored the echo.
                            msgId = json.getString("data");
                            Log.i(TAG, "sendMsgHttpRequest  msgId === " + msgId);
                            List<ZxzxBean> zxzxList = db.findAllByWhere(ZxzxBean.class, "userid = '" + sqlEscape(userId) + "' and recordid = '" + sqlEscape(msgId) + "'", "id ASC");

                            ZxzxBean zxzxBean = new ZxzxBean();
                            zxzxBean.setUserid(userId);
                            zxzxBean.setUsername(userName);
                            zxzxBean.setMsg(sendMsg);
                            zxzxBean.setDate(ZxzxUtils.getZxzxDate());
                            zxzxBean.setMsgfrom("OUT");
                            // chatid and current are both "-1" because the row was not read from a
                            // history page. If this becomes the oldest stored row, the next
                            // pull-to-refresh starts again from page 1 and wipes the table.
                            zxzxBean.setChatid("-1");
                            zxzxBean.setRecordid(msgId);
                            zxzxBean.setCmd(cmd);
                            zxzxBean.setCurrent("-1");
                            // 回显可能已由 MqttService 存入同一个库：库里没有才保存，屏幕上照样加上
                            if (zxzxList.size() == 0) {
                                db.save(zxzxBean);
                            }
                            zxzxAllList.add(zxzxBean);
                            Toast.makeText(DkzxActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                            handler.sendEmptyMessage(8);
                        } else if (recode.equals("299998") || recode.equals("299992")) {
                            if (GjjApplication.getInstance().isUserIdEmpty()) {
                                ToastUtils.showLong(DkzxActivity.this, "发送失败，请稍后重新发送！！");
                                mqttService.disconnect();
                                getVisMqttLoginInfoHttpRequest();
                            } else {
                                Intent intent = new Intent(DkzxActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.bottom_to_top, 0);
                            }
                        } else {
                            ToastUtils.showLong(DkzxActivity.this, msg);
                        }

                    } else {
                        Log.i(TAG, "response.has(recode)=====" + "false " + sendMsg);
                        Toast.makeText(DkzxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i(TAG, "catch (Exception e)==========> " + sendMsg);
                    Toast.makeText(DkzxActivity.this, "网络请求失败！！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(str);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                dialogdismiss();
                if (throwable.toString().contains("ConnectException")) {
                    ToastUtils.showShort(x.app(), "请检查网络设置!");
                } else if (throwable.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(x.app(), "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });

    }

    //刷新UI
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Rebuilds the adapter because type 1 appends to the list and type 3 replaces the
                // list object entirely.
                case 7:
                    mAdapter = new ZxzxAdapter(DkzxActivity.this, zxzxAllList, new MyOnImageViewClickListener());
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 8:
                    Log.i(TAG, "handler   MQTT_SEND_MSG_SUC ======= ");
                    // Hides the keyboard and clears the input only after the server has accepted
                    // the message. After a failure, the text stays so it can be sent again.
                    InputMethodManager imm = (InputMethodManager) msgText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(msgText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    mAdapter = new ZxzxAdapter(DkzxActivity.this, zxzxAllList, new MyOnImageViewClickListener());
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    msgText.setText("");
                    break;
                case 11:
                    // Clears the application-wide "zxzx logged in" flag and rebinds the adapter
                    // without a change notification.
                    dialogdismiss();
                    GjjApplication.getInstance().setZxzxIsLogined(false);
                    mAdapter = new ZxzxAdapter(DkzxActivity.this, zxzxAllList, new MyOnImageViewClickListener());
                    listView.setAdapter(mAdapter);
                    break;
                case 12:
                    dialogdismiss();
                    if (GjjApplication.getInstance().getIsLogined()) {
                        Log.i(TAG, "mqtt MQTT_CONNECT_ERR--login-user");

                        if ("".equals(errMsg)) {
                            Toast.makeText(DkzxActivity.this, "很抱歉，与新媒体服务器连接失败，请检查网络连接并注销后，重新登录！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DkzxActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.i(TAG, "mqtt MQTT_CONNECT_ERR--visitor-user");
                        // Only the visitor path sets the flag to true. While it stays set, a later
                        // run of initParams for a visitor skips the first history load.
                        GjjApplication.getInstance().setZxzxIsLogined(true);
                        if ("".equals(errMsg)) {
                            Toast.makeText(DkzxActivity.this, "很抱歉，与新媒体服务器连接失败，请检查网络连接并退出该功能后重试！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DkzxActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case 15:
                    dialogdismiss();
                    Toast.makeText(DkzxActivity.this, "已经没有更多咨询记录了！", Toast.LENGTH_SHORT).show();
                    break;
                case 29:
                    dialogdismiss();
                    // Runs after a pull-to-refresh page has been merged into the existing list
                    // object, so notifying the current adapter is enough. hisCurrent moves on to
                    // the next older page.
                    hisCurrent = hisCurrent + 1;
                    mAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetInvalidated();
                    break;
                case 32:
                    dialogdismiss();
                    // 32 只用于第1页（进入时和连接成功后各取一次，可能同时在途），下一页是第2页
                    hisCurrent = 2;
                    mAdapter = new ZxzxAdapter(DkzxActivity.this, zxzxAllList, new MyOnImageViewClickListener());
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 33:
                    // Unlike case 12, this case leaves any progress dialog open and shows errMsg
                    // exactly as received, even when it is empty or null.
                    Toast.makeText(DkzxActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 34:
                    // Follows a type-4 broadcast, which has just replaced zxzxAllList from the
                    // database, so a new adapter is required.
                    dialogdismiss();
                    mAdapter = new ZxzxAdapter(DkzxActivity.this, zxzxAllList, new MyOnImageViewClickListener());
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            // Returning false lets Handler.handleMessage run as well. That method is not
            // overridden here, so nothing more happens.
            return false;
        }
    });

    /**
     * Recycles the bitmap and clears the field, so a second call does nothing.
     */
    private void destroyImage() {
        if (photo != null) {
            photo.recycle();
            photo = null;
        }
    }


    @Override
    protected void onDestroy() {
        // Undoes the bindService and registerReceiver calls from initParams. Both Android calls
        // throw IllegalArgumentException if the matching registration never happened.
        unbindService(mConnection);
        unregisterReceiver(msgReceiver);
        destroyImage();
        super.onDestroy();
    }


    private String pagerows = "10";
    /**
     * Reset to 0 when a refresh starts and incremented by the load-more action.
     */
    private int pagenum = 0;


    @Override
    protected void initParams() {
        // 返回
        showBackwardView(true);
        showForwardView(false);
        // 标题
        setTitle("人工在线服务");
        imageUtil = new ImageUtil(this);
        // Every read and write in this class goes through this database file and the ZxzxBean
        // table, filtered by userid.
        db = FinalDb.create(getApplicationContext(), "hsgjj_zxzx.db", false);
        MaterialHeader header = new GjjMaterialHeader(this).getHeader();
        storePtrFrame.setHeaderView(header);
        storePtrFrame.addPtrUIHandler(header);
        storePtrFrame.disableWhenHorizontalMove(true);
        storePtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pagenum = 0;
                // Chooses the page from the oldest stored row until the first page has been
                // parsed. If that row's current is "3", page 4 is requested without a wipe. If it
                // is "-1", page 1 is requested with a wipe. With no rows, page 1 is requested
                // without a wipe. After the first page, the code always continues from hisCurrent
                // without a wipe.
                if (paramFromDBFlg) {
                    List<ZxzxBean> zxzxList = db.findAllByWhere(ZxzxBean.class, "userid = '" + sqlEscape(userId) + "'", "id ASC");
                    if (zxzxList.size() == 0) {
                        hisCurrent = 1;
                        clearDbFlg = false;
                    } else {
                        ZxzxBean zxzxBean = zxzxList.get(0);
                        if ("-1".equals(zxzxBean.getCurrent())) {
                            hisCurrent = 1;
                            clearDbFlg = true;
                        } else {
                            hisCurrent = Integer.parseInt(zxzxBean.getCurrent()) + 1;
                            clearDbFlg = false;
                        }

                    }
                } else {
                    clearDbFlg = false;
                }

                // Code 29 makes the handler advance hisCurrent once the merged page is on screen.
                getHistoryHttpRequest(clearDbFlg, 29);

            }
        });
        mListViewHelper = new ListViewHelper(listView);
        mListViewHelper.setOnLoadMoreAction(new ListViewHelper.onLoadMoreAction() {
            @Override
            public void onLoadMoreAction() {
                pagenum = pagenum + 1;
            }
        });
        // Holds the per-user "<userId>_doScore" values that MsgReceiver writes and reads.
        spn_user = getSharedPreferences("spn_user", Context.MODE_PRIVATE);
        editor_user = spn_user.edit();
        //绑定mqtt服务
        Intent intent = new Intent();
        intent.setAction("com.melriza.hsgjj.IMqttService");
        // Setting the package limits the implicit bind action to a service in this application.
        // BIND_AUTO_CREATE starts the service if it is not running.
        intent.setPackage(getPackageName());
        bindService(intent, mConnection, BIND_AUTO_CREATE);
        //开启动态注册广播
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melriza.hsgjj.ui.wkf.RECEIVER");
        //只收本应用（MqttService）发的广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported. Older versions instead
            // require senders to hold a permission named after the package.
            registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(msgReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        progressDialog = new ProgressDialog(this);
        zxzxAllList = new ArrayList<ZxzxBean>();
        //列表一开始就有适配器，下拉加载（29）只通知刷新
        mAdapter = new ZxzxAdapter(this, zxzxAllList, new MyOnImageViewClickListener());
        listView.setAdapter(mAdapter);

        // Started before userId is assigned. Its callback reads only application-level values, not
        // userId or userName.
        getVisMqttLoginInfoHttpRequest();
        if (GjjApplication.getInstance().getLoginUserId().equals("")) {//未登录状态
            Log.i(TAG, "==zxzx=====visitor======");
            isLogin = "0";
            // A visitor's user id and name are both "YK" followed by the device token, so each
            // device keeps its own stored history.
            userId = "YK" + GjjApplication.getInstance().getDeviceToken();
            userName = "YK" + GjjApplication.getInstance().getDeviceToken();
            Log.i(TAG, "==zxzx=====visitor=====getislogined()=" + GjjApplication.getInstance().getZxzxIsLogined());
            if (GjjApplication.getInstance().getZxzxIsLogined()) {
                Log.i(TAG, "==zxzx=====visitor=====islogined=====true");
            } else {
                Log.i(TAG, "==zxzx=====visitor=====islogined=====false");
                GjjApplication.getInstance().setZxzxIsLogined(false);
                // When checkBD returns true, page 1 is fetched from the server and the user's
                // stored rows are wiped. Otherwise the stored rows are shown directly, and message
                // 32 sets up page 2 for the next refresh.
                if (new ConnectionChecker(getApplicationContext()).checkBD()) {
                    hisCurrent = 1;
                    clearDbFlg = true;
                    getHistoryHttpRequest(clearDbFlg, 32);

                } else {
                    initListViewShowData();
                    handler.sendEmptyMessage(32);
                }
            }
        } else {
            Log.i(TAG, "==zxzx=====login======");
            isLogin = "1";
            userId = GjjApplication.getInstance().getLoginUserId();
            userName = GjjApplication.getInstance().getUserName();
            if (new ConnectionChecker(getApplicationContext()).checkBD()) {
                hisCurrent = 1;
                clearDbFlg = true;
                getHistoryHttpRequest(clearDbFlg, 32);
            } else {
                initListViewShowData();
                handler.sendEmptyMessage(32);
            }
        }

    }

    /**
     * Passed to every ZxzxAdapter the handler builds. Its callback takes no action.
     */
    public class MyOnImageViewClickListener implements OnImageViewClickListener {
        @Override
        public void onImageViewClick(int position, String imageUrl) {
        }
    }


    /**
     * Dispatches on the integer extra "type". A missing extra reads as 0, which matches no branch
     * and is ignored.
     */
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "======MsgReceiver========");
            final int type = intent.getIntExtra("type", 0);
            Log.i(TAG, "======MsgReceiver========type:::" + type);
            // Builds a row from the broadcast extras without saving it. An OUT row (app2org) is
            // not appended, because sendMsgHttpRequest already adds the sent message to the list.
            // Message 7 is still sent, so the list is rebuilt either way.
            if (type == 1) {

                String recUser = intent.getStringExtra("recUser");
                String recMsg = intent.getStringExtra("recMsg");
                String recChatId = intent.getStringExtra("recChatId");
                String recRecordid = intent.getStringExtra("recRecordid");
                String recCmd = intent.getStringExtra("recCmd");
                String recType = intent.getStringExtra("recType");

                ZxzxBean zxzxBean = new ZxzxBean();
                zxzxBean.setUserid(recUser);
                zxzxBean.setUsername(recUser);
                zxzxBean.setMsg(recMsg);
                zxzxBean.setDate(ZxzxUtils.getZxzxDate());
                if ("app2org".equals(recType)) {
                    zxzxBean.setMsgfrom("OUT");
                } else {
                    zxzxBean.setMsgfrom("IN");
                }
                zxzxBean.setChatid(recChatId);
                zxzxBean.setRecordid(recRecordid);
                zxzxBean.setCmd(recCmd);
                zxzxBean.setCurrent("-1");
                if (!"OUT".equals(zxzxBean.getMsgfrom())) {
                    zxzxAllList.add(zxzxBean);
                }
                handler.sendEmptyMessage(7);
            } else if (type == 2) {
                // Marks the rating as not pending for the current user. Type 4 does the same and
                // also reloads the list.
                editor_user.putString(userId + "_doScore", "false");
                editor_user.commit();
            } else if (type == 3) {
                // Rebuilds the list from rows that are already in the database rather than from
                // the broadcast extras.
                initListViewShowData();
                handler.sendEmptyMessage(7);
            } else if (type == 4) {
                editor_user.putString(userId + "_doScore", "false");
                editor_user.commit();
                initListViewShowData();
                handler.sendEmptyMessage(34);
            } else if (type == 99) {
                String recUser = intent.getStringExtra("recUser");
                // Reads the flag keyed by the broadcast's recUser, not by userId. Any value other
                // than "true", including a missing key, closes an open rating dialog and shows the
                // thanks toast.
                String readyToSend = spn_user.getString(recUser + "_doScore", "");
                if(!"true".equals(readyToSend)) {
                    //没有打开评价框时不用关
                    if (scoreDialog != null) {
                        scoreDialog.dismiss();
                    }
                    Toast.makeText(DkzxActivity.this, "您已完成评价，感谢您对我们服务的支持！", Toast.LENGTH_SHORT).show();
                }
            } else if (type == 100) {//mqtt连接成功
                Log.i(TAG, "======接收到mqtt连接成功的广播========");
                // Each successful connection reloads page 1 with a wipe. This can overlap with the
                // page-1 load started in initParams, which is why handler case 32 assigns
                // hisCurrent instead of incrementing it.
                hisCurrent = 1;
                clearDbFlg = true;
                getHistoryHttpRequest(clearDbFlg, 32);
            } else if (type == 101) {
                // Types 101 and 102 both carry their text in "msg". 101 goes through the
                // connection-error handling in case 12, while 102 only shows the text in case 33.
                errMsg = intent.getStringExtra("msg");
                handler.sendEmptyMessage(12);
            } else if (type == 102) {
                errMsg = intent.getStringExtra("msg");
                handler.sendEmptyMessage(33);
            }
        }
    }
}
