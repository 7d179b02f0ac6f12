/*
 * Robolectric tests of the account and loan query screens, with helpers that YwblTest also uses.
 * Dates are set through the screen's own DatePickerDialog, searches wait for the progress dialog
 * to close, and list rows are flattened into one pipe-separated string, so a whole row is checked
 * with one assertion. Tests that replace a gateway handler put it back in finally.
 */
package com.melriza.hsgjj.zhcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melriza.hsgjj.GatewayTest;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.ui.more.TqmxcxActivity;
import com.melriza.hsgjj.ui.zhcx.DkjbxxcxActivity;
import com.melriza.hsgjj.ui.zhcx.DkmxcxActivity;
import com.melriza.hsgjj.ui.zhcx.GjjmxcxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import gateway.Gateway;

/** Jobs 10-15: fund account, transactions, loan, repayments, loan progress, withdrawals. */
public class QueriesTest extends GatewayTest {
	/**
	 * The same two certificate numbers as YwblTest: one member with an account and two loan
	 * contracts, one with neither.
	 */
	static final String ZHANG = "110101199001011234", LI = "110101198505056789";

	@Test
	public void accountShowsBalanceFromTransactions() throws Exception {
		logIn(ZHANG);
		Activity a = openFromHome("公积金账户查询");
		waitUntil(() -> a.findViewById(R.id.activity_gjjzh_alllayout).isShown());
		// 48000 brought forward + 23 x 1920 deposits - 2 x 6000 withdrawn
		assertEquals("80160.00", text(a, R.id.gjjzh_ye));
		assertEquals("100200300401", text(a, R.id.gjj_zh));
		assertEquals("城南数码科技有限公司", text(a, R.id.gjjzh_dwmc));
		String grid = rows(a, R.id.gjjzh_gv);
		assertTrue(grid, grid.contains("月缴存额|1920.00|") && grid.contains("个人缴存比例(%)|12.00|"));
	}

	@Test
	public void transactionsBetweenTwoDates() throws Exception {
		logIn(ZHANG);
		Activity a = next(openFromHome("公积金账户查询"), R.id.btn_mx_gjjzh);
		waitUntil(QueriesTest::hudGone); // the default query (one year back to today) is done
		// The 11 monthly deposits and one withdrawal make 12 rows; the first deposit brings the
		// balance to 66960.00.
		search(a, R.id.layout_start, "2026-01-01", R.id.layout_end, "2026-11-30");
		// the 2026 deposits and the May withdrawal
		assertEquals(12, count(a, R.id.listview));
		assertTrue(rows(a, R.id.listview).startsWith("交易日期|2026-01-10|摘要|2026年01月汇缴|发生额|1920.00|余额|66960.00|"));
		pick(a, R.id.layout_end, "2026-05-31");
		search(a);
		// Five deposits and the withdrawal make 6 rows: 66960.00 + 4 × 1920.00 − 6000.00 =
		// 68640.00.
		assertEquals(6, count(a, R.id.listview));
		assertTrue(rows(a, R.id.listview).endsWith("租房提取|发生额|-6000.00|余额|68640.00|"));
	}

	@Test
	public void loanOfEitherContract() throws Exception {
		logIn(ZHANG);
		Activity a = openFromHome("贷款信息查询");
		waitUntil(() -> a.findViewById(R.id.layout).isShown());
		assertEquals("HT2018000123", text(a, R.id.dkzh_dkzh));
		assertEquals("500000.00", text(a, R.id.dkzh_dkje));
		assertEquals("等额本息", text(a, R.id.dkzh_hkfs));
		// With November's term overdue, 139 terms remain.
		assertTrue(rows(a, R.id.dkzh_lv).contains("贷款余额|342000.00|剩余期数|139|")); // November's term is overdue
		// Position 1 is the second contract; its repayment method changing marks its data as
		// loaded.
		choose(a, 1);
		waitUntil(() -> text(a, R.id.dkzh_hkfs).equals("等额本金"));
		assertEquals("HT2021000456", text(a, R.id.dkzh_dkzh));
		assertEquals("300000.00", text(a, R.id.dkzh_dkje));
		assertTrue(rows(a, R.id.dkzh_lv).contains("贷款余额|247500.21|剩余期数|297|"));
	}

	@Test
	public void repaymentsFollowTheChosenContract() throws Exception {
		logIn(ZHANG);
		Activity info = openFromHome("贷款信息查询");
		waitUntil(() -> info.findViewById(R.id.layout).isShown());
		Activity a = next(info, R.id.dkzh_mxck);
		// Waits for both the first contract's number and the end of the default query before the
		// range is changed.
		waitUntil(() -> "HT2018000123".equals(text(a, R.id.loannum)) && hudGone());
		search(a, R.id.layout_start, "2026-06-01", R.id.layout_end, "2026-11-30");
		// Five monthly repayments fall in the range; 1590.00 + 980.00 = 2570.00.
		assertEquals(5, count(a, R.id.listview));
		assertTrue(rows(a, R.id.listview).startsWith("还款日期|2026-06-15|还款本金|1590.00|还款利息|980.00|还款金额|2570.00|贷款余额|348410.00|"));
		choose(a, 1);
		// Switching contracts runs the query again for the same range, giving 4 rows; 833.33 +
		// 618.75 = 1452.08.
		waitUntil(() -> count(a, R.id.listview) == 4);
		assertEquals("HT2021000456", text(a, R.id.loannum));
		assertTrue(rows(a, R.id.listview).startsWith("还款日期|2026-08-01|还款本金|833.33|还款利息|618.75|还款金额|1452.08|贷款余额|250000.20|"));
	}

	@Test
	public void loanProgressRecords() throws Exception {
		logIn(ZHANG);
		Activity a = openFromHome("贷款进度查询");
		waitUntil(() -> count(a, R.id.listview_common) > 0);
		assertEquals(3, count(a, R.id.listview_common));
		assertTrue(rows(a, R.id.listview_common).endsWith("03|申请编号:SQ2026110003|申请日期:2026-11-20|当前环节:贷款审批|办理状态:办理中|办理时间:2026-11-25|"));
	}

	@Test
	public void withdrawalsBetweenTwoDates() throws Exception {
		logIn(ZHANG);
		Activity a = openFromHome("提取明细查询");
		// Results stay hidden until a search.
		assertFalse(a.findViewById(R.id.layout_result).isShown());
		search(a, R.id.imgkssj, "2026-01-01", R.id.imgjssj, "2026-11-30");
		assertEquals("提取日期|2026-05-18|提取原因|租房提取|提取金额|6000.00|收款人银行名称|建行|收款账号|6217000010012345678|", rows(a, R.id.listview));
		// A start date more than two years back is accepted on this screen.
		pick(a, R.id.imgkssj, "2024-01-01"); // no two-year limit here
		search(a);
		assertEquals(2, count(a, R.id.listview));
		// a range without withdrawals leaves none of the rows above on screen
		search(a, R.id.imgkssj, "2025-08-21", R.id.imgjssj, "2026-05-17");
		// A range with no withdrawals hides the result layout instead of leaving the earlier rows.
		assertEquals("该时间段内没有提取记录", ShadowToast.getTextOfLatestToast());
		assertFalse(a.findViewById(R.id.layout_result).isShown());
	}

	@Test
	public void dateRulesKeepTheOldRange() throws Exception {
		logIn(ZHANG);
		// Built directly, without the home menu, so the default range can be read right after
		// setup.
		Activity a = Robolectric.buildActivity(GjjmxcxActivity.class).setup().get();
		String start = text(a, R.id.tv_startdate), end = text(a, R.id.tv_enddate);
		// The default start is the same calendar day one year back.
		assertEquals(day(Calendar.YEAR, -1), start);
		pick(a, R.id.layout_end, day(Calendar.DATE, 1));
		assertEquals("结束日期不能大于当前日期！", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.layout_start, day(Calendar.DATE, 1));
		assertEquals("开始时间不能大于结束时间！", ShadowToast.getTextOfLatestToast());
		// 25 months back is past the two-year limit.
		pick(a, R.id.layout_start, day(Calendar.MONTH, -25));
		assertEquals("只能查询近两年的明细！", ShadowToast.getTextOfLatestToast());
		// The start is still a year back, so an end 13 months back falls before it and is refused.
		pick(a, R.id.layout_end, day(Calendar.MONTH, -13));
		assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
		// Each refused pick left both dates unchanged.
		assertEquals(start, text(a, R.id.tv_startdate));
		assertEquals(end, text(a, R.id.tv_enddate));

		// The repayment screen keeps the two-year limit, and the withdrawal screen refuses an end
		// after today.
		Activity d = Robolectric.buildActivity(DkmxcxActivity.class).setup().get();
		pick(d, R.id.layout_start, day(Calendar.MONTH, -25));
		assertEquals("只能查询近两年的明细！", ShadowToast.getTextOfLatestToast());
		Activity t = Robolectric.buildActivity(TqmxcxActivity.class).setup().get();
		pick(t, R.id.imgjssj, day(Calendar.DATE, 1));
		assertEquals("结束日期不能大于当前日期！", ShadowToast.getTextOfLatestToast());
		assertEquals(end, text(t, R.id.tv_enddate));
	}

	@Test
	public void memberWithoutLoanOrRecords() throws Exception {
		logIn(LI);
		Activity info = openFromHome("贷款信息查询");
		// The loan info screen closes after its answer, while the progress screen is already
		// finishing when it opens.
		waitUntil(info::isFinishing);
		assertEquals("您没有贷款信息", ShadowToast.getTextOfLatestToast());
		Activity progress = openFromHome("贷款进度查询");
		assertTrue(progress.isFinishing());
		assertEquals("您没有贷款", ShadowToast.getTextOfLatestToast());
		Activity draw = openFromHome("提取明细查询");
		draw.findViewById(R.id.btn_search).performClick();
		waitUntil(() -> "该时间段内没有提取记录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// With no records the list never gets an adapter.
		assertNull(((AdapterView<?>) draw.findViewById(R.id.listview)).getAdapter());
	}

	@Test
	public void successWithoutContractsClosesTheLoanScreens() throws Exception {
		logIn(LI);
		Gateway.Code contracts = gateway.codes.get("A0404");
		// A successful answer with an empty contract list.
		gateway.codes.put("A0404", r -> Gateway.ok(new JsonArray())); // 成功, but no contract
		try {
			Activity info = openFromHome("贷款信息查询");
			Activity repayments = Robolectric.buildActivity(DkmxcxActivity.class).setup().get();
			// Both loan screens close on an empty contract list.
			waitUntil(() -> info.isFinishing() && repayments.isFinishing());
			assertEquals("您没有贷款", ShadowToast.getTextOfLatestToast());
		} finally {
			gateway.codes.put("A0404", contracts);
		}
	}

	@Test
	public void accountShowsARateThatIsNoNumberAsItCame() throws Exception {
		Gateway.Code account = gateway.codes.get("A0301");
		// Blanks the indiprop value in the A0301 answer, keeping every other field.
		gateway.codes.put("A0301", r -> {
			JsonObject answer = account.answer(r);
			for (JsonElement item : answer.getAsJsonArray("result"))
				if ("indiprop".equals(item.getAsJsonObject().get("name").getAsString()))
					item.getAsJsonObject().addProperty("info", "");
			return answer;
		});
		try {
			logIn(ZHANG);
			Activity a = openFromHome("公积金账户查询");
			waitUntil(() -> a.findViewById(R.id.activity_gjjzh_alllayout).isShown());
			String grid = rows(a, R.id.gjjzh_gv);
			// The blank rate shows as an empty value between its title and the next title.
			assertTrue(grid, grid.contains("个人缴存比例(%)||单位缴存比例(%)|12.00|"));
		} finally {
			gateway.codes.put("A0301", account);
		}
	}

	public static Activity next(Activity from, int button) {
		// Clicks the button and hands the activity to started.
		from.findViewById(button).performClick();
		return started(from);
	}

	/** Taps the contract picker and chooses the contract at this position. */
	static void choose(Activity a, int position) {
		a.findViewById(R.id.imgsel).performClick();
		// The contract picker is taken to be the latest dialog, an AlertDialog with one item per
		// contract.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
	}

	/** Picks the start date, then the end date, and searches. */
	static void search(Activity a, int startTap, String start, int endTap, String end) throws InterruptedException {
		pick(a, startTap, start);
		pick(a, endTap, end);
		// Both pickers must have taken their dates before the search runs.
		assertEquals(start + " " + end, text(a, R.id.tv_startdate) + " " + text(a, R.id.tv_enddate));
		search(a);
	}

	/** Presses 查询 and waits for its answer (its progress dialog gone). */
	static void search(Activity a) throws InterruptedException {
		a.findViewById(R.id.btn_search).performClick();
		// Relies on the click showing its progress dialog before it returns; otherwise the latest
		// dialog is the date picker that pick closed, and the wait ends at once.
		waitUntil(QueriesTest::hudGone);
	}

	static boolean hudGone() {
		// False while no dialog has ever been shown, so the wait cannot end before a dialog
		// appears.
		return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
	}

	/** Opens the date picker by tapping this view and sets the date (yyyy-MM-dd). */
	static void pick(Activity a, int tap, String date) {
		a.findViewById(tap).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = date.split("-");
		// DatePickerDialog months start at 0, so "2026-05-31" is set as month 4.
		dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued work so the screen handles the chosen date before the test
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String day(int field, int amount) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over, so adding one DATE to the last day of a month gives the next
		// month's first day.
		c.add(field, amount);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static int count(Activity a, int id) {
		Adapter adapter = ((AdapterView<?>) a.findViewById(id)).getAdapter();
		// A list with no adapter counts as 0 rows.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The texts of every row the list's adapter draws, each followed by "|". */
	public static String rows(Activity a, int id) {
		AdapterView<?> list = a.findViewById(id);
		StringBuilder all = new StringBuilder();
		// Each row view is freshly built with no convertView; the list must have an adapter.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts(list.getAdapter().getView(i, null, list), all);
		return all.toString();
	}

	static void texts(View view, StringBuilder out) {
		// Only visible TextViews are written, so hidden labels are left out; buttons and edit
		// fields are TextViews and are written too.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			out.append(((TextView) view).getText()).append('|');
		// Children are walked depth-first, so texts come in layout order: title, then value.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
