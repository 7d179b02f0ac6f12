/*
 * Stand-in codes for complaints and my messages, and the online survey (part of the gateway
 * stand-in, not the real server): getAccessToken A0112, submitMessage A0114, my messages A0111,
 * getSurveyList A0113. Data: data.json "tsjy_messages", "surveys".
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Messages {

	static void register(Gateway g) {
		// accessToken -> app_user_name (the member's certinum, "" when not logged in)
		Map<String, String> tokens = new ConcurrentHashMap<String, String>();
		// certinum -> messages sent to this stand-in
		Map<String, JsonArray> sent = new ConcurrentHashMap<String, JsonArray>();

		g.codes.put("A0112", r -> {
			JsonObject member = r.member();
			String token = UUID.randomUUID().toString().replace("-", "");
			String user = member == null ? "" : member.get("certinum").getAsString();
			tokens.put(token, user);
			JsonObject o = Gateway.ok();
			o.addProperty("data", token);
			o.addProperty("app_user_name", user);
			return o;
		});

		g.codes.put("A0114", r -> {
			String user = tokens.get(r.param("accessToken"));
			if (user == null)
				return Gateway.fail("100002", "accessToken无效，请重新进入");
			if (user.isEmpty())
				return Gateway.fail("100001", "请先登录");
			String information = r.aesParam("information");
			if (information.trim().isEmpty())
				return Gateway.fail("100003", "建议内容不能为空");
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			JsonObject m = new JsonObject();
			m.addProperty("information", information);
			m.addProperty("user_name", r.aesParam("user_name"));
			m.addProperty("user_contact", r.param("user_contact"));
			m.addProperty("createtime", now);
			// the centre's staff answer later; until then it is stored unanswered
			m.addProperty("isreturn", false);
			sent.computeIfAbsent(user, k -> new JsonArray()).add(m);
			Gateway.log("kept message of " + user + ": " + information);
			return Gateway.ok();
		});

		g.codes.put("A0111", r -> {
			String user = tokens.get(r.param("accessToken"));
			if (user == null || user.isEmpty() || !user.equals(r.param("app_user_name")))
				return Gateway.fail("100002", "accessToken无效，请重新进入");
			List<JsonObject> list = new ArrayList<JsonObject>();
			JsonObject mine = g.data.getAsJsonObject("tsjy_messages");
			if (mine.has(user))
				for (JsonElement e : mine.getAsJsonArray(user))
					list.add(e.getAsJsonObject());
			if (sent.containsKey(user))
				for (JsonElement e : sent.get(user))
					list.add(e.getAsJsonObject());
			// 最新的在前
			list.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
			JsonArray datas = new JsonArray();
			for (JsonObject m : list)
				datas.add(m);
			JsonObject o = Gateway.ok();
			o.addProperty("datas", datas.toString());
			return o;
		});

		g.codes.put("A0113", r -> {
			if (!tokens.containsKey(r.param("accessToken")))
				return Gateway.fail("100002", "accessToken无效，请重新进入");
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			int page = Integer.parseInt(r.param("currentPage"));
			int size = Integer.parseInt(r.param("pageSize"));
			JsonArray all = new JsonArray();
			for (JsonElement e : g.data.getAsJsonArray("surveys")) {
				JsonObject s = e.getAsJsonObject();
				if (!s.get("tpl_type").getAsString().equals(r.param("tpl_type"))
						|| !s.get("tpl_name").getAsString().contains(r.param("tpl_name")))
					continue;
				// is_out=false：只要未结束的调查
				if ("false".equals(r.param("is_out")) && s.get("end_time").getAsString().compareTo(today) < 0)
					continue;
				JsonObject item = s.deepCopy();
				item.addProperty("url", "https://service.example/miapp/survey.html?tpl_id=" + s.get("tpl_id").getAsString());
				all.add(item);
			}
			JsonArray datas = new JsonArray();
			for (int i = page * size; i < all.size() && i < (page + 1) * size; i++)
				datas.add(all.get(i));
			JsonObject o = Gateway.ok();
			o.addProperty("datas", datas.toString());
			return o;
		});
	}
}
