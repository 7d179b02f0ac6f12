/*
 * Loads the first page of an early-repayment flow and chains two gateway requests under business
 * type "5427". The first sends the account and ID number; getJson appends its items to mAllList
 * and posts message 2, which fires the second request with the encrypted contract number. The
 * second response's items, reordered by a fixed key list, plus its code dictionary, feed message
 * 1, which renders the rows and shows the commit button. Commit hands every collected item to
 * TqhkSecActivity.
 */
package com.melriza.hsgjj.ui.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.dk.CodeDetailBean;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.ConnectionChecker;
import com.melriza.hsgjj.common.Util.DictionaryUtil;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.HorizontalTitleValue;
import com.melriza.hsgjj.view.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提前还款
 *
 */
public class TqhkOneActivity extends BaseActivity {
    public static final String TAG = "TqhkOneActivity";

    private Button commit;
    private LinearLayout container, sxcl_layout;
    /**
     * mAllList accumulates the items from both responses. showList is the ordered list of display
     * rows, starting with a contract-number row.
     */
    private List<CommonBean> mAllList;// 所有从后台返回的数据集合
    private List<CommonBean> showList;// 需要展现在页面上的数据集合
    /**
     * The code dictionary from the second response, used to turn the bank code into display text.
     */
    private List<CodeDetailBean> detailList;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("提前还款");

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkParamsToNext();
            }
        });

        // Without a contract number, no request is made and findView is called again, which
        // finishes the page.
        if (GjjApplication.getInstance().getLoancontrnum() != null
                && !"".equals(GjjApplication.getInstance().getLoancontrnum())) {
            httpRequest("5427", "https://app.example/miapp/APPHS.A0301./gateway");
        } else {
            Toast.makeText(this, "您暂时没有贷款", Toast.LENGTH_SHORT).show();
            findView();
        }
    }

    /**
     * Passes every collected item, not just the displayed rows, to the next page with request code
     * 1. mAllList stays null until a response adds items.
     */
    private void checkParamsToNext() {
        Intent intent = new Intent(this, TqhkSecActivity.class);
        intent.putExtra("list", (Serializable) mAllList);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void findView() {
        // 以下加了判断，如果没有获取到，直接finish这个页面
        String loancontrnum = GjjApplication.getInstance().getLoancontrnum();
        // An empty or missing contract number shows a toast and finishes the page, but the view
        // lookups below still run.
        if (loancontrnum == null || "".equals(loancontrnum)) {
            ToastUtils.showShort(this, "暂无贷款信息...");
            finish();
        }
        container = (LinearLayout) findViewById(R.id.act_com_additem_layout);
        sxcl_layout = (LinearLayout) findViewById(R.id.act_com_additem_sxcl_layout);
        sxcl_layout.setVisibility(View.GONE);
        commit = (Button) findViewById(R.id.act_com_additem_commit_btn);
    }

    /**
     * A row whose name starts with "0" becomes a thick divider. Any other row becomes a
     * title/value pair whose value is decoded by title: the repayment method through getHkfs, and
     * the bank through a detailList lookup under "smallbankcode".
     */
    private void addViewsToContainer() {
        if (showList == null || showList.size() == 0)
            return;
        Log.i(TAG, "addViewsToContainer--------->showList.size()===" + showList.size());
        for (CommonBean bean : showList) {
            if (bean.getName().toLowerCase().startsWith("0")) {
                View view = View.inflate(this, R.layout.item_thick_divider, null);
                container.addView(view);
            } else {
                HorizontalTitleValue htv = new HorizontalTitleValue(this);
                String title = bean.getTitle();
                htv.setTitle(title);
                if (title.contains("还款方式")) {
                    htv.setValue(DictionaryUtil.getHkfs(bean.getInfo()));
                } else if (title.contains("经办银行")) {
                    htv.setValue(DictionaryUtil.getInfo(detailList, "smallbankcode", bean.getInfo()));
                } else {
                    htv.setValue(bean.getInfo());
                }
                container.addView(htv);
            }
        }
    }

    private void httpRequest(final String buztype, String action) {
        // With no connection it returns before the progress dialog appears, so the page stays
        // empty.
        if (!new ConnectionChecker(this).Check()) {
            return;// 没有网就不走了
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject body = new JSONObject();
        try {
            // The request body depends on the action: the second action sends the encrypted
            // contract number plus the account, and the first sends the account and ID number.
            if ("https://app.example/miapp/APPHS.A04071./gateway".equals(action)) {
                body.put("loancontrnum", GjjApplication.getInstance().aes.encrypt(GjjApplication.getInstance().getLoancontrnum()));// 借款合同编号
                body.put("accnum", GjjApplication.getInstance().getSurplusAccount());// 公积金账号
            } else if ("https://app.example/miapp/APPHS.A0301./gateway".equals(action)) {
                body.put("accnum", GjjApplication.getInstance().getSurplusAccount());// 公积金账号
                body.put("certinum", GjjApplication.getInstance().getIdcardNum());// 本人证件号码
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(body.toString(), buztype, action, new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccessed(String result) {
                dialogdismiss();
                try {
                    JSONObject body = new JSONObject(result);
                    // getString throws when recode or msg is missing; the exception is only
                    // printed, so no toast appears.
                    String recode = body.getString("recode");
                    String msg = body.getString("msg");
                    if ("000000".equals(recode)) {
                        if ("https://app.example/miapp/APPHS.A04071./gateway".equals(action)) {
                            getJson(body, "result", 2);
                            detailList = new ArrayList<>();
                            if (body.has("codeDetail")) {
                                // detailList is replaced with the parsed codeDetail, or left empty
                                // when that key is absent.
                                detailList = CodeDetailBean.arrayCodeDetailBeanFromData(body.getString("codeDetail"));
                            }
                        } else if ("https://app.example/miapp/APPHS.A0301./gateway".equals(action)) {
                            getJson(body, "result", 1);
                        }
                    } else {
                        ToastUtils.showShort(TqhkOneActivity.this, msg);
                    }
                } catch (JSONException e) {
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
     * Parses the array under key and, if it is non-empty, appends it to mAllList and creates
     * showList with the contract-number row once. Then, for each key in the step's list, it adds
     * the first item whose lowercased name matches; keys starting with 0, 1 or 2 become header
     * beans.
     */
    private void getJson(JSONObject body, String key, int step) {
        if (body.has(key)) {
            List<CommonBean> list = new ArrayList<>();
            try {
                list = CommonBean.arrayCommonBeanFromData(body.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (list.size() != 0) {
                if (mAllList == null)
                    mAllList = new ArrayList<>();
                mAllList.addAll(list);
                if (showList == null) {// 手动添加页面展示的时候，固定获取到合同编号
                    showList = new ArrayList<>();
                    CommonBean bean = new CommonBean();
                    bean.setName("loancontrnum");
                    bean.setTitle("借款合同编号");
                    bean.setInfo(GjjApplication.getInstance().getLoancontrnum());
                    showList.add(bean);
                }
                String listStr = "";
                switch (step) {
                    case 1:
                        break;
                    case 2:
                        // This string fixes the display order of step 2. For example, "oweprin"
                        // adds the first item named "oweprin" in any case, and keys with no match
                        // are skipped.
                        listStr = "loaneename-remainterm-repaymode-remainterms-loaneecertinum-agentbankcode-dedbankaccnum-loandate-enddate-oweprin-owecnt-owepun-owetotalamt-newint";
                        break;
                }
                // With step 1 the split yields a single empty key, so only an item with an empty
                // name would be added.
                for (String string : listStr.split("-")) {
                    if (string.startsWith("0") || string.startsWith("1") || string.startsWith("2")) {// 圈圈的标题处理
                        CommonBean bean = new CommonBean();
                        bean.setName(string);
                        showList.add(bean);
                    } else {
                        // 只取第一个名称匹配的数据
                        for (CommonBean bean2 : mAllList) {
                            if (string.equals(bean2.getName().toLowerCase())) {
                                showList.add(bean2);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The next message is posted even when the key is absent or the list is empty, so step 1
        // always triggers the second request.
        if (step == 1) {
            Log.i(TAG, "---------step == 1-----公积金信息---->");
            handler.sendEmptyMessage(2);
        } else {
            Log.i(TAG, "---------step == 2-----贷款信息---->");
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_common_additem_tq;
    }

    /**
     * Message 0 finishes the page, 1 renders the rows and shows commit, 2 starts the second
     * request, and 3 shows a success toast and finishes.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    break;
                case 1:
                    addViewsToContainer();
                    commit.setVisibility(View.VISIBLE);
                    dialogdismiss();
                    break;
                case 2:
                    httpRequest("5427", "https://app.example/miapp/APPHS.A04071./gateway");
                    break;
                case 3:
                    dialogdismiss();
                    ToastUtils.showShort(TqhkOneActivity.this, "办理成功");
                    finish();
                    break;
            }
            return false;
        }
    });
}
