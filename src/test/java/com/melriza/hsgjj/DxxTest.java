/*
 * Robolectric tests for the short-message screen opened from the first row of the personal centre.
 * The first two tests each log in as a different member of the gateway's data. They wait for the
 * two rows shown first, switch to the personal tab, then check row texts, or an empty personal
 * list with its toast. Tapping a personal row must open YwznDetailActivity with the message. The
 * third test builds that detail screen directly from an intent holding a whole guide answer and
 * checks that it shows the item whose id matches the id extra.
 */
package com.melriza.hsgjj;

import static com.melriza.hsgjj.MyCenterTest.openMyCenter;
import static com.melriza.hsgjj.MyCenterTest.row;
import static com.melriza.hsgjj.MyCenterTest.startedAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melriza.hsgjj.bean.wkf.XxBean;
import com.melriza.hsgjj.ui.more.DxxActivity;
import com.melriza.hsgjj.ui.sy.YwznDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 33: short messages, public and personal, and a message's text. */
public class DxxTest extends GatewayTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void publicAndPersonalMessagesWithDetail() throws Exception {
		logIn("110101199001011234");
		DxxActivity dxx = row(openMyCenter(), 0, DxxActivity.class);
		ListView list = dxx.findViewById(R.id.lv_dxx);
		// The list fills from a network answer handled off the main thread, so the test polls
		// until an adapter exists and holds this member's two rows.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// getView with a null convertView inflates a fresh row, so its texts can be read without
		// the list laying it out.
		android.view.View second = list.getAdapter().getView(1, null, list);
		assertEquals("年度结息公告", ((TextView) second.findViewById(R.id.title)).getText().toString());
		assertEquals("7月1日起按年度结息，利率1.5%。", ((TextView) second.findViewById(R.id.info)).getText().toString());

		((RadioButton) dxx.findViewById(R.id.radio_gr)).performClick();
		// Clicking the personal tab triggers a new load; the wait ends once the adapter reports
		// this member's single personal message.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		android.view.View item = list.getAdapter().getView(0, null, list);
		assertEquals("还款提醒", ((TextView) item.findViewById(R.id.title)).getText().toString());
		assertEquals("2024-06-20 08:00:00", ((TextView) item.findViewById(R.id.time)).getText().toString());

		// Passing the row view and position 0 runs the list's item-click listener just as a tap on
		// the first row would.
		list.performItemClick(item, 0, 0);
		YwznDetailActivity detail = startedAs(dxx, YwznDetailActivity.class);
		assertEquals("短消息", text(detail, R.id.base_title));
		assertEquals("还款提醒", text(detail, R.id.ywzn_detail_title));
		assertTrue(text(detail, R.id.ywzn_detail_content).contains("本月应还2,570.00元"));
	}

	@Test
	public void noPersonalMessages() throws Exception {
		logIn("110101198505056789");
		DxxActivity dxx = row(openMyCenter(), 0, DxxActivity.class);
		ListView list = dxx.findViewById(R.id.lv_dxx);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		((RadioButton) dxx.findViewById(R.id.radio_gr)).performClick();
		// String.valueOf turns a missing toast (null) into the text "null", so the comparison
		// never throws while polling.
		waitUntil(() -> "暂时没有新的短消息".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// no public row stays to be tapped
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void detailFindsAGuideItemById() {
		// Both items in allContent share pid 1, so the id extra 12 must pick the second item,
		// 提取须知, and not the first.
		Intent intent = new Intent().putExtra("id", "12").putExtra("title", "业务指南").putExtra("allContent",
				"{\"returnCode\":\"0\",\"data\":[{\"id\":\"11\",\"pid\":\"1\",\"title\":\"甲\",\"content\":\"x\"},"
						+ "{\"id\":\"12\",\"pid\":\"1\",\"title\":\"提取须知\",\"content\":\"<p>带<b>身份证</b></p>\"}]}");
		YwznDetailActivity detail = Robolectric.buildActivity(YwznDetailActivity.class, intent).setup().get();
		assertEquals("提取须知", text(detail, R.id.ywzn_detail_title));
		// The content is HTML; the asserted text has the p and b tags removed, and trim allows for
		// whitespace around the shown text.
		assertEquals("带身份证", text(detail, R.id.ywzn_detail_content).trim());
	}
}
