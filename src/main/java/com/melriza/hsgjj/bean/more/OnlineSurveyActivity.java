/*
 * Screen that lists online surveys through a two-step network chain. initParams sets the title and
 * header buttons and calls getAccessToken, which shows a progress dialog and asks the api for a
 * token. On success the token goes to httpRequest, which fetches the survey list and binds it to
 * the ListView through OnlineSurveyAdapter. Both calls share the one progress dialog, so every
 * exit path, including errors, failure codes and parse failures, must dismiss it. listView is
 * assigned in findView and read in the list callback.
 */
package com.melriza.hsgjj.bean.more;

import android.util.Log;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.OnlineSurveyAdapter;
import com.melriza.hsgjj.bean.OnlineSurveyBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.StringUtils;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineSurveyActivity extends BaseActivity {
	private ListView listView;
	private OnlineSurveyAdapter adapter;
	private List<OnlineSurveyBean> lists;
	protected ProgressHUD progressHUD;

    @Override
    protected int getLayout() {
        return R.layout.activity_online_survey;
    }

    @Override
    protected void initParams() {
        setTitle("网上调查");
        showBackwardView(true);
        showForwardView(true);
        getAccessToken();
    }

    @Override
    protected void findView() {
        listView = (ListView)findViewById(R.id.online_survey_list);
    }
    
    /**
     * Sends only "platform". A recode of "000000" with non-empty data starts the list request,
     * while any other recode shows the server's msg in a toast.
     */
    public void getAccessToken(){
    	Map<String, String> map = new HashMap<String, String>();
		map.put("platform","android");
		progressHUD = ProgressHUD.show(this, "获取中...", false, false, null);
		api.getAccessToken(map, "5751", new NetCommonCallBack<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				progressHUD.dismiss();
			}

			@Override
			public void onSuccessed(String result) {
				Log.i("response", result);
				try {
					JSONObject object = new JSONObject(result);
					if("000000".equals(object.getString("recode"))){
						// On success with empty data, nothing further runs, so the progress dialog
						// is closed here.
						if(!StringUtils.isEmpty(object.getString("data"))){
							String accessToken = object.getString("data");
							httpRequest(accessToken);
						}else{
							progressHUD.dismiss();
						}
					}else{
						progressHUD.dismiss();
						ToastUtils.show(OnlineSurveyActivity.this,object.getString("msg"), 1000);
					}
				} catch (JSONException e) {
					progressHUD.dismiss();
					e.printStackTrace();
				}
				
			}

		});
    }
    /**
     * Requests page "0" with a pageSize of "10", using the given token. The same token is passed
     * on to the adapter.
     */
    private void httpRequest(final String accessToken){
    	Map<String, String> map = new HashMap<String, String>();
		map.put("accessToken",accessToken);
		map.put("flag","1");
		map.put("tpl_type","1");
		map.put("tpl_name","");
		map.put("currentPage","0");
		map.put("pageSize","10");
		map.put("is_out","false");
		api.getSurveyList(map, "5457", new NetCommonCallBack<String>() {

			@Override
			public void onSuccessed(String result){
				// Dismissed first so the dialog closes on every success outcome, including failure
				// codes and parse errors.
				progressHUD.dismiss();
				Log.i("response", result);
				try {
					JSONObject object = new JSONObject(result);
					if("000000".equals(object.getString("recode"))){
						// Parses the "datas" array into OnlineSurveyBean objects. An empty array
						// leaves the adapter unset, so the list stays as it was.
						lists = gson.fromJson(object.getString("datas"), new TypeToken<ArrayList<OnlineSurveyBean>>(){}.getType());
						if(lists.size()>0){
							adapter = new OnlineSurveyAdapter(OnlineSurveyActivity.this, lists, accessToken);
							listView.setAdapter(adapter);
						}
					}else{
						ToastUtils.show(OnlineSurveyActivity.this,object.getString("msg"), 1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				progressHUD.dismiss();
			}
		});
    }
}
