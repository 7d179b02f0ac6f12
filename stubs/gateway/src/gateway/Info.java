/*
 * Stand-in gateway codes (not the real server) for the information screens: districts and
 * housing projects (A01051, A0105), outlets all and nearest (A0104, A0103), centre news, tips,
 * downloads and rates (getXwdt = A0106) with the article page and download files, and the
 * business guide (getYwzn = A0107). Computed from data.json's districts, projects, outlets, news
 * and guide.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Info {

	/** A0105 row fields in order, with their titles */
	static final String[][] PROJECT_FIELDS = { { "projectname", "楼盘名称" }, { "cocustname", "开发商" },
			{ "housesit", "楼盘坐落" }, { "linkman", "联系人" }, { "linkphone", "联系电话" },
			{ "presalecert", "预售许可证" } };

	static final String NEWS_PAGE = "/miapp/APPHS.APPDynamicNews.html/gateway";
	static final String FILES = "/miapp/files/";
	/** The classification answered as a list of plain titleIds (fund tips) */
	static final String TIPS = "13";
	/** A0103 answers at most this many outlets */
	static final int NEAREST = 5;

	static void register(Gateway g) {
		g.codes.put("A01051", r -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : g.data.getAsJsonArray("districts")) {
				JsonArray row = new JsonArray();
				row.add(Gateway.item("instcode", "区域代码", str(e, "instcode")));
				row.add(Gateway.item("instname", "区域名称", str(e, "instname")));
				rows.add(row);
			}
			return Gateway.ok(rows);
		});
		g.codes.put("A0105", r -> {
			JsonObject yb = r.yb();
			String instcode = yb.has("instcode") ? yb.get("instcode").getAsString() : "";
			if (find(g.data.getAsJsonArray("districts"), "instcode", instcode) == null)
				return Gateway.fail("280002", "行政区域不存在");
			int counts = number(yb, "counts", 10);
			int currseq = number(yb, "currseq", 1);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : g.data.getAsJsonArray("projects"))
				if (instcode.equals(str(e, "instcode")))
					found.add(e.getAsJsonObject());
			JsonArray rows = new JsonArray();
			for (JsonObject p : page(found, (currseq - 1) * counts, counts)) {
				JsonArray row = new JsonArray();
				for (String[] f : PROJECT_FIELDS)
					row.add(Gateway.item(f[0], f[1], str(p, f[0])));
				rows.add(row);
			}
			return Gateway.ok(rows);
		});
		g.codes.put("A0104", r -> {
			JsonArray result = new JsonArray();
			for (JsonElement e : g.data.getAsJsonArray("outlets"))
				result.add(outlet(e.getAsJsonObject(), -1));
			return Gateway.ok(result);
		});
		g.codes.put("A0103", r -> {
			double x, y;
			try {
				x = Double.parseDouble(r.param("positionX"));
				y = Double.parseDouble(r.param("positionY"));
			} catch (NumberFormatException e) {
				return Gateway.fail("280003", "未获取到您的位置，请开启定位后重试");
			}
			// Baidu's failure value, or no real coordinates
			if (x == Double.MIN_VALUE || y == Double.MIN_VALUE || Math.abs(x) > 180 || Math.abs(y) > 90)
				return Gateway.fail("280003", "未获取到您的位置，请开启定位后重试");
			List<JsonObject> outlets = new ArrayList<JsonObject>();
			for (JsonElement e : g.data.getAsJsonArray("outlets"))
				outlets.add(e.getAsJsonObject());
			outlets.sort(Comparator.comparingDouble(o -> distance(x, y, o)));
			JsonArray result = new JsonArray();
			for (JsonObject o : page(outlets, 0, NEAREST))
				result.add(outlet(o, distance(x, y, o)));
			return Gateway.ok(result);
		});
		g.codes.put("A0106", r -> {
			String classification = r.param("classification");
			int pagenum = number(r.param("pagenum"), 0);
			int pagerows = number(r.param("pagerows"), 10);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : g.data.getAsJsonArray("news"))
				if (classification.equals(str(e, "classification")))
					found.add(e.getAsJsonObject());
			// newest first
			found.sort((a, b) -> str(b, "releasetime").compareTo(str(a, "releasetime")));
			JsonArray result = new JsonArray();
			for (JsonObject n : page(found, pagenum * pagerows, pagerows)) {
				if (TIPS.equals(classification)) {
					result.add(str(n, "seqno"));
				} else {
					JsonObject o = new JsonObject();
					o.addProperty("seqno", str(n, "seqno"));
					o.addProperty("title", str(n, "title"));
					o.addProperty("releasetime", str(n, "releasetime"));
					result.add(o);
				}
			}
			return Gateway.ok(result);
		});
		g.codes.put("A0107", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("returnCode", "000000");
			o.addProperty("message", "成功");
			o.add("data", g.data.getAsJsonArray("guide").deepCopy());
			return o;
		});
		g.pages.put(NEWS_PAGE, r -> {
			JsonObject n = find(g.data.getAsJsonArray("news"), "seqno", r.param("titleId"));
			if (n == null)
				return null;
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
					.append(escape(str(n, "title"))).append("</title></head><body><h3>")
					.append(escape(str(n, "title"))).append("</h3><p>").append(str(n, "releasetime"))
					.append("</p>").append(str(n, "content"));
			if (n.has("file"))
				html.append("<p><a href=\"").append(FILES).append(str(n, "file")).append("\">下载：")
						.append(escape(str(n, "title"))).append("</a></p>");
			return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
		});
		for (JsonElement e : g.data.getAsJsonArray("news")) {
			if (!e.getAsJsonObject().has("file"))
				continue;
			g.pages.put(FILES + str(e, "file"), r -> (str(e, "title") + "\n"
					+ str(e, "content").replaceAll("<[^>]*>", "") + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** An outlet as YyyresultBean reads it; distance < 0 = not asked */
	static JsonObject outlet(JsonObject o, double distance) {
		JsonArray list = new JsonArray();
		list.add(Gateway.item("name", "网点名称", str(o, "name")));
		list.add(Gateway.item("address", "地址", str(o, "address")));
		if (distance >= 0)
			list.add(Gateway.item("distance", "距离", distance < 1000
					? Math.round(distance) + "米" : String.format("%.2f公里", distance / 1000)));
		JsonArray content = new JsonArray();
		content.add(line("网点名称", str(o, "name")));
		content.add(line("地址", "map://" + str(o, "address")));
		content.add(line("电话", "tel://" + str(o, "tel")));
		content.add(line("营业时间", str(o, "hours")));
		JsonObject map = new JsonObject();
		map.addProperty("x", str(o, "x"));
		map.addProperty("y", str(o, "y"));
		map.addProperty("img", str(o, "img"));
		JsonObject bean = new JsonObject();
		bean.add("list", list);
		bean.add("content", content);
		bean.add("map", map);
		return bean;
	}

	static JsonObject line(String title, String info) {
		JsonObject o = new JsonObject();
		o.addProperty("title", title);
		o.addProperty("info", info);
		return o;
	}

	/** Great-circle distance in metres from (x longitude, y latitude) to the outlet */
	static double distance(double x, double y, JsonObject o) {
		double lat1 = Math.toRadians(y), lat2 = Math.toRadians(Double.parseDouble(str(o, "y")));
		double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(str(o, "x")) - x);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static <T> List<T> page(List<T> all, int from, int count) {
		if (from < 0 || count <= 0 || from >= all.size())
			return new ArrayList<T>();
		return all.subList(from, Math.min(all.size(), from + count));
	}

	static JsonObject find(JsonArray array, String field, String value) {
		for (JsonElement e : array)
			if (value.equals(str(e, field)))
				return e.getAsJsonObject();
		return null;
	}

	static String str(JsonElement e, String field) {
		JsonObject o = e.getAsJsonObject();
		return o.has(field) ? o.get(field).getAsString() : "";
	}

	static int number(JsonObject o, String field, int otherwise) {
		return number(o.has(field) ? o.get(field).getAsString() : "", otherwise);
	}

	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
