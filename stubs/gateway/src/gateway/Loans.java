/*
 * Stand-in for the fund centre's loan calculator codes (not the real server):
 * A0601 rates for a term (data.json "rates"), A0602 monthly payment and totals,
 * A0604 repayment plan, A0603 fund loan against a commercial loan.
 * 等额本息 ("10"): M = P*r*(1+r)^n / ((1+r)^n - 1); 等额本金 ("20"): P/n + remaining*r;
 * r = yearly rate / 12 / 100, n = years * 12. Amounts in yuan, 2 decimals.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Loans {

	static void register(Gateway g) {
		g.codes.put("A0601", checked(r -> {
			int years = years(r.param("loanDuration"));
			for (JsonElement e : g.data.getAsJsonArray("rates")) {
				JsonObject rate = e.getAsJsonObject();
				if (years <= rate.get("maxYears").getAsInt()) {
					JsonObject result = new JsonObject();
					result.addProperty("surplusLoanInterestRate", rate.get("surplusLoanInterestRate").getAsString());
					result.addProperty("commercialLoanInterestRate", rate.get("commercialLoanInterestRate").getAsString());
					return Gateway.ok(result);
				}
			}
			throw new IllegalArgumentException("贷款期限超出利率表");
		}));
		g.codes.put("A0602", checked(r -> {
			String type = type(r.param("repaymentType"));
			int years = years(r.param("loanDuration"));
			Loan gd = new Loan(amount(r.param("surplusLoanAmount")), rate(r.param("surplusLoanInterestRate")), years, type);
			JsonObject result = new JsonObject();
			result.addProperty("monthRepaymentAmount", money(gd.firstPayment()));
			result.addProperty("repaymentSum", money(gd.interest()));
			result.addProperty("repaymentRateSum", money(gd.total()));
			// 等额本金比等额本息少付的利息（公积金贷款部分）
			Loan debx = new Loan(gd.principal, gd.yearRate, years, "10");
			Loan debj = new Loan(gd.principal, gd.yearRate, years, "20");
			result.addProperty("balance", money(debx.interest() - debj.interest()));
			if (!r.param("commercialLoanAmount").isEmpty() && !r.param("commercialLoanInterestRate").isEmpty()) {
				Loan sd = new Loan(amount(r.param("commercialLoanAmount")), rate(r.param("commercialLoanInterestRate")), years, type);
				result.addProperty("sdmonthRepaymentAmount", money(sd.firstPayment()));
				result.addProperty("sdrepaymentSum", money(sd.interest()));
				result.addProperty("sdrepaymentRateSum", money(sd.total()));
			}
			return Gateway.ok(result);
		}));
		g.codes.put("A0604", checked(r -> {
			Loan loan = new Loan(amount(r.param("surplusLoanAmount")), rate(r.param("surplusLoanInterestRate")),
					years(r.param("loanDuration")), type(r.param("repaymentType")));
			JsonArray rows = new JsonArray();
			double remaining = loan.principal;
			for (int i = 1; i <= loan.months; i++) {
				double interest = remaining * loan.monthRate;
				double principal = loan.type.equals("10") ? loan.firstPayment() - interest : loan.principal / loan.months;
				remaining = i == loan.months ? 0 : remaining - principal;
				JsonArray row = new JsonArray();
				row.add(Gateway.item("qs", "期数", i));
				row.add(Gateway.item("yhbj", "应还本金", money(principal)));
				row.add(Gateway.item("yhlx", "应还利息", money(interest)));
				row.add(Gateway.item("yhke", "应还款额", money(principal + interest)));
				row.add(Gateway.item("dkye", "贷款余额", money(remaining)));
				rows.add(row);
			}
			return Gateway.ok(rows);
		}));
		g.codes.put("A0603", checked(r -> {
			double gdMonth = number(r.param("monthRepaymentAmount"), "公积金贷款月还款额");
			double gdSum = number(r.param("repaymentSum"), "公积金贷款还款总额");
			Loan sd = new Loan(amount(r.param("commercialLoanAmount")), rate(r.param("commercialLoanInterestRate")),
					years(r.param("loanDuration")), type(r.param("repaymentType")));
			JsonObject result = new JsonObject();
			result.addProperty("surplusMonthRepaymentAmount", money(gdMonth));
			result.addProperty("commercialMonthRepaymentAmount", money(sd.firstPayment()));
			result.addProperty("balanceMonthRepaymentAmount", money(round(sd.firstPayment()) - gdMonth));
			result.addProperty("surplusRepaymentSum", money(gdSum));
			result.addProperty("commercialRepaymentSum", money(sd.total()));
			result.addProperty("balanceRepaymentSum", money(round(sd.total()) - gdSum));
			return Gateway.ok(result);
		}));
	}

	/** Wrong input (IllegalArgumentException) answers recode 999998 with the reason as msg. */
	static Gateway.Code checked(Gateway.Code code) {
		return r -> {
			try {
				return code.answer(r);
			} catch (IllegalArgumentException e) {
				return Gateway.fail("999998", e.getMessage());
			}
		};
	}

	/** A loan: principal in yuan, yearly rate in %, term in years, repayment type 10/20. */
	static class Loan {
		final double principal, yearRate, monthRate;
		final int months;
		final String type;

		Loan(double principal, double yearRate, int years, String type) {
			this.principal = principal;
			this.yearRate = yearRate;
			this.monthRate = yearRate / 12 / 100;
			this.months = years * 12;
			this.type = type;
		}

		/** 等额本息: the fixed monthly payment; 等额本金: the first month's payment. */
		double firstPayment() {
			if (type.equals("10")) {
				double f = Math.pow(1 + monthRate, months);
				return principal * monthRate * f / (f - 1);
			}
			return principal / months + principal * monthRate;
		}

		double interest() {
			if (type.equals("10"))
				return firstPayment() * months - principal;
			return principal * monthRate * (months + 1) / 2;
		}

		double total() {
			return principal + interest();
		}
	}

	static int years(String text) {
		int years = (int) number(text, "贷款期限");
		if (years < 1 || years > 30)
			throw new IllegalArgumentException("贷款期限应为1至30年");
		return years;
	}

	static double amount(String text) {
		double amount = number(text, "贷款金额");
		if (amount <= 0)
			throw new IllegalArgumentException("贷款金额应大于0");
		return amount;
	}

	static double rate(String text) {
		double rate = number(text, "贷款利率");
		if (rate <= 0 || rate > 100)
			throw new IllegalArgumentException("贷款利率应大于0且不大于100");
		return rate;
	}

	static String type(String text) {
		if (!text.equals("10") && !text.equals("20"))
			throw new IllegalArgumentException("请选择还款方式");
		return text;
	}

	static double number(String text, String what) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(what + "不正确");
		}
	}

	static double round(double amount) {
		return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	static String money(double amount) {
		return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
