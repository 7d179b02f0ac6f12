/*
 * Covers sending a complaint and reading it under my messages, the online survey list, and the
 * screen that reports a share result. Tests log in through GatewayTest and open screens from the
 * home menu. They read private fields such as accessToken and progressHUD by reflection to know
 * when asynchronous requests have answered. Some replace a handler in gateway.codes to count calls
 * or alter an answer, then put the original back so later tests get the normal answer.
 */
package com.melriza.hsgjj.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melriza.hsgjj.GatewayTest;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import gateway.Gateway;

/** Jobs 34-36: complaints and my messages, online survey, WeChat share result. */
public class MessagesTest extends GatewayTest {
	private static final String ZHANGSAN = "110101199001011234";

	/** The complaint screen of 张三, once its token has come, with the phone on record. */
	private static Activity complaintScreen(String phone) throws InterruptedException {
		logIn(ZHANGSAN);
		// Overrides the mobile stored at login, so the screen's phone check sees the number the
		// test chooses.
		GjjApplication.getInstance().setMobile(phone);
		Activity tsjy = openFromHome(R.string.tsjy);
		// accessToken is private, so it is read by reflection; the tests act only after the
		// screen's token request has answered.
		waitUntil(() -> ReflectionHelpers.getField(tsjy, "accessToken") != null);
		return tsjy;
	}

	@Test
	public void sentComplaintShowsUnderMyMessagesUnanswered() throws Exception {
		Activity tsjy = complaintScreen("13800138000");
		((EditText) tsjy.findViewById(R.id.ts_jy_content)).setText("公积金贷款审批太慢");
		tsjy.findViewById(R.id.ts_jy_submit).performClick();
		waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

		tsjy.findViewById(R.id.ts_jy_view_message).performClick();
		Activity ckly = started(tsjy);
		ListView list = ckly.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		// Three messages: the one just sent at position 0, then older ones, with the oldest at
		// position 2.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Activity content = started(ckly);
		// The detail screen shows the text just sent and the member's name as its writer.
		assertEquals("公积金贷款审批太慢", ((TextView) content.findViewById(R.id.content)).getText().toString());
		assertEquals("留言者:张三", ((TextView) content.findViewById(R.id.name)).getText().toString());
		assertFalse(content.findViewById(R.id.layout_return).isShown()); // the centre has not replied yet
		// the oldest message has the centre's reply
		list.performItemClick(null, 2, 2);
		Activity answered = started(ckly);
		assertTrue(((TextView) answered.findViewById(R.id.content2)).getText().toString().startsWith("感谢您的建议"));
		assertEquals("市住房公积金管理中心", ((TextView) answered.findViewById(R.id.name2)).getText().toString());
	}

	@Test
	public void emptyContentAndInvalidPhoneAreRefusedBeforeAnyCall() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		Gateway.Code submit = gateway.codes.get("A0114");
		// Wraps the A0114 handler in one that counts calls and still forwards to the original, so
		// the test can prove no request was sent.
		gateway.codes.put("A0114", r -> {
			calls.incrementAndGet();
			return submit.answer(r);
		});
		Activity tsjy = complaintScreen("13800138000");
		tsjy.findViewById(R.id.ts_jy_submit).performClick();
		assertEquals("建议内容不能为空", ShadowToast.getTextOfLatestToast());

		// A fresh screen whose recorded phone has 10 digits, one short, fails the format check.
		tsjy = complaintScreen("1380013800");
		((EditText) tsjy.findViewById(R.id.ts_jy_content)).setText("网点排队时间太长");
		tsjy.findViewById(R.id.ts_jy_submit).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		// Gives a stray request 200 ms to reach the gateway before asserting that none came.
		Thread.sleep(200);
		assertEquals(0, calls.get());
		gateway.codes.put("A0114", submit);
	}

	@Test
	public void surveyListOpensTheSurveyWithTheToken() throws Exception {
		logIn(ZHANGSAN);
		Activity survey = openFromHome(R.string.online_survey);
		ListView list = survey.findViewById(R.id.online_survey_list);
		waitUntil(() -> list.getAdapter() != null);
		// the ended survey and the other type are left out
		assertEquals(2, list.getAdapter().getCount());
		// getView builds the first row directly, so its click listener can be fired without laying
		// out the list.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("公积金服务满意度调查", ((TextView) row.findViewById(R.id.survey_name)).getText().toString());
		row.performClick();
		Intent open = shadowOf(survey).getNextStartedActivity();
		Uri uri = open.getData();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("S2024001", uri.getQueryParameter("tpl_id"));
		// The click opens a view intent whose query carries the survey's tpl_id and a 32-character
		// access token.
		assertEquals(32, uri.getQueryParameter("accessToken").length());
	}

	@Test
	public void surveyTokenWithoutDataClosesTheProgress() throws Exception {
		Gateway.Code token = gateway.codes.get("A0112");
		// The wrapped A0112 answer keeps its fields but empties data. The test passes once the
		// progress dialog has closed, and finally restores the handler even if the wait fails.
		gateway.codes.put("A0112", r -> {
			JsonObject o = token.answer(r);
			o.addProperty("data", "");
			return o;
		});
		try {
			Activity survey = openFromHome(R.string.online_survey);
			waitUntil(() -> !((Dialog) ReflectionHelpers.getField(survey, "progressHUD")).isShowing());
		} finally {
			gateway.codes.put("A0112", token);
		}
	}

	private static WXEntryActivity wxResult(int errCode) {
		// Builds the result screen with only the error-code extra it reads; the codes used below
		// are 0 for success, -2 for cancel and -1 for a common error.
		Intent intent = new Intent().putExtra("_wxapi_baseresp_errcode", errCode);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void weChatShareResultIsShown() {
		WXEntryActivity ok = wxResult(0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ok.isFinishing());
	}

	@Test
	public void weChatCancelAndCommonError() {
		assertTrue(wxResult(-2).isFinishing());
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		// Only the common error leaves the screen open; success and cancel both finish it.
		assertFalse(wxResult(-1).isFinishing());
		assertEquals("一般错误", ShadowToast.getTextOfLatestToast());
	}
}
