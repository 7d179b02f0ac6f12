/*
 * Shows a paged news list with pull-to-refresh and load-more, filtered by a category code chosen
 * with a radio group. getNewsList sends buzType, classification, the page number and page size;
 * what 1 replaces mAllList with the returned page and the handler attaches a new adapter, while
 * what 2 appends to mAllList and the handler only notifies. pagenum is reset to 0 on refresh and
 * category change, raised before each load-more and lowered again when that load fails. Each
 * page's size sets viewHelper.isMore, which decides whether load-more keeps firing.
 */
package com.melriza.hsgjj.ui.sy;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.XwdtAdapter;
import com.melriza.hsgjj.bean.xwdt.XwdtBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.view.GjjMaterialHeader;
import com.melriza.hsgjj.view.ListViewHelper;
import com.melriza.hsgjj.view.ProgressHUD;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻动态
 */

public class XwdtActivity extends BaseActivity {
    public static final String TAG = "XwdtActivity";


    private RadioGroup rg_zxdt;
    private RadioButton rb_tzgg, rb_jgjj, rb_zcfg, rb_fwqd,rb_xwzx;
    private ListView mListView;

    //进行分页显示
    private PtrFrameLayout ptrFrameLayout;
    private MaterialHeader header;
    private ListViewHelper viewHelper;

    private XwdtAdapter mAdapter;
    /**
     * buzType never changes here, while classification is switched by the radio group; both go
     * with every request.
     */
    private String buzType = "5501";
    private String classification = "01";
    /**
     * Page index sent as text, starting at 0 for the first load, a refresh or a category change.
     */
    private int pagenum = 0;
    /**
     * Page size; a page returning fewer rows than this marks the end of the list.
     */
    private int pagerows = 10;
    /**
     * Holds only the latest page; mAllList accumulates every loaded page and is what the adapter
     * shows.
     */
    private List<XwdtBean> mList;
    private List<XwdtBean> mAllList = new ArrayList<>();

    /**
     * what 1 needs a new adapter because getNewsList replaced mAllList with a new list object,
     * while what 2 appended to the same object, so notifying is enough. Returning false lets
     * Handler's own empty handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //首次加载或刷新，重新设置适配器显示数据
                case 1:
                    mAdapter = new XwdtAdapter(XwdtActivity.this, mAllList,false);
                    mListView.setAdapter(mAdapter);
                    break;
                //上拉加载，刷新列表
                case 2:
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("中心动态");
        // This adapter is not attached to the list; the one shown comes from message 1 after the
        // first load.
        mAdapter = new XwdtAdapter(this, mAllList,false);
        // ListViewHelper runs the load-more action for mListView, and its isMore flag is set from
        // each page's size.
        viewHelper = new ListViewHelper(mListView);
        //设置刷新动画
        header = new GjjMaterialHeader(this).getHeader();
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        //解决刷新时可水平拖动的问题
        ptrFrameLayout.disableWhenHorizontalMove(true);
        //设置是否可以进行刷新以及刷新所要执行的方法
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list can't scroll further up, so pulling
                // in mid-list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads page 0 with what 1, replacing every loaded page.
                pagenum = 0;
                getNewsList(1);
            }
        });
        //设置加载更多执行方法
        viewHelper.setOnLoadMoreAction(new ListViewHelper.onLoadMoreAction() {

            @Override
            public void onLoadMoreAction() {
                // The page number goes up before the request and is rolled back if the request
                // fails, so the next load-more asks for the same page again.
                pagenum++;
                getNewsList(2);
            }
        });
        rg_zxdt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An empty adapter is attached first so rows of the previous category vanish while
                // its page 0 loads.
                mAdapter = new XwdtAdapter(XwdtActivity.this,new ArrayList<XwdtBean>(),false);
                mListView.setAdapter(mAdapter);
                switch (checkedId) {
                    // Example: checking radio_zcfg sends classification 03 with page 0.
                    case R.id.radio_tzgg:
                        classification = "01";
                        break;
                    case R.id.radio_jgjj:
                        classification = "02";
                        break;
                    case R.id.radio_zcfg:
                        classification = "03";
                        break;
                    case R.id.radio_fwqd:
                        classification = "04";
                        break;
                    case R.id.radio_xwzx:
                        classification = "06";
                        break;
                }
                pagenum = 0;
                getNewsList(1);
            }
        });
        getNewsList(1);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_xwdt;
    }

    /**
     * what picks the mode, 1 to replace mAllList with the returned page and 2 to append it; the
     * same value is posted to the handler and decides whether a failure rolls pagenum back.
     */
    private void getNewsList(final int what) {
        String pagenumStr = "" + pagenum;
        String pagerowsStr = "" + pagerows;
        // Reset before the call so it ends up holding only this response's page.
        mList = new ArrayList<>();
        //进行页面的缓冲框显示
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getXwdt(buzType, classification, pagenumStr, pagerowsStr, new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String response) {
                dialogdismiss();
                // The pull header is closed on success and on error alike, so it stops spinning
                // whatever the outcome.
                if (ptrFrameLayout.isRefreshing()) {
                    ptrFrameLayout.refreshComplete();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg = null;
                        if (object.has("msg")) {
                            msg = object.getString("msg");
                        }
                        if ("000000".equals(recode)) {
//                            如果是第一次进行请求，则将全局变量list集合先清空
                            if (1 == what) {
                                // A new list rather than clear(), so the adapter attached to the
                                // old list keeps its rows until message 1 attaches a new one.
                                mAllList = new ArrayList<>();
                            }
                            if (object.has("result")) {
                                mList = XwdtBean.arrayXwdtBeanFromData(object.getString("result"));
                                mAllList.addAll(mList);
//                                判断是否到底页面
                                viewHelper.isMore = mList.size() < pagerows ? false : true;
                                // Example with pagerows 10: a page of 7 rows sets isMore false and
                                // ends load-more, while a full page of 10 leaves it true, and an
                                // empty next page then sets it false.
                                handler.sendEmptyMessage(what);
                            }
                        } else {
                            if (2 == what) {
                                // Undoes the increment made by onLoadMoreAction so the failed page
                                // is asked for again next time.
                                pagenum--;
                            }
                            Toast.makeText(XwdtActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(XwdtActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                if (ptrFrameLayout.isRefreshing()) {
                    ptrFrameLayout.refreshComplete();
                }
                if (2 == what) {
                    // Same rollback when the request fails at the transport level.
                    pagenum--;
                }
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected void findView() {
        rg_zxdt = (RadioGroup) findViewById(R.id.radiogroup_zxdt);
        rb_tzgg = (RadioButton) findViewById(R.id.radio_tzgg);
        rb_jgjj = (RadioButton) findViewById(R.id.radio_jgjj);
        rb_zcfg = (RadioButton) findViewById(R.id.radio_zcfg);
        rb_fwqd = (RadioButton) findViewById(R.id.radio_fwqd);
        rb_xwzx = (RadioButton) findViewById(R.id.radio_xwzx);
        mListView = (ListView) findViewById(R.id.news_lists);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.news_ptr);

    }
}
