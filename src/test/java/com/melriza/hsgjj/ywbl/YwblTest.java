/*
 * Robolectric tests that drive the business screens the way a user would: log a member in by
 * certificate number, open a row of the 业务办理 menu from home, fill its widgets, press its buttons
 * and wait for a toast or for the screen to finish. Most tests then read the gateway's stored JSON
 * (accounts, loans, members) to see what the screen sent. Some also read the result back through
 * the query screens, using the QueriesTest helpers text, rows and count. Tests that replace a
 * handler in gateway.codes put the saved one back in finally, so later tests get the usual
 * answers. Results are read through the single latest toast, so each check follows the click that
 * caused it.
 */
package com.melriza.hsgjj.ywbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melriza.hsgjj.GatewayTest;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.ui.more.HkzhbgActivity;
import com.melriza.hsgjj.ui.more.LoginActivity;
import com.melriza.hsgjj.ui.more.ZgxxbgActivity;
import com.melriza.hsgjj.ui.ywbl.ChgjjdktqActivity;
import com.melriza.hsgjj.ui.ywbl.LtxTqActivity;
import com.melriza.hsgjj.ui.ywbl.TqhkOneActivity;
import com.melriza.hsgjj.ui.ywbl.TqhkSecActivity;
import com.melriza.hsgjj.ui.ywbl.WtkhqyActivity;
import com.melriza.hsgjj.ui.ywbl.YwblListActivity;
import com.melriza.hsgjj.view.EditTextLayout;
import com.melriza.hsgjj.view.HorizontalTitleValue;
import com.melriza.hsgjj.view.TitleSpinnerLayout;
import com.melriza.hsgjj.zhcx.QueriesTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import gateway.Gateway;

/** 业务办理 (jobs 25-31), from the home screen through the business menu. */
public class YwblTest extends GatewayTest {
	/**
	 * Certificate number of the member with a fund account and loans; it is the key for account(),
	 * loan() and findMember.
	 */
	static final String ZHANGSAN = "110101199001011234";
	/**
	 * Certificate number of a member with no loan, so the loan screens refuse and close for them.
	 */
	static final String LISI = "110101198505056789";

	/** Clicks the row of the list whose title (a string resource or text) is the given one. */
	static void clickRow(Activity activity, ListView list, String title) {
		// Menu rows are Maps whose "title" is either a string resource id (Integer) or plain text,
		// so both forms are compared as text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object t = ((Map<?, ?>) list.getAdapter().getItem(i)).get("title");
			if (title.equals(t instanceof Integer ? activity.getString((Integer) t) : t)) {
				// Clicks through the list's item listener with no row view; position and id are
				// both the row index.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// A title that matches no row fails the test here, so a renamed menu entry is reported by
		// name.
		throw new AssertionError("no row " + title);
	}

	/** Home -> 业务办理 -> the row of the menu. */
	static Activity open(String row) {
		// Only the business menu is checked by class; the activity returned is whatever the chosen
		// row started.
		Activity menu = openFromHome("业务办理");
		assertEquals(YwblListActivity.class, menu.getClass());
		clickRow(menu, (ListView) menu.findViewById(R.id.listview), row);
		return started(menu);
	}

	static JsonObject account(String certinum) {
		// The account JSON kept by the gateway for this certificate number; tests read it after a
		// submit to see the fields the screen sent.
		return gateway.data.getAsJsonObject("accounts").getAsJsonObject(certinum);
	}

	static JsonObject loan() {
		// The first loan listed for ZHANGSAN; openTqhkSec and the sign test both show contract
		// HT2018000123 from it.
		return gateway.data.getAsJsonObject("loans").getAsJsonArray(ZHANGSAN).get(0).getAsJsonObject();
	}

	/** The balance that 公积金账户查询 shows to the member logged in. */
	static String balance() throws InterruptedException {
		Activity a = openFromHome("公积金账户查询");
		// The values arrive with the gateway's reply, so the wait is for the whole layout to be
		// shown.
		waitUntil(() -> a.findViewById(R.id.activity_gjjzh_alllayout).isShown());
		return QueriesTest.text(a, R.id.gjjzh_ye);
	}

	/** The rows that 提取明细查询 lists for its default range, a year back to today. */
	static String withdrawals() throws InterruptedException {
		Activity a = openFromHome("提取明细查询");
		// The default range is searched as it stands, and the wait ends once at least one row is
		// listed.
		a.findViewById(R.id.btn_search).performClick();
		waitUntil(() -> QueriesTest.count(a, R.id.listview) > 0);
		return QueriesTest.rows(a, R.id.listview);
	}

	static String toast() {
		// Only the newest toast is visible here, so a check must come before any later toast
		// replaces it.
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void changeEmployeeInformation() throws Exception {
		logIn(ZHANGSAN);
		ZgxxbgActivity a = (ZgxxbgActivity) open("职工信息变更");
		EditTextLayout phone = a.findViewById(R.id.dhhm);
		// The phone field fills in only when the member's data comes back.
		waitUntil(() -> !phone.getText().isEmpty());
		assertEquals("13800138000", phone.getText());
		TitleSpinnerLayout marriage = a.findViewById(R.id.hyzk);
		assertEquals(1, marriage.getSelection()); // 20 已婚
		marriage.setSelection(2); // 40 离婚
		// Seven digits are refused by the screen before anything is sent, so the toast is there at
		// once.
		phone.setInfo("1380013");
		click(a, R.id.btntj);
		assertEquals("电话号码不合法", toast());
		phone.setInfo("13912345678");
		click(a, R.id.btntj);
		// Finishing marks the end of a successful submit; the stored member and account are
		// checked after it.
		waitUntil(a::isFinishing);
		assertEquals("操作成功", toast());
		assertEquals("13912345678", gateway.findMember("certinum", ZHANGSAN).get("handset").getAsString());
		// The marriage spinner's position 2 reaches the account as code "40".
		assertEquals("40", account(ZHANGSAN).get("marstatus").getAsString());
	}

	@Test
	public void employeeInformationSubmittedEarlyOrWithAOneEntryTable() throws Exception {
		logIn(ZHANGSAN);
		// The latch holds the A02121 answer back until the early click has been made.
		CountDownLatch submitted = new CountDownLatch(1);
		Gateway.Code info = gateway.codes.get("A02121");
		gateway.codes.put("A02121", r -> {
			// This runs in the gateway's handler, so the screen waits for its code tables while
			// the test goes on.
			submitted.await();
			JsonObject o = info.answer(r);
			// 职务 lists only 中层管理
			JsonObject headship = o.getAsJsonArray("codeDetail").get(0).getAsJsonObject();
			JsonArray one = new JsonArray();
			// The first code table keeps just its second entry, so the 职务 spinner has one choice.
			one.add(headship.getAsJsonArray("info").get(1));
			headship.add("info", one);
			return o;
		});
		try {
			ZgxxbgActivity a = (ZgxxbgActivity) open("职工信息变更");
			EditTextLayout phone = a.findViewById(R.id.dhhm);
			phone.setInfo("13712345678");
			click(a, R.id.btntj); // before the code tables came: nothing is sent
			submitted.countDown();
			// Once the answer arrives, the loaded phone number replaces the typed one; this change
			// is the sign that the tables are in.
			waitUntil(() -> !phone.getText().equals("13712345678"));
			// With a one-entry table the spinner stays at position 0.
			assertEquals(0, ((TitleSpinnerLayout) a.findViewById(R.id.zw)).getSelection());
		} finally {
			submitted.countDown();
			// Puts the saved handler back so other tests get the full code tables.
			gateway.codes.put("A02121", info);
		}
	}

	@Test
	public void businessMenuSendsALoggedOutUserToLogin() {
		// No logIn here, so the member rows send the user to LoginActivity.
		Activity menu = openFromHome("业务办理");
		assertEquals(YwblListActivity.class, menu.getClass());
		clickRow(menu, (ListView) menu.findViewById(R.id.listview), "提前还款");
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The login intent carries no "title" extra.
		assertNull(intent.getStringExtra("title"));
	}

	/** The value of the row of the container with the title. */
	static String row(ViewGroup container, String title) {
		// Only direct children of the container are searched; a HorizontalTitleValue matches when
		// its R.id.title text equals the title.
		for (int i = 0; i < container.getChildCount(); i++) {
			View v = container.getChildAt(i);
			if (v instanceof HorizontalTitleValue && title.equals(((TextView) v.findViewById(R.id.title)).getText().toString()))
				return ((HorizontalTitleValue) v).getValue();
		}
		throw new AssertionError("no row " + title);
	}

	static <T extends View> T child(ViewGroup container, Class<T> cls) {
		// Returns the first direct child of the class, so any later child of the same class is
		// never reached.
		for (int i = 0; i < container.getChildCount(); i++)
			if (cls.isInstance(container.getChildAt(i)))
				return cls.cast(container.getChildAt(i));
		throw new AssertionError("no " + cls);
	}

	static TqhkSecActivity openTqhkSec() throws Exception {
		TqhkOneActivity one = (TqhkOneActivity) open("提前还款");
		// The commit button turns visible once the loan has loaded, and the rows are read after
		// that.
		waitUntil(() -> one.findViewById(R.id.act_com_additem_commit_btn).getVisibility() == View.VISIBLE);
		ViewGroup rows = one.findViewById(R.id.act_com_additem_layout);
		assertEquals("HT2018000123", row(rows, "借款合同编号"));
		assertEquals("等额本息", row(rows, "还款方式"));
		assertEquals("建行邯郸分行营业部", row(rows, "经办银行"));
		click(one, R.id.act_com_additem_commit_btn);
		// peekNextStartedActivity leaves the intent queued, so started(one) can still take it.
		assertEquals(TqhkSecActivity.class.getName(), shadowOf(one).peekNextStartedActivity().getComponent().getClassName());
		return started(one);
	}

	@Test
	public void earlyRepaymentLowersTheRemainingPrincipal() throws Exception {
		logIn(ZHANGSAN);
		TqhkSecActivity sec = openTqhkSec();
		((TitleSpinnerLayout) sec.findViewById(R.id.act_tqhk_sec_tqhklx)).setSelection(2); // 提前部分还款
		((TitleSpinnerLayout) sec.findViewById(R.id.act_tqhk_sec_jsfs)).setSelection(1); // 实时结算
		waitUntil(() -> true);
		EditTextLayout amount = sec.findViewById(R.id.act_tqhk_sec_hkje);
		amount.setInfo(".5"); // "0.5" minus the overdue 2573.20
		assertEquals("-2572.7", ((HorizontalTitleValue) sec.findViewById(R.id.act_tqhk_sec_tqhbj)).getValue());
		amount.setInfo("20000");
		// Committing before the amount is confirmed is refused at once.
		click(sec, R.id.act_tqhk_sec_btn_commit);
		assertEquals("请先确认金额后再试！", toast());
		click(sec, R.id.act_tqhk_sec_btn_jeqr);
		ViewGroup split = sec.findViewById(R.id.act_tqhk_sec_container_layout);
		// After confirming, the split is three rows: 19041.80 + 955.00 + 3.20 = 20000.00, the
		// amount typed.
		waitUntil(() -> split.getChildCount() == 3);
		assertEquals("19041.80", row(split, "归还本金"));
		assertEquals("955.00", row(split, "归还利息"));
		assertEquals("3.20", row(split, "归还罚息"));
		click(sec, R.id.act_tqhk_sec_btn_commit);
		waitUntil(sec::isFinishing);
		assertEquals("提交成功！", toast());
		assertEquals(YwblListActivity.class.getName(), shadowOf(sec).getNextStartedActivity().getComponent().getClassName());
		// The overdue principal is paid as part of this repayment, so none is owed after it.
		assertEquals("0.00", loan().get("oweprin").getAsString());
		// the loan query shows the same loan: 342000.00 less the principal repaid, the overdue term settled
		Activity info = openFromHome("贷款信息查询");
		waitUntil(() -> info.findViewById(R.id.layout).isShown());
		// 342000.00 − 19041.80 = 322958.20, and settling the overdue term takes the remaining
		// terms from 139 to 138.
		assertTrue(QueriesTest.rows(info, R.id.dkzh_lv).contains("贷款余额|322958.20|剩余期数|138|"));
		Activity repaid = QueriesTest.next(info, R.id.dkzh_mxck);
		waitUntil(() -> QueriesTest.count(repaid, R.id.listview) > 0);
		// The repayment record joins the two charges: interest 955.00 + penalty 3.20 = 958.20.
		assertTrue(QueriesTest.rows(repaid, R.id.listview).endsWith("还款本金|19041.80|还款利息|958.20|还款金额|20000.00|贷款余额|322958.20|"));
	}

	@Test
	public void repaymentTypeThreeNeedsAnAmount() throws Exception {
		logIn(ZHANGSAN);
		TqhkSecActivity sec = openTqhkSec();
		((TitleSpinnerLayout) sec.findViewById(R.id.act_tqhk_sec_tqhklx)).setSelection(2);
		waitUntil(() -> true);
		click(sec, R.id.act_tqhk_sec_btn_jeqr);
		// With no amount typed, the check happens on the screen before any request.
		assertEquals("请输入还款金额", toast());
		// a lone point: no crash, the centre asks for an amount
		((EditTextLayout) sec.findViewById(R.id.act_tqhk_sec_hkje)).setInfo(".");
		// Records the toast count so the wait below takes only a toast shown after this click.
		int shown = ShadowToast.shownToastCount();
		click(sec, R.id.act_tqhk_sec_btn_jeqr);
		// the network warning shows first, at the click: wait for the centre's answer
		waitUntil(() -> ShadowToast.shownToastCount() > shown && "请输入还款金额".equals(toast()));
		assertEquals("请输入还款金额", toast());
		// a letter typed into the amount: not taken, no crash
		EditText amount = sec.findViewById(R.id.act_tqhk_sec_hkje).findViewById(R.id.edit);
		amount.requestFocus();
		// A letter key on the focused field leaves the text as "."; the field takes only what it
		// accepts.
		amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals(".", amount.getText().toString());
	}

	@Test
	public void confirmingNeedsARepaymentType() throws Exception {
		logIn(ZHANGSAN);
		TqhkSecActivity sec = openTqhkSec();
		click(sec, R.id.act_tqhk_sec_btn_jeqr);
		assertEquals("请选择提前还款类型", toast()); // at once: no request
	}

	@Test
	public void changeRepaymentAccount() throws Exception {
		logIn(ZHANGSAN);
		HkzhbgActivity a = (HkzhbgActivity) open("还款账户变更");
		HorizontalTitleValue old = a.findViewById(R.id.yhkzh);
		waitUntil(() -> !old.getValue().isEmpty());
		assertEquals("中国建设银行", ((HorizontalTitleValue) a.findViewById(R.id.jbyh)).getValue());
		assertEquals("借款人", ((HorizontalTitleValue) a.findViewById(R.id.kkrlx)).getValue());
		EditTextLayout account = a.findViewById(R.id.xyhhkzh);
		account.setInfo("62170001300");
		// 11 digits is below the 12 to 30 the screen accepts, so it is refused before any check is
		// sent.
		click(a, R.id.btn_checkbank);
		assertEquals("收款人银行账户为12~30位", toast());
		account.setInfo("6217000130009876543");
		click(a, R.id.btntj);
		// Submitting needs a successful bank check first.
		assertEquals("请先校验银行卡号！", toast());
		click(a, R.id.btn_checkbank);
		waitUntil(() -> "账户有效！".equals(toast()));
		click(a, R.id.btntj);
		waitUntil(a::isFinishing);
		assertEquals("操作成功", toast());
		// After submit, the loan's oldrepayaccnum holds the new account.
		assertEquals("6217000130009876543", loan().get("oldrepayaccnum").getAsString());
	}

	@Test
	public void anEditedAccountIsCheckedAgain() throws Exception {
		logIn(ZHANGSAN);
		HkzhbgActivity a = (HkzhbgActivity) open("还款账户变更");
		HorizontalTitleValue old = a.findViewById(R.id.yhkzh);
		waitUntil(() -> !old.getValue().isEmpty());
		EditTextLayout account = a.findViewById(R.id.xyhhkzh);
		account.setInfo("6217000130009876543");
		click(a, R.id.btn_checkbank);
		waitUntil(() -> "账户有效！".equals(toast()));
		// Editing the account after a successful check counts as unchecked again.
		account.setInfo("6217000130001234567");
		click(a, R.id.btntj);
		assertEquals("请先校验银行卡号！", toast());
	}

	@Test
	public void withoutALoanTheLoanScreensClose() throws Exception {
		logIn(LISI);
		Activity a = open("还款账户变更");
		// The screen closes at once on open.
		assertEquals("您暂时没有贷款！", toast());
		assertTrue(a.isFinishing());
		a = open("委托扣划签约与解约");
		assertTrue(a.isFinishing());
		a = open("提前还款");
		// showedToast searches every toast shown, not just the latest.
		assertTrue(ShadowToast.showedToast("您暂时没有贷款"));
		assertTrue(a.isFinishing());
		a = open("偿还公积金贷款提取");
		// This screen closes only after the gateway answers, so it is waited for.
		waitUntil(a::isFinishing);
		assertEquals("您没有公积金贷款，不能办理此业务", toast());
	}

	@Test
	public void withdrawToRepayAFundLoan() throws Exception {
		logIn(ZHANGSAN);
		ChgjjdktqActivity a = (ChgjjdktqActivity) open("偿还公积金贷款提取");
		ViewGroup rows = a.findViewById(R.id.act_ltxtq_layout);
		waitUntil(() -> a.findViewById(R.id.act_ltxtq_btn_layout).getVisibility() == View.VISIBLE);
		String bal = row(rows, "账户余额");
		assertEquals("30840.00", row(rows, "可提取金额")); // 12 x 2570.00
		EditTextLayout account = child(rows, EditTextLayout.class);
		account.setInfo("62220201000123");
		click(a, R.id.act_ltxtq_commit_btn);
		assertEquals("请先校验当前银行账户", toast());
		click(a, R.id.act_ltxtq_checkbank_btn);
		waitUntil(() -> "账户有效".equals(toast()));
		click(a, R.id.act_ltxtq_commit_btn);
		waitUntil(a::isFinishing);
		assertEquals("办理成功", toast());
		// the account queries show it: a lower balance, and the withdrawal listed (工商银行, 0001)
		assertEquals(new java.math.BigDecimal(bal).subtract(new java.math.BigDecimal("30840")).setScale(2).toPlainString(), balance());
		// The last listed withdrawal is the one just made.
		assertTrue(withdrawals().endsWith("提取原因|偿还公积金贷款提取|提取金额|30840.00|收款人银行名称|工行 |收款账号|62220201000123|"));
	}

	@Test
	public void withdrawalTakesOnlyTheCheckedAccountAndBank() throws Exception {
		logIn(ZHANGSAN);
		ChgjjdktqActivity a = (ChgjjdktqActivity) open("偿还公积金贷款提取");
		ViewGroup rows = a.findViewById(R.id.act_ltxtq_layout);
		waitUntil(() -> a.findViewById(R.id.act_ltxtq_btn_layout).getVisibility() == View.VISIBLE);
		EditTextLayout account = child(rows, EditTextLayout.class);
		account.setInfo("62220201000123");
		click(a, R.id.act_ltxtq_checkbank_btn);
		waitUntil(() -> "账户有效".equals(toast()));
		// Changing the account number after a successful check makes commit refuse.
		account.setInfo("62220201000999");
		click(a, R.id.act_ltxtq_commit_btn);
		assertEquals("请先校验当前银行账户", toast());
		account.setInfo("62220201000123");
		click(a, R.id.act_ltxtq_checkbank_btn);
		waitUntil(() -> "账户有效".equals(toast()));
		// Choosing a different bank after a check also needs a new check.
		child(rows, TitleSpinnerLayout.class).setSelection(2);
		waitUntil(() -> true);
		click(a, R.id.act_ltxtq_commit_btn);
		assertEquals("请先校验当前银行账户", toast());
	}

	@Test
	public void retirementWithdrawalTakesOnlyTheCheckedAccountAndBank() throws Exception {
		logIn(LISI);
		LtxTqActivity a = (LtxTqActivity) open("离退休提取");
		ViewGroup rows = a.findViewById(R.id.act_ltxtq_layout);
		waitUntil(() -> a.findViewById(R.id.act_ltxtq_btn_layout).getVisibility() == View.VISIBLE);
		EditTextLayout account = child(rows, EditTextLayout.class);
		account.setInfo("601382000012345");
		click(a, R.id.act_ltxtq_checkbank_btn);
		waitUntil(() -> "账户有效".equals(toast()));
		child(rows, TitleSpinnerLayout.class).setSelection(2);
		waitUntil(() -> true);
		click(a, R.id.act_ltxtq_commit_btn);
		assertEquals("请先校验当前银行账户", toast());
		click(a, R.id.act_ltxtq_checkbank_btn);
		waitUntil(() -> "账户有效".equals(toast()));
		account.setInfo("601382000099999");
		click(a, R.id.act_ltxtq_commit_btn);
		assertEquals("请先校验当前银行账户", toast());
		// Seven digits fail the length rule, and the failed check leaves commit refused.
		account.setInfo("6013820");
		click(a, R.id.act_ltxtq_checkbank_btn);
		assertEquals("收款银行账号为12~30位！", toast());
		click(a, R.id.act_ltxtq_commit_btn);
		assertEquals("请先校验当前银行账户", toast());
	}

	@Test
	public void retirementWithdrawalAsksFirstAndEmptiesTheAccount() throws Exception {
		logIn(LISI);
		LtxTqActivity a = (LtxTqActivity) open("离退休提取");
		ViewGroup rows = a.findViewById(R.id.act_ltxtq_layout);
		waitUntil(() -> a.findViewById(R.id.act_ltxtq_btn_layout).getVisibility() == View.VISIBLE);
		assertEquals("李四", row(rows, "收款人账户名称"));
		assertEquals("身份证", row(rows, "证件类型"));
		child(rows, TitleSpinnerLayout.class).setSelection(2); // 中国银行
		waitUntil(() -> true);
		child(rows, EditTextLayout.class).setInfo("601382000012345");
		click(a, R.id.act_ltxtq_checkbank_btn);
		waitUntil(() -> "账户有效".equals(toast()));
		// Commit first asks in a dialog; pressing yes sends the withdrawal.
		click(a, R.id.act_ltxtq_commit_btn);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("你公积金已缴至2026年11月30日,是否销户提取？",
				((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_yes).performClick();
		waitUntil(a::isFinishing);
		assertEquals("办理成功", toast());
		// The withdrawal takes the whole balance: 28200.00 is listed and 0.00 remains.
		assertEquals("0.00", balance());
		assertTrue(withdrawals().endsWith("提取原因|离退休提取|提取金额|28200.00|收款人银行名称|中行|收款账号|601382000012345|"));
	}

	@Test
	public void withdrawalRulesOfTheReason() throws Exception {
		logIn(ZHANGSAN);
		Activity a = open("离退休提取");
		// Both screens close after the gateway's answer, giving the reason as a toast.
		waitUntil(a::isFinishing);
		assertEquals("您未办理退休，不能办理离退休提取", toast());
		a = open("下岗失业提取");
		waitUntil(a::isFinishing);
		assertEquals("账户未封存，不能办理下岗失业提取", toast());
	}

	@Test
	public void signAndCancelTheEntrustedDeduction() throws Exception {
		logIn(ZHANGSAN);
		WtkhqyActivity a = (WtkhqyActivity) open("委托扣划签约与解约");
		Button button = a.findViewById(R.id.wtkhqy_btn);
		HorizontalTitleValue state = a.findViewById(R.id.wtkhqy_zt);
		// The state row reads 未签约 once the loan has loaded.
		waitUntil(() -> "未签约".equals(state.getValue()));
		assertEquals("HT2018000123", ((HorizontalTitleValue) a.findViewById(R.id.wtkhqy_htbh)).getValue());
		button.performClick();
		// The same button signs and then cancels; its label becomes 解约 once signed.
		waitUntil(() -> "已签约".equals(state.getValue()));
		assertEquals("签约成功", toast());
		assertEquals("1", loan().get("signstate").getAsString());
		assertEquals("解约", button.getText().toString());
		button.performClick();
		waitUntil(() -> "未签约".equals(state.getValue()));
		// Cancelling sets the loan's signstate back to "0".
		assertEquals("0", loan().get("signstate").getAsString());
	}
}
