/*
 * Runs an MQTT push channel for the app's chat screens. Callers bind and get an IMqttService stub:
 * setConnectParam saves the broker login and device values in the "spn_user" preferences, and
 * mqttConnection posts a connect request to a handler. The handler calls mqttConnections, which
 * reads those preferences back into the service's fields, builds a new MqttClient, connects,
 * installs a callback and subscribes. Each message that arrives is parsed as JSON, checked against
 * rows already in a FinalDb chat table, saved as a ZxzxBean where needed and announced through a
 * shared broadcast Intent. Lost connections and failed attempts go back into the same handler, and
 * msgType, scores and chatId stay on the service so the stub's getters can report the last
 * message.
 */
package com.melriza.hsgjj;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.melriza.hsgjj.bean.more.ZxzxBean;
import com.melriza.hsgjj.common.Net.NetApi;
import com.melriza.hsgjj.common.Util.GlobalParams;
import com.melriza.hsgjj.common.Util.Utils;

import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONObject;

/**
 * mqtt连接服务类
 *
 */
@SuppressLint("SdCardPath")
public class MqttService extends IntentService implements GlobalParams {

    public static final String TAG = "MqttService";

    /**
     * Message code for the connect request. The stub's handler acts only on this value, so the
     * first attempt, each delayed retry and each reconnect after a drop all post it.
     */
    final int MQTT_SERVICE_MQTT_CONNECT = 99;
    /**
     * Chat record store opened in onCreate. messageArrived queries it by userid and recordid to
     * skip messages already saved, and writes new ZxzxBean rows through it.
     */
    FinalDb db;

    /**
     * Replaced on every connect attempt in mqttConnections. disconnect and connectionLost read it,
     * so it is null until the first attempt runs.
     */
    private MqttClient client;
    /**
     * Rebuilt on every attempt from the login values just reloaded from preferences.
     */
    private MqttConnectOptions conOpt;
    /**
     * These public fields hold empty strings from onCreate until mqttConnections reloads them from
     * spn_user at the start of each connect attempt.
     */
    public String mqttname = "";
    public String topic = "";
    public String mqttpasswd = "";
    public String clientId = "";
    public String userFlg = "";
    public String centerId = "";
    public String userId = "";
    public String appid = "";
    public String appkey = "";
    public String appToken = "";
    public String clientIp = "";
    public String usertype = "";
    /**
     * The editor and spn_user point at the same "spn_user" preferences file. setConnectParam
     * writes through the editor and mqttConnections reads through spn_user, so parameters must be
     * set before connecting, or every login value reads back as "".
     */
    private SharedPreferences.Editor editor_user;
    private SharedPreferences spn_user;

    public String deviceType = "";
    public String deviceToken = "";
    public String currenVersion = "";
    public String buzType = "";
    public String channel = "";
    public String cookie = "";

    /**
     * Time of the last successful connect and of the last lost connection, both parsed from
     * Utils.getZxzxTime. connectionLost compares them to tell a drop stamped with the same time as
     * the connect from a later one.
     */
    private Calendar connStartCal = null;
    private Calendar connEndCal = null;

    /**
     * MQTT client persistence kept in the app's cache directory and passed to each new MqttClient.
     */
    public MqttDefaultFilePersistence dataStore;

    public MqttService() {
        // IntentService needs a worker thread name. All real work goes through the bound stub
        // rather than started intents.
        super("gjj");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub instance, so all bound callers share one client, one retry
        // state and one set of last-message values.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before anything else, so on old releases the service is already in the foreground
        // when the first bind arrives.
        setForeground();

        // Limits both broadcasts to this app's own receivers. The Intent objects come from field
        // initializers, which run before onCreate, so they exist here.
        intent.setPackage(getPackageName());
        intentLogin.setPackage(getPackageName());

        // Cache-directory persistence, so the platform may clear it. It is created once and reused
        // by every client the service builds.
        dataStore = new MqttDefaultFilePersistence(getCacheDir().getPath());
        spn_user = getSharedPreferences("spn_user", MODE_PRIVATE);
        editor_user = spn_user.edit();

        // Resets the last-message state and all login fields to "" for each new service instance.
        // Values survive between instances only in preferences and the chat database.
        msgType = 0;
        scores = "";
        mqttname = "";
        mqttpasswd = "";
        clientId = "";
        chatId = "";
        userFlg = "";
        centerId = "";
        userId = "";

        deviceType = "";
        deviceToken = "";
        currenVersion = "";
        buzType = "";
        channel = "";
        cookie = "";
        appid = "";
        appkey = "";
        appToken = "";
        clientIp = "";
        usertype = "";

        // Opens or creates the chat database used for the history and duplicate checks in
        // messageArrived.
        db = FinalDb.create(getApplicationContext(), "hsgjj_zxzx.db", false);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * 在18以下的系统上以前台服务运行，减少被系统杀掉的可能
     */
    public void setForeground() {
        // startForeground is called only below API 18 (JELLY_BEAN_MR2). On newer releases the
        // service runs as an ordinary bound service. 1120 is the notification id and the
        // Notification is blank.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(1120, new Notification());
        }
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so a value can sit inside the quoted literals of the
        // findAllByWhere clauses. For example a'b becomes a''b. A null value throws
        // NullPointerException.
        return value.replace("'", "''");
    }

    /**
     * Last score payload and its chat id. They are set only when a score request arrives (msgType
     * 2 or 4) and are read back through getScores and getChatID.
     */
    private String scores = "", chatId = "";
    /**
     * Classifies the latest message, and when a broadcast follows it is sent as the "type" extra.
     * 1 means a chat message, 2 or 4 a score request carrying scores and chat_id, and 99 a stored
     * completed-score record. 3 is set, without a broadcast, for a new latest message on the
     * first-message path that is not a score request from org2app, welcome or reply. The connect
     * flow separately sends 100 and 101 without touching this field.
     */
    private int msgType = 0;
    /**
     * A single Intent is reused for every chat broadcast, so extras put by an earlier message,
     * such as scores or recCmd, stay on it until overwritten.
     */
    private Intent intent = new Intent("com.melriza.hsgjj.ui.wkf.RECEIVER");
    /**
     * Receives only the connection results: type 100 on connect and type 101 when an app-initiated
     * connect gives up.
     */
    private Intent intentLogin = new Intent("com.melriza.hsgjj.ui.more.RECEIVER");
    private NetApi netapi = new NetApi();
    /**
     * Only value 1 makes the handler broadcast a failure once retries run out. connectionLost sets
     * 2, so a final failure after a drop is not reported.
     */
    private int connectSource = 0;//连接来源：0初始，1主动连接，2断线重连
    private int hisCurrent = 1;
    private int hisSize = 20;

    /**
     * Binder implementation. Its handler, retry counter and flags work on the outer service's
     * fields, and both the connect request and the reconnect after a drop go through pushHandler.
     */
    private IMqttService.Stub mBinder = new IMqttService.Stub() {

        // Set after each successful connect so the next message takes the first-message path,
        // which compares it with stored history. That path clears the flag on most exits. An id of
        // "-1" or a record already stored leaves it set, so the message after it is handled as
        // first again.
        private boolean firstMsgFlg = false;
        // Retry counter. It starts at 5, grows by 5 per failed attempt, and a retry is queued only
        // while it is below 20. After failures: 5→10, 10→15, 15→20, then the fourth failure gives
        // up. That is four attempts, 5 s apart. Only a success resets it to 5, so after giving up
        // the next request gets a single attempt.
        private int durn = 5;
        // True from the start of a handled connect until it succeeds. connectionLost checks it so
        // a drop doesn't queue a second attempt while one is pending. A run that gives up leaves
        // it true, and later drops then queue nothing.
        private boolean isConnecting = false;

        // The stub is built in a field initializer while the service is created on the main
        // thread, so this handler and the blocking MqttClient.connect inside mqttConnections run
        // on that thread.
        private Handler pushHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MQTT_SERVICE_MQTT_CONNECT:
                        isConnecting = true;
                        Log.i("MqttService", "mqtt start connection");
                        // mqttConnections returns 0 once connected and subscribed, and 160500 when
                        // connect or subscribe throws MqttException.
                        if (mqttConnections() == 0) {

                            // Stamps the connect time so a later connectionLost can compare its
                            // own stamp against it.
                            connStartCal = Utils.strToCalendar(Utils.getZxzxTime());
                            Log.i("MqttService", "connStartCal:" + connStartCal);

                            // Arms first-message handling, refills the retry budget and clears the
                            // in-progress flag before telling both receivers (type 100) that the
                            // channel is up.
                            firstMsgFlg = true;
                            durn = 5;
                            isConnecting = false;
                            intent.putExtra("type", 100);
                            sendBroadcast(intent);
                            intentLogin.putExtra("type", 100);
                            sendBroadcast(intentLogin);

                            Log.i("MqttService", "mqtt connected");
                        } else {
                            Log.i("MqttService", "mqtt connected error");
                            // Failure within the budget queues another attempt 5000 ms later,
                            // using the counter trace on durn.
                            if (durn < 20) {
                                pushHandler.sendEmptyMessageDelayed(MQTT_SERVICE_MQTT_CONNECT, 5000);
                                durn = durn + 5;
                            } else {
                                // With retries used up, only an app-initiated connect broadcasts
                                // type 101 with an empty "msg" to both receivers. A reconnect
                                // after a drop ends here without a broadcast.
                                if (connectSource == 1) {
                                    intent.putExtra("type", 101);
                                    intent.putExtra("msg", "");
                                    sendBroadcast(intent);
                                    intentLogin.putExtra("type", 101);
                                    intentLogin.putExtra("msg", "");
                                    sendBroadcast(intentLogin);
                                } else {
                                    if ("1".equals(userFlg)) {
                                    } else if ("2".equals(userFlg)) {
                                    }
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });

        private String clientIdTmp = "", mqttnameTmp = "", mqttpasswdTmp = "", topicTmp = "";

        @Override
        public void mqttConnection() throws RemoteException {
            // Marks the request as app-initiated before posting, so a final failure is reported.
            // The attempt runs later on the handler's thread, not the caller's, and the call
            // returns at once.
            connectSource = 1;
            pushHandler.sendEmptyMessage(MQTT_SERVICE_MQTT_CONNECT);
        }

        @Override
        public int disconnect() throws RemoteException {
            try {
                // Disconnects and closes only a connected client. With no client or an unconnected
                // one it returns 0 and does nothing. 160500 means MqttException was thrown.
                if (client != null && client.isConnected()) {
                    client.disconnect();
                    client.close();
                }
            } catch (MqttException e) {
                e.printStackTrace();
                Log.i("MqttService", "==执行==" + "disconnect" + ";==end2");
                return 160500;
            }
            return 0;
        }

        @Override
        public void setConnectParam(String clientId, String mqttname,
                                    String topic, String mqttpasswd, String userFlg, String centerId,
                                    String userId, String surplusAccount, String deviceType,
                                    String deviceToken, String currenVersion, String buzType,
                                    String devtoken, String channel, String cookie, String appid, String appkey, String appToken, String clientIp, String usertype) throws RemoteException {
            // Every value goes to preferences and nothing connects here. mqttConnections reads
            // back all keys except surplusAccount and devtoken.
            editor_user.putString("clientId", clientId);
            editor_user.putString("mqttname", mqttname);
            editor_user.putString("topic", topic);
            editor_user.putString("mqttpasswd", mqttpasswd);
            editor_user.putString("userFlg", userFlg);
            editor_user.putString("centerId", centerId);
            editor_user.putString("userId", userId);
            editor_user.putString("surplusAccount", surplusAccount);

            editor_user.putString("deviceType", deviceType);
            editor_user.putString("deviceToken", deviceToken);
            editor_user.putString("currenVersion", currenVersion);
            // The buzType argument is not stored. This fixed value is written under "buzType"
            // instead and is what mqttConnections loads.
            editor_user.putString("buzType", "5751");

            editor_user.putString("devtoken", devtoken);
            editor_user.putString("channel", channel);
            // Stored under "Cookie" with a capital C. The read in mqttConnections uses the same
            // key, so both must change together.
            editor_user.putString("Cookie", cookie);
            editor_user.putString("appid", appid);
            editor_user.putString("appkey", appkey);

            editor_user.putString("appToken", appToken);
            editor_user.putString("clientIp", clientIp);
            editor_user.putString("usertype", usertype);
            // commit writes synchronously, so a connect posted right after this call reads the new
            // values.
            editor_user.commit();
        }

        @Override
        public int getMsgType() throws RemoteException {
            // Classification of the most recent message this service handled. See msgType for the
            // values.
            return msgType;
        }

        @Override
        public String getScores() throws RemoteException {
            // Payload of the last score request, trimmed of its first and last characters. It
            // stays "" until one arrives.
            return scores;
        }

        @Override
        public String getChatID() throws RemoteException {
            return chatId;
        }

        // Builds and connects a new client from the values in preferences, wires the message
        // callback, then subscribes. It returns 0 on success and 160500 if any step throws
        // MqttException. On failure the new client stays in the client field and is closed by the
        // next attempt.
        public int mqttConnections() {

            // Reloads every connection value on each attempt, so a retry picks up parameters saved
            // by setConnectParam in the meantime.
            mqttname = spn_user.getString("mqttname", "");
            topic = spn_user.getString("topic", "");
            mqttpasswd = spn_user.getString("mqttpasswd", "");
            clientId = spn_user.getString("clientId", "");
            userFlg = spn_user.getString("userFlg", "");
            centerId = spn_user.getString("centerId", "");
            userId = spn_user.getString("userId", "");
            deviceType = spn_user.getString("deviceType", "");
            deviceToken = spn_user.getString("deviceToken", "");
            currenVersion = spn_user.getString("currenVersion", "");
            buzType = spn_user.getString("buzType", "");
            channel = spn_user.getString("channel", "");
            cookie = spn_user.getString("Cookie", "");
            appid = spn_user.getString("appid", "");
            appkey = spn_user.getString("appkey", "");
            appToken = spn_user.getString("appToken", "");
            clientIp = spn_user.getString("clientIp", "");
            usertype = spn_user.getString("usertype", "");

            conOpt = new MqttConnectOptions();
            // With a clean session the broker keeps no subscriptions between connects, so every
            // attempt subscribes again at the end of this method.
            conOpt.setCleanSession(true);
            conOpt.setPassword(mqttpasswd.toCharArray());
            conOpt.setUserName(mqttname);
            try {
                //重连前释放上一个客户端（未连接的）
                if (client != null && !client.isConnected()) {
                    client.close();
                }
                // The broker URI comes from the system property "gjj.mqtt", with a built-in
                // default, and clientId identifies this session. A client that is still connected
                // is not closed before this replaces it.
                client = new MqttClient(System.getProperty("gjj.mqtt", "tcp://203.0.113.5:1884"),
                        clientId, dataStore);
                client.connect(conOpt);
                // The callback is installed after connect returns and before subscribing, so every
                // message from the new subscriptions reaches it.
                client.setCallback(new MqttCallback() {

                    @Override
                    public void connectionLost(Throwable cause) {
                        Log.i("MqttService", "connectionLost:" + cause.getMessage());

                        // connectSource becomes 2 so that, if the reconnect later gives up, no
                        // failure is broadcast.
                        connEndCal = Utils.strToCalendar(Utils.getZxzxTime());
                        Log.i("MqttService", "connEndCal:" + connEndCal);
                        connectSource = 2;
                        // Equal stamps mean the drop was recorded at the same time as the connect,
                        // and nothing is queued. A later drop posts one reconnect, and only when
                        // no attempt is in progress.
                        if (connStartCal.compareTo(connEndCal) == 0) {
                            if ("1".equals(userFlg)) {
                            } else if ("2".equals(userFlg)) {
                            }
                        } else {
                            Log.i("MqttService", "connectionLost==" + "client.isConnected():" + client.isConnected());
                            if (!isConnecting) {

                                Log.i("MqttService", "isConnecting===" + isConnecting);

                                Log.i("MqttService", "isConnecting==" + "client.isConnected():" + client.isConnected());
                                pushHandler.sendEmptyMessage(MQTT_SERVICE_MQTT_CONNECT);
                            }
                        }
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                    }

                    // Reads id, plat_user_name, msg_type, msg_data and, for most kinds, chat_id,
                    // with msg_cmd optional. A missing required key throws JSONException out of
                    // this callback.
                    @Override
                    public void messageArrived(String topic, MqttMessage message)
                            throws Exception {
                        // subscribe后得到的消息会执行到这里面
                        String str = new String(message.getPayload(), "utf-8");

                        /**
                         * 判断消息是否是保留消息，剔除保留消息
                         */
                        if (message.isRetained() == true) {
                            // Retained messages are the broker's stored copy, delivered again on
                            // subscribe. Skipping them stops each reconnect from storing or
                            // announcing the last message a second time.
                            return;
                        }

                        Log.i("MqttService", "messageArrived-str:" + str);
                        List<ZxzxBean> zxzxListTmp;

                        JSONObject json = new JSONObject(str);
                        if (firstMsgFlg) {

                            Log.i("MqttService", "messageArrived-str----firstMsgFlg-----");
                            // An id of "-1" is only broadcast: nothing is stored, and recChatId
                            // and recRecordid both carry the id.
                            if ("-1".equals(json.getString("id"))) {
                                msgType = 1;
                                intent.putExtra("recUser", json.getString("plat_user_name"));
                                if ("reply".equals(json.getString("msg_type"))) {
                                    intent.putExtra("recMsg", json.getString("msg_data"));
                                } else {
                                    intent.putExtra("recMsg", json.getString("msg_data"));
                                }
                                intent.putExtra("recChatId", json.getString("id"));
                                intent.putExtra("recRecordid", json.getString("id"));
                                intent.putExtra("recCmd", "");
                                intent.putExtra("recType", json.getString("msg_type"));
                                intent.putExtra("type", msgType);
                                sendBroadcast(intent);
                                return;
                            }

                            String userid = json.getString("plat_user_name");
                            // A row with the same userid and recordid means the message is already
                            // stored, so it is dropped without a broadcast.
                            zxzxListTmp = db.findAllByWhere(ZxzxBean.class, "userid = '" + escapeSql(userid) + "' and recordid = '" + escapeSql(json.getString("id")) + "'", "id ASC");
                            if (zxzxListTmp.size() != 0) {
                                return;
                            }

                            // Newest row first (id DESC), so get(0) below is the last record saved
                            // for this user. An empty result means the user has no history.
                            zxzxListTmp = db.findAllByWhere(ZxzxBean.class, "userid = '" + escapeSql(json.getString("plat_user_name")) + "'", "id DESC");
                            if (zxzxListTmp.size() == 0) {
                                /**
                                 * 录入数据库
                                 */
                                Log.i("MqttService", "==firstMsgFlg==" + "true==zxzxListTmp.size() == 0==");

                                String cmd = "";
                                // A score command from org2app is a score request, and nothing is
                                // saved for it. Any other score command is saved as a
                                // completed-score record (msgType 99).
                                if (json.has("msg_cmd") && "score".equals(json.getString("msg_cmd"))) {
                                    if ("org2app".equals(json.getString("msg_type"))) {
                                        msgType = 2;
                                        chatId = json.getString("chat_id");
                                        // Drops the first and last characters, e.g. msg_data
                                        // "[4,5]" gives "4,5". A msg_data shorter than two
                                        // characters throws StringIndexOutOfBoundsException.
                                        scores = json.getString("msg_data").substring(1, json.getString("msg_data").length() - 1);
                                        intent.putExtra("scores", scores);
                                        intent.putExtra("chat_id", chatId);

                                        Log.i("MqttService", "===" + scores);
                                    } else {
                                        msgType = 99;

                                        cmd = "score";
                                        ZxzxBean zxdt = new ZxzxBean();

                                        zxdt.setUserid(userid);
                                        zxdt.setUsername(userid);
                                        // A fixed confirmation text, marked OUT, is stored in
                                        // place of msg_data, while the broadcast below still
                                        // carries the raw msg_data.
                                        zxdt.setMsg("我已完成评价");
                                        zxdt.setDate(Utils.getZxzxDate());
                                        zxdt.setMsgfrom("OUT");
                                        zxdt.setChatid(json.getString("chat_id"));
                                        zxdt.setRecordid(json.getString("id"));
                                        zxdt.setCmd(cmd);
                                        zxdt.setCurrent("-1");

                                        db.save(zxdt);

                                        intent.putExtra("recUser", userid);
                                        intent.putExtra("recMsg", json.getString("msg_data"));
                                        intent.putExtra("recChatId", json.getString("chat_id"));
                                        intent.putExtra("recRecordid", json.getString("id"));
                                        intent.putExtra("recCmd", cmd);
                                        intent.putExtra("recType", json.getString("msg_type"));
                                    }
                                } else if (json.has("msg_cmd") && "foward".equals(json.getString("msg_cmd"))) {/**转交消息不录入*/
                                    // Clears the flag without storing anything, so the next
                                    // message takes the ordinary path.
                                    firstMsgFlg = false;
                                    return;

                                } else if (json.has("msg_cmd") && "fowarded".equals(json.getString("msg_cmd"))) {/**转交消息不录入*/
                                    firstMsgFlg = false;
                                    return;

                                } else if (json.has("msg_cmd") && "task".equals(json.getString("msg_cmd"))) {/**任务消息不录入*/
                                    firstMsgFlg = false;
                                    return;

                                } else {
                                    msgType = 1;

                                    // "picture" is the only msg_cmd copied into the record's cmd.
                                    // Other commands on this path store an empty cmd.
                                    if (json.has("msg_cmd") && "picture".equals(json.getString("msg_cmd"))) {
                                        cmd = "picture";
                                    }

                                    ZxzxBean zxdt = new ZxzxBean();
                                    zxdt.setUserid(userid);
                                    zxdt.setUsername(userid);
                                    if ("reply".equals(json.getString("msg_type"))) {
                                        zxdt.setMsg(json.getString("msg_data"));
                                    } else {
                                        zxdt.setMsg(json.getString("msg_data"));
                                    }

                                    zxdt.setDate(Utils.getZxzxDate());
                                    // app2org messages are stored as outgoing (OUT). Every other
                                    // type is stored as incoming (IN).
                                    if ("app2org".equals(json.getString("msg_type"))) {
                                        zxdt.setMsgfrom("OUT");
                                    } else {
                                        zxdt.setMsgfrom("IN");
                                    }
                                    zxdt.setChatid(json.getString("chat_id"));
                                    zxdt.setRecordid(json.getString("id"));
                                    zxdt.setCmd(cmd);
                                    zxdt.setCurrent("-1");
                                    db.save(zxdt);

                                    intent.putExtra("recUser", userid);
                                    if ("reply".equals(json.getString("msg_type"))) {
                                        intent.putExtra("recMsg", json.getString("msg_data"));
                                    } else {
                                        intent.putExtra("recMsg", json.getString("msg_data"));
                                    }
                                    intent.putExtra("recChatId", json.getString("chat_id"));
                                    intent.putExtra("recRecordid", json.getString("id"));
                                    intent.putExtra("recCmd", cmd);
                                    intent.putExtra("recType", json.getString("msg_type"));
                                }

                                // Sent on every branch that reaches here. After a score request
                                // the intent carries scores and chat_id, otherwise the rec*
                                // extras.
                                intent.putExtra("type", msgType);
                                sendBroadcast(intent);

                            } else if (json.getString("id").equals(zxzxListTmp.get(0).getRecordid())) {
                                // The newest stored record already matches this message, so the
                                // history is current. Nothing is stored or broadcast.
                                firstMsgFlg = false;
                                return;

                            } else {
                                // A different message when history exists: only an org2app score
                                // request updates scores and chat_id (msgType 4). None of these
                                // branches stores anything, and only welcome and reply broadcast.
                                if (json.has("msg_cmd") && "score".equals(json.getString("msg_cmd"))) {
                                    if ("org2app".equals(json.getString("msg_type"))) {
                                        msgType = 4;
                                        chatId = json.getString("chat_id");
                                        scores = json.getString("msg_data").substring(1, json.getString("msg_data").length() - 1);
                                        intent.putExtra("scores", scores);
                                        intent.putExtra("chat_id", chatId);

                                    } else {
                                        msgType = 3;
                                    }
                                } else if ("welcome".equals(json.getString("msg_type")) || "reply".equals(json.getString("msg_type"))) {
                                    //欢迎、回复：只在这里广播一次
                                    msgType = 1;
                                    // recChatId takes the message id here, not chat_id.
                                    intent.putExtra("recUser", json.getString("plat_user_name"));
                                    intent.putExtra("recMsg", json.getString("msg_data"));
                                    intent.putExtra("recChatId", json.getString("id"));
                                    intent.putExtra("recRecordid", json.getString("id"));
                                    intent.putExtra("recCmd", "");
                                    intent.putExtra("recType", json.getString("msg_type"));
                                    intent.putExtra("type", msgType);
                                    sendBroadcast(intent);
                                } else {
                                    msgType = 3;
                                }
                            }

                            // Reached by every history branch that does not return, so the
                            // following messages use the ordinary path.
                            firstMsgFlg = false;

                        } else {

                            // Ordinary path after the first message: an id of "-1" is broadcast
                            // only, the same as on the first-message path.
                            if ("-1".equals(json.getString("id"))) {
                                msgType = 1;
                                intent.putExtra("recUser", json.getString("plat_user_name"));
                                if ("reply".equals(json.getString("msg_type"))) {
                                    intent.putExtra("recMsg", json.getString("msg_data"));
                                } else {
                                    intent.putExtra("recMsg", json.getString("msg_data"));
                                }
                                intent.putExtra("recChatId", json.getString("id"));
                                intent.putExtra("recRecordid", json.getString("id"));
                                intent.putExtra("recCmd", "");
                                intent.putExtra("recType", json.getString("msg_type"));
                                intent.putExtra("type", msgType);
                                sendBroadcast(intent);
                                return;

                            } else {
                                String cmd = "";
                                // On this path a score command from org2app, welcome or reply is
                                // handled as a score request (msgType 2). Only other types are
                                // stored as completed-score records.
                                if (json.has("msg_cmd") && "score".equals(json.getString("msg_cmd"))) {
                                    if ("org2app".equals(json.getString("msg_type"))) {
                                        msgType = 2;
                                        chatId = json.getString("chat_id");
                                        scores = json.getString("msg_data").substring(1, json.getString("msg_data").length() - 1);
                                        intent.putExtra("scores", scores);
                                        intent.putExtra("chat_id", chatId);

                                        Log.i("MqttService", "===" + scores);
                                    } else if ("welcome".equals(json.getString("msg_type"))) {
                                        msgType = 2;
                                        chatId = json.getString("chat_id");
                                        scores = json.getString("msg_data").substring(1, json.getString("msg_data").length() - 1);
                                        intent.putExtra("scores", scores);
                                        intent.putExtra("chat_id", chatId);

                                        Log.i("MqttService", "===" + scores);
                                    } else if ("reply".equals(json.getString("msg_type"))) {
                                        msgType = 2;
                                        chatId = json.getString("chat_id");
                                        scores = json.getString("msg_data").substring(1, json.getString("msg_data").length() - 1);
                                        intent.putExtra("scores", scores);
                                        intent.putExtra("chat_id", chatId);

                                        Log.i("MqttService", "===" + scores);
                                    } else {
                                        // The duplicate check comes before anything is set, so a
                                        // repeat score record returns without changing msgType or
                                        // broadcasting.
                                        ZxzxBean zxdt = new ZxzxBean();
                                        String userid = json.getString("plat_user_name");

                                        zxzxListTmp = db.findAllByWhere(ZxzxBean.class, "userid = '" + escapeSql(userid) + "' and recordid = '" + escapeSql(json.getString("id")) + "'", "id ASC");
                                        if (zxzxListTmp.size() != 0) {
                                            return;
                                        }
                                        msgType = 99;
                                        cmd = "score";
                                        zxdt.setUserid(userid);
                                        zxdt.setUsername(userid);
                                        zxdt.setMsg("我已完成评价");
                                        zxdt.setDate(Utils.getZxzxDate());
                                        zxdt.setMsgfrom("OUT");
                                        zxdt.setChatid(json.getString("chat_id"));
                                        zxdt.setRecordid(json.getString("id"));
                                        zxdt.setCmd(cmd);
                                        zxdt.setCurrent("-1");
                                        db.save(zxdt);

                                        intent.putExtra("recUser", userid);
                                        intent.putExtra("recMsg", json.getString("msg_data"));
                                        intent.putExtra("recChatId", json.getString("chat_id"));
                                        intent.putExtra("recRecordid", json.getString("id"));
                                        intent.putExtra("recCmd", cmd);
                                        intent.putExtra("recType", json.getString("msg_type"));
                                    }
                                } else if (json.has("msg_cmd") && "foward".equals(json.getString("msg_cmd"))) {
                                    /**转交消息不录入*/
                                    return;

                                } else if (json.has("msg_cmd") && "fowarded".equals(json.getString("msg_cmd"))) {
                                    /**转交消息不录入*/
                                    return;

                                } else if (json.has("msg_cmd") && "task".equals(json.getString("msg_cmd"))) {
                                    /**任务消息不录入*/
                                    return;

                                } else {
                                    // Plain chat message: checked for duplicates, stored with
                                    // direction OUT for app2org and IN otherwise, then broadcast
                                    // as type 1.
                                    msgType = 1;

                                    String userid = json.getString("plat_user_name");

                                    zxzxListTmp = db.findAllByWhere(ZxzxBean.class, "userid = '" + escapeSql(userid) + "' and recordid = '" + escapeSql(json.getString("id")) + "'", "id ASC");
                                    if (zxzxListTmp.size() != 0) {
                                        return;
                                    }

                                    if (json.has("msg_cmd") && "picture".equals(json.getString("msg_cmd"))) {
                                        cmd = "picture";
                                    }

                                    ZxzxBean zxdt = new ZxzxBean();
                                    zxdt.setUserid(userid);
                                    zxdt.setUsername(userid);
                                    if ("reply".equals(json.getString("msg_type"))) {
                                        zxdt.setMsg(json.getString("msg_data"));
                                    } else {
                                        zxdt.setMsg(json.getString("msg_data"));
                                    }
                                    zxdt.setDate(Utils.getZxzxDate());
                                    if ("app2org".equals(json.getString("msg_type"))) {
                                        zxdt.setMsgfrom("OUT");
                                    } else if ("reply".equals(json.getString("msg_type"))) {
                                        zxdt.setMsgfrom("IN");
                                    } else {
                                        zxdt.setMsgfrom("IN");
                                    }
                                    zxdt.setChatid(json.getString("chat_id"));
                                    zxdt.setRecordid(json.getString("id"));
                                    zxdt.setCmd(cmd);
                                    zxdt.setCurrent("-1");
                                    db.save(zxdt);

                                    intent.putExtra("recUser", userid);
                                    if ("reply".equals(json.getString("msg_type"))) {
                                        intent.putExtra("recMsg", json.getString("msg_data"));
                                    } else {
                                        intent.putExtra("recMsg", json.getString("msg_data"));
                                    }
                                    intent.putExtra("recChatId", json.getString("chat_id"));
                                    intent.putExtra("recRecordid", json.getString("id"));
                                    intent.putExtra("recCmd", cmd);
                                    intent.putExtra("recType", json.getString("msg_type"));
                                }

                                // Reached by score requests and by newly stored records. The
                                // forwarded, task and duplicate cases returned earlier without a
                                // broadcast.
                                intent.putExtra("type", msgType);
                                sendBroadcast(intent);
                            }

                        }

                    }
                });

                // Several topics are joined by '|'. The pattern is escaped because split takes a
                // regex, so "a|b" subscribes to "a" and "b" in one call.
                if (topic.contains("|")) {
                    String[] source = topic.split("\\|");
                    String[] topics = new String[source.length];
                    int[] Qos = new int[source.length];
                    for (int i = 0; i < source.length; i++) {
                        topics[i] = source[i];
                        Qos[i] = i;
                    }
                    client.subscribe(topics);
                } else {
                    client.subscribe(topic);
                }
            } catch (MqttException e) {
                // Subscribe failures land here too, leaving the client connected while the caller
                // sees 160500 and retries.
                e.printStackTrace();
                return 160500;
            }
            return 0;
        }
    };
}
