/*
 * Lets the user pick a start and end date, posts them with the account and ID numbers held by the
 * application to a query service, and lists the returned groups of records. initParams sets the
 * range to one year before today through today, then wires the date pickers and the search button.
 * Each picker selection goes through judgeParams, which accepts only a start not after the end and
 * an end not after now, and moves the matching string field, calendar and text view together. On
 * success the response is parsed into one bean list per array element and passed to the
 * main-thread handler, which shows the result area with a new adapter.
 */
package com.melriza.hsgjj.ui.more;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.melriza.hsgjj.view.MyRefreshListView;
import com.melriza.hsgjj.view.ProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class TqmxcxActivity extends BaseActivity {
    /**
     * Holds the group parsed last; each group is also appended to mAllList, and mAllList is what
     * the adapter receives.
     */
    private List<CommonBean> alllist;
    private List<List<CommonBean>> mAllList;


    private ListView listview;
    private TextView tvKssj,tvJssj;
    private ImageView imgKssj,imgJssj;
    private Button btnSearch;
    private LinearLayout layout_result;
    private String default_startday;
    private MyRefreshListView myListView;
    private DkmxAdapter adapter;

    /**
     * startCalendar and endCalendar seed the date pickers and are moved to each accepted
     * selection; minCalendar only feeds minDate.
     */
    final Calendar startCalendar = Calendar.getInstance();
    final Calendar minCalendar = Calendar.getInstance();
    final Calendar endCalendar = Calendar.getInstance();
    private String minDate;
    private int mEndYear,mEndMonth,mEndDay;
    /**
     * starttime and endtime are the accepted range that new picks are checked against; selectDate
     * is the latest pick, set by the picker callback before judgeParams reads it.
     */
    private String starttime,endtime,selectDate,curday;//年月日

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    layout_result.setVisibility(View.VISIBLE);
                    // A new adapter is built over the freshly built mAllList on every successful
                    // search instead of refreshing the old one.
                    adapter = new DkmxAdapter(TqmxcxActivity.this, mAllList,3);
                    listview.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override

    protected void initParams() {
        setTitle("提取明细查询");
        // The start date defaults to one year before today. This must run before getDefaultTime,
        // which formats startCalendar.
        startCalendar.setTime(new Date());
        startCalendar.add(Calendar.YEAR, -1);
        getDefaultTime();
        // httpRequest reads the dates from these text views, so they must show the defaults before
        // the first search.
        tvKssj.setText(default_startday);
        tvJssj.setText(curday);
        setClickListeners();
    }

    @Override
    protected void findView() {
        tvKssj = findViewById(R.id.tv_startdate);
        tvJssj = findViewById(R.id.tv_enddate);
        imgKssj = findViewById(R.id.imgkssj);
        imgJssj = findViewById(R.id.imgjssj);

        btnSearch = findViewById(R.id.btn_search);

        layout_result = findViewById(R.id.layout_result);
        listview = findViewById(R.id.listview);
        // The result area stays hidden until a successful response arrives.
        layout_result.setVisibility(View.GONE);
        myListView = findViewById(R.id.mylistview);

    }

    /**
     * Formats default_startday from startCalendar and curday from endCalendar, which still holds
     * today here. It then copies them into starttime and endtime, so the first picks are validated
     * against the defaults.
     */
    public void getDefaultTime() {
        Date startDate = this.startCalendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        minCalendar.setTime(new Date());
        minCalendar.add(Calendar.YEAR, -3);//最小月份设置为3年前
        Date minDateTime = this.minCalendar.getTime();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        minDate = sdf2.format(minDateTime);

        mEndYear = endCalendar.get(Calendar.YEAR);
        mEndMonth = endCalendar.get(Calendar.MONTH);
        mEndDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        default_startday = sdf.format(startDate);
        // Calendar.MONTH is zero-based, so 1 is added, and both parts are padded to two digits by
        // hand. For example, month index 2 gives "03" and day 5 gives "05", which matches the
        // yyyy-MM-dd form of default_startday.
        curday = mEndYear + "-" + ((mEndMonth + 1) < 10 ?  "0" + (mEndMonth + 1) : (mEndMonth + 1)) + "-" + (mEndDay < 10 ? "0" + mEndDay : mEndDay);

        starttime = default_startday;
        endtime = curday;
    }

    private void httpRequest() {
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        // The dates sent are the text view contents, which judgeParams keeps equal to starttime
        // and endtime. A failure while filling the JSON is only printed, and the request still
        // goes out with whatever fields were set.
        JSONObject json = new JSONObject();
        try {
            json.put("accnum", GjjApplication.getInstance().getSurplusAccount());
            json.put("certinum", GjjApplication.getInstance().getIdcardNum());
            json.put("begdate", tvKssj.getText().toString().trim());
            json.put("enddate", tvJssj.getText().toString().trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYb(json.toString(),
                "",
                "https://service.example/miapp/APPHS.A0502./gateway",
                new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccessed(String response) {
                        Log.i("response", response);
                        // dialogdismiss is called in onSuccessed, onError and onFinished, so the
                        // progress HUD closes on every outcome.
                        dialogdismiss();
                        try {
                            // The list is recreated on every response, and a failed or empty query
                            // hides the result area, so the rows of the last search do not stay.
                            mAllList = new ArrayList<>();
                            JsonParser parser = new JsonParser();
                            JSONObject obj = new JSONObject(response);
                            if (obj.has("recode")) {
                                String recode = obj.getString("recode");
                                String msg = null;
                                if (obj.has("msg")) {
                                    msg = obj.getString("msg");
                                }
                                // Only a recode of "000000" takes the success path; any other code
                                // shows the server's msg, which is null when the reply has none.
                                if ("000000".equals(recode)) {
                                    // "result" is a string field that holds JSON text, so it is
                                    // parsed a second time, as an array.
                                    JsonArray array = parser.parse(obj.getString("result")).getAsJsonArray();

                                    for (int i = 0; i < array.size(); i++) {
                                        Gson gson = new Gson();
                                        // Each array element is itself an array of beans.
                                        alllist = gson.fromJson(array.get(i), new TypeToken<ArrayList<CommonBean>>() {
                                        }.getType());

                                        mAllList.add(alllist);


                                    }
                                    // The data reaches the UI through the handler; an empty array
                                    // still shows the result area, with an empty list.
                                    handler.sendEmptyMessage(2);
                                } else {
                                    ToastUtils.showLong(TqmxcxActivity.this, msg);
                                    layout_result.setVisibility(View.GONE);
                                }
                            } else {
                                // A reply without recode and any exception thrown while parsing
                                // end in the same generic failure toast.
                                ToastUtils.showLong(TqmxcxActivity.this, "网络请求失败！");
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(TqmxcxActivity.this, "网络请求失败！");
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

    /**
     * Only the calendar icons open the pickers; the date text views get no listener. Search sends
     * whatever the text views show.
     */
    private void setClickListeners() {
        /**
         * 点击开始时间
         */
        imgKssj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(R.id.tv_startdate);
            }

        });
        /**
         * 点击结束时间
         */
        imgJssj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(R.id.tv_enddate);

            }
        });
        //查询
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                httpRequest();

            }
        });




    }


    /**
     * The picker shows year, month and day only (the first three setType flags) and scrolls
     * cyclically. Touching outside closes it without a selection. The id decides which end of the
     * range the pick replaces before judgeParams checks the pair.
     */
    public void showDatePicker(final int id) {
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // Kept in a field because judgeParams applies selectDate rather than its own
                // parameters.
                selectDate = getTime(date);
                if (id == R.id.tv_startdate) {
                    judgeParams(selectDate, endtime, id);
                } else if (id == R.id.tv_enddate) {
                    judgeParams(starttime, selectDate, id);

                }
            }

        })
                .setType(new boolean[]{true, true, true, false, false, false})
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
        // Opens on the last accepted date for that end of the range, or on the default if none was
        // accepted yet.
        if (id == R.id.tv_startdate) {
            pvTime.setDate(startCalendar);
        } else if (id == R.id.tv_enddate) {
            pvTime.setDate(endCalendar);
        }
        pvTime.show();
    }

    /**
     * Uses the same yyyy-MM-dd pattern that judgeParams parses, with a fixed locale.
     */
    public String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }

    /**
     * Compares the candidate range with DateTimeUtil.isDateStartSmaller. Equal dates fall through
     * case 0 into case 1 and are accepted. A rejected pick only shows a toast and leaves every
     * field, calendar and text view unchanged.
     */
    public void judgeParams(String start_date, String end_date, final int id) {
        int relationType = DateTimeUtil.isDateStartSmaller(start_date, end_date);
        switch (relationType) {
            case -1:// 如果日期1在日期2的后面
                if (id == R.id.tv_startdate) {
                    ToastUtils.showShort(this, "开始时间不能大于结束时间！");
                } else if (id == R.id.tv_enddate) {
                    ToastUtils.showShort(this, "结束时间不能小于开始时间！");
                }
                break;
            case 0:// 日期1等于日期2
            case 1:// 如果日期1在日期2的前面
                if (id == R.id.tv_startdate) {
                    try {
                        // The start string, the default start, startCalendar and the text view are
                        // updated together so that later checks, the picker and the request all
                        // agree.
                        starttime = selectDate;
                        default_startday = selectDate;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = sdf.parse(selectDate);
                        startCalendar.setTime(date);
                        tvKssj.setText(starttime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                } else if (id == R.id.tv_enddate) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                        // The pick parses to midnight of its day. Today's midnight is earlier than
                        // now and is accepted, while tomorrow gives a positive difference and is
                        // rejected.
                        long curTime = System.currentTimeMillis();
                        Date selDate = sdf.parse(selectDate);
                        long selTime = selDate.getTime();
                        if ((selTime - curTime) > 0) {
                            ToastUtils.showShort(this, "结束日期不能大于当前日期！");
                        } else {
                            endtime = selectDate;
                            curday = selectDate;
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                            Date date2 = sdf2.parse(selectDate);
                            endCalendar.setTime(date2);
                            tvJssj.setText(endtime);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_tqmx;
    }

}
