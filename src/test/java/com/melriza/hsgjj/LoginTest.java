/*
 * Drives the login, face-check login, registration and password-recovery screens through
 * Robolectric against the gateway that GatewayTest runs. Each test reaches a screen from the
 * personal centre or builds it directly, types into fields by id and clicks. It then polls with
 * waitUntil for a toast text or for the profile held in the GjjApplication singleton. Some tests
 * read the captchas and SMS codes the gateway issued through Members.of(gateway), or swap a
 * handler in gateway.codes to make one request fail and then put it back. Registration and
 * recovery change the gateway's members, so the gateway is restarted after every test.
 */
package com.melriza.hsgjj;

import static com.melriza.hsgjj.MyCenterTest.openMyCenter;
import static com.melriza.hsgjj.MyCenterTest.startedAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.ui.more.FindpwActivity;
import com.melriza.hsgjj.ui.more.LoginActivity;
import com.melriza.hsgjj.ui.more.MyCenterActivity;
import com.melriza.hsgjj.ui.more.RegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;
import gateway.Members;

/** Jobs 1-4: log in by password and by face check, register, find a forgotten password. */
public class LoginTest extends GatewayTest {
	/**
	 * Two id numbers the gateway already holds as members. The tests rely on ZHANG logging in with
	 * 123456 and having mobile 13800138000, and on LI having mobile 13900139000.
	 */
	private static final String ZHANG = "110101199001011234";
	private static final String LI = "110101198505056789";

	/**
	 * Restarting after each test gives the next one the gateway's starting members, so the id
	 * registered in registerThenLogIn and LI's recovered password 975310 don't reach other tests.
	 */
	@After
	public void freshGateway() throws Exception {
		stopGateway();
		startGateway();
	}

	/**
	 * Clicking the user row while nobody is logged in must start LoginActivity; startedAs asserts
	 * that class and hands back the started activity.
	 */
	private static LoginActivity openLogin(MyCenterActivity center) {
		center.findViewById(R.id.user_layout).performClick();
		return startedAs(center, LoginActivity.class);
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Polls instead of asserting, because the answer that raises the toast comes back
	 * asynchronously; String.valueOf turns a missing toast into the string null. Only the latest
	 * toast counts, so a toast with the same text still showing from an earlier step satisfies the
	 * wait at once.
	 */
	private static void toast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * A successful login fills every profile field of the application singleton, and the centre
	 * header then shows the id number, not the name.
	 */
	@Test
	public void passwordLoginStoresTheIdentity() throws Exception {
		MyCenterActivity center = openMyCenter();
		LoginActivity login = openLogin(center);
		typeLogin(login, ZHANG, "123456");
		// The screen finishes after a successful login, so polling isFinishing waits for the
		// answer without a fixed sleep.
		waitUntil(login::isFinishing);
		GjjApplication app = GjjApplication.getInstance();
		assertEquals(LoginActivity.LOGIN_OK, shadowOf(login).getResultCode());
		assertEquals(ZHANG, app.getLoginUserId());
		assertEquals(ZHANG, app.getIdcardNum());
		assertEquals("张三", app.getUserName());
		assertEquals("100200300401", app.getSurplusAccount());
		assertEquals("HT2018000123", app.getLoancontrnum());
		assertEquals("C0001", app.getCustid());
		assertEquals("13800138000", app.getMobile());
		// Polled because the still-open centre may change its header only after the login result
		// has reached it.
		waitUntil(() -> ZHANG.equals(((TextView) center.findViewById(R.id.username)).getText().toString()));
	}

	@Test
	public void wrongCaptchaOrPasswordShowsTheStandInsMessage() throws Exception {
		LoginActivity login = openLogin(openMyCenter());
		// The login screen asks for a captcha when it opens. Waiting until the gateway holds one
		// under this device token means the wrong code abcd is checked against an issued captcha.
		waitUntil(() -> Members.of(gateway).captchas.containsKey(GjjApplication.getInstance().getDeviceToken()));
		type(login, R.id.et_username, ZHANG);
		type(login, R.id.et_password, "123456");
		type(login, R.id.et_imgyzm, "abcd");
		login.findViewById(R.id.btn_login).performClick();
		toast("图形验证码错误");

		// Clicking the captcha image requests a new one; the same wait makes sure it exists before
		// typeLogin submits the wrong password 654321.
		login.findViewById(R.id.img_yzm).performClick();
		waitUntil(() -> Members.of(gateway).captchas.containsKey(GjjApplication.getInstance().getDeviceToken()));
		typeLogin(login, ZHANG, "654321");
		toast("证件号码或密码错误");
		// A refused login leaves no user id in the singleton.
		assertTrue(GjjApplication.getInstance().isUserIdEmpty());
	}

	/**
	 * Built through an ActivityController rather than from the centre's click, because only the
	 * controller can deliver the later newIntent calls that play the certification coming back.
	 */
	@Test
	public void faceLoginAfterTheCertificationReturns() throws Exception {
		Intent intent = new Intent(openMyCenter(), LoginActivity.class);
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		LoginActivity login = controller.get();
		// Switching to face login relabels the switch with the password-login text, which proves
		// the mode changed.
		login.findViewById(R.id.activity_login_tv_switch).performClick();
		assertEquals("账号密码登录", ((TextView) login.findViewById(R.id.activity_login_tv_switch)).getText().toString());
		type(login, R.id.et_realname, "李四");
		type(login, R.id.et_zjhm, ZHANG);
		// The name and the id number here belong to different members, so the face check is
		// refused.
		login.findViewById(R.id.activity_login_tv_face_tologin).performClick();
		toast("姓名与身份证号不匹配");

		type(login, R.id.et_zjhm, LI);
		login.findViewById(R.id.activity_login_tv_face_tologin).performClick();
		// With LI's own id the gateway hands out a bizno starting with BZ; the test waits for it
		// before simulating the return.
		waitUntil(() -> GjjApplication.getInstance().getBizno().startsWith("BZ"));
		// the result request fails: its progress closes
		Gateway.Code result = gateway.codes.remove("A0214");
		// Delivered while A0214 has no handler, so the result request fails and only the closing
		// of the progress dialog is checked. The handler goes back before the second delivery.
		controller.newIntent(new Intent(login, LoginActivity.class).putExtra("data", "{\"certifyResult\":\"T\"}"));
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		gateway.codes.put("A0214", result);
		// Alipay certifies and comes back with "data"
		controller.newIntent(new Intent(login, LoginActivity.class).putExtra("data", "{\"certifyResult\":\"T\"}"));
		// With A0214 answering again, the same return logs LI in and fills the name.
		waitUntil(() -> LI.equals(GjjApplication.getInstance().getLoginUserId()));
		assertEquals("李四", GjjApplication.getInstance().getUserName());
	}

	@Test
	public void registerThenLogIn() throws Exception {
		LoginActivity login = openLogin(openMyCenter());
		login.findViewById(R.id.login_btn_register).performClick();
		RegisterActivity reg = startedAs(login, RegisterActivity.class);
		type(reg, R.id.act_register_fullname, "王五");
		type(reg, R.id.act_register_idcard, "110101199203034321");
		type(reg, R.id.act_register_sjhm, "13700137000");
		reg.findViewById(R.id.act_register_getyzm).performClick();
		toast("发送成功！");
		type(reg, R.id.act_register_password, "246810");
		type(reg, R.id.act_register_r_password, "246810");
		// Picks a code that is sure to be wrong: index 3 of the gateway's SMS record for the phone
		// holds the sent code, so if that is 000000 the test types 111111, otherwise 000000.
		type(reg, R.id.act_register_dxyzm, "000000".equals(Members.of(gateway).sms.get("13700137000")[3]) ? "111111" : "000000");
		reg.findViewById(R.id.act_register_btn_ok).performClick();
		toast("短信验证码错误");

		// Typing the recorded code makes registration succeed, and the screen then finishes.
		type(reg, R.id.act_register_dxyzm, Members.of(gateway).sms.get("13700137000")[3]);
		reg.findViewById(R.id.act_register_btn_ok).performClick();
		toast("注册成功，请登录！");
		assertTrue(reg.isFinishing());
		// A new LoginActivity, since the register screen has closed; logging in with the new id
		// and 246810 proves the gateway stored the member.
		typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "110101199203034321", "246810");
		waitUntil(() -> "王五".equals(GjjApplication.getInstance().getUserName()));
	}

	@Test
	public void registeredMemberCannotRegisterAgain() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.act_register_idcard, LI);
		type(reg, R.id.act_register_sjhm, "13800138000");
		// 13800138000 is ZHANG's mobile, so it doesn't match LI's id; with LI's own number
		// 13900139000 the SMS goes out.
		reg.findViewById(R.id.act_register_getyzm).performClick();
		toast("手机号码与证件号码不匹配");
		type(reg, R.id.act_register_sjhm, "13900139000");
		reg.findViewById(R.id.act_register_getyzm).performClick();
		toast("发送成功！");
		type(reg, R.id.act_register_fullname, "李四");
		type(reg, R.id.act_register_password, "135790");
		type(reg, R.id.act_register_r_password, "135790");
		type(reg, R.id.act_register_dxyzm, Members.of(gateway).sms.get("13900139000")[3]);
		// Every field is valid, so the refusal comes only from LI being registered already.
		reg.findViewById(R.id.act_register_btn_ok).performClick();
		toast("该证件号码已注册，请直接登录");
	}

	@Test
	public void findPasswordWithSmsCode() throws Exception {
		LoginActivity login = openLogin(openMyCenter());
		login.findViewById(R.id.login_tv_resetpwd).performClick();
		FindpwActivity find = startedAs(login, FindpwActivity.class);
		type(find, R.id.act_findpw_fullname, "李四");
		type(find, R.id.act_findpw_idcard, LI);
		type(find, R.id.act_findpw_sjhm, "13900139000");
		type(find, R.id.act_findpw_password, "12345");
		// The first three clicks are refused by the screen's own checks: a 5-digit password, then
		// a mismatched confirmation, then no SMS requested yet. These toasts are asserted directly
		// because no request is awaited.
		find.findViewById(R.id.act_findpw_btn_ok).performClick();
		assertEquals("请输入6位数字密码！", ShadowToast.getTextOfLatestToast());
		type(find, R.id.act_findpw_password, "975310");
		type(find, R.id.act_findpw_r_password, "975311");
		find.findViewById(R.id.act_findpw_btn_ok).performClick();
		assertEquals("确认密码与密码不一致！", ShadowToast.getTextOfLatestToast());
		type(find, R.id.act_findpw_r_password, "975310");
		find.findViewById(R.id.act_findpw_btn_ok).performClick();
		assertEquals("请先获取短信验证码！", ShadowToast.getTextOfLatestToast());
		// No SMS record for LI's phone shows that those checks ran without asking the gateway for
		// a code.
		assertNull(Members.of(gateway).sms.get("13900139000"));

		find.findViewById(R.id.act_findpw_getyzm).performClick();
		toast("发送成功！");
		type(find, R.id.act_findpw_dxyzm, Members.of(gateway).sms.get("13900139000")[3]);
		find.findViewById(R.id.act_findpw_btn_ok).performClick();
		toast("密码找回成功！");
		assertTrue(find.isFinishing());
		// After recovery only the new password works: 654321 is refused and 975310 logs LI in.
		typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), LI, "654321");
		toast("证件号码或密码错误");
		typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), LI, "975310");
		waitUntil(() -> LI.equals(GjjApplication.getInstance().getLoginUserId()));
	}
}
