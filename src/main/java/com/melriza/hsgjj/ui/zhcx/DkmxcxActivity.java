/*
 * Lets the logged-in user pick one of their loan contract numbers and a date range, then fetches
 * detail records for that loan and lists them. On start it fills in default dates (one year ago to
 * today) and requests the contract numbers. When those arrive through the handler as message 1, it
 * shows the first number and runs the detail query at once. Detail results come back as message 2,
 * which binds them to the list and shows the result area. The date pickers update both the text
 * views and the starttime/endtime fields, and the request reads only the text views; picking
 * another contract number reruns the query, while changed dates wait for the search button.
 */
package com.melriza.hsgjj.ui.zhcx;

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
import android.widget.Toast;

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
import com.melriza.hsgjj.view.SelectView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @ClassName: DkmxcxActivity
 * @Description: 贷款明细查询
 */

public class DkmxcxActivity extends BaseActivity {
    private LinearLayout layout_kssj,layout_jssj;
    private TextView tvKssj, tvJssj;
    private LinearLayout layout_result;
    private ListView listview;
    private Button btnSearch;
    private TextView loannum;
    private ImageView imgsel;
    /**
     * Contract numbers from the first request, in response order; the first is shown by default
     * and the whole list feeds the selector.
     */
    private List<String> loannumList;
    DkmxAdapter adapter ;
    /**
     * Start-picker calendar; initParams moves it one year back, and later start selections never
     * change it, so the start picker always opens on that date.
     */
    final Calendar c = Calendar.getInstance();
    /**
     * Used only to compute minDate, two years before now.
     */
    final Calendar c1 = Calendar.getInstance();
    /**
     * End-date calendar: it holds the moment the activity object was created until an end date is
     * accepted, and after that it holds the accepted day.
     */
    final Calendar c2 = Calendar.getInstance();
    /**
     * endtime and starttime are the bounds judgeParams compares a new pick against; they are kept
     * in step with the text views, but the request reads the text views.
     */
    private String endtime;
    private String starttime;
    private String default_startday;//当前开始时间
    private String curday;//当前结束时间
    private int mEndMonth;
    private int mEndDay;
    private int mEndYear;
    /**
     * Last date chosen in a picker; onTimeSelect sets it before judgeParams reads it.
     */
    private String selectDate;
    /**
     * Earliest start date accepted, as yyyy-MM-dd.
     */
    private String minDate;

    @Override
    protected void initParams() {//设置默认开始时间::当前时间减一年
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dkhkmxcx);

        // Order matters: getDefaultTime reads c, so c must be moved back a year first, and the
        // text views can only be filled after getDefaultTime sets the strings.
        c.setTime(new Date());
        c.add(Calendar.YEAR, -1); // 当前时间减去一年，即一年前的时间
        getDefaultTime();
        tvKssj.setText(default_startday);
        tvJssj.setText(curday);
        setClickListeners();

        // Starts the contract-number fetch; its success path runs the first detail query itself,
        // so the initial results need no search click.
        httpRequestGetNum();
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpRequest();
            }
        });
    }

    @Override
    protected void findView() {
        layout_kssj = (LinearLayout) findViewById(R.id.layout_start) ;
        layout_jssj = (LinearLayout) findViewById(R.id.layout_end) ;
        tvKssj = (TextView) findViewById(R.id.tv_startdate) ;
        tvJssj = (TextView) findViewById(R.id.tv_enddate) ;
        layout_result = (LinearLayout) findViewById(R.id.layout_result);
        listview = (ListView) findViewById(R.id.listview);
        layout_result.setVisibility(View.GONE);
        loannum = (TextView) findViewById(R.id.loannum);
        imgsel = (ImageView) findViewById(R.id.imgsel);
        btnSearch = (Button) findViewById(R.id.btn_search);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dkmx;
    }
    private void httpRequestGetNum(){
        // onSuccessed, onError and onFinished each dismiss the HUD, so it closes whichever path
        // the callback takes.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject object = new JSONObject();
        try {
            // Only the login user id is sent; if put fails, the error is only logged and the
            // request still goes out.
            object.put("certinum", GjjApplication.getInstance().getLoginUserId());
        }catch (Exception e){
            e.printStackTrace();
        }
        api.getCommonYb(object.toString(),"","https://service.gjj.example/miapp/APPHS.A0404./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String response) {
                Log.i("response",response);
                dialogdismiss();
                try {
                    JsonParser jsonParser = new JsonParser();
                    JSONObject jsonObject = new JSONObject(response);
                    // A response without recode counts as a failure and leaves the screen open,
                    // while a recode other than 000000 shows the server message and closes the
                    // screen.
                    if(jsonObject.has("recode")){
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if(jsonObject.has("msg")){
                            msg = jsonObject.getString("msg");
                        }
                        if("000000".equals(recode)){
                            mLoanList = new ArrayList<List<CommonBean>>();
                            // result holds a JSON array in string form; each element is itself an
                            // array parsed into a list of name/info beans, so mLoanList gets one
                            // bean list per loan record.
                            JsonArray jsonArray = jsonParser.parse(jsonObject.getString("result")).getAsJsonArray();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                Gson gson = new Gson();
                                loanBeans = new ArrayList<CommonBean>();
                                loanBeans = gson.fromJson(jsonArray.get(i), new TypeToken<ArrayList<CommonBean>>() {}.getType());
                                mLoanList.add(loanBeans);
                            }
                            // The parsed list is handed to the main-thread handler; case 1 reads
                            // mLoanList from there.
                            handler.sendEmptyMessage(1);
                        }else{
                            Toast.makeText(DkmxcxActivity.this,msg,Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }else{
                        Toast.makeText(DkmxcxActivity.this,"网络请求失败！",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(DkmxcxActivity.this,"网络请求失败！",Toast.LENGTH_SHORT).show();
                }
                // Passes the response on to the base callback after the local handling.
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
     * Derives the default range strings and minDate; c must already hold the start moment, which
     * initParams sets.
     */
    public void getDefaultTime() {
        // 开始时间(当前系统时间减去一年)
        Date startdate = c.getTime();
        SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // 最早可查询日期(当前系统时间减去两年)
        c1.setTime(new Date());
        c1.add(Calendar.YEAR,-2);
        Date date = c1.getTime();
        minDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        mEndYear = c2.get(Calendar.YEAR);
        mEndMonth = c2.get(Calendar.MONTH);
        mEndDay = c2.get(Calendar.DAY_OF_MONTH);
        default_startday = simpleFormatter.format(startdate);
        curday = mEndYear + "-" + ((mEndMonth + 1) < 10 ? "0" + (mEndMonth + 1) : (mEndMonth + 1)) + "-" + (mEndDay < 10 ? "0" + mEndDay : mEndDay);
        starttime = default_startday;
        endtime = curday;
    }
    /**
     * The chosen text replaces tv's content, and the detail query reruns at once with it and the
     * dates currently shown.
     */
    private void showSelectView(final TextView tv, List<String> list) {
        SelectView selectView = new SelectView(this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                tv.setText(info);
                httpRequest();
            }
        });
        selectView.setList(list);
        selectView.show();
    }
    private List<CommonBean> alllist;
    private List<CommonBean> loanBeans;
    private List<List<CommonBean>> mAllList;
    private List<List<CommonBean>> mLoanList;
    /**
     * Queries detail records for the contract number and dates shown in the text views; it runs
     * after the contract list arrives, on a search click and after a new contract number is
     * picked.
     */
    private void httpRequest(){
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            // The contract number goes through the application's aes object before sending, while
            // the id-card number is sent as returned.
            jsonObject.put("loancontrnum", GjjApplication.getInstance().aes.encrypt(loannum.getText().toString()));
            jsonObject.put("certinum", GjjApplication.getInstance().getIdcardNum());
            jsonObject.put("begdate",tvKssj.getText().toString().trim());
            jsonObject.put("enddate",tvJssj.getText().toString().trim());
        }catch (Exception e){
            e.printStackTrace();
        }
        api.getCommonYb(jsonObject.toString(), "", "https://service.gjj.example/miapp/APPHS.A0402./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String response) {
                Log.i("response",response);
                dialogdismiss();
                try {
                    // Reset before parsing; message 2 is sent only on full success, so a partly
                    // filled list from a failed parse is never bound.
                    mAllList = new ArrayList<List<CommonBean>>();
                    JsonParser jsonParser = new JsonParser();
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.has("recode")){
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if(jsonObject.has("msg")){
                            msg = jsonObject.getString("msg");
                        }
                        if("000000".equals(recode)){
                            JsonArray jsonArray = jsonParser.parse(jsonObject.getString("result")).getAsJsonArray();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                Gson gson = new Gson();
                                alllist = new ArrayList<CommonBean>();
                                alllist = gson.fromJson(jsonArray.get(i), new TypeToken<ArrayList<CommonBean>>() {}.getType());

                                mAllList.add(alllist);
                            }
                            handler.sendEmptyMessage(2);
                        }else{
                            // On a server error code the previous results are hidden; when recode
                            // is missing they stay visible.
                            ToastUtils.showLong(DkmxcxActivity.this, msg);
                            layout_result.setVisibility(View.GONE);
                        }
                    }else{
                        ToastUtils.showLong(DkmxcxActivity.this, "网络请求失败！");
                    }
                }catch (Exception e){
                    ToastUtils.showLong(DkmxcxActivity.this, "网络请求失败！");
                    layout_result.setVisibility(View.GONE);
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
     * Created as a field on the main thread, so network callbacks deliver parsed data here by
     * message code: 1 after contract numbers arrive, 2 after detail records arrive.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Rebuilt on each message 1, so the selector list matches the latest response.
                    loannumList = new ArrayList<String>();
                    for(int i=0;i<mLoanList.size();i++){
                        for(int j=0;j<mLoanList.get(i).size();j++){
                            // Only items named "jkhtbh" are collected as loan numbers. The first
                            // one becomes the displayed value; with none the screen closes.
                            if("jkhtbh".equals(mLoanList.get(i).get(j).getName())){
                                loannumList.add(mLoanList.get(i).get(j).getInfo());
                            }
                        }
                    }
                    if (loannumList.isEmpty()) {
                        Toast.makeText(DkmxcxActivity.this, "您没有贷款", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    loannum.setText(loannumList.get(0));
                    // The selector is enabled only once at least one contract number exists.
                    imgsel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectView(loannum,loannumList);
                        }
                    });
                    // First detail query, using the first contract number and the default dates.
                    httpRequest();
                    break;
                case 2:
                    // Each successful query creates a new adapter over mAllList in place of the
                    // previous one.
                    adapter = new DkmxAdapter(DkmxcxActivity.this, mAllList,2);
                    listview.setAdapter(adapter);
                    layout_result.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Both date rows open the same picker; the view id passed tells it which bound is being
     * changed.
     */
    private void setClickListeners() {
        layout_kssj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(R.id.tv_startdate);
            }
        });
        layout_jssj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(R.id.tv_enddate);
            }
        });
    }
    /**
     * id chooses which bound the pick replaces: the new date is checked against the other bound's
     * current value.
     */
    public void showDatePicker(final int id){
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                selectDate =  getTime(date);
                if (id == R.id.tv_startdate){
                    judgeParams(selectDate,endtime,id);
                }else if (id == R.id.tv_enddate){
                    judgeParams(starttime,selectDate,id);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        // The start picker opens on c, one year back; the end picker opens on c2, the last
        // accepted end date or the creation moment.
        if (id == R.id.tv_startdate){
            //初始化时间 （当天 - 1年）
            pvTime.setDate(c);
        }else if (id == R.id.tv_enddate){
            //初始化时间 （结束日期）
            pvTime.setDate(c2);
        }
        pvTime.show();

    }
    /**
     * Formats as yyyy-MM-dd, the shape every date string here uses, so they can be compared and
     * parsed alike.
     */
    public String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }
    /**
     * Cases 1 and 0 share one branch and are both treated as an acceptable order; -1 rejects with
     * a message per bound, and any other result does nothing. Acceptance also requires the start
     * to be no earlier than minDate and the end to be no later than today.
     */
    public void judgeParams(String begTime,String endTime,int id){
        int result = DateTimeUtil.isDateStartSmaller(begTime,endTime);
        switch (result){
            case 1:
                case 0:
                if (id == R.id.tv_startdate){
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date parse1 = sdf.parse(selectDate);
                        Date parse2 = sdf.parse(minDate);
                        // Both strings parse to the start of their day, so choosing exactly
                        // minDate gives diff 0 and is accepted, while a day earlier gives a
                        // negative diff.
                        long diff = parse1.getTime() - parse2.getTime();
                        if (diff >= 0){
                            starttime = selectDate;
                            default_startday = selectDate;
                            tvKssj.setText(starttime);
                        }else{
                            ToastUtils.showShort(this,"只能查询近两年的明细！");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else if (id == R.id.tv_enddate){
                    try {
                        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        // today is the first argument here; a positive result is rejected with the
                        // not-after-today message.
                        int compare = DateTimeUtil.isDateStartSmaller(today,selectDate);
                        if (compare > 0){
                            ToastUtils.showShort(this,"结束日期不能大于当前日期！");
                        }else{
                            endtime = selectDate;
                            curday = selectDate;
                            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(selectDate);
                            // c2 moves to the accepted end date, so the next end picker opens
                            // there.
                            c2.setTime(date);
                            tvJssj.setText(endtime);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case -1:
                if (id == R.id.tv_startdate)
                    ToastUtils.showShort(this,"开始时间不能大于结束时间！");
                else if (id == R.id.tv_enddate)
                    ToastUtils.showShort(this,"结束时间不能小于开始时间！");
                break;
        }
    }

}
