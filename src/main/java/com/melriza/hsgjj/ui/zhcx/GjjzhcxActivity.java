/*
 * Shows the logged-in user's housing-fund account summary. On open it requests the account data
 * once, with a progress HUD. A successful reply becomes a list of CommonBean, and handler message
 * 2 moves it to the views. Four named entries fill fixed text views, and every other entry becomes
 * a cell in a grid drawn by GjjzhAdapter, which shows the two deposit ratios with two decimals. A
 * button opens the detail query screen.
 */
package com.melriza.hsgjj.ui.zhcx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.view.ProgressHUD;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公积金账户查询
 */
public class GjjzhcxActivity extends BaseActivity {

    public static final String             TAG     = "GjjzhcxActivity";
    private              LinearLayout      alllayout;
    private              TextView          zhye, grzh, dwmc, dwzh;
    private              GridView          details;
    private              Button            btn_mx;
    private              boolean           isDetail= false;
    /**
     * returnList holds every entry from the last successful reply. showList holds what remains
     * after the four header fields are taken out, and it feeds the grid.
     */
    private              List<CommonBean>       returnList;
    private              List<CommonBean> showList;
    private              GjjzhAdapter      mAdapter;
    private              JSONObject        ybmsg;
    private              String            lxjcy;

    public static final int LOGIN_OK  = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 2) {
                alllayout.setVisibility(View.VISIBLE);
                // Rebuilt on each message, so grid cells never repeat across replies.
                showList = new ArrayList<>();
                for (int i = 0; i < returnList.size(); i++) {
                    // Entries are routed by name. bal, accnum, unitaccname and unitaccnum go to
                    // the fixed views, and every other name becomes a grid cell in reply order.
                    if ("bal".equals(returnList.get(i).getName())) {//账户余额
                        zhye.setText(returnList.get(i).getInfo());
                    } else if ("accnum".equals(returnList.get(i).getName())) {
                        grzh.setText(returnList.get(i).getInfo());
                    } else if ("unitaccname".equals(returnList.get(i).getName())) {
                        dwmc.setText(returnList.get(i).getInfo());
                    } else if ("unitaccnum".equals(returnList.get(i).getName())) {
                        dwzh.setText(returnList.get(i).getInfo());
                    } else {
                        showList.add(returnList.get(i));
                    }
                }
                mAdapter = new GjjzhAdapter(showList);
                details.setAdapter(mAdapter);
            }
        }
    };

    /**
     * The grid adapter over the list given at construction; an item's id is its position.
     */
    class GjjzhAdapter extends BaseAdapter {

        private List<CommonBean> list;

        public GjjzhAdapter(List<CommonBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled. A row is inflated and its two TextViews cached in a ViewHolder
            // tag only when convertView is null; otherwise the cached holder is reused and both
            // texts are overwritten.
            if (convertView == null) {
                convertView = View.inflate(GjjzhcxActivity.this, R.layout.item_ver_titleinfo, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.item_ti2_title);
                holder.info = (TextView) convertView.findViewById(R.id.item_ti2_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(list.get(position).getTitle());
            //个人、单位缴存比例保留两位小数显示
            if ("indiprop".equals(list.get(position).getName()) || "unitprop".equals(list.get(position).getName())) {
                // A non-numeric, empty or missing info is shown as it came.
                try {
                    // An info of "12" shows as "12.00", and "0.125" shows as "0.13".
                    holder.info.setText(formatTwoDecimals(Double.valueOf(list.get(position).getInfo())));
                } catch (Exception e) {
                    holder.info.setText(list.get(position).getInfo());
                }
            } else {
                holder.info.setText(list.get(position).getInfo());
            }

            return convertView;
        }

        private class ViewHolder {
            TextView title, info;
        }
    }

    //格式化
    public String formatTwoDecimals(double value) {
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        return bd.toString();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_gjjzh;//绑定布局
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("公积金账户查询");
        // The only call to httpRequest in this class, so the data loads once, when the screen
        // starts.
        httpRequest();
        btn_mx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is put in the intent, because the detail screen reads the account and ID
                // number from GjjApplication itself.
                Intent intent = new Intent(GjjzhcxActivity.this, GjjmxcxActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void findView() {
        alllayout = (LinearLayout) findViewById(R.id.activity_gjjzh_alllayout);
        zhye = (TextView) findViewById(R.id.gjjzh_ye);
        grzh = (TextView) findViewById(R.id.gjj_zh);
        dwmc = (TextView) findViewById(R.id.gjjzh_dwmc);
        dwzh = (TextView) findViewById(R.id.gjjzh_dwzh);
        details = (GridView) findViewById(R.id.gjjzh_gv);
        btn_mx = (Button) findViewById(R.id.btn_mx_gjjzh);
    }

    private void httpRequest() {
        // Each of onSuccessed, onError and onFinished dismisses the HUD.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject object = new JSONObject();
        try {
            // This screen sends getLoginUserId as certinum, while the detail screen sends
            // getIdcardNum.
            object.put("certinum", GjjApplication.getInstance().getLoginUserId());//身份证

            object.put("accnum", GjjApplication.getInstance().getSurplusAccount());//原公积金账号
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYb(object.toString(), "", "https://gateway.housingfund.example/miapp/APPHS.A0301./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String response) {
                dialogdismiss();
                try {
                    JSONObject resultobj = new JSONObject(response);
                    if (resultobj.has("recode")) {
                        String recode = resultobj.getString("recode");
                        String recodemsg = null;
                        if (resultobj.has("msg")) {
                            recodemsg = resultobj.getString("msg");
                        }
                        if ("000000".equals(recode)) {//000000-成功，其他-失败
                            returnList = new ArrayList<>();
                            // returnList is replaced before message 2 is queued, so the handler
                            // reads the new list.
                            returnList = CommonBean.arrayCommonBeanFromData(resultobj.getString("result"));
                            handler.sendEmptyMessage(2);
                        } else {
                            // A non-000000 recode shows the server message and leaves the views
                            // unchanged.
                            Toast.makeText(GjjzhcxActivity.this, recodemsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(GjjzhcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A parse failure is logged and shown like a reply without recode; alllayout
                    // stays in whatever state the layout gave it.
                    e.printStackTrace();
                    Toast.makeText(GjjzhcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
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
