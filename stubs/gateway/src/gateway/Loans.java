/*
 * Stand-in for the fund centre's loan calculator codes (not the real server):
 * A0601 rates for a term (data.json "rates"), A0602 monthly payment and totals,
 * A0604 repayment plan, A0603 fund loan against a commercial loan.
 * 等额本息 ("10"): M = P*r*(1+r)^n / ((1+r)^n - 1); 等额本金 ("20"): P/n + remaining*r;
 * r = yearly rate / 12 / 100, n = years * 12. Amounts in yuan, computed exactly and rounded
 * half-up to 2 decimals.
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
			result.addProperty("balance", money(debx.interest().minus(debj.interest())));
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
			for (int i = 1; i <= loan.months; i++) {
				Amount principal = loan.principal(i), interest = loan.interest(i);
				JsonArray row = new JsonArray();
				row.add(Gateway.item("qs", "期数", i));
				row.add(Gateway.item("yhbj", "应还本金", money(principal)));
				row.add(Gateway.item("yhlx", "应还利息", money(interest)));
				row.add(Gateway.item("yhke", "应还款额", money(principal.plus(interest))));
				row.add(Gateway.item("dkye", "贷款余额", money(loan.owed(i))));
				rows.add(row);
			}
			return Gateway.ok(rows);
		}));
		g.codes.put("A0603", checked(r -> {
			BigDecimal gdMonth = number(r.param("monthRepaymentAmount"), "公积金贷款月还款额");
			BigDecimal gdSum = number(r.param("repaymentSum"), "公积金贷款还款总额");
			Loan sd = new Loan(amount(r.param("commercialLoanAmount")), rate(r.param("commercialLoanInterestRate")),
					years(r.param("loanDuration")), type(r.param("repaymentType")));
			JsonObject result = new JsonObject();
			result.addProperty("surplusMonthRepaymentAmount", money(gdMonth));
			result.addProperty("commercialMonthRepaymentAmount", money(sd.firstPayment()));
			result.addProperty("balanceMonthRepaymentAmount", money(sd.firstPayment().cents().subtract(gdMonth)));
			result.addProperty("surplusRepaymentSum", money(gdSum));
			result.addProperty("commercialRepaymentSum", money(sd.total()));
			result.addProperty("balanceRepaymentSum", money(sd.total().cents().subtract(gdSum)));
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

	/** An exact amount of yuan, num / den; rounded half-up to the cent only when shown. */
	static class Amount {
		final BigDecimal num, den;

		Amount(BigDecimal num, BigDecimal den) {
			this.num = num;
			this.den = den;
		}

		Amount plus(Amount o) {
			return new Amount(num.multiply(o.den).add(o.num.multiply(den)), den.multiply(o.den));
		}

		Amount minus(Amount o) {
			return plus(new Amount(o.num.negate(), o.den));
		}

		BigDecimal cents() {
			return num.divide(den, 2, RoundingMode.HALF_UP);
		}
	}

	/**
	 * A loan: principal in yuan, yearly rate in %, term in years, repayment type 10/20. With
	 * g = 1200 + yearly rate (1 + r, times 1200), the principal owed after k payments is
	 * 等额本息 P (g^n - g^k 1200^(n-k)) / (g^n - 1200^n), 等额本金 P (n - k) / n; month i pays
	 * owed(i-1) - owed(i) of principal and owed(i-1) r of interest.
	 */
	static class Loan {
		static final BigDecimal R = new BigDecimal(1200);
		final BigDecimal principal, yearRate, g, den;
		final int months;
		final String type;

		Loan(BigDecimal principal, BigDecimal yearRate, int years, String type) {
			this.principal = principal;
			this.yearRate = yearRate;
			this.months = years * 12;
			this.type = type;
			this.g = R.add(yearRate);
			this.den = type.equals("10") ? g.pow(months).subtract(R.pow(months)) : new BigDecimal(months);
		}

		/** The principal owed after k payments, times den. */
		private BigDecimal owedNum(int k) {
			if (type.equals("10"))
				return principal.multiply(g.pow(months).subtract(g.pow(k).multiply(R.pow(months - k))));
			return principal.multiply(new BigDecimal(months - k));
		}

		Amount owed(int k) {
			return new Amount(owedNum(k), den);
		}

		Amount principal(int month) {
			return new Amount(owedNum(month - 1).subtract(owedNum(month)), den);
		}

		Amount interest(int month) {
			return new Amount(owedNum(month - 1).multiply(yearRate), den.multiply(R));
		}

		/** 等额本息: the fixed monthly payment; 等额本金: the first month's payment. */
		Amount firstPayment() {
			return principal(1).plus(interest(1));
		}

		Amount interest() {
			BigDecimal owed = BigDecimal.ZERO;
			for (int k = 0; k < months; k++)
				owed = owed.add(owedNum(k));
			return new Amount(owed.multiply(yearRate), den.multiply(R));
		}

		Amount total() {
			return interest().plus(new Amount(principal, BigDecimal.ONE));
		}
	}

	static int years(String text) {
		int years = number(text, "贷款期限").intValue();
		if (years < 1 || years > 30)
			throw new IllegalArgumentException("贷款期限应为1至30年");
		return years;
	}

	static BigDecimal amount(String text) {
		BigDecimal amount = number(text, "贷款金额");
		if (amount.signum() <= 0)
			throw new IllegalArgumentException("贷款金额应大于0");
		return amount;
	}

	static BigDecimal rate(String text) {
		BigDecimal rate = number(text, "贷款利率");
		if (rate.signum() <= 0 || rate.compareTo(new BigDecimal(100)) > 0)
			throw new IllegalArgumentException("贷款利率应大于0且不大于100");
		return rate;
	}

	static String type(String text) {
		if (!text.equals("10") && !text.equals("20"))
			throw new IllegalArgumentException("请选择还款方式");
		return text;
	}

	static BigDecimal number(String text, String what) {
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(what + "不正确");
		}
	}

	static String money(Amount amount) {
		return money(amount.cents());
	}

	static String money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
