/*
 * Shows housing-fund deposit detail records for a chosen date range. On open, the range defaults
 * to one year ago through today and is queried at once. The search button resends the request
 * using whatever the two date labels show. The two date pickers pass each pick through
 * judgeParams. It checks the pick against the other end of the range, keeps the start no earlier
 * than two years back and the end no later than today, and only then updates the fields and
 * labels. A successful reply is parsed into a list of bean lists. Handler message 2 then shows it
 * through DkmxAdapter.
 */
package com.melriza.hsgjj.ui.zhcx;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.DkmxAdapter;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.DateTimeUtil;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.ProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GjjmxcxActivity extends BaseActivity {

    /**
     * c holds the start picker's initial date, which initParams moves to one year before today and
     * which is not moved afterwards. c1 is only used to derive minDate. c2 starts at the current
     * moment and follows each accepted end date.
     */
    final Calendar  c        = Calendar.getInstance();
    final Calendar  c1 = Calendar.getInstance();
    final Calendar  c2 = Calendar.getInstance();
    /**
     * Year, zero-based month and day read from c2 during setup, used only to build curday.
     */
    private int     mEndYear, mEndMonth, mEndDay;

    private LinearLayout layout_kssj, layout_jssj, layout_result;
    private Button       btnSearch;

    private TextView tvKssj, tvJssj;

    /**
     * These are the label texts. starttime and endtime mirror them, and judgeParams compares a new
     * pick against starttime and endtime.
     */
    private String       curday, default_startday;

    private ListView listview;
    private List<CommonBean>                alllist;
    private List<List<CommonBean>> mAllList;
    private DkmxAdapter                     adapter;

    private String              minDate;            //最小可以查询的日期
    private String              starttime;//开始时间
    private String              endtime;//结束时间
    /**
     * Last date picked in either picker, as yyyy-MM-dd. judgeParams reads this field, not its
     * parameters, for the two-year check and for the label update.
     */
    private String              selectDate;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("公积金明细查询");
        // Must run before getDefaultTime, which formats c as the default start date shown in
        // tvKssj.
        c.setTime(new Date());
        c.add(Calendar.YEAR, -1);//默认开始时间为一年前
        getDefaultTime();
        tvKssj.setText(default_startday);
        tvJssj.setText(curday);
        setClickListeners();
        // Queries once with the default one-year range, so results appear without pressing search.
        httpRequest();

        //查询点击事件
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the label texts, which change only after judgeParams accepts a pick.
                httpRequest();  //请求网络数据
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_gjjmx;//绑定布局
    }

    @Override
    protected void findView() {////这个方法相当于当前布局文件任意控件的findViewById的简化版
        layout_kssj = (LinearLayout) findViewById(R.id.layout_start);
        layout_jssj = (LinearLayout) findViewById(R.id.layout_end);
        tvKssj = (TextView) findViewById(R.id.tv_startdate);
        tvJssj = (TextView) findViewById(R.id.tv_enddate);
        layout_result = (LinearLayout) findViewById(R.id.layout_result);
        listview = (ListView) findViewById(R.id.listview);
        // Results stay hidden until the handler receives a successful reply.
        layout_result.setVisibility(View.GONE);//隐藏
        btnSearch = (Button) findViewById(R.id.btn_search);
    }

    /**
     * Fills minDate, default_startday, curday, starttime and endtime, so it must run after c has
     * been moved back a year and before the labels are set.
     */
    public void getDefaultTime() {
        Date startDay = c.getTime();//将时间转换成Date
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//格式
        c1.setTime(new Date());
        // minDate is two years before today, and judgeParams rejects any start date earlier than
        // it.
        c1.add(Calendar.YEAR, -2);//默认当前2年前
        Date back2Year = c1.getTime();//将时间转换成Date
        minDate = new SimpleDateFormat("yyyy-MM-dd").format(back2Year);
        mEndYear = c2.get(Calendar.YEAR);
        mEndMonth = c2.get(Calendar.MONTH);
        mEndDay = c2.get(Calendar.DATE);
        default_startday = format.format(startDay);
        // Pads by hand from c2 because Calendar.MONTH is zero-based: a month value of 2 becomes
        // "03" and a day of 5 becomes "05", while values of 10 and up are appended as they are.
        curday = mEndYear + "-" + ((mEndMonth + 1) < 10 ? "0" + (mEndMonth + 1) : (mEndMonth + 1)) + "-" + (mEndDay < 10 ? "0" + (mEndDay) : mEndDay);
        // Both fields start equal to the labels, so the first pick in either picker is checked
        // against the defaults.
        starttime = default_startday;
        endtime = curday;
    }

    private void httpRequest() {
        // The HUD is dismissed in onSuccessed, onError and onFinished, so each completion path
        // closes it.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("accnum", GjjApplication.getInstance().getSurplusAccount());//原公积金账号
            object.put("certinum", GjjApplication.getInstance().getIdcardNum());//身份证
            // The dates are taken from the label text, not from starttime or endtime; judgeParams
            // keeps the two in step.
            object.put("begdate", tvKssj.getText().toString().trim());//开始时间
            object.put("enddate", tvJssj.getText().toString().trim());//结束时间
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYb(object.toString(), "", "https://gateway.housingfund.example/miapp/APPHS.A0302./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String response) {
                Log.i("response", response);
                dialogdismiss();
                try {
                    // Rebuilt for each reply, so a new search never appends rows to the old
                    // results.
                    mAllList = new ArrayList<>();
                    JsonParser jp = new JsonParser();
                    JSONObject resultobj = new JSONObject(response);
                    if (resultobj.has("recode")) {
                        String recode = resultobj.getString("recode");
                        String recodemsg = null;
                        if (resultobj.has("msg")) {
                            recodemsg = resultobj.getString("msg");
                        }
                        if ("000000".equals(recode)) {//000000-成功，其他-失败
                            // result is a JSON string holding an array whose items are themselves
                            // arrays. Each inner array becomes one List of CommonBean, so mAllList
                            // gets one entry per record.
                            JsonArray jsonarray = jp.parse(resultobj.getString("result")).getAsJsonArray();
                            for (int i = 0; i < jsonarray.size(); i++) {
                                Gson gson = new Gson();
                                alllist = new ArrayList<>();
                                alllist = gson.fromJson(jsonarray.get(i), new TypeToken<ArrayList<CommonBean>>() {
                                }.getType());
                                mAllList.add(alllist);
                            }
                            // The view update happens in the handler, which reacts only to message
                            // 2.
                            handler.sendEmptyMessage(2);
                        } else {
                            // A non-000000 recode shows the server message and hides earlier
                            // results. A reply without recode, or one that fails to parse, only
                            // shows a toast and leaves the list as it was.
                            ToastUtils.showLong(GjjmxcxActivity.this, recodemsg);
                            layout_result.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showLong(GjjmxcxActivity.this, "网络请求失败！");
                    }
                } catch (Exception e) {
                    ToastUtils.showLong(GjjmxcxActivity.this, "网络请求失败！");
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

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                layout_result.setVisibility(View.VISIBLE);
                // Each successful search replaces the adapter with a new one over the whole
                // mAllList.
                adapter = new DkmxAdapter(GjjmxcxActivity.this, mAllList, 1);
                listview.setAdapter(adapter);
            }

        }
    };

    //监听器
    private void setClickListeners() {
        //开始时间选择监听
        layout_kssj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(R.id.tv_startdate);
            }
        });
        //结束时间选择监听
        layout_jssj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(R.id.tv_enddate);
            }
        });

    }

    //时间选择PickerView
    public void showDatePicker(final int id) {
        // Builds a date-only picker that shows year, month and day but hides hour, minute and
        // second. id names the label being edited and is passed to judgeParams as type.
        TimePickerView timepickerview = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selectDate = getTime(date);
                if (id == R.id.tv_startdate) {
                    // A new start date is checked against the current end, and a new end date
                    // against the current start.
                    judgeParams(selectDate, endtime, id);
                } else if (id == R.id.tv_enddate) {
                    judgeParams(starttime, selectDate, id);
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(20)
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setTextColorCenter(Color.BLACK)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.GRAY)
                .isCenterLabel(false)
                .build();

        // The start picker always opens at c, and the end picker opens at c2, which is the last
        // accepted end date or today.
        if (id == R.id.tv_startdate) {
            timepickerview.setDate(c);
        } else if (id == R.id.tv_enddate) {
            timepickerview.setDate(c2);
        }
        timepickerview.show();
    }

    //格式化Date
    public String getTime(Date date) {//可根据需要自行截取数据显示
        // Uses the same yyyy-MM-dd pattern as minDate and the labels, so judgeParams can parse and
        // compare the strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return sdf.format(date);
    }

//1. 不能查询近2年以外的日期
//2. 不能查询大于当前日的数据
//3. 选择查询开始和结束时间时，开始日期不能大于结束日期，结束日期不能小于开始日期
    public void judgeParams(String startday, String endday, int type) {
        // Per the case labels, -1 means start after end, 0 equal and 1 start before end. Any other
        // value matches no case, so the pick is dropped without a message.
        int mark = DateTimeUtil.isDateStartSmaller(startday, endday);
        switch (mark) {
            case -1://开始>结束
                // A rejected pick changes nothing: fields, labels and c2 keep their previous
                // values.
                if (type == R.id.tv_startdate) {
                    ToastUtils.showShort(GjjmxcxActivity.this, "开始时间不能大于结束时间！");
                } else if (type == R.id.tv_enddate) {
                    ToastUtils.showShort(GjjmxcxActivity.this, "结束时间不能小于开始时间！");
                }
                break;
            case 0://相等
            case 1://开始<结束
                if (type == R.id.tv_startdate) {//判断是不是两年之内的
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date selectTime = sdf.parse(selectDate);
                        Date minTime = sdf.parse(minDate);
                        long distance = selectTime.getTime() - minTime.getTime();
                        // A pick one day before minDate gives a negative distance and is rejected.
                        // A pick on minDate itself gives 0 and is accepted.
                        if (distance < 0) {
                            ToastUtils.showShort(GjjmxcxActivity.this, "只能查询近两年的明细！");
                        } else {
                            starttime = selectDate;
                            default_startday = selectDate;
                            tvKssj.setText(starttime);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (type == R.id.tv_enddate) {//判断是不是大于当前日期
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date currentDate = new Date();
                        // Today is passed as the first argument, so a positive result means the
                        // picked end date lies after today. Picking today itself gives 0 and is
                        // accepted.
                        int compare = DateTimeUtil.isDateStartSmaller(sdf.format(currentDate), selectDate);
                        if (compare > 0) {
                            ToastUtils.showShort(GjjmxcxActivity.this, "结束日期不能大于当前日期！");
                        } else {
                            endtime = selectDate;
                            curday = selectDate;
                            Date parse = sdf.parse(selectDate);
                            // c2 follows the accepted end date so the end picker reopens on it;
                            // start picks never move c.
                            c2.setTime(parse);
                            tvJssj.setText(endtime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }

    }
}
