/*
 * Gateway stand-in code A0301 (the member's fund account), a temporary copy for issue 7's build:
 * the queries issue writes A0301 in Queries.java; drop this file (and its line in Gateway's
 * constructor) when that lands. TqhkOneActivity only needs recode "000000" and a non-empty result
 * list, whose items it carries into TqhkSecActivity's list unread.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Temp0301 {

	static void register(Gateway g) {
		g.codes.put("A0301", r -> {
			JsonObject member = r.member();
			if (member == null)
				return Gateway.fail("100001", "请先登录");
			JsonObject b = Business.business(g, member);
			if (b == null || !Business.s(r.yb(), "accnum").equals(Business.s(member, "accnum")))
				return Gateway.fail("300002", "未查询到公积金账户");
			JsonObject info = b.getAsJsonObject("info");
			JsonObject account = b.getAsJsonObject("account");
			JsonArray result = new JsonArray();
			result.add(Gateway.item("accname", "姓名", Business.s(member, "accname")));
			result.add(Gateway.item("accnum", "个人账号", Business.s(member, "accnum")));
			result.add(Gateway.item("bal", "账户余额", Business.s(account, "bal")));
			result.add(Gateway.item("unitaccname", "单位名称", Business.s(info, "unitaccname")));
			result.add(Gateway.item("unitaccnum", "单位账号", Business.s(info, "unitaccnum")));
			result.add(Gateway.item("indiprop", "个人缴存比例", Business.s(account, "indiprop")));
			result.add(Gateway.item("unitprop", "单位缴存比例", Business.s(account, "unitprop")));
			result.add(Gateway.item("lpaym", "缴至年月", Business.s(account, "lpaym")));
			return Gateway.ok(result);
		});
	}
}
