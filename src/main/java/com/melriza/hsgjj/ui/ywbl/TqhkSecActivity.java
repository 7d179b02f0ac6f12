/*
 * Drives the second step of an early loan repayment form. It reads loan figures passed in through
 * the launching Intent, lets the user pick a repayment type and a settlement method, and sends the
 * amount to three gateway actions. prepareParams works out the overdue total and the full payoff
 * total. The type spinner then fills in or unlocks the amount field, and calculateTqhbj shows the
 * amount minus the overdue total. A03011 loads a detail list and supplies the instance value,
 * A0411 confirms the amount and sets jeIsConfirm, and the commit button sends A0414 only while
 * that flag is true. Results are routed through handler messages 1, 3, 4 and 5, and any edit to
 * the amount clears the confirmation again.
 */
package com.melriza.hsgjj.ui.ywbl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.TitleInfoAdapter;
import com.melriza.hsgjj.bean.dk.CodeDetailBean;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.ConnectionChecker;
import com.melriza.hsgjj.common.Util.SoftKeyBoardListener;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.common.Util.Utils;
import com.melriza.hsgjj.view.EditTextLayout;
import com.melriza.hsgjj.view.HorizontalTitleValue;
import com.melriza.hsgjj.view.ProgressHUD;
import com.melriza.hsgjj.view.TitleSpinnerLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below hold form state shared by the spinner listeners, the amount watcher, the button
 * handlers and the httpRequest callbacks, so a change to one of them affects every request built
 * afterwards.
 */
public class TqhkSecActivity extends BaseActivity {
    public static final String TAG = "TqhkSecActivity";
    private TitleSpinnerLayout hklx_sp;
    private TitleSpinnerLayout jsfs_sp;
    private EditTextLayout hkje_et;
    private HorizontalTitleValue tqhbj_ht;

    private Button qrje_btn;
    private Button last;
    private Button next;

    private LinearLayout container;
    private ListView listView;

    private String oldDkqx = "";
    private String newDkqx = "";

    private List<CommonBean> infoList;
    private List<CommonBean> returnList;
    private List<CommonBean> alllist;
    /**
     * Holds the JSON body built by the most recent httpRequest call, whichever gateway action it
     * was for.
     */
    private JSONObject ybmsgIntent;
    /**
     * Type code "1", "2" or "3" taken from row 1 of getHklx. It stays empty until the user picks a
     * type, and canContinue refuses to go on while it is empty.
     */
    private String repaytype = "";
    private String remainterm = "";
    private String repaymode = "";
    private String loancontrnum = "";
    /**
     * Settlement code "1" or "9" taken from getJsfs. The type listener clears it whenever the
     * repayment type changes.
     */
    private String settlemode = "";
    /**
     * Sent as both repaytolamt and transfsum. prepareParams starts it at the overdue total, and it
     * is picked again from the current type before each request.
     */
    private String repaytolamt;
    private String tqhkzdxe;
    /**
     * Sent only with A0411; the A0414 body always carries a literal "0" instead.
     */
    private String shttermflag = "0";

    /**
     * bd_yhwhzje is the overdue principal plus interest plus penalty. bd_tqqbhkje adds the undue
     * principal and new interest to it to give the full payoff.
     */
    private BigDecimal bd_yhwhzje;
    private BigDecimal bd_tqqbhkje;
    private BigDecimal bd_tqhkzdxe;
    private BigDecimal bd_ahdrepayamt;
    private String yhwhzje = "";
    private String yhwhje = "";
    private String yhzje = "";
    private String oweprin = "";
    private String oweint = "";
    private String owepun = "";
    private String undueprin = "";
    private String newint = "";
    /**
     * The amount minus the overdue total. canContinue sets it, and the watcher shows it again when
     * the amount field is emptied.
     */
    private String ahdrepayamt = "";
    private String shbj;
    private String shfx;
    private String tqqbhkje;
    private String xhkfs_para;
    private String shlx;
    private String jkhth;
    private String xdkqx_para;
    private String syqxy;
    private String wdqbj;
    private String hkzje;
    private String last_tqhbj;
    private String zzze;
    /**
     * Becomes true only after A0411 answers with success. Any text change in the amount field
     * resets it to false.
     */
    private boolean jeIsConfirm = false;
    /**
     * Taken from the "slh" row of the A03011 result and sent back with both A0411 and A0414.
     */
    private String instance = "";
    /**
     * The optional codeDetail list from the A03011 result, passed to TitleInfoAdapter together
     * with returnList.
     */
    private List<CodeDetailBean> detailList;

    @Override
    protected int getLayout() {
        return R.layout.activity_tqhk_sec;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("提前还款");

        // Both spinners start on the trailing "请选择" placeholder, so no type or settlement code is
        // set until the user makes a choice.
        setAdapterHKlx();
        setAdapterJsfs();

        // prepareParams has to run before any listener fires, because the type listener reads
        // bd_yhwhzje and bd_tqqbhkje, which it computes.
        infoList = (List<CommonBean>) getIntent().getSerializableExtra("list");
        prepareParams(infoList);

        // Today's date as yyyy-MM-dd; only the A0411 request sends it.
        regdate = getDefaultTime();

        /**还款类型*/
        hklx_sp.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilding the settlement adapter puts it back on its placeholder, so a new type
                // always needs a new settlement choice; settlemode is cleared to match.
                setAdapterJsfs();
                settlemode = "";

                // Index 3 is the placeholder, and selecting it leaves repaytype as it was.
                if (position != 3) {
                    repaytype = getHklx()[1][position];
                    String repaytypestring = getHklx()[0][position];
                    switch (repaytype) {

                        case "3"://提前部分还款金额为自定义
                            hkje_et.setEditEnable(true);
                            hkje_et.setInfo("");
                            // The custom amount can differ from the overdue total, so the derived
                            // early-principal row is shown only for this type.
                            tqhbj_ht.setVisibility(View.VISIBLE);
                            break;

                        case "1"://偿还应还未还的金额
                            // The field is locked to the overdue total, for example "1200.50" when
                            // the overdue figures add up to that.
                            hkje_et.setInfo(bd_yhwhzje.toString());
                            hkje_et.setEditEnable(false);
                            tqhbj_ht.setVisibility(View.GONE);

                            break;

                        case "2"://提前全部还款
                            // The field is locked to the full payoff total computed in
                            // prepareParams.
                            hkje_et.setInfo(bd_tqqbhkje.toString());
                            hkje_et.setEditEnable(false);
                            tqhbj_ht.setVisibility(View.GONE);

                            break;

                    }


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /**结算方式*/
        jsfs_sp.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 2 is the placeholder.
                if (position != 2) {
                    settlemode = getJsfs()[1][position];
                    // Index 0 is "公积金" (code "1"). Only for types 1 and 2 does picking it load the
                    // A03011 list at once; type 3 relies on the keyboard-hide listener after the
                    // amount is typed.
                    if (position == 0) {
                        // No type chosen yet (repaytype ""): prompt and send no request.
                        if ("".equals(repaytype)) {
                            ToastUtils.show(TqhkSecActivity.this, "请选择提前还款类型", 1000);
                        } else if (!"3".equals(repaytype)) {
                            httpRequest("", "https://service.gjj.example/miapp/APPHS.A03011./gateway");
                        }
                    } else {
                        // Index 1 is "实时结算" (code "9"), which hides the detail list.
                        listView.setVisibility(View.GONE);
                    }


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /**提前还款金额*/
        hkje_et.setEditAddWatcher(textWatcher);
        // Allows digits and a decimal point, which is why the watcher and calculateTqhbj handle a
        // leading ".".
        hkje_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//只能输入金额

        /**上一步*/
        last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /**金额确认*/
        qrje_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkParamsToJsje();
            }
        });

        /**提交*/
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit is blocked until A0411 has confirmed the amount. Under settlement "1" the
                // A03011 list is reloaded as well.
                if (!jeIsConfirm) {
                    ToastUtils.showShort(TqhkSecActivity.this, "请先确认金额后再试！");
                    if("1".equals(settlemode)){
                        httpRequest("","https://service.gjj.example/miapp/APPHS.A03011./gateway");
                    }
                    return;
                } else {
                    checkParamsToCommit();
                }

            }
        });

        //监听键盘
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard reloads the A03011 list with whatever the amount field now
                // holds, whatever the settlement method.
                httpRequest("","https://service.gjj.example/miapp/APPHS.A03011./gateway");
            }
        });


    }

    /**
     * Message 1 follows prepareParams, 3 follows the amount confirmation, 4 follows parsing of the
     * detail list, and 5 follows the submit. Returning false lets the Handler's own handleMessage
     * run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dialogdismiss();

                    break;
                case 3:
                    dialogdismiss();
                    ToastUtils.showShort(TqhkSecActivity.this, "金额确认成功");
                    break;
                case 4:
                    // Internal rows named slh, gjjdkxyzt, xh and je are removed before display,
                    // and slh's info is kept as instance. The i-- after each removal re-checks the
                    // element that moved into slot i: [slh, xh, a] ends up as [a].
                    for (int i = 0; i < returnList.size(); i++) {
                        if ("slh".equals(returnList.get(i).getName())) {
                            instance = returnList.get(i).getInfo();
                            returnList.remove(i);
                            i--;
                        } else if ("gjjdkxyzt".equals(returnList.get(i).getName())) {
                            returnList.remove(i);
                            i--;
                        } else if ("xh".equals(returnList.get(i).getName())) {
                            returnList.remove(i);
                            i--;
                        } else if ("je".equals(returnList.get(i).getName())) {
                            returnList.remove(i);
                            i--;
                        }

                    }
                    adapter = new TitleInfoAdapter(TqhkSecActivity.this, returnList, detailList);
                    listView.setAdapter(adapter);
                    Utils.setListViewHeightBasedOnChildren(listView);
                    listView.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    // Result code 1 tells the caller that submission succeeded; onActivityResult
                    // forwards the same code.
                    setResult(1);
                    ToastUtils.showShort(TqhkSecActivity.this, "提交成功！");
                    Intent intent = new Intent(TqhkSecActivity.this, YwblListActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
            return false;
        }
    });

    /**
     * 提前部分还款是为自定义金额，需要实时计算提前还贷本金
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit invalidates an earlier confirmation, so commit needs a fresh A0411 call.
            jeIsConfirm = false;
            String content = s.toString();
            if ("".equals(content)) {
                // An emptied field shows the last ahdrepayamt computed by canContinue.
                tqhbj_ht.setValue(ahdrepayamt);
                return;
            }
            // A leading dot is given a "0" prefix, so ".5" becomes "0.5".
            if (content.startsWith(".")) {
                content = "0" + s.toString();
            }
            // calculateTqhbj already sets tqhbj_ht itself, so the setValue on the next line writes
            // the same value a second time.
            String tqhbj = calculateTqhbj(content);
            tqhbj_ht.setValue(tqhbj);

        }
    };

    /**
     * A raw ArrayAdapter that hides the placeholder appended as the last element.
     */
    class Myadapter<T> extends ArrayAdapter {
        public Myadapter(@NonNull Context context, int resource, @NonNull List<T> objects) {
            super(context, resource, objects);
        }

        /**
         * 少计最后一项，使其不出现在下拉列表中
         */
        @Override
        public int getCount() {
            // The type list holds four items and reports 3. The dropdown offers the three real
            // choices, while selection index 3 still shows "请选择".
            int count = super.getCount();
            // 为了可以初始化显示“请选择”
            return count > 0 ? count - 1 : count;
        }
    }

    /**
     * Labels come from row 0 of getHklx, and their codes sit at the same index in row 1, which the
     * listener looks up by position.
     */
    public void setAdapterHKlx() {
        hklx_datas = new ArrayList<>();
        for (int i = 0; i < getHklx()[0].length; i++) {
            hklx_datas.add(getHklx()[0][i]);
        }
        hklx_datas.add("请选择");
        Myadapter<String> hklx_adapter = new Myadapter<String>(this, R.layout.myspinneritem, hklx_datas);
        hklx_sp.setSpinnerAdapter(hklx_adapter);
        // Selecting the last index shows the hidden placeholder as the initial value.
        hklx_sp.setSelection(hklx_datas.size() - 1);
    }

    public void setAdapterJsfs() {
        jsfs_datas = new ArrayList<>();
        for (int i = 0; i < getJsfs()[0].length; i++) {
            jsfs_datas.add(getJsfs()[0][i]);
        }
        jsfs_datas.add("请选择");
        Myadapter<String> jsfs_adapter = new Myadapter<String>(this, R.layout.myspinneritem, jsfs_datas);
        jsfs_sp.setSpinnerAdapter(jsfs_adapter);
        jsfs_sp.setSelection(jsfs_datas.size() - 1);
    }

    /**
     * Treats null or "" as 0. Any other non-numeric text makes Double.valueOf throw
     * NumberFormatException.
     */
    private double getDoubleValue(String value) {
        if (value == null || "".equals(value)) {
            return 0;
        } else {
            return Double.valueOf(value);
        }

    }

    /**
     * 校验条件允许继续往下进行
     */

    private boolean canContinue() {

        // No type chosen yet (repaytype ""): prompt and send no request.
        if ("".equals(repaytype)) {
            ToastUtils.showShort(this, "请选择提前还款类型");
            return false;
        }
        // Takes the amount from the typed field for type 3, the full payoff for type 2 and the
        // overdue total for type 1. httpRequest repeats this choice for A03011.
        switch (repaytype) {
            case "3":
                repaytolamt = hkje_et.getText().trim();
                break;
            case "2":
                repaytolamt = tqqbhkje;
                break;
            case "1":
                repaytolamt = yhwhzje;
                break;
        }
        Log.i(TAG, "=canContinue=还款总金额==repaytolamt====>" + repaytolamt);

        // Only an empty string is rejected, each type with its own message; an amount such as "0"
        // passes.
        if ("".equals(repaytolamt) && "3".equals(repaytype)) {
            ToastUtils.showShort(this, "请输入还款金额");
            return false;
        }

        if ("".equals(repaytolamt) && "2".equals(repaytype)) {
            ToastUtils.showShort(this, "您的贷款已还清");
            return false;
        }

        if ("".equals(repaytolamt) && "1".equals(repaytype)) {
            ToastUtils.showShort(this, "您的贷款暂无逾期，请选择其他还款方式");
            return false;
        }
        // For example, a custom 5000 with an overdue total of 1200.50 gives "3799.5". The call
        // also updates tqhbj_ht.
        ahdrepayamt = calculateTqhbj(repaytolamt);
        return true;
    }

    /**
     * 提交前先进行一次金额确认
     */

    private void checkParamsToJsje() {
        if (!canContinue()) {
            return;
        } else {
            Log.i(TAG, "==还款总金额==repaytolamt====>" + repaytolamt);
            // Clearing the rows stops a second confirmation from adding the principal, interest
            // and penalty rows twice.
            if (container.getChildCount() != 0) {
                container.removeAllViews();
            }
            // Exchange code "5428" goes with both A0411 and A0414, while A03011 requests send "".
            httpRequest("5428", "https://service.gjj.example/miapp/APPHS.A0411./gateway");
        }
    }

    private void checkParamsToCommit() {
        if (!canContinue()) {
            return;
        } else {
            Log.i(TAG, "=checkParamsToCommit=还款总金额==repaytolamt====>" + repaytolamt);

            // canContinue already rejects an empty amount for each of the three type codes, so
            // this check matches its result.
            if ("".equals(repaytolamt)) {
                ToastUtils.showShort(TqhkSecActivity.this, "还款总金额不能为空！");
                return;
            }
            if ("3".equals(repaytype)) {
                //自定义金额
            }
            httpRequest("5428", "https://service.gjj.example/miapp/APPHS.A0414./gateway");
        }
    }

    /**
     * Subtracts the overdue total in BigDecimal and then formats through double, so trailing zeros
     * drop: 5000 minus 1200.50 gives "3799.5" and 1000 gives "-200.5". Text that is not a number
     * throws NumberFormatException, and yhwhzje must already be set by prepareParams.
     */
    private String calculateTqhbj(String je) {
        if (je == null || "".equals(je)) {
            tqhbj_ht.setValue("");
            return "";
        }
        // A leading dot gets its "0" here too, so a lone "." reads as "0.".
        BigDecimal bd_je = new BigDecimal(je.startsWith(".") ? "0" + je : je);
        String tqhbj = bd_je.subtract(new BigDecimal(yhwhzje)).doubleValue() + "";
        tqhbj_ht.setValue(tqhbj);
        return tqhbj;
    }

    @Override
    protected void findView() {
        // Binds the form widgets from activity_tqhk_sec; the listeners in initParams use these
        // references.
        hklx_sp = (TitleSpinnerLayout) findViewById(R.id.act_tqhk_sec_tqhklx);
        jsfs_sp = (TitleSpinnerLayout) findViewById(R.id.act_tqhk_sec_jsfs);
        hkje_et = (EditTextLayout) findViewById(R.id.act_tqhk_sec_hkje);
        tqhbj_ht = (HorizontalTitleValue) findViewById(R.id.act_tqhk_sec_tqhbj);
        qrje_btn = (Button) findViewById(R.id.act_tqhk_sec_btn_jeqr);
        last = (Button) findViewById(R.id.act_tqhk_sec_btn_last);
        next = (Button) findViewById(R.id.act_tqhk_sec_btn_commit);
        container = (LinearLayout) findViewById(R.id.act_tqhk_sec_container_layout);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result code of 1 from a started activity is passed up and closes this screen too.
        if(resultCode == 1){
            setResult(1);
            finish();
        }
    }

    private void httpRequest(String exchtrancode, String action) {
        if (!new ConnectionChecker(this).Check()) return;
        // Uses the loan number from the Intent list and falls back to the application-wide value
        // when it is missing.
        if (loancontrnum == null || "".equals(loancontrnum)) {
            loancontrnum = GjjApplication.getInstance().getLoancontrnum();
        }
        JSONObject json = new JSONObject();
        try {

            // The commit body: step "4", empty regdate, shttermflag fixed at "0", plus the
            // instance from A03011.
            if ("https://service.gjj.example/miapp/APPHS.A0414./gateway".equals(action)) {

                json.put("cashsum", "");
                json.put("ahdrepayamt", ahdrepayamt);
                json.put("trycalcflag", "0");
                json.put("transfsum", repaytolamt);
                json.put("stepseqno", "4");
                json.put("shttermflag", "0");
                json.put("settlemode", settlemode);
                json.put("repaytype", repaytype);
                json.put("repaytolamt", repaytolamt);
                json.put("lnrepaytype", "1");
                json.put("repayorder", "1");
                json.put("remainterm", remainterm);
                json.put("regdate", "");
                json.put("newrepaymode", repaymode);
                json.put("newloanterm", remainterm);
                json.put("loancontrnum", GjjApplication.getInstance().aes.encrypt(loancontrnum));
                json.put("instance", instance);
            } else if ("https://service.gjj.example/miapp/APPHS.A0411./gateway".equals(action)) {

                json.put("cashsum", "");
                json.put("ahdrepayamt", ahdrepayamt);
                json.put("trycalcflag", "0");
                json.put("transfsum", repaytolamt);
                json.put("stepseqno", "1");
                json.put("shttermflag", shttermflag);
                json.put("settlemode", settlemode);
                json.put("regdate", regdate);
                json.put("repaytype", repaytype);
                json.put("repaytolamt", repaytolamt);
                json.put("lnrepaytype", "1");
                json.put("repayorder", "1");
                json.put("remainterm", remainterm);
                json.put("newrepaymode", repaymode);
                json.put("newloanterm", remainterm);
                json.put("instance", instance);
                json.put("loancontrnum", GjjApplication.getInstance().aes.encrypt(loancontrnum));

            }else if("https://service.gjj.example/miapp/APPHS.A03011./gateway".equals(action)){
                // This path is reached from spinners and the keyboard listener without
                // canContinue, so the amount is chosen again here. An empty repaytype matches no
                // case and sends the earlier repaytolamt. The loan number here is always the
                // application value, and the account number is added.
                switch (repaytype) {
                    case "3":
                        repaytolamt = hkje_et.getText().trim();
                        break;
                    case "2":
                        repaytolamt = tqqbhkje;
                        break;
                    case "1":
                        repaytolamt = yhwhzje;
                        break;
                }
                json.put("repaytype", repaytype);
                json.put("repaytolamt", repaytolamt);
                json.put("loancontrnum", GjjApplication.getInstance().aes.encrypt(GjjApplication.getInstance().getLoancontrnum()));
                json.put("accnum", GjjApplication.getInstance().getSurplusAccount());
            }
            ybmsgIntent = json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("ybmsg--->" + json.toString());
        // The progress dialog is dismissed in onFinished, in onError, on a non-success code and on
        // a parse failure.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getCommonYb(json.toString(), exchtrancode, action, new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccessed(String result) {
                System.out.println("ybmsg--result->" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String recode = obj.getString("recode");
                    String msg = obj.getString("msg");
                    // "000000" means success; any other code shows the server's msg.
                    if ("000000".equals(recode)) {
                        if ("https://service.gjj.example/miapp/APPHS.A0411./gateway".equals(action)) {
                            jeIsConfirm = true;
                            // The flag is set before the rows are added, so commit is allowed even
                            // when the result holds no known rows.
                            List<CommonBean> list = CommonBean.arrayCommonBeanFromData(obj.getString("result"));
                            addViewsToContainer(list);
                        } else if ("https://service.gjj.example/miapp/APPHS.A0414./gateway".equals(action)) {
                            handler.sendEmptyMessage(5);
                        } else if("https://service.gjj.example/miapp/APPHS.A03011./gateway".equals(action)){
                            returnList = new ArrayList<CommonBean>();
                            //解析器解析成jsonarray格式
                            JsonParser parser = new JsonParser();
                            // The result is an array of arrays. Each inner array is parsed into
                            // CommonBeans and appended, so [[a,b],[c]] becomes [a,b,c].
                            JsonArray jsonArray = parser.parse(obj.getString("result")).getAsJsonArray();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                gson = new Gson();
                                alllist = new ArrayList<CommonBean>();
                                alllist = gson.fromJson(jsonArray.get(i), new TypeToken<ArrayList<CommonBean>>() {
                                }.getType());
                                returnList.addAll(alllist);
                            }
                            // detailList stays an empty list when codeDetail is absent, so the
                            // adapter never receives null from this path.
                            detailList = new ArrayList<CodeDetailBean>();
                            if (obj.has("codeDetail")) {
                                detailList = CodeDetailBean.arrayCodeDetailBeanFromData(obj.getString("codeDetail"));
                            }
                            // Filtering and display happen in handler case 4.
                            handler.sendEmptyMessage(4);
                        }

                    } else {
                        dialogdismiss();
                        ToastUtils.showShort(TqhkSecActivity.this, msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogdismiss();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

        });
    }

    /**
     * Only rows named repayprin, repayint or repaypun, matched in any letter case, become views,
     * and their values overwrite shbj, shlx and shfx. Message 3 is sent even for an empty or null
     * list.
     */
    private void addViewsToContainer(List<CommonBean> list) {
        if (list != null && list.size() != 0) {
            for (CommonBean bean : list) {

                String name = bean.getName().toLowerCase();//获取name
                switch (name) {

                    case "repayprin"://本金

                        HorizontalTitleValue view2=new HorizontalTitleValue(this);
                        view2.setTitle(bean.getTitle());
                        shbj=bean.getInfo();
                        view2.setValue(bean.getInfo());
                        container.addView(view2);
                        break;
                    case "repayint"://利息
                        HorizontalTitleValue view3 = new HorizontalTitleValue(this);
                        view3.setTitle(bean.getTitle());
                        shlx=bean.getInfo();
                        view3.setValue(bean.getInfo());
                        container.addView(view3);
                        break;
                    case "repaypun"://罚息
                        HorizontalTitleValue view4 = new HorizontalTitleValue(this);
                        view4.setTitle(bean.getTitle());
                        shfx=bean.getInfo();
                        view4.setValue(bean.getInfo());
                        container.addView(view4);
                        break;
                }


            }

        }
        handler.sendEmptyMessage(3);
    }

    private void prepareParams(List<CommonBean> list) {
        // Names are lowercased before matching, so "OwePrin" sets oweprin; names not listed are
        // ignored.
        if (list != null && list.size() != 0) {
            for (CommonBean bean : list) {
                String name = bean.getName().toLowerCase();//获取name
                String value = bean.getInfo();
                switch (name) {
                    case "repaymode":
                        repaymode = value;
                        break;
                    case "loancontrnum":
                        loancontrnum = value;
                        break;
                    case "remainterm":
                        remainterm = value;
                        break;
                    case "oweprin"://逾期本金
                        oweprin = value;
                        break;

                    case "oweint"://逾期利息
                        oweint = value;
                        break;
                    case "owepun"://逾期罚息
                        owepun = value;
                        break;

                    case "undueprin"://全部提前还款本金
                        undueprin = value;
                        break;
                    case "newint": //全部提前还款利息
                        newint = value;
                        break;

                    case "jkhth":
                        jkhth = value;
                        break;
                    case "syqxy":
                        // The remaining-term value is copied into three fields.
                        oldDkqx = value;
                        syqxy = value;
                        xdkqx_para = value;
                        break;
                    case "wdqbj":
                        wdqbj = value;
                        break;
                    case "tqhkzdxe"://提前还款最大限额
                        tqhkzdxe = value;
                        break;
                    case "shbj":
                        shbj = value;
                        break;
                    case "shfx":
                        shfx = value;
                        break;
                    case "shlx":
                        shlx = value;
                        break;
                    case "xhkfs":
                        xhkfs_para = value;
                        break;
                    // This list value is replaced at the end of the method by the computed payoff
                    // total.
                    case "tqqbhkje":
                        tqqbhkje = value;
                        break;

                }
            }

            // Needs oweprin, oweint, owepun, undueprin and newint to be numeric strings; a missing
            // one stays "" and new BigDecimal throws NumberFormatException. Example: 1000 + 150.25
            // + 50.25 gives 1200.50, and 80000 + 300 + 1200.50 gives a payoff of 81500.50.
            bd_yhwhzje = new BigDecimal(oweprin).add(new BigDecimal(oweint)).add(new BigDecimal(owepun));
            /**全部还款金额算法*/
            bd_tqqbhkje = new BigDecimal(undueprin).add(new BigDecimal(newint)).add(bd_yhwhzje);
            yhwhzje = bd_yhwhzje.toString();

            tqqbhkje = bd_tqqbhkje.toString();
            // Until a type is picked, the amount defaults to the overdue total.
            repaytolamt = yhwhzje;
            // Message 1 only dismisses a dialog that may be showing.
            handler.sendEmptyMessage(1);
        }

    }

    private String regdate;
    private ArrayList<String> hklx_datas;
    private ArrayList<String> jsfs_datas;
    private TitleInfoAdapter adapter;

    /**
     * Row 0 holds the labels and row 1 the codes at the same index; each call builds a new array.
     */
    private String[][] getHklx() {
        return new String[][]
                {{"偿还应还未还", "提前全部还款", "提前部分还款"}, {"1", "2", "3"}};
    }

    /**
     * Labels and codes are paired by index the same way, with "公积金" mapping to "1" and "实时结算" to
     * "9".
     */
    private String[][] getJsfs() {
        return new String[][]
                {{"公积金", "实时结算"}, {"1", "9"}};
    }

    public String getDefaultTime() {
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        int mYear = ca.get(Calendar.YEAR); //获取年月日
        int mMonth = ca.get(Calendar.MONTH); //获取月份，0表示1月份
        int mDay = ca.get(Calendar.DATE); //获取当前天数
        // Calendar months count from 0, so 1 is added, and month and day are padded to two digits:
        // month index 2 with day 5 gives "-03-05".
        return mYear + "-" + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)) + "-" + (mDay < 10 ? "0" + mDay : mDay);
    }


}
