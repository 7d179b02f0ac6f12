/*
 * Fills the title and content views from the allContent extra. It either picks one item out of a
 * JSON reply or, when parsing fails, shows the whole text as HTML.
 */
package com.melriza.hsgjj.ui.sy;

import android.text.Html;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详情：从 allContent 中找到编号为 id 的一条，显示标题和内容（可含 HTML）。
 * allContent 为短消息应答 {recode, result:[{commsgid,title,detail}]}
 * 或业务指南应答 {returnCode, data:[{id,pid,title,content}]}；不是 JSON 时就是内容本身。
 */
public class YwznDetailActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_content;

	@Override
	protected int getLayout() {
		return R.layout.activity_ywzn_detail;
	}

	@Override
	protected void findView() {
		tv_title = (TextView) findViewById(R.id.ywzn_detail_title);
		tv_content = (TextView) findViewById(R.id.ywzn_detail_content);
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		String title = getIntent().getStringExtra("title");
		setTitle(title == null ? "业务指南" : title);
		// id may be any extra type. It is compared through String.valueOf with optString of each
		// item's id, so an int 12 matches either 12 or "12" in the JSON.
		Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
		String allContent = getIntent().getStringExtra("allContent");
		if (allContent == null) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(allContent);
			// The presence of result selects the message format. Otherwise data must exist, or
			// getJSONArray throws and the raw-text branch runs.
			boolean isMessageReply = obj.has("result");
			JSONArray items = isMessageReply ? obj.getJSONArray("result") : obj.getJSONArray("data");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (item.optString(isMessageReply ? "commsgid" : "id").equals(String.valueOf(id))) {
					tv_title.setText(item.optString("title"));
					tv_content.setText(Html.fromHtml(item.optString(isMessageReply ? "detail" : "content")));
					// Stops at the first match. With no match, both views keep their layout text,
					// while the screen title is already set.
					return;
				}
			}
		} catch (Exception e) {
			tv_title.setText(title);
			tv_content.setText(Html.fromHtml(allContent));
		}
	}
}
