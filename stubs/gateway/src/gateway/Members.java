/*
 * Stand-in (part of the gateway stand-in, not the real server): the members' codes - picture
 * captcha A0209, login A0202, face check A0213 / getCertResult A0214, SMS code A0208, reset
 * password A0205, change password A0204, register A0201, client QR codes A0211, short messages
 * getDxx A0108. Captchas, SMS codes, bizNos and changed passwords live in memory per gateway.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class Members {
	private static final Map<Gateway, Members> STATE = Collections.synchronizedMap(new WeakHashMap<Gateway, Members>());
	private static final SecureRandom RANDOM = new SecureRandom();
	/** 3x5 pixel digits 0-9, one row of three bits each */
	private static final int[][] DIGITS = { { 7, 5, 5, 5, 7 }, { 2, 6, 2, 2, 7 }, { 7, 1, 7, 4, 7 }, { 7, 1, 7, 1, 7 },
			{ 5, 5, 7, 1, 1 }, { 7, 4, 7, 1, 7 }, { 7, 4, 7, 5, 7 }, { 7, 1, 1, 1, 1 }, { 7, 5, 7, 5, 7 }, { 7, 5, 7, 1, 7 } };

	/** The captcha last issued to each device (its deviceToken). */
	public final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
	/** The SMS code last sent to each phone: certinum, currseq, seqno, code. */
	public final Map<String, String[]> sms = new ConcurrentHashMap<String, String[]>();
	private final Map<String, String> pwds = new ConcurrentHashMap<String, String>();
	private final Map<String, String> bizNos = new ConcurrentHashMap<String, String>();
	private final Set<String> certified = ConcurrentHashMap.newKeySet();
	private final Gateway g;

	private Members(Gateway g) {
		this.g = g;
	}

	public static Members of(Gateway g) {
		return STATE.get(g);
	}

	static void register(Gateway g) {
		Members m = new Members(g);
		STATE.put(g, m);
		g.codes.put("A0209", m::captcha);
		g.codes.put("A0202", m::login);
		g.codes.put("A0213", m::faceStart);
		g.codes.put("A0214", m::certResult);
		g.codes.put("A0208", m::smsCode);
		g.codes.put("A0205", r -> m.setPassword(r, "reset"));
		g.codes.put("A0204", r -> m.setPassword(r, "change"));
		g.codes.put("A0201", r -> m.setPassword(r, "register"));
		g.codes.put("A0211", m::qrCodes);
		g.codes.put("A0108", m::messages);
	}

	/** A member of data.json, or one not yet registered (key "unregistered"). */
	JsonObject member(String certinum) {
		JsonObject m = g.findMember("certinum", certinum);
		if (m == null && g.data.has("unregistered"))
			for (JsonElement e : g.data.getAsJsonArray("unregistered"))
				if (e.getAsJsonObject().get("certinum").getAsString().equals(certinum))
					return e.getAsJsonObject();
		return m;
	}

	/** The member's login password now, or null while not registered. */
	String password(JsonObject m) {
		String certinum = m.get("certinum").getAsString();
		return pwds.containsKey(certinum) ? pwds.get(certinum) : m.has("pwd") ? m.get("pwd").getAsString() : null;
	}

	private static String str(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}

	private static String digits(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++)
			s.append(RANDOM.nextInt(10));
		return s.toString();
	}

	private static String png(BufferedImage image) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	JsonObject captcha(Gateway.Request r) throws Exception {
		String device = r.aesParam("deviceToken");
		String code = digits(4);
		captchas.put(device, code);
		Gateway.log("A0209 captcha for device '" + device + "': " + code);
		int scale = 6;
		BufferedImage image = new BufferedImage(4 * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				image.setRGB(x, y, 0xF0F0F0);
		for (int i = 0; i < 4; i++) {
			int[] rows = DIGITS[code.charAt(i) - '0'];
			for (int y = 0; y < 5 * scale; y++)
				for (int x = 0; x < 3 * scale; x++)
					if ((rows[y / scale] >> (2 - x / scale) & 1) == 1)
						image.setRGB(scale + i * 4 * scale + x, scale + y, 0x1E3C8C);
		}
		JsonObject o = Gateway.ok();
		o.addProperty("imgbase64", png(image));
		return o;
	}

	JsonObject login(Gateway.Request r) {
		JsonObject yb = r.yb();
		String certinum = str(yb, "certinum");
		JsonObject m = member(certinum);
		if ("2".equals(str(yb, "type"))) {
			if (m == null || !certified.remove(certinum))
				return Gateway.fail("100004", "刷脸认证未通过，请重新认证");
		} else {
			String issued = captchas.remove(r.aesParam("deviceToken"));
			if (issued == null || !issued.equals(str(yb, "imgcheckid")))
				return Gateway.fail("100001", "图形验证码错误");
			if (m == null || password(m) == null || !password(m).equals(str(yb, "pwd")))
				return Gateway.fail("100002", "证件号码或密码错误");
		}
		JsonArray result = new JsonArray();
		for (String[] f : new String[][] { { "accname", "姓名" }, { "accnum", "个人账号" }, { "certinum", "证件号码" },
				{ "loancontrnum", "贷款合同号" }, { "custid", "客户编号" }, { "handset", "手机号码" } })
			result.add(Gateway.item(f[0], f[1], str(m, f[0])));
		return Gateway.ok(result);
	}

	JsonObject faceStart(Gateway.Request r) {
		String certinum = r.param("certinum");
		JsonObject m = member(certinum);
		if (m == null || !str(m, "accname").equals(r.aesParam("xingming")))
			return Gateway.fail("100005", "姓名与身份证号不匹配");
		String bizNo = "BZ" + digits(12);
		bizNos.put(bizNo, certinum);
		Gateway.log("A0213 face check bizNo " + bizNo + " for " + certinum);
		JsonObject o = Gateway.ok();
		o.addProperty("certifyUrl", System.getProperty("gjj.gateway", "http://127.0.0.1:8088") + "/certify?bizNo=" + bizNo);
		o.addProperty("bizNo", bizNo);
		return o;
	}

	JsonObject certResult(Gateway.Request r) {
		String certinum = bizNos.remove(r.param("bizNo"));
		if (certinum == null)
			return Gateway.fail("100006", "认证结果不存在");
		certified.add(certinum);
		return Gateway.ok();
	}

	JsonObject smsCode(Gateway.Request r) {
		JsonObject yb = r.yb();
		JsonObject m = member(str(yb, "pubaccnum"));
		String phone = str(yb, "linkphone");
		if (m == null || !str(m, "handset").equals(phone))
			return Gateway.fail("100007", "手机号码与证件号码不匹配");
		String[] s = { str(m, "certinum"), "CS" + digits(10), "SQ" + digits(10), digits(6) };
		sms.put(phone, s);
		Gateway.log("A0208 SMS code for " + phone + ": " + s[3]);
		JsonArray result = new JsonArray();
		result.add(Gateway.item("currseq", "交易流水号", s[1]));
		result.add(Gateway.item("seqno", "短信序号", s[2]));
		return Gateway.ok(result);
	}

	/** A0205 reset, A0204 change (old password must match), A0201 register (not yet registered). */
	JsonObject setPassword(Gateway.Request r, String kind) {
		JsonObject yb = r.yb();
		String certinum = str(yb, "zjhm");
		JsonObject m = member(certinum);
		String phone = str(yb, "sjhm");
		if (m == null || !str(m, "handset").equals(phone)
				|| (!"change".equals(kind) && !str(m, "accname").equals(Gateway.aesDecrypt(str(yb, "xingming")))))
			return Gateway.fail("100007", "姓名、证件号码与手机号码不匹配");
		if ("register".equals(kind) && password(m) != null)
			return Gateway.fail("100008", "该证件号码已注册，请直接登录");
		if ("change".equals(kind) && !str(yb, "qrypwd").equals(password(m)))
			return Gateway.fail("100009", "原密码错误");
		String[] s = sms.get(phone);
		if (s == null || !s[0].equals(certinum) || !s[1].equals(str(yb, "currseq")) || !s[3].equals(str(yb, "dxyzm")))
			return Gateway.fail("100010", "短信验证码错误");
		String pwd = str(yb, "newqrypwd");
		if (pwd.length() < 6 || !pwd.equals(str(yb, "cfmqrypwd")))
			return Gateway.fail("100011", "新密码不符合要求");
		sms.remove(phone);
		pwds.put(certinum, pwd);
		return Gateway.ok();
	}

	JsonObject qrCodes(Gateway.Request r) throws Exception {
		JsonObject o = Gateway.ok();
		JsonObject links = g.data.getAsJsonObject("download");
		o.addProperty("twodimensionalAndroid", qr(links.get("android").getAsString()));
		o.addProperty("twodimensionalIOS", qr(links.get("ios").getAsString()));
		return o;
	}

	private static String qr(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++)
			for (int y = 0; y < matrix.getHeight(); y++)
				image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
		return png(image);
	}

	/** user_id "" = public messages; a member's own only for that logged-in member. */
	JsonObject messages(Gateway.Request r) {
		String userId = r.param("user_id");
		if (!userId.isEmpty() && !userId.equals(r.param("openid")))
			return Gateway.fail("100001", "请先登录");
		JsonObject all = g.data.getAsJsonObject("messages");
		JsonElement list = all.get(userId.isEmpty() ? "public" : userId);
		if (list == null || list.getAsJsonArray().size() == 0)
			return Gateway.fail("180001", "暂时没有新的短消息");
		return Gateway.ok(list);
	}
}
