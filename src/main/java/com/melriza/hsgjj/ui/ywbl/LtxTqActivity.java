/*
 * Runs a withdrawal form: on start it loads the member's account details with request 5001, builds
 * read-only rows plus a bank picker and an account input from a fixed row pattern, and checks the
 * typed bank account with request 5039. After a confirmation dialog it submits the withdrawal.
 * Network callbacks reach the UI through handler: message 1 builds the rows and then copies
 * response values into the string fields, and message 3 reports success and closes the screen. The
 * chosen bank code, the typed account and ischeckedOk are shared across these steps, so a commit
 * goes through only after a passing check of the same account.
 */
package com.melriza.hsgjj.ui.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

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
import com.melriza.hsgjj.common.Util.MyDialog;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.EditTextLayout;
import com.melriza.hsgjj.view.HorizontalTitleValue;
import com.melriza.hsgjj.view.ProgressHUD;
import com.melriza.hsgjj.view.TitleSpinnerLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LtxTqActivity extends BaseActivity {
	public static final String TAG = "LtxTqActivity";
	// 拓展组件
	private Button checkbank, commit;
	private LinearLayout container, btn_layout;
	// 增值组件
	protected MyDialog dialog;
	// 业务变量
	private List<CommonBean> mList;// 主信息列表
	private List<CodeDetailBean> codeAllList;// 数据字典包
	private EditTextLayout skzh;// 收款人银行账号输入框
	private String stitle;// title标题
	// 0-字段分割线
	// 1-横向分割栏，文字已定义------说明
	// 2-收款银行选择器，字典表信息
	// 3-文本输入框，文字已定义-----收款方账号信息
	private List<CommonBean> mAllList;
	/**
	 * prepareParams fills these from response entries whose name matches exactly. Each keeps ""
	 * when the response has no such entry, and several of them go into the commit body.
	 */
	private String buyhousename = "", custid = "", certitype = "", drawreasoncode1 = "",
			procode = "", prodcode = "", houseaddr = "", loandate = "",
			firstflag = "", indiaccstate = "", firstpayamt = "", accnum = "",
			unitaccnum = "", bankaccnm = "", payeebankname = "", loancontrnum = "",
			monthrepayamt = "", owncertinum = "", relation = "", repaymode = "",
			drawcanflag = "", calintamt = "", drawamt = "", marrydate = "", linkphone = "",
			loanterm = "", loanrate = "", loansum = ""
			, accname = "", payeebankacc0 = "";
	/**
	 * Unlike the fields above, bal has no initializer, so it stays null when the load response
	 * carries no bal entry. It is sent both inside the commit JSON and as the separate money
	 * parameter.
	 */
	private String bal;
	private String drawreason = "", flag = "";
	private boolean ischeckedOk = false;// 用于判断下一步点击
	/**
	 * getJson stores the raw yyyyMMdd value here. checkParamsToCommit then overwrites it with the
	 * year年month月day日 form shown in the confirm dialog.
	 */
	private String lpaym = "";
	/**
	 * The network callbacks post to this handler rather than building views themselves. The
	 * handler runs on the looper of the thread that created the activity.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1://加载成功 添加布局 绑定数据
				addViewsToContainer();
				dialogdismiss();
				// Rows are built from mList first. The request fields are then read from mAllList,
				// which holds every entry of the response, including ones that are never shown.
				prepareParams(mAllList);
				break;
			case 3: //提交成功
				dialogdismiss();
				ToastUtils.showShort(LtxTqActivity.this,"办理成功");
				// The submit has already been accepted at this point, so the screen closes instead
				// of letting the same form be sent again.
				LtxTqActivity.this.finish();
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void findView() {
		container = (LinearLayout) findViewById(R.id.act_ltxtq_layout);// 中心线拓展视图层
		btn_layout = (LinearLayout) findViewById(R.id.act_ltxtq_btn_layout);// 按钮视图层
		checkbank = (Button) findViewById(R.id.act_ltxtq_checkbank_btn);// 校验账户
		commit = (Button) findViewById(R.id.act_ltxtq_commit_btn);// 提交办理
	}

	// 包含网络请求数据
	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		Intent intent = getIntent();
		// Besides choosing flag, drawreason is sent unchanged in both the 5001 load and the
		// commit.
		drawreason = intent.getStringExtra("drawreason");
		stitle = intent.getStringExtra("title");
		setTitle(stitle);
		// 提取原因为101时flag为2，其余为3
		flag = "101".equals(drawreason) ? "2" : "3";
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
		// 网络请求
		httpRequest("5001", "https://service.fund.example/miapp/APPHS.A05051./gateway");// 功能点5001
	}

	/**
	 * 整备校验参数
	 */
	private void toCheckBank() {
		ischeckedOk = false;// 新的账号需重新校验通过
		// The typed value is kept in payeebankacc0. checkParamsToCommit compares it with the box
		// again, so editing the account after a check blocks the commit until it is checked anew.
		payeebankacc0 = skzh.getText();
		if ("".equals(payeebankacc0)) {
			ToastUtils.showShort(this, "收款银行账号不能为空！");
		} else if (payeebankacc0.length() < 12 || payeebankacc0.length() > 30) {
			ToastUtils.showShort(this, "收款银行账号为12~30位！");
		} else {
			httpRequest("5039", "https://service.fund.example/miapp/APPHS.A0218./gateway");// 功能点5039:-----银行账户校验
		}
	}

	private void checkParamsToCommit() {
		// ischeckedOk holds the result of the last 5039 check. It becomes true only when the check
		// returns sysstate "0", and is cleared by a new check or another bank; the typed account
		// must still be the one checked.
		if(ischeckedOk && payeebankacc0.equals(skzh.getText())){
			// If lpaym cannot be parsed as yyyyMMdd, the exception is only printed, and the dialog
			// shows lpaym unchanged.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			try {
				Date date = sdf.parse(lpaym);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Calendar.MONTH counts from zero, so 1 is added. Month and day are written
				// without zero padding.
				lpaym = calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日";
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// 提交弹出框
			dialog = new MyDialog(this);
			dialog.setTitle("提示");
			dialog.setMessage("你公积金已缴至" + lpaym+",是否销户提取？");
			dialog.setCanceledOnTouchOutside(true);
			dialog.setYesOnclickListener("确定",
					new MyDialog.onYesOnclickListener() {

						@Override
						public void onYesClick() {
							dialog.dismiss();
							// 参数提交
							httpRequest4Commit();
						}
					});
			dialog.setNoOnclickListener("取消",
					new MyDialog.onNoOnclickListener() {

						@Override
						public void onNoClick() {
							dialog.dismiss();
						}
					});
			dialog.show();
		} else {
			ToastUtils.showShort(this, "请先校验当前银行账户");
		}
	}

	/**
	 * Each entry's name picks its widget. A leading 0 gives a divider, a leading 1 gives a fixed
	 * title/value row, 21 gives the bank picker, 31 and 32 give the account name and account
	 * input, and anything else is shown as a response field.
	 */
	private void addViewsToContainer() {
		if (mList == null || mList.size() == 0) {
			return;
		}
		for (CommonBean bean : mList) {
			String name = bean.getName();
			if (name.startsWith("0")) {
				// 加分割线
				View view = View.inflate(this, R.layout.item_thick_divider,
						null);
				container.addView(view);
			} else if (name.startsWith("1")) {
				// 横向分割纯文字
				HorizontalTitleValue htv = new HorizontalTitleValue(this);
				// A name starting with 1 other than 11 to 14 still adds a row, but with no title
				// or value.
				if ("11".equals(name)) {
					htv.setTitle("收款方式");
					htv.setValue("本人");
				} else if ("12".equals(name)) {
					htv.setTitle("结算方式");
					htv.setValue("实时结算");
				} else if ("13".equals(name)) {
					htv.setTitle("代办方式");
					htv.setValue("本人办理");
				} else if ("14".equals(name)) {
					htv.setTitle("提取原因");
					htv.setValue(stitle);
				}
				container.addView(htv);
			} else if ("21".equals(name)) {
				// 加收款银行选择器
				TitleSpinnerLayout tsl = new TitleSpinnerLayout(this);
				tsl.setTitle("收款账户开户银行");
				// getList returns display names in data[0] and codes in data[1] at matching
				// positions. If it returns null, the picker is added with no adapter and the bank
				// code stays "".
				String[][] data = DictionaryUtil.getList(codeAllList, "bankcode");
				if (data != null) {
					final String[] listname = data[0];
					final String[] listcode = data[1];
					tsl.setSpinnerAdapter(new SpinnerAdapter(this, listname));
					tsl.setSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							bankaccnm = listname[position];
							// Despite its name, payeebankname receives the code, not the display
							// name. That code is what goes out as bankcode in the check and as
							// payeebankcode in the commit.
							payeebankname = listcode[position];
							ischeckedOk = false;// 换了银行需重新校验
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {}
					});
					tsl.setSelection(0);
				}
				container.addView(tsl);
			} else if (name.startsWith("3")) {
				// A name starting with 3 other than 31 or 32 adds no view.
				if ("32".equals(name)) {//收款人银行账号
					skzh = new EditTextLayout(this);
					skzh.setInputType(99);
					skzh.setMaxLength(30);
					skzh.setTitle("收款人银行账号");
					skzh.setHintValue("请输入");
					container.addView(skzh);
				} else if ("31".equals(name)) {//收款人账号名称
					// 加默认姓名
					HorizontalTitleValue htv = new HorizontalTitleValue(this);
					htv.setTitle("收款人账户名称");
					htv.setValue(GjjApplication.getInstance().getUserName());
					container.addView(htv);
				}
			} else {
				HorizontalTitleValue htv = new HorizontalTitleValue(this);
				htv.setTitle(bean.getTitle());
				// These three fields hold codes that DictionaryUtil turns into readable text.
				// Every other field is shown exactly as received.
				if ("frzflag".equals(name.toLowerCase())) {
					htv.setValue(DictionaryUtil.getFrzFlag(bean.getInfo()));
				} else if ("grzhzt".equals(name.toLowerCase())) {
					htv.setValue(DictionaryUtil.getPersAccState(bean.getInfo()));
				} else if ("certitype".equals(name.toLowerCase())) {
					htv.setValue(DictionaryUtil.getZjlx(bean.getInfo()));
				} else {
					htv.setValue(bean.getInfo());
				}
				container.addView(htv);
			}
		}
		// The check and commit buttons appear only after at least one row has been built. An empty
		// or missing list returns before this line.
		btn_layout.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_ltxtq_re;
	}

	private void httpRequest4Commit() {
		// When the connection check fails, nothing is sent and no progress HUD is shown.
		if (!(new ConnectionChecker(LtxTqActivity.this).Check())) {
			return;
		}
		JSONObject json = new JSONObject();
		Map<String, String> params = new HashMap<String, String>();
		try {
			json.put("relation", relation);
			json.put("custid", GjjApplication.getInstance().getCustid());
			json.put("drawcanflag", drawcanflag);
			json.put("linkphone", linkphone);
			json.put("certinum", GjjApplication.getInstance().getIdcardNum());
			json.put("drawreason", drawreason);
			json.put("accnum", accnum);
			json.put("certitype", certitype);
			json.put("stepseqno", "4");
			json.put("payeebankaccnm0", GjjApplication.getInstance().aes.encrypt
(GjjApplication.getInstance().getUserName()));// 收款人银行账号名称
			json.put("payeebankcode", payeebankname);// 收款人银行代码
			json.put("payeebankacc0", payeebankacc0);// 收款人银行账号
			json.put("paperrelation", "2");
			json.put("marrydate", marrydate);
			json.put("useflag", "2");
			json.put("bal", bal);
			json.put("unitaccnum", unitaccnum);// 单位帐号
			json.put("accname", GjjApplication.getInstance().aes.encrypt
					(GjjApplication.getInstance().getUserName()));// 姓名
			json.put("settlemode", "9");
			json.put("calintamt", calintamt);
			json.put("drawamt", drawamt);
			json.put("increbal", "");
			json.put("keepbal", "");
			// The service takes the whole body as one JSON string under ybmapMessage, with bal
			// repeated as money. If a put throws, whatever was added before it is still sent.
			params.put("ybmapMessage", json.toString());
			params.put("money", bal);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println(TAG+"---------->ybmsg------>" + json.toString());
		mprogressHUD = ProgressHUD.show(LtxTqActivity.this, "提交中...", false, false, null);
		mList = new ArrayList<CommonBean>();
		api.getCommonMap(params, "", "https://service.fund.example/miapp/APPHS.A0505./gateway", new NetCommonCallBack<String>() {
			@Override
			public void onFinished() {
				dialogdismiss();
				super.onFinished();
			}

			@Override
			public void onSuccessed(String result) {
				try {
					JSONObject object = new JSONObject(result);
					String recode = object.getString("recode");
					String msg = object.getString("msg");
					// Only recode 000000 counts as success. Any other code shows the server's msg
					// and leaves the form open so the user can retry.
					if ("000000".equals(recode)) {
						handler.sendEmptyMessage(3);
					} else {//失败解除加载
						dialogdismiss();
						ToastUtils.showShort(LtxTqActivity.this,msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialogdismiss();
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
	 * function is the service's function code, and action selects both the request body and how
	 * the reply is handled. Only the 5001 load action and the 5039 check action are recognised;
	 * any other action sends an empty body with the generic loading text.
	 */
	private void httpRequest(String function, String action) {
		if (!(new ConnectionChecker(LtxTqActivity.this).Check())) {
			return;
		}
		Log.i(TAG, "action--------->" + action);
		JSONObject json = new JSONObject();
		String msg = "加载中...";
		try {
			if ("https://service.fund.example/miapp/APPHS.A05051./gateway".equals(action)) {
				msg = "加载中...";
				json.put("certinum", GjjApplication.getInstance().getIdcardNum());
				json.put("drawreason", drawreason);
				json.put("flag", flag);
				// The account number sent here comes from the application, while the commit later
				// sends the accnum value returned by this load.
				json.put("accnum", GjjApplication.getInstance().getSurplusAccount());
			} else if("https://service.fund.example/miapp/APPHS.A0218./gateway".equals(action)) {
				msg = "校验中...";
				json.put("bankcode", payeebankname);
				json.put("bankaccnum", payeebankacc0);
				// accname is only set after the load has run prepareParams. Before that, the empty
				// string is what gets encrypted.
				json.put("bankaccnm", GjjApplication.getInstance().aes.encrypt(accname));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println(TAG+"---------->ybmsg------>" + json.toString());
		mprogressHUD = ProgressHUD.show(LtxTqActivity.this, msg, false,
				false, null);
		mList = new ArrayList<CommonBean>();
		api.getCommonYb(json.toString(), function, action,
				new NetCommonCallBack<String>() {
					@Override
					public void onFinished() {
						dialogdismiss();
						super.onFinished();
					}

					@Override
					public void onSuccessed(String result) {
						try {
							JSONObject object = new JSONObject(result);
							String recode = object.getString("recode");
							String msg = object.getString("msg");
							if ("000000".equals(recode)) {
								if ("https://service.fund.example/miapp/APPHS.A05051./gateway".equals(action)) {
									// getJson always ends by posting message 1, so the HUD is
									// dismissed and rows are built even when the result key is
									// missing.
									getJson(object, gson, "result");// 信息请求
								} else if("https://service.fund.example/miapp/APPHS.A0218./gateway".equals(action)) {
									//解析返回参数
									dialogdismiss();
									List<CommonBean> checkBackList = CommonBean.
											arrayCommonBeanFromData(object.getString("result"));
									String sysstate = "";
									// If the reply has no bankresdinfo entry, this default text is
									// shown. Only sysstate 0 sets ischeckedOk to true.
									String bankresdinfo = "账户无效";//校验返回信息
									for(CommonBean bean:checkBackList){
										if("sysstate".equals(bean.getName())){
											sysstate = bean.getInfo();
										}
										if("bankresdinfo".equals(bean.getName())){
											bankresdinfo = bean.getInfo();
										}
									}
									if("0".equals(sysstate)){
										ischeckedOk = true;
										ToastUtils.showShort
(LtxTqActivity.this,bankresdinfo);
									}else{
										ischeckedOk = false;
										ToastUtils.showShort
(LtxTqActivity.this,bankresdinfo);
									}
								}
							} else {// 失败解除加载
								dialogdismiss();
								ToastUtils.showShort(LtxTqActivity.this,msg);
								if ("https://service.fund.example/miapp/APPHS.A05051./gateway".equals(action)) {
									// A failed load leaves nothing to build the form from, so the
									// screen closes. A failed check only shows the message.
									LtxTqActivity.this.finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dialogdismiss();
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
	 * 	信息请求
	 */
	private void getJson(JSONObject object, Gson gson, String key) {
		// The result array is parsed into CommonBean entries, and the optional codeDetail array
		// adds to the dictionary used by the bank picker. mAllList and codeAllList grow with each
		// call, while mList is rebuilt from a fixed pattern each time.
		List<CommonBean> list = null;
		List<CodeDetailBean> codelist = null;
		if (object.has(key)) {
			list = new ArrayList<CommonBean>();
			codelist = new ArrayList<CodeDetailBean>();
			try {
				list = gson.fromJson(object.getString(key),
						new TypeToken<List<CommonBean>>() {}.getType());
				//字典表不一定存在，具体看具体的逻辑需求
				if (object.has("codeDetail")) {
					codelist = gson.fromJson(object.getString("codeDetail"),
							new TypeToken<List<CodeDetailBean>>() {
							}.getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}// 开始加载
			if (codeAllList == null) {
				codeAllList = new ArrayList<CodeDetailBean>();
			}
			if (codelist != null) {
				codeAllList.addAll(codelist);
			}
			if (list != null && list.size() != 0) {
				if (mAllList == null) {
					mAllList = new ArrayList<CommonBean>();
				}
				mAllList.addAll(list);
				mList = new ArrayList<CommonBean>();
				// 根据协议名称选择加载显示数据
				String[] arr = ("01" + "-accnum-accname-certinum-certitype-unitaccnum" +
						"-14-01-accname-21-31-32").split("-");//状态-标题-接口字段名称
				for (String target : arr) {
					if (target.startsWith("0") || target.startsWith("1")
							|| target.startsWith("2") || target.startsWith("3")) {
						CommonBean commonBean = new CommonBean();
						commonBean.setName(target);
						mList.add(commonBean);// 放入分割协议类
						continue;
					}
					// 查找到目标字段时停止本次查找，途中遇到lpaym字段时记下
					for (CommonBean bean : list) {
						if (target.equals(bean.getName().toLowerCase())) {
							mList.add(bean);
							break;
						}
						if("lpaym".equals(bean.getName())){
							lpaym = bean.getInfo();
						}
					}
				}
			}
		}
		handler.sendEmptyMessage(1);
	}

	/**
	 * Called with mAllList, so fields that are not displayed, such as bal and drawamt, are still
	 * captured. Names are matched case-sensitively here, unlike the lowercase matching in getJson.
	 * If a name repeats, the later entry wins.
	 */
	private void prepareParams(List<CommonBean> mlist) {
		if(mlist!=null){
			for (CommonBean bean : mlist) {
				String name = bean.getName();
				switch (name) {
				case "buyhousename":
					buyhousename = bean.getInfo();
					break;
				case "certitype":
					certitype = bean.getInfo();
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
				case "houseaddr":
					houseaddr = bean.getInfo();
					break;
				case "loandate":
					loandate = bean.getInfo();
					break;
				case "firstflag":
					firstflag = bean.getInfo();
					break;
				case "firstpayamt":
					firstpayamt = bean.getInfo();
					break;
				case "accnum":
					accnum = bean.getInfo();
					break;
				case "unitaccnum":
					unitaccnum = bean.getInfo();
					break;
				case "loancontrnum":
					loancontrnum = bean.getInfo();
					break;
				case "monthrepayamt":
					monthrepayamt = bean.getInfo();
					break;
				case "owncertinum":
					owncertinum = bean.getInfo();
					break;
				case "relation":
					relation = bean.getInfo();
					break;
				case "repaymode":
					repaymode = bean.getInfo();
					break;
				case "calintamt":
					calintamt = bean.getInfo();
					break;
				case "drawamt":
					drawamt = bean.getInfo();
					break;
				case "loanterm":
					loanterm = bean.getInfo();
					break;
				case "loanrate":
					loanrate = bean.getInfo();
					break;
				case "loansum":
					loansum = bean.getInfo();
					break;
				case "accname":
					accname = bean.getInfo();
					break;
				case "bal":
					bal = bean.getInfo();
					break;
				default:
					break;
				}
			}
		}
	}
}
