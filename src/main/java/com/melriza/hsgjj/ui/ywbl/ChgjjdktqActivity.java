/*
 * Runs one Android screen for a draw from the housing fund to repay a fund loan. It loads the
 * member's draw data, lays it out as a form, checks a payee bank account and submits the
 * application. initParams sends the 5001 query, and getJson turns its reply into the ordered
 * display list mList, the full list mAllList and the code tables. The handler then builds the
 * views and copies the values into fields through prepareParams. A submit goes out only for the
 * exact account that passed the 5039 check, and a successful submit closes the screen.
 */
package com.melriza.hsgjj.ui.ywbl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.SpinnerAdapter;
import com.melriza.hsgjj.bean.dk.CodeDetailBean;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.ConnectionChecker;
import com.melriza.hsgjj.common.Util.DictionaryUtil;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.EditTextLayout;
import com.melriza.hsgjj.view.HorizontalTitleValue;
import com.melriza.hsgjj.view.ProgressHUD;
import com.melriza.hsgjj.view.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:偿还公积金贷款提取
 */
public class ChgjjdktqActivity extends BaseActivity {
    public static final String TAG = "ChgjjdktqActivity";

    /**
     * Parent that addViewsToContainer fills with one row per mList entry, in mList order.
     */
    private LinearLayout container;
    /**
     * Holds the check and commit buttons; it is made visible only after the form has been built
     * from a non-empty mList.
     */
    private LinearLayout btn_layout;
    private Button checkbank;
    private String bankaccnm;//当前选择的银行名称
    private Button commit;
    private LinearLayout sxcl_layout;
    private TextView sxcl;

    private List<CommonBean> mList;//按顺序展示的数据
    private List<CommonBean> mAllList;//所有信息（包括以码取名的信息）
    private List<CodeDetailBean> codeAllList;//所有码值信息

    private EditTextLayout skzh;//收款人银行账号

    private String accnum = "";//公积金账号
    private String accname = "";//姓名
    private String certinum = "";//身份证号
    private String zjlx_para = "";//证件类型(转化后的参数)
    private String tqyy_para = "";//提取原因(转化后的参数)
    private String stepseqno = "1";//流水步骤1
    private String unitaccname = "";

    /**
     * The fields from here down to payeebankname start empty and are filled by prepareParams from
     * the loaded data. httpRequest4Commit sends most of them, so any name missing from the reply
     * is submitted as an empty string.
     */
    private String bal = "";
    private String buyhousename = "";
    private String custid = "";
    private String certitype = "";
    private String drawreasoncode1 = "";
    private String procode = "";
    private String prodcode = "";
    private String houseaddr = "";
    private String loandate = "";
    private String firstflag = "";
    private String indiaccstate = "";
    private String firstpayamt = "";
    private String unitaccnum = "";
    private String payeebankaccnm0 = "";
    private String payeebankacc0 = "";
    private String loancontrnum = "";
    private String paperrelation = "";
    private String monthrepayamt = "";
    private String owncertinum = "";
    private String drawamt = "";
    private String payeebankname = "";

    /**
     * Becomes true only when a 5039 reply reports sysstate "0". It is cleared by a failed check or
     * by choosing another bank in the spinner, and checkParamsToCommit refuses to submit while it
     * is false.
     */
    private boolean ischeckedOk = false;
    private String checkedbankacc = "";//校验通过的收款银行账号

    /**
     * Moves the network results onto the thread that created the activity. Message 1 comes after a
     * successful 5001 load, and message 3 comes after a successful submit. The callback returns
     * false, so the Handler's own handleMessage still runs after it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // addViewsToContainer reads the ordered mList built by getJson, while
                    // prepareParams reads mAllList, which also holds response entries that are not
                    // displayed.
                    addViewsToContainer();//加载布局
                    prepareParams(mAllList);
                    break;
                case 3:
                    // Reached only when the submit reply carries recode "000000". The screen then
                    // closes, so there is no second submit from the same form.
                    ToastUtils.showShort(ChgjjdktqActivity.this, "办理成功");
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void findView() {
        // initParams registers listeners on checkbank and commit, so these lookups must already
        // have run before it.
        container = findViewById(R.id.act_ltxtq_layout);
        btn_layout = findViewById(R.id.act_ltxtq_btn_layout);
        checkbank = findViewById(R.id.act_ltxtq_checkbank_btn);
        commit = findViewById(R.id.act_ltxtq_commit_btn);

        sxcl_layout = findViewById(R.id.act_ltxtq_sxcl_layout);
        sxcl = findViewById(R.id.act_ltxtq_sxcl_i);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("偿还公积金贷款提取");
        // Read from the launching Intent. The requests below send a fixed drawreason value rather
        // than this one.
        tqyy_para = getIntent().getStringExtra("drawreason");
        checkbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCheckBank();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkParamsToCommit();
            }
        });
        // Starts the load. Its reply drives getJson and then handler message 1, which is the only
        // path that builds the form.
        httpRequest("5001", "https://service.fund.example/miapp/APPHS.A05051./gateway");
    }

    /**
     * 校验收款账户
     */
    private void toCheckBank() {
        // Reads the current text each time, so the value checked is whatever is in the field when
        // the button is pressed, not what was there at the last check.
        payeebankacc0 = skzh.getText();
        if ("".equals(payeebankacc0)) {
            ToastUtils.showShort(ChgjjdktqActivity.this, "收款银行账号不能为空！");
            return;
        }
        // Both bounds are inclusive, so an 11-character account is rejected with a toast and a
        // 19-character one is sent for checking. The input field itself caps entry at 30
        // characters.
        if (payeebankacc0.length() >= 12 && payeebankacc0.length() <= 30) {
            // The request uses payeebankname, which is the bank code picked in the spinner,
            // together with payeebankacc0 and the encrypted accname.
            httpRequest("5039", "https://service.fund.example/miapp/APPHS.A0218./gateway");
        } else {
            ToastUtils.showShort(ChgjjdktqActivity.this, "收款银行账号为12~30位！");
            return;
        }
    }

    /**
     * 检查信息是否符合规范 可以提交
     */
    private void checkParamsToCommit() {
        // The guards run in this order: the field is not empty, an account check has passed, and
        // the text equals the account that passed. Only then is the form submitted.
        payeebankacc0 = skzh.getText();
        if ("".equals(payeebankacc0)) {
            ToastUtils.showShort(ChgjjdktqActivity.this, "收款银行账号不能为空！");
        } else {
            if (payeebankacc0 == null || "".equals(payeebankacc0)) {
                ToastUtils.showShort(ChgjjdktqActivity.this, "收款银行账号不能为空！");
                return;
            } else {
                if (!ischeckedOk) {
                    ToastUtils.showShort(ChgjjdktqActivity.this, "请先校验当前银行账户");
                    return;
                } else {
                    // The account typed now must be the one that passed the check; a bank chosen
                    // after the check has already cleared ischeckedOk.
                    if (payeebankacc0 == null || payeebankacc0.equals(checkedbankacc)) {
                        if ("".equals(payeebankacc0)) {
                            ToastUtils.showShort(ChgjjdktqActivity.this, "请输入收款银行账号！");
                        } else {
                            // The commit JSON sets its own stepseqno of "4", so this field is not
                            // what the server receives.
                            stepseqno = "4";
                            /*说明通过审核*/
                            httpRequest4Commit();
                        }
                    } else {
                        ToastUtils.showShort(ChgjjdktqActivity.this, "请先校验当前银行账户");
                        return;
                    }
                }
            }
        }
    }

    /**
     * 绑定页面
     */
    private void addViewsToContainer() {//加载布局
        // With nothing to show, the method returns before revealing btn_layout, so the user gets
        // no check or commit buttons.
        if (mList == null || mList.size() == 0) return;
        for (CommonBean bean : mList) {
            final String name = bean.getName();
            // The placeholder entries that getJson made from the digit tokens in the sequence
            // carry only a name. Their first digit picks the row type: 0 is a heading or divider,
            // 1 is a spinner, and anything else falls through to a text row.
            if (name.startsWith("0")) {//加载标题
                // "03" adds the thick divider, "01" and "02" add headings, and any other "0x"
                // token adds a heading with no text.
                if ("03".equals(name)) {
                    View item_divider = View.inflate(this, R.layout.item_thick_divider, null);
                    container.addView(item_divider);
                    continue;
                } else {
                    View titleView = View.inflate(this, R.layout.item_title, null);
                    TextView title = (TextView) titleView.findViewById(R.id.title);
                    if ("01".equals(name)) {
                        title.setText("审批信息");
                    } else if ("02".equals(name)) {
                        title.setText("提取信息");
                    }
                    container.addView(titleView);
                    continue;
                }
            } else if (name.startsWith("1")) {//加载下拉框
                TitleSpinnerLayout titleView = new TitleSpinnerLayout(this);
                if ("15".equals(name)) {
                    titleView.setTitle("收款人开户银行");
                    // getList returns two parallel arrays: display names at index 0 and codes at
                    // index 1. A spinner position therefore maps to the same index in both arrays.
                    String[][] list = DictionaryUtil.getList(codeAllList, "bankcode");
                    // With no bankcode table the spinner is added empty and gets no listener, so
                    // payeebankname keeps the value prepareParams loaded.
                    if (list != null) {
                        final String[] contentName = list[0];
                        final String[] contentCode = list[1];
                        titleView.setSpinnerAdapter(new SpinnerAdapter(this, contentName));
                        titleView.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                bankaccnm = contentName[position];
                                payeebankname = contentCode[position];
                                // The check is tied to a bank and account pair, so a new bank
                                // forces another 5039 check before commit.
                                ischeckedOk = false;//换了银行需重新校验
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        // Selects the first bank so that the listener can set bankaccnm and
                        // payeebankname without any user action.
                        titleView.setSelection(0);
                    }
                }
                container.addView(titleView);
                continue;
            } else {//加载文本框
                // Rows 24, 31 and 33 start with 2 or 3 and arrive here as placeholders without
                // data. They show the entry field or values from the application object instead of
                // the response.
                if ("24".equals(name)) {//收款人银行账户
                    // skzh is created only when the sequence contains "24". toCheckBank and
                    // checkParamsToCommit read it without a null check.
                    skzh = new EditTextLayout(this);
                    skzh.setTitle("收款人银行账户");
                    // Configures EditTextLayout with its own input type code 99. skzh.getText
                    // later feeds both the check and the commit.
                    skzh.setInputType(99);
                    skzh.setMaxLength(30);
                    skzh.setHintValue("请输入");
                    container.addView(skzh);
                    continue;
                } else if ("31".equals(name)) {//收款人证件类型
                    HorizontalTitleValue itemView = new HorizontalTitleValue(this);
                    itemView.setTitle("证件类型");
                    itemView.setValue("身份证");
                    container.addView(itemView);
                    continue;
                } else if ("33".equals(name)) {//收款人账户名称
                    HorizontalTitleValue itemView = new HorizontalTitleValue(this);
                    itemView.setTitle("收款人账户名称");
                    itemView.setValue(GjjApplication.getInstance().getUserName());
                    container.addView(itemView);
                    continue;
                } else if ("34".equals(name)) {//收款人证件号码
                    HorizontalTitleValue itemView = new HorizontalTitleValue(this);
                    itemView.setTitle("收款人证件号码");
                    itemView.setValue(GjjApplication.getInstance().getIdcardNum());
                    container.addView(itemView);
                    continue;
                } else {
                    // Any real response entry lands here: its title comes from the entry, and its
                    // info is shown raw unless a branch below translates it.
                    HorizontalTitleValue itemView = new HorizontalTitleValue(this);
                    itemView.setTitle(bean.getTitle());
                    // Names are lowercased before matching, so "FRZFLAG" and "frzflag" both get
                    // the dictionary text for the freeze flag.
                    if ("frzflag".equals(name.toLowerCase())) {
                        itemView.setValue(DictionaryUtil.getFrzFlag(bean.getInfo()));
                    } else if ("indiaccstate".equals(name.toLowerCase())) {
                        itemView.setValue(DictionaryUtil.getPersAccState(bean.getInfo()));
                    } else if ("certitype".equals(name.toLowerCase())) {
                        itemView.setValue(DictionaryUtil.getZjlx(bean.getInfo()));
                    } else if ("certitype".equals(name.toLowerCase())) {
                        itemView.setValue(DictionaryUtil.getZjlx(bean.getInfo()));
                    } else if ("drawreason".equals(name.toLowerCase())) {
                        // The stored code is replaced by a fixed label, so the screen always names
                        // this draw type whatever code the server returned.
                        itemView.setValue("偿还公积金贷款提取");
                    } else {
                        itemView.setValue(bean.getInfo());
                    }
                    container.addView(itemView);
                    continue;
                }
            }
        }
        btn_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 提交
     */
    private void httpRequest4Commit() {
        // With no connection the method returns at once, without any progress dialog or request.
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        /*提交方法不同，提交单独封装*/
        JSONObject jsonObject = new JSONObject();
        // The submit goes through getCommonMap as a form map with two entries: the whole JSON
        // under ybmapMessage and bal under money.
        Map<String, String> params = new HashMap<>();
        try {
            // Several name, address and contract values go through the application's aes helper
            // before they are sent. The account numbers and amounts go as plain text.
            jsonObject.put("accname", GjjApplication.getInstance().aes.encrypt(accname));
            jsonObject.put("accnum", accnum);
            // The certificate number and customer id come from the application object, not from
            // the values prepareParams loaded.
            jsonObject.put("certinum", GjjApplication.getInstance().getIdcardNum());
            jsonObject.put("custid", GjjApplication.getInstance().getCustid());
            jsonObject.put("drawreason", "019");
            jsonObject.put("drawreasoncode1", drawreasoncode1);
            jsonObject.put("procode", procode);
            jsonObject.put("prodcode", prodcode);
            jsonObject.put("relation", "01");
            jsonObject.put("settlemode", "9");
            jsonObject.put("stepseqno", "4");
            jsonObject.put("unitaccnum", unitaccnum);
            jsonObject.put("useflag", "2");
            jsonObject.put("firstflag", firstflag);
            jsonObject.put("firstpayamt", firstpayamt);
            jsonObject.put("houseaddr", GjjApplication.getInstance().aes.encrypt(houseaddr));
            jsonObject.put("bal", bal);
            jsonObject.put("payeebankname", GjjApplication.getInstance().aes.encrypt(payeebankname));
            // The payee account name sent is the member's accname, not the payeebankaccnm0 field.
            jsonObject.put("payeebankaccnm0", GjjApplication.getInstance().aes.encrypt(accname));
            jsonObject.put("paperrelation", "2");
            jsonObject.put("payeebankacc0", payeebankacc0);
            jsonObject.put("owncertinum", owncertinum);
            jsonObject.put("buyhousename", GjjApplication.getInstance().aes.encrypt(buyhousename));
            jsonObject.put("monthrepayamt", monthrepayamt);
            jsonObject.put("certitype", certitype);
            jsonObject.put("loandate", loandate);
            jsonObject.put("drawamt", drawamt);
            jsonObject.put("loancontrnum", GjjApplication.getInstance().aes.encrypt(loancontrnum));
            params.put("ybmapMessage", jsonObject.toString());
            params.put("money", bal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("ChgjjdktqActivity---------->ybmsg------>" + jsonObject.toString());
        mprogressHUD = ProgressHUD.show(ChgjjdktqActivity.this, "提交中...", false, false, null);
        // Resetting mList here does not change the form; the views were built earlier from the old
        // list.
        mList = new ArrayList<>();
        api.getCommonMap(params, "", "https://service.fund.example/miapp/APPHS.A0506./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                // onFinished always dismisses the progress dialog, including after errors or when
                // the reply is not "000000".
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccessed(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.getString("recode");
                    String msg = object.getString("msg");
                    // Only "000000" counts as success. Any other code shows the server's msg and
                    // leaves the form open so the user can try again.
                    if ("000000".equals(recode)) {
                        handler.sendEmptyMessage(3);
                    } else {
                        dialogdismiss();
                        ToastUtils.showShort(ChgjjdktqActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogdismiss();
                }
                // This calls super.onSuccess, not super.onSuccessed.
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 网络请求
     */
    private void httpRequest(String buztype, String url) {
        // As with the submit, a missing connection ends the request silently before the dialog is
        // shown.
        if (!new ConnectionChecker(this).Check()) {
            return;
        }
        /*请求数据*/
        JSONObject jsonObject = new JSONObject();
        try {
            // The URL chooses the body: the load sends the certificate number, account and fixed
            // draw values, and the account check sends the bank code, account and encrypted name.
            if ("https://service.fund.example/miapp/APPHS.A05051./gateway".equals(url)) {
                jsonObject.put("certinum", GjjApplication.getInstance().getIdcardNum());
                jsonObject.put("drawreason", "019");
                jsonObject.put("flag", "1");
                jsonObject.put("accnum", GjjApplication.getInstance().getSurplusAccount());
            } else if ("https://service.fund.example/miapp/APPHS.A0218./gateway".equals(url)) {//校验账户
                jsonObject.put("bankcode", payeebankname);
                jsonObject.put("bankaccnum", payeebankacc0);
                jsonObject.put("bankaccnm", GjjApplication.getInstance().aes.encrypt(accname));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("----------ybmsg------->" + jsonObject.toString());
        mprogressHUD = ProgressHUD.show(ChgjjdktqActivity.this, "加载中...", false, false, null);
        // Emptying mList matters for the load, which getJson refills. For the later account check
        // the form is already built, so the visible views are unaffected.
        mList = new ArrayList<>();
        api.getCommonYb(jsonObject.toString(), buztype, url, new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccessed(String result) {
                Log.i("response", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.getString("recode");
                    String msg = object.getString("msg");
                    if ("000000".equals(recode)) {
                        // The load path parses the reply first and then posts message 1, so the
                        // form is built from the lists getJson has just filled.
                        if ("https://service.fund.example/miapp/APPHS.A05051./gateway".equals(url)) {
                            getJson(object, gson, "result");
                            handler.sendEmptyMessage(1);
                        } else if ("https://service.fund.example/miapp/APPHS.A0218./gateway".equals(url)) {
                            dialogdismiss();
                            // The check reply's result is read as name and info pairs, and only
                            // sysstate and bankresdinfo are used. If a name repeats, the last
                            // entry wins.
                            List<CommonBean> list = CommonBean.arrayCommonBeanFromData(object.getString("result"));
                            String sysstate = "";
                            // This is the default text if the reply has no bankresdinfo entry.
                            // Either result shows the same toast; only a valid one sets ischeckedOk.
                            String bankresdinfo = "账户无效";
                            for (CommonBean bean : list) {
                                if ("sysstate".equals(bean.getName())) {//0为账户有效
                                    sysstate = bean.getInfo();
                                }
                                if ("bankresdinfo".equals(bean.getName())) {
                                    bankresdinfo = bean.getInfo();
                                }
                            }
                            if ("0".equals(sysstate)) {
                                ischeckedOk = true;
                                // Records the exact text that passed, so that checkParamsToCommit
                                // can reject any later edit to the field.
                                checkedbankacc = payeebankacc0;
                                ToastUtils.showShort(ChgjjdktqActivity.this, bankresdinfo);
                            } else {
                                ischeckedOk = false;
                                ToastUtils.showShort(ChgjjdktqActivity.this, bankresdinfo);
                            }
                        }
                    } else {
                        // A code other than "000000" closes the screen for either request, so a
                        // rejected account check also ends the flow, not only a failed load.
                        dialogdismiss();
                        ToastUtils.showShort(ChgjjdktqActivity.this, msg);
                        finish();
                    }
                } catch (JSONException e) {
                    dialogdismiss();
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Returns quietly when dataName is absent, so a reply without result builds no form. The
     * handler still posts message 1, which then finds an empty mList and shows nothing.
     */
    private void getJson(JSONObject object, Gson gson, String dataName) {
        if (object.has(dataName)) {
            List<CommonBean> list = new ArrayList<>();
            List<CodeDetailBean> codelist = new ArrayList<>();
            try {
                list = gson.fromJson(object.getString(dataName),
                        new TypeToken<List<CommonBean>>() {
                        }.getType());
                // codeDetail is optional. Without it codelist stays an empty list and the bank
                // spinner has no entries.
                if (object.has("codeDetail")) {
                    codelist = gson.fromJson(object.getString("codeDetail"),
                            new TypeToken<List<CodeDetailBean>>() {
                            }.getType());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // codeAllList and mAllList are created on first use and only grow. A second load would
            // add its entries after those of the first.
            if (codeAllList == null) codeAllList = new ArrayList<>();
            if (codelist != null) codeAllList.addAll(codelist);//码值
            // This check comes after the code tables were added, so a reply with code tables but
            // no result rows still keeps the tables, yet builds no mList.
            if (list.size() == 0) return;//说明这个没有数据，直接放弃。
            if (mAllList == null) mAllList = new ArrayList<>();
            mAllList.addAll(list);

            /*按顺序组合所需布局 按规定长度加序号 03表示粗线*/
            String sequence = "01-unitaccnum-accname-accnum-31-certinum-bal-drawamt-drawreason-03-33-15-24";
            String[] split = sequence.split("-");//按-拆分固定序列
            mList = new ArrayList<>();
            outer:
            for (String seq : split) {
                // Tokens that start with a digit from 0 to 3 are layout markers, not data. They
                // become name-only beans that addViewsToContainer turns into headings, dividers,
                // the spinner or fixed rows.
                if (seq.startsWith("0") || seq.startsWith("1") || seq.startsWith("2") || seq.startsWith("3")) {
                    CommonBean commonBean = new CommonBean();
                    commonBean.setName(seq);
                    mList.add(commonBean);
                    continue;
                }
                // Response names are lowercased to match the lowercase tokens. Example: a response
                // name "Bal" matches token "bal", while a token with no matching name adds no row.
                for (CommonBean bean : list) {//取出与拆分字段匹配的字段
                    if (!seq.equals(bean.getName().toLowerCase())) {//都转换成小写进行比较
                        continue;
                    }
                    //校验可提取金额
                    if ("drawamt".equals(bean.getName())) {
                        // An empty or non-numeric amount counts as 0, so Double.valueOf only sees a
                        // number. A null info still throws NullPointerException.
                        if (!bean.getInfo().matches("-?\\d+(\\.\\d+)?") || Double.valueOf(bean.getInfo()) == 0) {
                            ToastUtils.showShort(this, "可提取金额为0，不能提取");
                            finish();
                        }
                    }
                    /*取出共同部分*/
                    mList.add(bean);
                    // Jumping to the next token takes only the first matching bean, so a name that
                    // repeats in the response gives one row.
                    continue outer;
                }
            }
        }
    }

    /**
     * Copies values into fields by exact, case-sensitive name. Unlike getJson, it does not
     * lowercase, so "Bal" would not fill bal. Names it does not know are ignored, and a name that
     * repeats is overwritten by its last occurrence.
     */
    private void prepareParams(List<CommonBean> list) {
        if (list == null)
            return;
        for (CommonBean bean : list) {
            switch (bean.getName()) {
                case "accname":
                    accname = bean.getInfo();
                    break;
                case "accnum":
                    accnum = bean.getInfo();
                    break;
                case "certinum":
                    certinum = bean.getInfo();
                    break;
                case "custid":
                    custid = bean.getInfo();
                    break;
                case "drawreasoncode1":
                    drawreasoncode1 = bean.getInfo();
                    break;
                case "procode":
                    procode = bean.getInfo();
                    break;
                case "prodcode":
                    prodcode = bean.getInfo();
                    break;
                case "unitaccnum":
                    unitaccnum = bean.getInfo();
                    break;
                case "firstflag":
                    firstflag = bean.getInfo();
                    break;
                case "firstpayamt":
                    firstpayamt = bean.getInfo();
                    break;
                case "houseaddr":
                    houseaddr = bean.getInfo();
                    break;
                case "bal":
                    bal = bean.getInfo();
                    break;
                case "payeebankname":
                    payeebankname = bean.getInfo();
                    break;
                case "payeebankaccnm0":
                    payeebankaccnm0 = bean.getInfo();
                    break;
                case "paperrelation":
                    paperrelation = bean.getInfo();
                    break;
                case "payeebankacc0":
                    payeebankacc0 = bean.getInfo();
                    break;
                case "owncertinum":
                    owncertinum = bean.getInfo();
                    break;
                case "buyhousename":
                    buyhousename = bean.getInfo();
                    break;
                case "monthrepayamt":
                    monthrepayamt = bean.getInfo();
                    break;
                case "certitype":
                    certitype = bean.getInfo();
                    break;
                case "drawamt":
                    drawamt = bean.getInfo();
                    break;
                case "loandate":
                    loandate = bean.getInfo();
                    break;
                case "loancontrnum":
                    loancontrnum = bean.getInfo();
                    break;
                case "unitaccname":
                    unitaccname = bean.getInfo();
                    break;
                case "zjlx":
                    zjlx_para = bean.getInfo();
                    break;
                case "indiaccstate":
                    indiaccstate = bean.getInfo();
                    break;
            }
        }
    }

    @Override
    protected int getLayout() {
        // Both the form container and the buttons that findView looks up come from this layout.
        return R.layout.activity_ltxtq_re;
    }
}
