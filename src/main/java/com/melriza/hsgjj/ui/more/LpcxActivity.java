/*
 * Looks up loan housing projects for an entry chosen from a server-supplied list of
 * instname/instcode pairs, with paged results. On start it requests that list, and handler message
 * 2 splits it into the parallel instName and instCode lists. Picking a name fills etXzqy, and a
 * search maps the name to its code and requests page currseq of ten rows. Each result row arrives
 * as a list of CommonBean and is kept in mList, replaced on page one and appended on later pages.
 * Handler message 1 shows mList through LpcxAdapter, and tapping a row hands its beans to
 * LpcxContentActivity.
 */
package com.melriza.hsgjj.ui.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.LpcxAdapter;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.MyRefreshListView;
import com.melriza.hsgjj.view.ProgressHUD;
import com.melriza.hsgjj.view.SelectView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 *   楼盘查询
 */
public class LpcxActivity extends BaseActivity {
    private MyRefreshListView listview;
    private EditText etXzqy;

    private LpcxAdapter adapter;
    private ImageView imgXzqy;

    private Button btnSearch;
    /**
     * Raw rows of the name/code list, one CommonBean list per row; only handler message 2 reads
     * it, to build instCode and instName.
     */
    private List<List<CommonBean>> allList;
    private  List<CommonBean>temList;

    /**
     * Every row of the current search, one CommonBean list per row; starts empty, is replaced when
     * page 1 arrives and appended for later pages, and is indexed by list position on item clicks.
     */
    private List<List<CommonBean>> mList = new ArrayList<List<CommonBean>>();
    private List<CommonBean> returnList;
    /**
     * Row count of the most recent page; load-more asks for another page only while this is at
     * least 10, the counts value sent with each request.
     */
    private int returnRows;
    /**
     * One-based page number sent as currseq; a new search or a new selection resets it to 1.
     */
    private int currseq = 1;
    private int mPosition = 0;
    /**
     * Both lists are filled together in handler message 2, and a name and its code share an index,
     * which the lookup in httpRequest depends on.
     */
    private List<String> instCode;
    private List<String> instName;


    @Override
    protected int getLayout() {
        return R.layout.activity_lpcx;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("贷款楼盘查询");
        // Requests the name/code list before any search can run; instName and instCode stay null
        // until handler message 2 has run.
        httpRequestGetInstcode();

        etXzqy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only once names have arrived and at least one exists; otherwise
                // the tap does nothing.
                if (instName!=null) {
                    if (instName.size()>0) {
                        showSelectView();
                    }
                }
            }
        });
        imgXzqy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectView();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field means nothing was picked, so no request is sent; otherwise the
                // search restarts at page 1.
                if ("".equals(etXzqy.getText().toString())) {
                    Toast.makeText(LpcxActivity.this,"请选择行政区域",Toast.LENGTH_SHORT).show();
                } else {
                    currseq = 1;
                    httpRequest();
                }
            }
        });

        listview.setOnRefreshListener(new MyRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads nothing; it only closes the refresh indicator after one
                // second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listview.finishRefresh();
                    }
                }, 1000);
            }
        });
        listview.setOnLoadMoreListener(new MyRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // After a one-second delay, the next page is requested only if a search has
                // returned results and the last page was full. Example: a first page of 10 rows
                // moves currseq to 2; if page 2 brings 4 rows, the next pull only shows a toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listview.finishLoadMore();
                        if (returnList!=null) {
                            if (returnRows>=10) {
                                currseq++;
                                httpRequest();
                            }else {
                                ToastUtils.showShort(LpcxActivity.this,"没有更多数据了");
                            }
                        }else {
                            ToastUtils.showShort(LpcxActivity.this,"没有更多数据了");
                        }
                    }
                }, 1000);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("测试",position+"");
                Intent i = new Intent(LpcxActivity.this,LpcxContentActivity.class);
                // The clicked position is reduced by one before indexing mList, so position 1
                // opens the first row; that row's bean list goes out as a Serializable extra under
                // content, which LpcxContentActivity reads.
                i.putExtra("content", (Serializable) mList.get(position-1));
                startActivity(i);
            }
        });
    }

    private void showSelectView() {
        SelectView sv = new SelectView(LpcxActivity.this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                etXzqy.setText(info);
                // A new choice only fills the field and resets paging; no request is sent until
                // the search button is pressed.
                currseq = 1;
            }
        });
        sv.setList(instName);
        sv.show();
    }

    @Override
    protected void findView() {
        listview = (MyRefreshListView) findViewById(R.id.listview);
        etXzqy = (EditText) findViewById(R.id.xzqy);
        imgXzqy = (ImageView) findViewById(R.id.select_xzqy);
        btnSearch = (Button) findViewById(R.id.btn_search);

    }

    /**
     * Requests one page for the selected entry. The trimmed field text is looked up in instName,
     * and the code at that index is sent with counts 10, the current currseq and paging turned on.
     * A recode of 000000 parses each result element into a CommonBean list and posts message 1;
     * other codes except 280001 show the server msg.
     */
    private void httpRequest() {

        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);

        JSONObject jo = new JSONObject();
        try {
            jo.put("projectname","");
            jo.put("instcode",instCode.get(instName.indexOf(etXzqy.getText().toString().trim())));
            jo.put("counts","10");
            jo.put("currseq",currseq+"");
            jo.put("ispaging","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://service.hszfgjj.org.cn/miapp/APPHS.A0105./gateway";
        api.getCommonYb(jo.toString(),"",url,new NetCommonCallBack<String>() {

            @Override
            public void onSuccessed(String response) {
                Log.i("response","response = "+response);
                dialogdismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg=null;
                        if (object.has("msg")){
                            msg = object.getString("msg");
                        }
                        if ("000000".equals(recode)){

                           // Page 1 starts a fresh list so a new search drops old rows; later
                           // pages are added after the earlier ones.
                           if (currseq==1){
                            mList = new ArrayList<List<CommonBean>>();
                          }
                            if (object.has("result")) {
                                returnList = new ArrayList<CommonBean>();
                                JSONArray array = object.getJSONArray("result");
                                // Records the page size before parsing so load-more can tell a
                                // full page from the last one.
                                returnRows = array.length();
                                for (int i=0;i<array.length();i++){
                                    // returnList ends up holding only the last row parsed; load-more
                                    // tests the number of rows (returnRows) against 10.
                                    returnList = CommonBean.arrayCommonBeanFromData(array.getString(i));
                                    mList.add(returnList);
                                }
                                // Display happens in the handler, which rebuilds the adapter over
                                // all of mList.
                                handler.sendEmptyMessage(1);
                            }
                        }else if(!"280001".equals(recode)){
                            Toast.makeText(LpcxActivity.this,msg,Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(LpcxActivity.this,null,Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(LpcxActivity.this,"网络请求失败！",Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Connection and timeout errors are told apart only by the exception's text; other
                // errors show no toast here.
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // The progress dialog is dismissed in the success, error and finished callbacks
                // alike, so whichever runs closes it.
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * Requests the name/code list with an empty body. On recode 000000, each element of result is
     * parsed with Gson into a CommonBean list, stored in allList, and message 2 is posted to split
     * it. A code other than 280001 shows msg and closes the activity.
     */
    private void httpRequestGetInstcode() {

        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);

        String url = "https://service.hszfgjj.org.cn/miapp/APPHS.A01051./gateway";
        api.getCommonNoYb("",url,new NetCommonCallBack<String>() {

            @Override
            public void onSuccessed(String response) {
                Log.i("response","response = "+response);
                dialogdismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg=null;
                        if (object.has("msg")){
                            msg = object.getString("msg");
                        }
                        JsonParser parser = null;
                        if ("000000".equals(recode)){
                            // allList is rebuilt on every successful response rather than
                            // extended, so repeated loads do not duplicate rows.
                            allList =  new ArrayList<List<CommonBean>>();
                            if (object.has("result")) {
                                parser = new JsonParser();
                                JsonArray array = parser.parse(object.getString("result")).getAsJsonArray();
                                for (int i=0;i<array.size();i++){
                                    gson = new Gson();
                                    temList = gson.fromJson(array.get(i),new TypeToken<ArrayList<CommonBean>>() {}.getType());
                                    allList.add(temList);
                                }
                                handler.sendEmptyMessage(2);
                            }
                        }else if(!"280001".equals(recode)){
                            Toast.makeText(LpcxActivity.this,msg,Toast.LENGTH_LONG).show();
                            LpcxActivity.this.finish();
                        }
                    }else {
                        Toast.makeText(LpcxActivity.this,"网络请求失败！",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LpcxActivity.this,"网络请求失败！",Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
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
     * Bound to the looper of the thread that builds the activity. Message 1 shows search results
     * and message 2 builds the name and code lists.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A new adapter over the whole of mList is set on every page, so appended
                    // pages appear together with the earlier ones.
                    adapter = new LpcxAdapter(LpcxActivity.this,mList);
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Flips stack-from-bottom on each result, so successive loads alternate
                    // between the two settings.
                    if (!listview.isStackFromBottom()) {
                        listview.setStackFromBottom(true);
                    } else {
                        listview.setStackFromBottom(false);
                    }
                    break;
                case 2:
                    instCode = new ArrayList<String>();
                    instName = new ArrayList<String>();
                    // Each row is scanned for beans named instcode and instname, and their info
                    // values are appended in row order; a row's name and code share an index only
                    // when every row carries both.
                    for (int i=0;i<allList.size();i++){
                        for (int j = 0; j< allList.get(i).size(); j++){
                            if("instcode".equals(allList.get(i).get(j).getName())){
                                instCode.add(allList.get(i).get(j).getInfo());
                            }else if("instname".equals(allList.get(i).get(j).getName())){
                                instName.add(allList.get(i).get(j).getInfo());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

}
