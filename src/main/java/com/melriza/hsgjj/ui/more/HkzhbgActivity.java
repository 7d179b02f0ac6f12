/*
 * Lets a borrower move loan repayments to a new bank account. initParams first checks that the app
 * holds a loan contract number, then httpGetLoanMsg loads the loan details into allList and
 * detailList and posts message 1. The handler uses that message to fill the read-only rows and
 * build the bank name and code lists. The user then enters an account, httpCheckBank validates it
 * and sets accountChecked, and httpTJ submits only while that flag is true. syhCode and dedoptype
 * come from the loaded details and are sent again in the check and submit requests.
 */
package com.melriza.hsgjj.ui.more;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.dk.CodeDetailBean;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.DictionaryUtil;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.EditTextLayout;
import com.melriza.hsgjj.view.HorizontalTitleValue;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款账户变更
 */
public class HkzhbgActivity extends BaseActivity{

    /**
     * Read-only rows, filled only by handler message 1. The current repayment account shown in
     * htyhkkzh is read back when submitting.
     */
    private HorizontalTitleValue htkkrzjhm, htkkrxm, htsjhm, htyhkkzh, htkkrlx, htzhyh, htskrzhmc, htskrkhyh;
    /**
     * Holds the new account. findView caps it at 30 characters, and the check button also rejects
     * fewer than 12 after trimming.
     */
    private EditTextLayout etXyhhkzh;
    private Button btnTj,btnCheckBank;
    /**
     * Becomes true only when the account check returns code "000000", and false on any other
     * returned code or when the account is edited. Submitting is refused while it is false.
     */
    boolean accountChecked=false;


    /**
     * Name/info pairs parsed from the "result" field of the loan-detail response. This stays null
     * until that request succeeds.
     */
    private List<CommonBean> allList;
    /**
     * Code dictionaries parsed from "codeDetail". They turn raw codes into display names and
     * supply the bank entries.
     */
    private List<CodeDetailBean> detailList;
    /**
     * Parallel lists of bank names and codes. bankList starts with an empty entry, so bankList
     * index 1 pairs with bankCodeList index 0.
     */
    private List<String> bankList=new ArrayList<String>(),bankCodeList= new ArrayList<>();

    private ArrayAdapter adapter;
    /**
     * Raw "dedtype" code from the loaded details, sent unchanged as dedoptype on submit.
     */
    private String dedoptype="";

    /**
     * syhCode is the raw "accbankcode" of the current account and syhmc is its dictionary name.
     * Both stay "" if the details lack that entry.
     */
    String syhmc="",syhCode="";


    /**
     * Created with no explicit Looper, so it binds to the creating thread's Looper and runs
     * messages there. Message 1 is posted once the loan details have been parsed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    htkkrzjhm.setValue(GjjApplication.getInstance().getLoginUserId());
                    // Matches each entry by name and ignores unknown names. If a name repeats, the
                    // later entry wins.
                    for(int i=0;i<allList.size();i++){
                        if("loaneename".equals(allList.get(i).getName())){
                            htkkrxm.setValue(allList.get(i).getInfo());
                        }else if("accbankcode".equals(allList.get(i).getName())){
                            syhCode=allList.get(i).getInfo();
                            syhmc= DictionaryUtil.getInfo(detailList,"bankcode",allList.get(i).getInfo());
                            htzhyh.setValue(syhmc);
                        }else if("oldrepayaccnum".equals(allList.get(i).getName())){
                            htyhkkzh.setValue(allList.get(i).getInfo());
                        }else if("accname".equals(allList.get(i).getName())){
                            htskrzhmc.setValue(allList.get(i).getInfo());
                        }else if("handset".equals(allList.get(i).getName())){
                            htsjhm.setValue(allList.get(i).getInfo());
                        }else if("dedtype".equals(allList.get(i).getName())){
                            dedoptype=allList.get(i).getInfo();
                            htkkrlx.setValue(DictionaryUtil.getInfo(detailList,"dedoptype",allList.get(i).getInfo()));
                        }
                    }
                    // Must run after the loop, because syhmc is only set inside it. The receiving
                    // bank shows the same name as the current bank.
                    htskrkhyh.setValue(syhmc);
                    // Leading blank entry, added before any bank names.
                    bankList.add("");
                    // Only dictionary groups of type "bankcode" contribute. Each contributes every
                    // one of its name/code pairs in order.
                    for(int i=0;i<detailList.size();i++){
                        if("bankcode".equals(detailList.get(i).getType())){
                            for(int j=0;j<detailList.get(i).getInfo().size();j++){
                                bankList.add(detailList.get(i).getInfo().get(j).getName());
                                bankCodeList.add(detailList.get(i).getInfo().get(j).getCode());
                            }
                        }
                    }
                    adapter = new ArrayAdapter(HkzhbgActivity.this, R.layout.item_sp, bankList);

                    break;

            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_hkzhbg;
    }

    @Override
    protected void initParams() {
        setTitle("还款账户变更");
        showBackwardView(true);
        showForwardView(true);
        // A null or empty contract number shows a toast and closes the screen before any request
        // is made.
        if(GjjApplication.getInstance().getLoancontrnum()!=null&&!"".equals(GjjApplication.getInstance().getLoancontrnum())){
            httpGetLoanMsg();
        }else{
            ToastUtils.showShort(HkzhbgActivity.this, "您暂时没有贷款！");
            finish();
        }
        btnTj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks submitting until a successful account check has run since the last edit.
                if(!accountChecked){
                    ToastUtils.showShort(HkzhbgActivity.this, "请先校验银行卡号！");
                    return;
                }
                httpTJ();
            }
        });
        // An edited account has not been checked yet.
        etXyhhkzh.setEditAddWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                accountChecked=false;
            }
        });
        btnCheckBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Checks use the trimmed text. "  1234567890123 " trims to 13 characters and
                // passes, while 11 digits gets the length toast.
                if ("".equals(etXyhhkzh.getText().trim())){
                    ToastUtils.showShort(HkzhbgActivity.this, "请输入收款人银行账户");
                }else if(etXyhhkzh.getText().trim().length()<12||etXyhhkzh.getText().trim().length()>30){
                    ToastUtils.showShort(HkzhbgActivity.this, "收款人银行账户为12~30位");
                }else{
                    httpCheckBank();
                }

            }
        });
    }

    @Override
    protected void findView() {

        htkkrzjhm = (HorizontalTitleValue)findViewById(R.id.kkrzjhm);
        htkkrxm = (HorizontalTitleValue)findViewById(R.id.kkrxm);
        htsjhm = (HorizontalTitleValue)findViewById(R.id.sjhm);
        htyhkkzh = (HorizontalTitleValue)findViewById(R.id.yhkzh);
        htkkrlx = (HorizontalTitleValue)findViewById(R.id.kkrlx);
        htzhyh = (HorizontalTitleValue)findViewById(R.id.jbyh);
        htskrzhmc = (HorizontalTitleValue)findViewById(R.id.skrzhmc);
        htskrkhyh = (HorizontalTitleValue)findViewById(R.id.skrkhyh);
        etXyhhkzh = (EditTextLayout) findViewById(R.id.xyhhkzh);
        // Matches the 30-character upper bound used by the check button.
        etXyhhkzh.setMaxLength(30);
        btnTj = (Button)findViewById(R.id.btntj);
        btnCheckBank = (Button)findViewById(R.id.btn_checkbank);
    }

    //贷款详情
    private void httpGetLoanMsg() {
        // The progress dialog is dismissed again in onSuccessed, onError and onFinished.
        mprogressHUD= ProgressHUD.show(HkzhbgActivity.this,"加载中...",false,false,null);
        JSONObject jsonObject = new JSONObject();
        try {
            // The contract number is sent encrypted with the app's aes helper, while certinum is
            // sent as is.
            jsonObject.put("loancontrnum", GjjApplication.getInstance().aes.encrypt(GjjApplication.getInstance().getLoancontrnum()));
            jsonObject.put("certinum", GjjApplication.getInstance().getIdcardNum());
            jsonObject.put("dedtype", "0");
        }catch (JSONException e){
        }
        // Only recode "000000" stores the lists and posts message 1. Any other recode shows the
        // server msg and closes the screen. A missing recode or a parse error only shows a toast,
        // so the screen stays open and empty.
        api.getCommonYb(jsonObject.toString(),"","https://api.provident.example/miapp/APPHS.A04071./gateway", new NetCommonCallBack<String>(){

            @Override
            public void onSuccessed(String response) {
                Log.i("response",response);
                dialogdismiss();
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    if(obj.has("recode")){
                        if("000000".equals(obj.getString("recode"))){
                            allList = CommonBean.arrayCommonBeanFromData(obj.getString("result"));
                            detailList = CodeDetailBean.arrayCodeDetailBeanFromData(obj.getString("codeDetail"));
                            // Fills the views through the handler instead of doing it inline in
                            // the callback.
                            handler.sendEmptyMessage(1);
                        }else{
                            ToastUtils.showShort(HkzhbgActivity.this,obj.getString("msg"));
                            finish();
                        }
                    }else{
                        ToastUtils.showLong(HkzhbgActivity.this, "网络请求失败！");
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    ToastUtils.showLong(HkzhbgActivity.this, "网络请求失败！");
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

    //校验账户
    private void httpCheckBank() {
        // bankCodeList is filled only by handler message 1. A tap before the loan details have
        // loaded returns with no request and no message.
        if(bankCodeList==null||bankCodeList.size()==0){
            return;
        }
        mprogressHUD=ProgressHUD.show(HkzhbgActivity.this,"加载中...",false,false,null);
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the current account's bank code. No bank is chosen from the lists here.
            jsonObject.put("bankcode",syhCode);
            jsonObject.put("bankaccnum", etXyhhkzh.getText().trim());
            // Account holder name is the logged-in user name, encrypted the same way as the
            // contract number.
            jsonObject.put("bankaccnm", GjjApplication.getInstance().aes.encrypt(GjjApplication.getInstance().getUserName()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(jsonObject.toString(), "", "https://api.provident.example/miapp/APPHS.A0218./gateway", new NetCommonCallBack<String>() {

            @Override
            public void onSuccessed(String response) {
                Log.i("response",response);
                dialogdismiss();
                JSONObject obj;
                try {
                    obj = new JSONObject(response);

                    // A response without recode, or one that fails to parse, leaves accountChecked
                    // as it was.
                    if(obj.has("recode")){
                        if("000000".equals(obj.getString("recode"))){
                            accountChecked=true;
                            ToastUtils.showLong(HkzhbgActivity.this, "账户有效！");
                        }else{
                            accountChecked=false;
                            ToastUtils.showShort(HkzhbgActivity.this,obj.getString("msg"));
                        }
                    }else{
                        ToastUtils.showLong(HkzhbgActivity.this, "网络请求失败！");
                    }

                }catch(Exception e){
                    ToastUtils.showLong(HkzhbgActivity.this, "网络请求失败！");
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
    //提交
    private void httpTJ() {
        mprogressHUD=ProgressHUD.show(HkzhbgActivity.this,"加载中...",false,false,null);
        JSONObject jsonObject = new JSONObject();
        try {
            // Reuses the bank code and deduction type captured by the handler. Submitting before
            // the details load would send the initial "" values.
            jsonObject.put("accbankcode",syhCode);
            jsonObject.put("dedaccname",GjjApplication.getInstance().aes.encrypt(GjjApplication.getInstance().getUserName()));
            jsonObject.put("dedbankaccnum", etXyhhkzh.getText().trim());
            // Same login user id that the handler showed in htkkrzjhm.
            jsonObject.put("dedcertinum", GjjApplication.getInstance().getLoginUserId());
            jsonObject.put("dedoptype", dedoptype);
            jsonObject.put("loancontrnum", GjjApplication.getInstance().aes.encrypt(GjjApplication.getInstance().getLoancontrnum()));
            // Old account is read back from the displayed row, which the handler filled from
            // "oldrepayaccnum".
            jsonObject.put("oldrepayaccnum", htyhkkzh.getValue());
            jsonObject.put("handset", GjjApplication.getInstance().getMobile());
        } catch (JSONException e) {

        }

        api.getCommonYb(jsonObject.toString(), "","https://api.provident.example/miapp/APPHS.A0407./gateway",new NetCommonCallBack<String>() {

            @Override
            public void onSuccessed(String response) {
                dialogdismiss();

                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    Log.i("response",response);
                    if(obj.has("recode")){
                        // Success closes the screen. A failure keeps it open with accountChecked
                        // still true, so the user can resubmit without checking again.
                        if("000000".equals(obj.getString("recode"))){
                            ToastUtils.showShort(HkzhbgActivity.this, "操作成功");
                            finish();
                        }else{
                            ToastUtils.showShort(HkzhbgActivity.this,obj.getString("msg"));
                        }
                    }else{
                        ToastUtils.showLong(HkzhbgActivity.this, "网络请求失败！");
                    }
                }catch(Exception e){
                    ToastUtils.showLong(HkzhbgActivity.this, "网络请求失败！");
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

}
