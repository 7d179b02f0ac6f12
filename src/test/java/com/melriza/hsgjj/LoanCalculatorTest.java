/*
 * Robolectric tests for the loan calculator. Each opens the form from its home row, waits for the
 * rates from the gateway, enters amounts in 万元 and picks a repayment type. It then compares the
 * result, repayment-plan and fund-versus-commercial screens with values computed here. debx is the
 * equal-instalment formula, and yuan rounds half up to cents and adds 元, so expected strings match
 * the screen text. Form validation is checked toast by toast, with no activity started for a
 * rejected input. The last test clears the repayment type and expects the gateway's toast.
 */
package com.melriza.hsgjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.melriza.hsgjj.ui.dkss.DkssActivity;
import com.melriza.hsgjj.ui.dkss.DkssResultActivity;
import com.melriza.hsgjj.ui.dkss.DksshkjhActivity;
import com.melriza.hsgjj.ui.dkss.DksssdbjActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** 贷款试算: jobs 16-18 from the home row, and the form's input checks. */
public class LoanCalculatorTest extends GatewayTest {

	/**
	 * MR is the monthly rate: 3.25 / 12 / 100 ≈ 0.0027083. The form is given 30 (万元) for this
	 * principal.
	 */
	private static final double P = 300000, MR = 3.25 / 12 / 100; // 30万, 20 年期公积金利率 3.25%
	/**
	 * 240 months is the default 20-year term; each formula here uses it unless the term spinner is
	 * changed.
	 */
	private static final int N = 240;

	/**
	 * Payment is p·r·f/(f−1) with f = (1+r)^N; for P and MR, f ≈ 1.914, so 812.50 × 1.914 / 0.914
	 * ≈ 1701.6 a month.
	 */
	private static double debx(double p, double r) {
		double f = Math.pow(1 + r, N);
		return p * r * f / (f - 1);
	}

	/**
	 * Rounds half up to cents, so differences can be taken between amounts that are already
	 * rounded.
	 */
	private static double cents(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * BigDecimal.valueOf goes through Double.toString, so an exact value like 110296.875 rounds up
	 * to 110296.88 without binary error pulling it down.
	 */
	private static String yuan(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString() + "元";
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The activity {@code from} started, checked to be a {@code cls}. */
	private static <T extends Activity> T startedAs(Activity from, Class<T> cls) {
		// peek checks the class without using up the intent, which started() then takes.
		assertEquals(cls.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
		return started(from);
	}

	/** Home row 贷款试算 -> the form, once A0601 has filled the 20-year rates. */
	private DkssActivity openForm() throws Exception {
		Activity home = openFromHome(R.string.dkss);
		// The generic result is unchecked, so this assertion makes a wrong home row fail clearly
		// before the cast.
		assertEquals(DkssActivity.class, home.getClass());
		DkssActivity form = (DkssActivity) home;
		// 3.25 and 4.90 are the fund and commercial rates for the default 20-year term; seeing
		// both means the rate answer has arrived.
		waitUntil(() -> text(form, R.id.et_gjjdkll).equals("3.25") && text(form, R.id.et_sydkll).equals("4.90"));
		return form;
	}

	private DkssResultActivity calculate(DkssActivity form, String amount, int type) throws Exception {
		((EditText) form.findViewById(R.id.et_gjjdkje)).setText(amount);
		((RadioGroup) form.findViewById(R.id.rg_hkfs)).check(type);
		form.findViewById(R.id.btn_dkss_js).performClick();
		DkssResultActivity result = startedAs(form, DkssResultActivity.class);
		// A non-empty monthly payment means the result screen has finished its calculation.
		waitUntil(() -> !text(result, R.id.tv_gdyhke).isEmpty());
		return result;
	}

	@Test
	public void fundLoanPaymentsFollowBothFormulas() throws Exception {
		DkssActivity form = openForm();
		// Equal-principal interest sums P·MR·(N−k+1)/N over every month, which is P·MR·(N+1)/2 =
		// 812.50 × 241 / 2 = 97906.25.
		double m = debx(P, MR), debxInterest = m * N - P, debjInterest = P * MR * (N + 1) / 2;

		DkssResultActivity a = calculate(form, "30", R.id.rb_hkfs_debx);
		assertEquals(yuan(m), text(a, R.id.tv_gdyhke));
		assertEquals(yuan(debxInterest), text(a, R.id.tv_gdyhlxze));
		assertEquals(yuan(P + debxInterest), text(a, R.id.tv_gdhkze));
		// The notice uses the two interest totals before rounding, subtracts them and rounds the
		// difference once.
		assertEquals("等额本金还款较等额本息少 " + yuan(debxInterest - debjInterest) + " 利息",
				text(a, R.id.dkssresult_notice));

		DkssResultActivity b = calculate(form, "30", R.id.rb_hkfs_debj);
		// First month of equal principal: 300000 / 240 = 1250 of principal plus 812.50 of interest
		// gives 2062.50.
		assertEquals(yuan(P / N + P * MR), text(b, R.id.tv_gdyhke));
		assertEquals(yuan(debjInterest), text(b, R.id.tv_gdyhlxze));
		assertEquals(yuan(P + debjInterest), text(b, R.id.tv_gdhkze));

		// 45万, 15 年, 等额本金: the interest is exactly 110296.875, so 110296.88, and the total is principal + that
		((Spinner) form.findViewById(R.id.sp_dknx)).setSelection(14);
		// Waits for the form's private loanDuration field, read by reflection, which the spinner's
		// selection callback sets on the looper.
		waitUntil(() -> "15".equals(ReflectionHelpers.getField(form, "loanDuration")));
		DkssResultActivity c = calculate(form, "45", R.id.rb_hkfs_debj);
		// 450000 × MR = 1218.75 of first-month interest, and 1218.75 × 181 / 2 over 180 months
		// gives the 110296.875.
		assertEquals("110296.88元", text(c, R.id.tv_gdyhlxze));
		assertEquals("560296.88元", text(c, R.id.tv_gdhkze));
	}

	@Test
	public void combinedLoanShowsTheCommercialPartAtItsRate() throws Exception {
		DkssActivity form = openForm();
		((RadioGroup) form.findViewById(R.id.rg_dklx)).check(R.id.rb_zhdk);
		((EditText) form.findViewById(R.id.et_sydkje)).setText("50");
		((EditText) form.findViewById(R.id.et_sydkll)).setText("5.2");
		// The combined loan adds a commercial part of 50 at 5.2, which replaces the 4.90 filled in
		// from the gateway.
		DkssResultActivity a = calculate(form, "30", R.id.rb_hkfs_debx);
		double m = debx(500000, 5.2 / 12 / 100);
		// The fund part's payment is the same as it is without the commercial part.
		assertEquals(yuan(debx(P, MR)), text(a, R.id.tv_gdyhke));
		assertEquals(yuan(m), text(a, R.id.tv_sdyhke));
		assertEquals(yuan(m * N - 500000), text(a, R.id.tv_sdyhlxze));
		// The commercial figures use the same debx formula at 5.2% / 12 over 240 months.
		assertEquals(yuan(m * N), text(a, R.id.tv_sdhkze));
	}

	@Test
	public void ratesFollowTheChosenTerm() throws Exception {
		DkssActivity form = openForm();
		((Spinner) form.findViewById(R.id.sp_dknx)).setSelection(4); // 5年
		waitUntil(() -> text(form, R.id.et_gjjdkll).equals("2.75") && text(form, R.id.et_sydkll).equals("4.75"));
		((Spinner) form.findViewById(R.id.sp_dknx)).setSelection(0); // 1年
		waitUntil(() -> text(form, R.id.et_sydkll).equals("4.35"));
	}

	@Test
	public void repaymentPlanListsEveryMonth() throws Exception {
		DkssResultActivity result = calculate(openForm(), "30", R.id.rb_hkfs_debj);
		result.findViewById(R.id.btn_dkss_hkjh).performClick();
		DksshkjhActivity plan = startedAs(result, DksshkjhActivity.class);
		ListView list = plan.findViewById(R.id.lv_hkjh_list);
		waitUntil(() -> list.getAdapter() != null);
		// The plan has one row for each of the 240 months.
		assertEquals(N, list.getAdapter().getCount());
		// Each month repays 1250 of principal. Month 1 interest is 812.50 on the full principal;
		// month 240 interest is 1250 × MR ≈ 3.39 on the last balance.
		double principal = P / N;
		String[][] expected = {
				{"1", yuan(principal), yuan(P * MR), yuan(principal + P * MR), yuan(P - principal)},
				{"240", yuan(principal), yuan(principal * MR), yuan(principal * (1 + MR)), "0.00元"}};
		int[] ids = {R.id.qs, R.id.yhbj, R.id.yhlx, R.id.yhke, R.id.dkye};
		for (int k = 0; k < 2; k++) {
			// Only the first and the last rows are checked: k = 0 reads position 0 and k = 1 reads
			// position 239.
			android.view.View row = list.getAdapter().getView(k == 0 ? 0 : N - 1, null, list);
			// The plan shows bare numbers, so 元 is removed from each expected string.
			for (int j = 0; j < 5; j++)
				assertEquals(expected[k][j].replace("元", ""), ((TextView) row.findViewById(ids[j])).getText().toString());
		}
	}

	@Test
	public void fundLoanAgainstCommercialLoanOfTheSameAmount() throws Exception {
		DkssResultActivity result = calculate(openForm(), "30", R.id.rb_hkfs_debx);
		result.findViewById(R.id.btn_dkss_ysdbj).performClick();
		DksssdbjActivity cmp = startedAs(result, DksssdbjActivity.class);
		waitUntil(() -> !text(cmp, R.id.tv_hkze_ce).isEmpty());
		// Monthly amounts and totals are rounded to cents before each difference is taken.
		double gd = cents(debx(P, MR)), gdSum = cents(debx(P, MR) * N);
		// The commercial side uses the form's 4.90 rate with the same 30万 and 240 months.
		double sd = cents(debx(P, 4.9 / 12 / 100)), sdSum = cents(debx(P, 4.9 / 12 / 100) * N);
		assertEquals(yuan(gd), text(cmp, R.id.tv_yhke_gjjdk));
		assertEquals(yuan(sd), text(cmp, R.id.tv_yhke_sydk));
		assertEquals(yuan(sd - gd), text(cmp, R.id.tv_yhke_ce));
		assertEquals(yuan(gdSum), text(cmp, R.id.tv_hkze_gjjdk));
		assertEquals(yuan(sdSum), text(cmp, R.id.tv_hkze_sydk));
		assertEquals(yuan(sdSum - gdSum), text(cmp, R.id.tv_hkze_ce));
	}

	/** Each input stops at the first failed check with its toast and starts nothing. */
	private static void rejects(DkssActivity form, String amount, String rate, String sdAmount, String sdRate,
			String toast) {
		((EditText) form.findViewById(R.id.et_gjjdkje)).setText(amount);
		((EditText) form.findViewById(R.id.et_gjjdkll)).setText(rate);
		((EditText) form.findViewById(R.id.et_sydkje)).setText(sdAmount);
		((EditText) form.findViewById(R.id.et_sydkll)).setText(sdRate);
		// All four fields are set on each call, so values left from the previous call cannot
		// decide which check fails.
		form.findViewById(R.id.btn_dkss_js).performClick();
		// Only the latest toast is compared; each call expects the check it targets to be the
		// first one that fails.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// A null intent means the click started nothing.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void formChecksAmountsAndRates() throws Exception {
		DkssActivity form = openForm();
		// Between them, the calls check in this order: the amount is present, is a number, is not
		// zero and is at least 1 (万); then the rate is present, not zero and at most 100.
		rejects(form, "", "3.25", "", "", "请输入公积金贷款金额！");
		rejects(form, ".", "3.25", "", "", "请正确输入公积金贷款金额！");
		rejects(form, "0", "3.25", "", "", "公积金贷款金额不能为0！");
		// 0.5 万 is 5000 yuan, below the 1万 minimum.
		rejects(form, "0.5", "3.25", "", "", "公积金贷款金额不能小于1万！");
		rejects(form, "30", "", "", "", "请输入公积金贷款利率！");
		rejects(form, "30", "0", "", "", "公积金贷款利率不能为0！");
		rejects(form, "30", "101", "", "", "公积金贷款利率不能大于100！");

		((RadioGroup) form.findViewById(R.id.rg_dklx)).check(R.id.rb_zhdk);
		// After switching to a combined loan, the commercial amount and rate are checked as well.
		rejects(form, "30", "3.25", "", "4.9", "请输入商业贷款金额！");
		// ".5" parses as 0.5, so it passes the number check and fails the 1万 minimum.
		rejects(form, "30", "3.25", ".5", "4.9", "商业贷款不能小于1万！");
		rejects(form, "30", "   ", "50", "4.9", "请输入公积金贷款利率！"); // 只有空格的利率不再闪退
		rejects(form, "30", "3.25", "50", "", "请输入商业贷款利率！");
		rejects(form, "30", "3.25", "50", "0", "商业贷款利率不能为0！");
		rejects(form, "30", "3.25", "50", "100.5", "商业贷款利率不能大于100！");
	}

	@Test
	public void withoutRepaymentTypeTheGatewayAsksForIt() throws Exception {
		DkssActivity form = openForm();
		((EditText) form.findViewById(R.id.et_gjjdkje)).setText("30");
		((RadioGroup) form.findViewById(R.id.rg_hkfs)).clearCheck();
		// With no repayment type chosen, the result screen still starts, and the gateway's answer
		// is reported as a toast.
		form.findViewById(R.id.btn_dkss_js).performClick();
		DkssResultActivity result = startedAs(form, DkssResultActivity.class);
		waitUntil(() -> "请选择还款方式".equals(ShadowToast.getTextOfLatestToast()));
		// The monthly payment stays empty because no result was calculated.
		assertEquals("", text(result, R.id.tv_gdyhke));
	}
}
