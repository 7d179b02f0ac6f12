/*
 * Loads the member's current record and the code tables for six choice fields from the gateway,
 * fills six spinners and the phone field, and posts the edited values back. httpGetMessage runs
 * from initParams. Its callback parses two lists, allList for the current values and detailList
 * for the code tables, and posts message 1 to the handler. The handler builds the spinner adapters
 * and then selects each spinner by finding the stored code in the matching code list. ybmapMessage
 * is shared state: the handler seeds it with every field of the record, and httpTj overwrites the
 * edited fields and sends the whole object.
 */
package com.melriza.hsgjj.ui.more;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.dk.CodeDetailBean;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.StringUtils;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.EditTextLayout;
import com.melriza.hsgjj.view.ProgressHUD;
import com.melriza.hsgjj.view.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZgxxbgActivity extends BaseActivity{
    private TitleSpinnerLayout tsZw;//职务
    private TitleSpinnerLayout tsHyzk;//婚姻状况
    private TitleSpinnerLayout tsZy;//从事职业
    private TitleSpinnerLayout tsZc;//职称
    private TitleSpinnerLayout tsXw;//学位
    private TitleSpinnerLayout tsXl;//学历
    private Button btnTj;//提交
    private EditTextLayout etDh;//电话

    /**
     * Code tables from the last load, one CodeDetailBean per type string with its name/code
     * entries; set in the load callback and read only by the handler.
     */
    private List<CodeDetailBean> detailList;
    private ArrayAdapter adapterZw;
    private ArrayAdapter adapterHyzk;
    private ArrayAdapter adapterZc;
    private ArrayAdapter adapterXw;
    private ArrayAdapter adapterXl;
    private ArrayAdapter adapterZy;

    /**
     * Request body for the submit call. It starts empty and the handler fills it with every field
     * of the loaded record. httpTj then overwrites the six coded choices and the phone and adds
     * fixed request fields, so fields this screen does not edit are sent back as they were loaded.
     */
    private JSONObject ybmapMessage=new JSONObject();

    private List<String> listZw;
    private List<String> listHyzk;
    private List<String> listZc;
    private List<String> listXw;
    private List<String> listXl;
    private List<String> listZy;

    /**
     * Current record as name/info pairs from the load response; each name is also used as the key
     * in ybmapMessage.
     */
    private List<CommonBean> allList;
    /**
     * Each code list runs parallel to its spinner's entries: index i holds the code for the
     * display name at position i. Example: if the headship table is [A→'01', B→'02'], listCodeZw
     * becomes ['01','02'], and choosing position 1 submits '02'.
     */
    private List<String> listCodeZw=new ArrayList<>();
    private List<String> listCodeHyzk=new ArrayList<>();
    private List<String> listCodeZy=new ArrayList<>();
    private List<String> listCodeZc=new ArrayList<>();
    private List<String> listCodeXw=new ArrayList<>();
    private List<String> listCodeXl=new ArrayList<>();

    @Override
    protected void initParams() {
        setTitle("职工信息变更");
        showBackwardView(true);

        // The load is asynchronous, so the spinners stay empty until the handler has run.
        httpGetMessage();

        btnTj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty phone is rejected first, and then the format is checked with
                // StringUtils.isPhoneNumber; only a non-empty, valid number reaches httpTj.
                if("".equals(etDh.getText().toString().trim())){
                    Toast.makeText(ZgxxbgActivity.this,"请输入电话号码",Toast.LENGTH_SHORT).show();
                }else{
                    if(!StringUtils.isPhoneNumber(etDh.getText().toString().trim())){
                        Toast.makeText(ZgxxbgActivity.this,"电话号码不合法",Toast.LENGTH_SHORT).show();
                    }else{
                        httpTj();
                    }
                }
            }
        });
    }
    /**
     * Message 1 is posted only after a successful load. The handler first builds the six spinner
     * adapters from detailList and then applies the current record from allList. This order is
     * required because setSelection looks up positions in the code lists that the first loop
     * fills.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                for(int i=0;i<detailList.size();i++){
                    CodeDetailBean codeDetailBean=detailList.get(i);
                    // Logging only. The size check keeps a table with fewer than two entries from
                    // being indexed past its end.
                    if(codeDetailBean.getInfo().size()>1)
                        Log.i("名称",codeDetailBean.getType()+"--"+codeDetailBean.getInfo().get(0).getName()+codeDetailBean.getInfo().get(1).getName());

                    // Each type string sends its table to one spinner and its code list; any type
                    // not matched here is ignored.
                    if("headship".equals(codeDetailBean.getType())){
                        addDataSetAdapter(codeDetailBean.getInfo(),listZw,listCodeZw,adapterZw,tsZw);
                    }
                    if("marstatus".equals(codeDetailBean.getType())){
                        addDataSetAdapter(codeDetailBean.getInfo(),listHyzk,listCodeHyzk,adapterHyzk,tsHyzk);
                    }
                    if("techpost".equals(codeDetailBean.getType())){
                        addDataSetAdapter(codeDetailBean.getInfo(),listZc,listCodeZc,adapterZc,tsZc);
                    }
                    if("occupation".equals(codeDetailBean.getType())){
                        addDataSetAdapter(codeDetailBean.getInfo(),listZy,listCodeZy,adapterZy,tsZy);
                    }
                    if("eduexp".equals(codeDetailBean.getType())){
                        addDataSetAdapter(codeDetailBean.getInfo(),listXl,listCodeXl,adapterXl,tsXl);
                    }
                    if("edudeg".equals(codeDetailBean.getType())){
                        addDataSetAdapter(codeDetailBean.getInfo(),listXw,listCodeXw,adapterXw,tsXw);
                    }
                }
                try {
                    for(int i=0;i<allList.size();i++){
                        // A null info is stored as an empty string, so the key is still present in
                        // the submitted body.
                        if(allList.get(i).getInfo()==null){
                            ybmapMessage.put(allList.get(i).getName(),"");
                        }else{
                            // These three fields are encrypted with the application's aes helper
                            // before they are stored; all other fields are kept as received.
                            if("accname".equals(allList.get(i).getName())||"unitaccname".equals(allList.get(i).getName())||"famaddr".equals(allList.get(i).getName())){
                                ybmapMessage.put(allList.get(i).getName(),GjjApplication.getInstance().aes.encrypt(allList.get(i).getInfo()));
                            }else{
                                ybmapMessage.put(allList.get(i).getName(),allList.get(i).getInfo());
                            }
                        }
                        if("headship".equals(allList.get(i).getName())){
                            // indexOf yields -1 when the record's code is not in this table, and
                            // that value is passed on as it is.
                            tsZw.setSelection(listCodeZw.indexOf(allList.get(i).getInfo()));
                        }
                        if("marstatus".equals(allList.get(i).getName())){
                            tsHyzk.setSelection(listCodeHyzk.indexOf(allList.get(i).getInfo()));
                        }
                        if("occupation".equals(allList.get(i).getName())){
                            tsZy.setSelection(listCodeZy.indexOf(allList.get(i).getInfo()));
                        }
                        if("techpost".equals(allList.get(i).getName())){
                            tsZc.setSelection(listCodeZc.indexOf(allList.get(i).getInfo()));
                        }
                        if("eduexp".equals(allList.get(i).getName())){
                            tsXl.setSelection(listCodeXl.indexOf(allList.get(i).getInfo()));
                        }
                        if("edudeg".equals(allList.get(i).getName())){
                            tsXw.setSelection(listCodeXw.indexOf(allList.get(i).getInfo()));
                        }
                        // The phone field is filled from the record, so an unchanged number can
                        // pass the click checks.
                        if("handset".equals(allList.get(i).getName())){
                            etDh.setInfo(allList.get(i).getInfo());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Adds the codes to listCode in step with the display names, so that spinner position i and
     * listCode index i refer to the same entry. listCode is appended to and never cleared, so this
     * alignment holds only for the first call per table; the handler makes one call per type per
     * load.
     */
    private void addDataSetAdapter(List<CodeDetailBean.InfoTqhkInfoBean> info,List<String> list,List<String> listCode,ArrayAdapter adapter,TitleSpinnerLayout tsLayout){
        List<String> strings=new ArrayList<>();
        for(int i=0;i<info.size();i++){
            strings.add(info.get(i).getName());
            listCode.add(info.get(i).getCode());
        }
        adapter = new ArrayAdapter<String>(this, R.layout.item_sp, strings);
        tsLayout.setSpinnerAdapter(adapter);
    }
    private void httpGetMessage(){
        // Shows a non-cancelable progress dialog; each callback path dismisses it.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject jsonObject=new JSONObject();
        try {
            // The query body carries acctype and the logged-in customer id.
            jsonObject.put("acctype","2");
            jsonObject.put("custid", GjjApplication.getInstance().getCustid());
        } catch (JSONException e) {
        }

        api.getCommonYb(jsonObject.toString(), "", "https://gateway.example/miapp/APPHS.A02121./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String result) {
                Log.i("response",result);
                dialogdismiss();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.has("recode")){
                        // Only recode "000000" parses the lists and continues. Any other recode
                        // shows the server msg and closes the screen. A missing recode or any
                        // exception during parsing shows a generic failure toast and leaves the
                        // screen open, with empty spinners.
                        if("000000".equals(jsonObject.getString("recode"))){
                            Gson gson=new Gson();
                            // "result" becomes the current record and "codeDetail" becomes the
                            // code tables. Both are assigned before the message is sent, so the
                            // handler always sees them set.
                            allList = gson.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<CommonBean>>(){}.getType());
                            detailList= gson.fromJson(jsonObject.getString("codeDetail"), new TypeToken<ArrayList<CodeDetailBean>>(){}.getType());
                            handler.sendEmptyMessage(1);
                        }else{
                            ToastUtils.showShort(ZgxxbgActivity.this,jsonObject.getString("msg"));
                            finish();
                        }
                    }else {
                        ToastUtils.showLong(ZgxxbgActivity.this, "网络请求失败！");
                    }
                }catch (Exception e){
                    ToastUtils.showLong(ZgxxbgActivity.this, "网络请求失败！");
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // dialogdismiss is called in onSuccessed, onError and onFinished, so it can run
                // more than once for one request.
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

    private void httpTj(){
        // Before the code tables have loaded (or after the load failed) a spinner has no
        // selection, and nothing is sent.
        if(tsZw.getSelection()<0||tsHyzk.getSelection()<0||tsZy.getSelection()<0||tsZc.getSelection()<0||tsXl.getSelection()<0||tsXw.getSelection()<0){
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        try {
            // Each spinner position is mapped back to its code through the parallel list; the
            // check above has already ensured that every position is non-negative.
            ybmapMessage.put("headship",listCodeZw.get(tsZw.getSelection()));
            ybmapMessage.put("marstatus",listCodeHyzk.get(tsHyzk.getSelection()));
            ybmapMessage.put("occupation",listCodeZy.get(tsZy.getSelection()));
            ybmapMessage.put("techpost",listCodeZc.get(tsZc.getSelection()));
            ybmapMessage.put("eduexp",listCodeXl.get(tsXl.getSelection()));
            ybmapMessage.put("edudeg",listCodeXw.get(tsXw.getSelection()));
            // The phone is sent trimmed, the same form the click handler checked.
            ybmapMessage.put("handset",etDh.getText().toString().trim());

            // These fixed request fields are added on every submit: the customer id, funcno
            // 160015, and apprnum and accinstcode as empty strings.
            ybmapMessage.put("custid", GjjApplication.getInstance().getCustid());
            ybmapMessage.put("apprnum", "");
            ybmapMessage.put("funcno", "160015");
            ybmapMessage.put("accinstcode", "");
        } catch (JSONException e) {
        }
        api.getCommonYb(ybmapMessage.toString(), "", "https://gateway.example/miapp/APPHS.A0212./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String result) {
                Log.i("response",result);
                dialogdismiss();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.has("recode")){
                        // On recode "000000" the screen closes with a success toast. Any other
                        // recode shows msg and keeps the form open, so the user can change it and
                        // submit again.
                        if("000000".equals(jsonObject.getString("recode"))){
                            ToastUtils.showShort(ZgxxbgActivity.this,"操作成功");
                            finish();
                        }else{
                            ToastUtils.showShort(ZgxxbgActivity.this,jsonObject.getString("msg"));
                        }
                    }else {
                        ToastUtils.showLong(ZgxxbgActivity.this, "网络请求失败！");
                    }
                }catch (Exception e){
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

    @Override
    protected void findView() {
        // initParams and the handler use these views, so they must be bound before either one
        // runs.
        tsZw = (TitleSpinnerLayout) findViewById(R.id.zw);
        tsHyzk = (TitleSpinnerLayout) findViewById(R.id.hyzk);

        tsZy= (TitleSpinnerLayout) findViewById(R.id.zy);
        tsZc= (TitleSpinnerLayout) findViewById(R.id.zc);
        tsXw= (TitleSpinnerLayout) findViewById(R.id.xw);
        tsXl = (TitleSpinnerLayout) findViewById(R.id.xl);

        btnTj= (Button) findViewById(R.id.btntj);
        etDh = (EditTextLayout) findViewById(R.id.dhhm);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_zgxxbg;
    }
}
