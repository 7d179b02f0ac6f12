/*
 * Gateway stand-in codes of 业务办理 (not the real server): member information change, early
 * repayment, repayment account, withdrawals and the entrusted deduction. They read and change the
 * same records as the queries (data.json's members, accounts, loans, repayments and withdrawals,
 * keyed by certinum; balances and terms left as Queries computes them), with the code tables of
 * "businessCodes"; changes are kept there in memory, so the next query of either kind shows them.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Date;

class Business {

	static void register(Gateway g) {
		g.codes.put("A02121", r -> memberInfo(g, r));
		g.codes.put("A0212", r -> changeInfo(g, r));
		g.codes.put("A04071", r -> withLoan(g, r, (m, yb, loan) -> loanInfo(g, m, yb, loan)));
		g.codes.put("A03011", r -> withLoan(g, r, (m, yb, loan) -> repayDetail(g, m, yb, loan)));
		g.codes.put("A0411", r -> withLoan(g, r, (m, yb, loan) -> confirmRepay(g, m, yb, loan, false)));
		g.codes.put("A0414", r -> withLoan(g, r, (m, yb, loan) -> confirmRepay(g, m, yb, loan, true)));
		g.codes.put("A0218", r -> checkBankAccount(g, r));
		g.codes.put("A0407", r -> withLoan(g, r, (m, yb, loan) -> changeRepayAccount(g, m, yb, loan)));
		g.codes.put("A05051", r -> drawInfo(g, r));
		g.codes.put("A0506", r -> draw(g, r));
		g.codes.put("A0505", r -> draw(g, r));
		g.codes.put("A0415", r -> withLoan(g, r, Business::entrustedDeduction));
	}

	static final String[] INFO_CODES = {"headship", "marstatus", "occupation", "techpost", "edudeg", "eduexp"};

	static Queries queries(Gateway g) {
		return new Queries(g.data);
	}

	/** The member's account (data.json's accounts), or null. */
	static JsonObject account(Gateway g, JsonObject member) {
		JsonElement a = member == null ? null : g.data.getAsJsonObject("accounts").get(s(member, "certinum"));
		return a == null ? null : a.getAsJsonObject();
	}

	/** The member's loan (data.json's loans) if the request names it (loancontrnum AES-encrypted in the body). */
	static JsonObject loan(Gateway g, JsonObject member, JsonObject yb) {
		String contract = Gateway.aesDecrypt(s(yb, "loancontrnum"));
		return contract.equals(s(member, "loancontrnum")) ? queries(g).loanOf(s(member, "certinum"), contract) : null;
	}

	/** Principal not yet due: the loan's balance, as the loan query shows it, less the overdue principal. */
	static BigDecimal undueprin(Gateway g, JsonObject member, JsonObject loan) {
		return queries(g).owed(s(member, "certinum"), loan).subtract(money(loan, "oweprin"));
	}

	/** The interest of a term on the principal not yet due, which a full early repayment pays. */
	static BigDecimal newint(Gateway g, JsonObject member, JsonObject loan) {
		return undueprin(g, member, loan).multiply(money(loan, "loanrate")).divide(new BigDecimal(1200), 2, RoundingMode.HALF_UP);
	}

	/** The account state's code: 1 封存, else 0 正常. */
	static String indiaccstate(JsonObject account) {
		return "封存".equals(s(account, "accstate")) ? "1" : "0";
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String s(JsonObject o, String name) {
		return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}

	static BigDecimal money(JsonObject o, String name) {
		String v = s(o, name);
		return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
	}

	static String text(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** codeDetail: [{type, info:[{code,name}]}] for the named tables of "businessCodes". */
	static JsonArray codeDetail(Gateway g, String... types) {
		JsonArray detail = new JsonArray();
		for (String type : types) {
			JsonObject t = new JsonObject();
			t.addProperty("type", type);
			t.add("info", g.data.getAsJsonObject("businessCodes").get(type));
			detail.add(t);
		}
		return detail;
	}

	/** The name of a code in a table, or null if the table has no such code. */
	static String codeName(Gateway g, String type, String code) {
		return codeField(g, type, code, "name");
	}

	/** A field of a code's entry in a table (bankcode's "short": the code the withdrawal query names the bank by). */
	static String codeField(Gateway g, String type, String code, String field) {
		for (JsonElement e : g.data.getAsJsonObject("businessCodes").getAsJsonArray(type))
			if (e.getAsJsonObject().get("code").getAsString().equals(code))
				return e.getAsJsonObject().get(field).getAsString();
		return null;
	}

	/** null if the account is 12 to 30 digits with a bank code of the table, else why not. */
	static String badAccount(Gateway g, String bankcode, String account) {
		if (!account.matches("[0-9]{12,30}"))
			return "银行账号应为12~30位数字";
		if (codeName(g, "bankcode", bankcode) == null)
			return "银行代码不存在";
		return null;
	}

	/** A code on the loan the request names: (member, request body, loan) -> payload. */
	interface LoanCode {
		JsonObject answer(JsonObject member, JsonObject yb, JsonObject loan);
	}

	/** Answers with the code when the member is logged in and the request names their loan. */
	static JsonObject withLoan(Gateway g, Gateway.Request r, LoanCode code) {
		JsonObject member = r.member();
		if (member == null)
			return notLoggedIn();
		JsonObject yb = r.yb();
		JsonObject loan = loan(g, member, yb);
		if (loan == null)
			return Gateway.fail("300001", "未查询到贷款信息");
		return code.answer(member, yb, loan);
	}

	static JsonObject notLoggedIn() {
		return Gateway.fail("100001", "请先登录");
	}

	static JsonObject withCodes(JsonObject payload, JsonArray detail) {
		payload.add("codeDetail", detail);
		return payload;
	}

	// A02121: the member's information and the six code tables
	static JsonObject memberInfo(Gateway g, Gateway.Request r) {
		JsonObject member = g.findMember("custid", s(r.yb(), "custid"));
		JsonObject info = account(g, member);
		if (info == null)
			return Gateway.fail("200001", "未查询到职工信息");
		JsonArray result = new JsonArray();
		result.add(Gateway.item("accname", "姓名", s(member, "accname")));
		result.add(Gateway.item("certinum", "证件号码", s(member, "certinum")));
		result.add(Gateway.item("accnum", "个人账号", s(member, "accnum")));
		result.add(Gateway.item("unitaccnum", "单位账号", s(info, "unitaccnum")));
		result.add(Gateway.item("unitaccname", "单位名称", s(info, "unitaccname")));
		result.add(Gateway.item("famaddr", "家庭住址", s(info, "famaddr")));
		result.add(Gateway.item("handset", "电话", s(member, "handset")));
		for (String code : INFO_CODES)
			result.add(Gateway.item(code, code, s(info, code)));
		return withCodes(Gateway.ok(result), codeDetail(g, INFO_CODES));
	}

	// A0212: stores the six codes in the account and the phone in the member's record
	static JsonObject changeInfo(Gateway g, Gateway.Request r) {
		JsonObject yb = r.yb();
		JsonObject member = g.findMember("custid", s(yb, "custid"));
		JsonObject info = account(g, member);
		if (info == null)
			return Gateway.fail("200001", "未查询到职工信息");
		for (String code : INFO_CODES)
			if (codeName(g, code, s(yb, code)) == null)
				return Gateway.fail("200002", code + "代码不存在");
		if (!s(yb, "handset").matches("1[0-9]{10}"))
			return Gateway.fail("200003", "电话号码不合法");
		synchronized (info) {
			for (String code : INFO_CODES)
				info.addProperty(code, s(yb, code));
			member.addProperty("handset", s(yb, "handset"));
		}
		return Gateway.ok();
	}

	// A04071: the loan, for TqhkOne (with smallbankcode) and Hkzhbg (bankcode, dedoptype)
	static JsonObject loanInfo(Gateway g, JsonObject member, JsonObject yb, JsonObject loan) {
		BigDecimal owe = money(loan, "oweprin").add(money(loan, "oweint")).add(money(loan, "owepun"));
		JsonArray result = new JsonArray();
		result.add(Gateway.item("loancontrnum", "借款合同编号", s(member, "loancontrnum")));
		result.add(Gateway.item("loaneename", "借款人姓名", s(member, "accname")));
		result.add(Gateway.item("loaneecertinum", "借款人证件号码", s(member, "certinum")));
		result.add(Gateway.item("remainterm", "剩余期数", queries(g).termsLeft(s(member, "certinum"), loan)));
		result.add(Gateway.item("repaymode", "还款方式", "等额本息".equals(s(loan, "repaymode")) ? "1" : "2"));
		result.add(Gateway.item("agentbankcode", "经办银行", s(loan, "agentbankcode")));
		result.add(Gateway.item("dedbankaccnum", "扣款账号", s(loan, "oldrepayaccnum")));
		result.add(Gateway.item("loandate", "放款日期", s(loan, "loandate")));
		result.add(Gateway.item("enddate", "到期日期", s(loan, "enddate")));
		result.add(Gateway.item("oweprin", "逾期本金", s(loan, "oweprin")));
		result.add(Gateway.item("oweint", "逾期利息", s(loan, "oweint")));
		result.add(Gateway.item("owepun", "逾期罚息", s(loan, "owepun")));
		result.add(Gateway.item("owecnt", "逾期期数", s(loan, "owecnt")));
		result.add(Gateway.item("owetotalamt", "逾期总额", text(owe)));
		result.add(Gateway.item("undueprin", "未到期本金", text(undueprin(g, member, loan))));
		result.add(Gateway.item("newint", "全部提前还款利息", text(newint(g, member, loan))));
		result.add(Gateway.item("accbankcode", "扣款银行", s(loan, "accbankcode")));
		result.add(Gateway.item("oldrepayaccnum", "原还款账号", s(loan, "oldrepayaccnum")));
		result.add(Gateway.item("accname", "收款人账户名称", s(member, "accname")));
		result.add(Gateway.item("handset", "手机号码", s(member, "handset")));
		result.add(Gateway.item("dedtype", "扣款人类型", s(loan, "dedtype")));
		return withCodes(Gateway.ok(result), codeDetail(g, "bankcode", "dedoptype", "smallbankcode"));
	}

	/** {pun, int, prin} an amount pays for a repay type, or a fail payload as the 4th element. */
	static Object[] split(Gateway g, JsonObject member, JsonObject loan, String repaytype, String amount) {
		BigDecimal owe = money(loan, "oweprin").add(money(loan, "oweint")).add(money(loan, "owepun"));
		BigDecimal full = owe.add(undueprin(g, member, loan)).add(newint(g, member, loan));
		if (!"1".equals(repaytype) && !"2".equals(repaytype) && !"3".equals(repaytype))
			return new Object[]{null, null, null, Gateway.fail("400001", "请选择提前还款类型")};
		if (!amount.matches("[0-9]+(\\.[0-9]{1,2})?"))
			return new Object[]{null, null, null, Gateway.fail("400002", "请输入还款金额")};
		BigDecimal x = new BigDecimal(amount);
		if ("1".equals(repaytype) && x.compareTo(owe) != 0 || "2".equals(repaytype) && x.compareTo(full) != 0)
			return new Object[]{null, null, null, Gateway.fail("400003", "还款金额与应还金额不符")};
		if (x.compareTo(owe) < 0 || x.signum() <= 0)
			return new Object[]{null, null, null, Gateway.fail("400004", "还款金额不能小于逾期应还金额" + text(owe))};
		if (x.compareTo(full) > 0)
			return new Object[]{null, null, null, Gateway.fail("400005", "还款金额不能大于全部还款金额" + text(full))};
		BigDecimal pun = money(loan, "owepun");
		BigDecimal interest = money(loan, "oweint").add("2".equals(repaytype) ? newint(g, member, loan) : BigDecimal.ZERO);
		return new Object[]{pun, interest, x.subtract(pun).subtract(interest), null};
	}

	static String repayAmount(JsonObject yb) {
		return s(yb, "repaytolamt").trim();
	}

	// A03011: the detail of a repayment of a type (result is an array of arrays)
	static JsonObject repayDetail(Gateway g, JsonObject member, JsonObject yb, JsonObject loan) {
		synchronized (loan) {
			Object[] split = split(g, member, loan, s(yb, "repaytype"), repayAmount(yb));
			if (split[3] != null)
				return (JsonObject) split[3];
			int seq = loan.has("instanceseq") ? loan.get("instanceseq").getAsInt() + 1 : 1;
			loan.addProperty("instanceseq", seq);
			BigDecimal prin = (BigDecimal) split[2];
			JsonArray row = new JsonArray();
			row.add(Gateway.item("xh", "序号", "1"));
			row.add(Gateway.item("slh", "受理号", s(member, "loancontrnum") + "-" + seq));
			row.add(Gateway.item("je", "金额", repayAmount(yb)));
			row.add(Gateway.item("repaytolamt", "还款总金额", text(new BigDecimal(repayAmount(yb)))));
			row.add(Gateway.item("repayprin", "归还本金", text(prin)));
			row.add(Gateway.item("repayint", "归还利息", text((BigDecimal) split[1])));
			row.add(Gateway.item("repaypun", "归还罚息", text((BigDecimal) split[0])));
			row.add(Gateway.item("remainprin", "还款后剩余本金",
					text(queries(g).owed(s(member, "certinum"), loan).subtract(prin))));
			JsonArray result = new JsonArray();
			result.add(row);
			return Gateway.ok(result);
		}
	}

	// A0411 (confirm): splits the amount; A0414 (submit): lists it among the loan's repayments,
	// which lowers its balance, settles the overdue terms (all terms left, when repaid in full)
	static JsonObject confirmRepay(Gateway g, JsonObject member, JsonObject yb, JsonObject loan, boolean submit) {
		synchronized (loan) {
			Object[] split = split(g, member, loan, s(yb, "repaytype"), repayAmount(yb));
			if (split[3] != null)
				return (JsonObject) split[3];
			String confirmed = s(yb, "repaytype") + "/" + text(new BigDecimal(repayAmount(yb)));
			if (!submit) {
				loan.addProperty("confirmed", confirmed);
				JsonArray result = new JsonArray();
				result.add(Gateway.item("repayprin", "归还本金", text((BigDecimal) split[2])));
				result.add(Gateway.item("repayint", "归还利息", text((BigDecimal) split[1])));
				result.add(Gateway.item("repaypun", "归还罚息", text((BigDecimal) split[0])));
				return Gateway.ok(result);
			}
			if (!confirmed.equals(s(loan, "confirmed")))
				return Gateway.fail("400006", "请先确认金额后再试！");
			String certinum = s(member, "certinum");
			JsonObject paid = new JsonObject();
			paid.addProperty("loancontrnum", s(loan, "loancontrnum"));
			paid.addProperty("date", today());
			paid.addProperty("prin", text((BigDecimal) split[2]));
			paid.addProperty("int", text(((BigDecimal) split[1]).add((BigDecimal) split[0])));
			paid.addProperty("terms", "2".equals(s(yb, "repaytype")) ? queries(g).termsLeft(certinum, loan) : loan.get("owecnt").getAsInt());
			queries(g).records("repayments", certinum).add(paid);
			loan.addProperty("oweprin", "0.00");
			loan.addProperty("oweint", "0.00");
			loan.addProperty("owepun", "0.00");
			loan.addProperty("owecnt", "0");
			loan.remove("confirmed");
			return Gateway.ok();
		}
	}

	// A0218: a bank account of 12 to 30 digits and a bank code of the table
	static JsonObject checkBankAccount(Gateway g, Gateway.Request r) {
		JsonObject member = r.member();
		if (member == null)
			return notLoggedIn();
		JsonObject yb = r.yb();
		String bad = badAccount(g, s(yb, "bankcode"), s(yb, "bankaccnum"));
		if (bad != null)
			return Gateway.fail("500001", bad);
		JsonArray result = new JsonArray();
		boolean sameName = Gateway.aesDecrypt(s(yb, "bankaccnm")).equals(s(member, "accname"));
		result.add(Gateway.item("sysstate", "校验状态", sameName ? "0" : "1"));
		result.add(Gateway.item("bankresdinfo", "校验信息", sameName ? "账户有效" : "账户名称与本人不符"));
		return Gateway.ok(result);
	}

	// A0407: stores the new repayment account of the loan
	static JsonObject changeRepayAccount(Gateway g, JsonObject member, JsonObject yb, JsonObject loan) {
		String bad = badAccount(g, s(yb, "accbankcode"), s(yb, "dedbankaccnum"));
		if (bad != null)
			return Gateway.fail("500001", bad);
		synchronized (loan) {
			if (!s(yb, "oldrepayaccnum").equals(s(loan, "oldrepayaccnum")))
				return Gateway.fail("500002", "原还款账号不符");
			loan.addProperty("accbankcode", s(yb, "accbankcode"));
			loan.addProperty("oldrepayaccnum", s(yb, "dedbankaccnum"));
		}
		return Gateway.ok();
	}

	/** What the member may withdraw for the reason, or a fail payload (as a String error). */
	static Object drawable(Gateway g, JsonObject member, String drawreason) {
		JsonObject account = account(g, member);
		if (account == null)
			return "未查询到账户信息";
		String certinum = s(member, "certinum");
		BigDecimal bal = queries(g).balance(certinum);
		switch (drawreason) {
			case "019":
				// a year of repayments, at most the balance
				JsonObject loan = queries(g).loanOf(certinum, s(member, "loancontrnum"));
				if (loan == null)
					return "您没有公积金贷款，不能办理此业务";
				return bal.min(money(loan, "monthrepayamt").multiply(new BigDecimal(12)));
			case "101":
				if (!"1".equals(s(account, "retired")))
					return "您未办理退休，不能办理离退休提取";
				return bal;
			case "106":
				if (!"1".equals(indiaccstate(account)))
					return "账户未封存，不能办理下岗失业提取";
				return bal;
			default:
				return "提取原因不存在";
		}
	}

	// A05051: what the member may withdraw for the reason, with lpaym and codeDetail bankcode
	static JsonObject drawInfo(Gateway g, Gateway.Request r) {
		JsonObject member = r.member();
		if (member == null)
			return notLoggedIn();
		JsonObject yb = r.yb();
		Object amount = drawable(g, member, s(yb, "drawreason"));
		if (amount instanceof String)
			return Gateway.fail("600001", (String) amount);
		JsonObject account = account(g, member);
		JsonObject loan = queries(g).loanOf(s(member, "certinum"), s(member, "loancontrnum"));
		JsonArray result = new JsonArray();
		// lpaym first: LtxTq notes it only while looking for a row that comes after it; it reads
		// yyyyMMdd, the last day of the account's month paid to
		result.add(Gateway.item("lpaym", "缴至年月",
				YearMonth.parse(s(account, "lpaym")).atEndOfMonth().format(DateTimeFormatter.BASIC_ISO_DATE)));
		result.add(Gateway.item("accnum", "个人账号", s(member, "accnum")));
		result.add(Gateway.item("accname", "姓名", s(member, "accname")));
		result.add(Gateway.item("certinum", "证件号码", s(member, "certinum")));
		result.add(Gateway.item("certitype", "证件类型", "1"));
		result.add(Gateway.item("unitaccnum", "单位账号", s(account, "unitaccnum")));
		result.add(Gateway.item("unitaccname", "单位名称", s(account, "unitaccname")));
		result.add(Gateway.item("custid", "客户号", s(member, "custid")));
		result.add(Gateway.item("indiaccstate", "账户状态", indiaccstate(account)));
		result.add(Gateway.item("bal", "账户余额", text(queries(g).balance(s(member, "certinum")))));
		result.add(Gateway.item("drawamt", "可提取金额", text((BigDecimal) amount)));
		result.add(Gateway.item("drawreason", "提取原因", s(yb, "drawreason")));
		result.add(Gateway.item("relation", "与本人关系", "01"));
		result.add(Gateway.item("calintamt", "结息金额", "0.00"));
		if ("019".equals(s(yb, "drawreason"))) {
			result.add(Gateway.item("loancontrnum", "借款合同编号", s(member, "loancontrnum")));
			result.add(Gateway.item("monthrepayamt", "月还款额", s(loan, "monthrepayamt")));
			result.add(Gateway.item("loandate", "放款日期", s(loan, "loandate")));
			result.add(Gateway.item("owncertinum", "借款人证件号码", s(member, "certinum")));
		}
		return withCodes(Gateway.ok(result), codeDetail(g, "bankcode"));
	}

	// A0506 (repay a fund loan) and A0505 (retirement, unemployment): lists the withdrawal among
	// the account's withdrawals, which lowers its balance
	static JsonObject draw(Gateway g, Gateway.Request r) {
		JsonObject member = r.member();
		if (member == null)
			return notLoggedIn();
		JsonObject yb = r.yb();
		String reason = s(yb, "drawreason");
		String bankcode = "A0506".equals(r.code) ? Gateway.aesDecrypt(s(yb, "payeebankname")) : s(yb, "payeebankcode");
		String bad = badAccount(g, bankcode, s(yb, "payeebankacc0"));
		if (bad != null)
			return Gateway.fail("500001", bad);
		JsonObject account = account(g, member);
		if (account == null)
			return Gateway.fail("600001", "未查询到账户信息");
		synchronized (account) {
			Object amount = drawable(g, member, reason);
			if (amount instanceof String)
				return Gateway.fail("600001", (String) amount);
			BigDecimal draw = (BigDecimal) amount;
			if (draw.signum() <= 0)
				return Gateway.fail("600002", "可提取金额为0，不能提取");
			JsonObject record = new JsonObject();
			record.addProperty("date", today());
			record.addProperty("reason", codeName(g, "drawreason", reason));
			record.addProperty("amt", text(draw));
			record.addProperty("bankcode", codeField(g, "bankcode", bankcode, "short"));
			record.addProperty("bankaccnum", s(yb, "payeebankacc0"));
			queries(g).records("withdrawals", s(member, "certinum")).add(record);
		}
		return Gateway.ok();
	}

	// A0415: the entrusted-deduction state of the loan (optype 0), sign (1) or cancel (2)
	static JsonObject entrustedDeduction(JsonObject member, JsonObject yb, JsonObject loan) {
		synchronized (loan) {
			String optype = s(yb, "optype");
			boolean signed = "1".equals(s(loan, "signstate"));
			if ("1".equals(optype) || "2".equals(optype)) {
				if ("1".equals(optype) == signed)
					return Gateway.fail("700001", signed ? "已签约，无需重复签约" : "尚未签约，不能解约");
				loan.addProperty("signstate", "1".equals(optype) ? "1" : "0");
				return Gateway.ok();
			}
			if (!"0".equals(optype))
				return Gateway.fail("700002", "操作类型不存在");
			JsonArray result = new JsonArray();
			result.add(Gateway.item("loancontrnum", "借款合同编号", s(member, "loancontrnum")));
			result.add(Gateway.item("loaneename", "借款人", s(member, "accname")));
			result.add(Gateway.item("signstate", "委托扣划状态", signed ? "1" : "0"));
			return Gateway.ok(result);
		}
	}
}
