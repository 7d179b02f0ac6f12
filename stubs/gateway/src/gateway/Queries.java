/*
 * Stand-in gateway codes of the account and loan queries (not the real server): fund account
 * A0301, its transactions A0302, loan contracts A0404, loan A0401, repayments A0402, loan progress
 * A0403 and withdrawals A0502, computed from data.json's accounts, transactions, withdrawals,
 * loans, repayments and progress (keyed by certinum).
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Queries {

	static void register(Gateway g) {
		Queries q = new Queries(g.data);
		g.codes.put("A0301", r -> q.account(r.yb()));
		g.codes.put("A0302", r -> q.transactions(r.yb()));
		g.codes.put("A0404", r -> q.contracts(r.yb()));
		g.codes.put("A0401", r -> q.loan(r.member(), Gateway.aesDecrypt(text(r.yb(), "loancontrnum"))));
		g.codes.put("A0402", r -> q.repayments(r.yb(), Gateway.aesDecrypt(text(r.yb(), "loancontrnum"))));
		g.codes.put("A0403", r -> q.progress(r.yb()));
		g.codes.put("A0502", r -> q.withdrawals(r.yb()));
	}

	private final JsonObject data;

	Queries(JsonObject data) {
		this.data = data;
	}

	/** A0301: the account of certinum + accnum, balance = sum of its transactions. */
	JsonObject account(JsonObject yb) {
		JsonObject a = accountOf(yb);
		if (a == null)
			return Gateway.fail("280001", "未查询到该职工的公积金账户");
		BigDecimal bal = balance(text(yb, "certinum"));
		BigDecimal base = new BigDecimal(text(a, "basenumber"));
		BigDecimal prop = new BigDecimal(text(a, "indiprop")).add(new BigDecimal(text(a, "unitprop")));
		JsonArray result = new JsonArray();
		result.add(Gateway.item("accnum", "个人账号", text(a, "accnum")));
		result.add(Gateway.item("accname", "姓名", text(a, "accname")));
		result.add(Gateway.item("bal", "账户余额", money(bal)));
		result.add(Gateway.item("unitaccnum", "单位账号", text(a, "unitaccnum")));
		result.add(Gateway.item("unitaccname", "单位名称", text(a, "unitaccname")));
		result.add(Gateway.item("accstate", "账户状态", text(a, "accstate")));
		result.add(Gateway.item("basenumber", "缴存基数", text(a, "basenumber")));
		result.add(Gateway.item("indiprop", "个人缴存比例(%)", text(a, "indiprop")));
		result.add(Gateway.item("unitprop", "单位缴存比例(%)", text(a, "unitprop")));
		result.add(Gateway.item("monpaysum", "月缴存额", money(base.multiply(prop).divide(new BigDecimal(100)))));
		result.add(Gateway.item("lpaym", "缴至年月", text(a, "lpaym")));
		result.add(Gateway.item("opnaccdate", "开户日期", text(a, "opnaccdate")));
		return Gateway.ok(result);
	}

	/** A0302: the account's transactions (deposits and withdrawals) from begdate to enddate, with the balance after each. */
	JsonObject transactions(JsonObject yb) {
		if (accountOf(yb) == null)
			return Gateway.fail("280001", "未查询到该职工的公积金账户");
		JsonArray rows = new JsonArray();
		BigDecimal bal = BigDecimal.ZERO;
		for (JsonObject t : ledger(text(yb, "certinum"))) {
			bal = bal.add(new BigDecimal(text(t, "amt")));
			if (!between(text(t, "date"), yb))
				continue;
			JsonArray row = new JsonArray();
			row.add(Gateway.item("trandate", "交易日期", text(t, "date")));
			row.add(Gateway.item("summary", "摘要", text(t, "summary")));
			row.add(Gateway.item("amt", "发生额", money(new BigDecimal(text(t, "amt")))));
			row.add(Gateway.item("bal", "余额", money(bal)));
			rows.add(row);
		}
		return rows.size() == 0 ? Gateway.fail("280001", "该时间段内没有公积金明细") : Gateway.ok(rows);
	}

	/** A0404: the member's loan contracts, one row each. */
	JsonObject contracts(JsonObject yb) {
		JsonArray rows = new JsonArray();
		for (JsonObject loan : list("loans", text(yb, "certinum"))) {
			JsonArray row = new JsonArray();
			row.add(Gateway.item("jkhtbh", "借款合同编号", text(loan, "loancontrnum")));
			row.add(Gateway.item("loanamt", "贷款金额", text(loan, "loanamt")));
			rows.add(row);
		}
		return rows.size() == 0 ? Gateway.fail("280001", "您没有贷款信息") : Gateway.ok(rows);
	}

	/** A0401: the logged-in member's loan of that contract; balance and terms left net of its repayments. */
	JsonObject loan(JsonObject member, String contract) {
		JsonObject loan = member == null ? null : loanOf(text(member, "certinum"), contract);
		if (loan == null)
			return Gateway.fail("280001", "未查询到该合同的贷款信息");
		String certinum = text(member, "certinum");
		JsonArray result = new JsonArray();
		result.add(Gateway.item("loanaccnum", "贷款账号", text(loan, "loanaccnum")));
		result.add(Gateway.item("loanamt", "贷款金额", text(loan, "loanamt")));
		result.add(Gateway.item("repaymode", "还款方式", text(loan, "repaymode")));
		result.add(Gateway.item("loanrate", "贷款利率(%)", text(loan, "loanrate")));
		result.add(Gateway.item("term", "贷款期限(月)", text(loan, "term")));
		result.add(Gateway.item("loandate", "放款日期", text(loan, "loandate")));
		result.add(Gateway.item("enddate", "到期日期", text(loan, "enddate")));
		result.add(Gateway.item("remainprin", "贷款余额", money(owed(certinum, loan))));
		result.add(Gateway.item("remainterm", "剩余期数", termsLeft(certinum, loan)));
		return Gateway.ok(result);
	}

	/** A0402: repayments of the member's contract from begdate to enddate, with the loan balance after each. */
	JsonObject repayments(JsonObject yb, String contract) {
		JsonObject loan = loanOf(text(yb, "certinum"), contract);
		if (loan == null)
			return Gateway.fail("280001", "未查询到该合同的贷款信息");
		JsonArray rows = new JsonArray();
		BigDecimal bal = remain(loan);
		for (JsonObject p : repaymentsOf(text(yb, "certinum"), contract)) {
			BigDecimal prin = new BigDecimal(text(p, "prin"));
			BigDecimal interest = new BigDecimal(text(p, "int"));
			bal = bal.subtract(prin);
			if (!between(text(p, "date"), yb))
				continue;
			JsonArray row = new JsonArray();
			row.add(Gateway.item("repaydate", "还款日期", text(p, "date")));
			row.add(Gateway.item("repayprin", "还款本金", money(prin)));
			row.add(Gateway.item("repayint", "还款利息", money(interest)));
			row.add(Gateway.item("repayamt", "还款金额", money(prin.add(interest))));
			row.add(Gateway.item("loanbal", "贷款余额", money(bal)));
			rows.add(row);
		}
		return rows.size() == 0 ? Gateway.fail("280001", "该时间段内没有还款明细") : Gateway.ok(rows);
	}

	/** A0403: the member's loan application progress records (a real array of rows). */
	JsonObject progress(JsonObject yb) {
		JsonArray rows = new JsonArray();
		for (JsonObject p : list("progress", text(yb, "certinum"))) {
			JsonArray row = new JsonArray();
			row.add(Gateway.item("applyno", "申请编号", text(p, "applyno")));
			row.add(Gateway.item("applydate", "申请日期", text(p, "applydate")));
			row.add(Gateway.item("step", "当前环节", text(p, "step")));
			row.add(Gateway.item("state", "办理状态", text(p, "state")));
			row.add(Gateway.item("steptime", "办理时间", text(p, "steptime")));
			rows.add(row);
		}
		return rows.size() == 0 ? Gateway.fail("280001", "没有贷款进度信息") : Gateway.ok(rows);
	}

	/** A0502: the account's withdrawals from begdate to enddate. */
	JsonObject withdrawals(JsonObject yb) {
		if (accountOf(yb) == null)
			return Gateway.fail("280001", "未查询到该职工的公积金账户");
		JsonArray rows = new JsonArray();
		for (JsonObject w : byDate(list("withdrawals", text(yb, "certinum")))) {
			if (!between(text(w, "date"), yb))
				continue;
			JsonArray row = new JsonArray();
			row.add(Gateway.item("drawdate", "提取日期", text(w, "date")));
			row.add(Gateway.item("reason", "提取原因", text(w, "reason")));
			row.add(Gateway.item("drawamt", "提取金额", text(w, "amt")));
			row.add(Gateway.item("bankcode", "收款人银行名称", text(w, "bankcode")));
			row.add(Gateway.item("bankaccnum", "收款账号", text(w, "bankaccnum")));
			rows.add(row);
		}
		return rows.size() == 0 ? Gateway.fail("280001", "该时间段内没有提取记录") : Gateway.ok(rows);
	}

	/** The account's balance: the sum of its deposits less its withdrawals. */
	BigDecimal balance(String certinum) {
		BigDecimal bal = BigDecimal.ZERO;
		for (JsonObject t : ledger(certinum))
			bal = bal.add(new BigDecimal(text(t, "amt")));
		return bal;
	}

	/** The loan's balance: the principal owed before the listed repayments, less theirs. */
	BigDecimal owed(String certinum, JsonObject loan) {
		BigDecimal owed = remain(loan);
		for (JsonObject p : repaymentsOf(certinum, text(loan, "loancontrnum")))
			owed = owed.subtract(new BigDecimal(text(p, "prin")));
		return owed;
	}

	/** Terms left: a repayment settles one term, or the "terms" it names (an early repayment). */
	int termsLeft(String certinum, JsonObject loan) {
		int left = loan.get("term").getAsInt() - loan.get("paidterms").getAsInt();
		for (JsonObject p : repaymentsOf(certinum, text(loan, "loancontrnum")))
			left -= p.has("terms") ? p.get("terms").getAsInt() : 1;
		return left;
	}

	/** The member's records of that key, made on first use; the business codes add to them. */
	JsonArray records(String key, String certinum) {
		JsonObject byMember = data.getAsJsonObject(key);
		if (!byMember.has(certinum))
			byMember.add(certinum, new JsonArray());
		return byMember.getAsJsonArray(certinum);
	}

	private JsonObject accountOf(JsonObject yb) {
		JsonElement a = data.getAsJsonObject("accounts").get(text(yb, "certinum"));
		return a != null && text(a.getAsJsonObject(), "accnum").equals(text(yb, "accnum")) ? a.getAsJsonObject() : null;
	}

	/** Deposits and withdrawals (as negative amounts) of the member's account, by date. */
	private List<JsonObject> ledger(String certinum) {
		List<JsonObject> all = new ArrayList<JsonObject>(list("transactions", certinum));
		for (JsonObject w : list("withdrawals", certinum)) {
			JsonObject t = new JsonObject();
			t.addProperty("date", text(w, "date"));
			t.addProperty("summary", text(w, "reason"));
			t.addProperty("amt", new BigDecimal(text(w, "amt")).negate().toPlainString());
			all.add(t);
		}
		return byDate(all);
	}

	JsonObject loanOf(String certinum, String contract) {
		for (JsonObject loan : list("loans", certinum))
			if (text(loan, "loancontrnum").equals(contract))
				return loan;
		return null;
	}

	private List<JsonObject> repaymentsOf(String certinum, String contract) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : list("repayments", certinum))
			if (text(p, "loancontrnum").equals(contract))
				found.add(p);
		return byDate(found);
	}

	/** Principal owed before the listed repayments. */
	private static BigDecimal remain(JsonObject loan) {
		return new BigDecimal(text(loan, "loanamt")).subtract(new BigDecimal(text(loan, "paidprin")));
	}

	private List<JsonObject> list(String key, String certinum) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		JsonObject byMember = data.getAsJsonObject(key);
		if (byMember != null && byMember.has(certinum))
			for (JsonElement e : byMember.getAsJsonArray(certinum))
				found.add(e.getAsJsonObject());
		return found;
	}

	private static List<JsonObject> byDate(List<JsonObject> rows) {
		rows.sort(Comparator.comparing(o -> text(o, "date")));
		return rows;
	}

	/** begdate <= date <= enddate (yyyy-MM-dd compares as text). */
	private static boolean between(String date, JsonObject yb) {
		return date.compareTo(text(yb, "begdate")) >= 0 && date.compareTo(text(yb, "enddate")) <= 0;
	}

	private static String text(JsonObject o, String name) {
		return o.has(name) ? o.get(name).getAsString() : "";
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
