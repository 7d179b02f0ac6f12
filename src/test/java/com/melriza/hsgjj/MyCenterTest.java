/*
 * Exercises the personal-centre screen and what it opens: login state in the header, logging out,
 * changing the password with an SMS code, the shake-mode setting, the version page and the client
 * QR codes. It also provides openMyCenter, startedAs and row, which LoginTest reuses to walk from
 * the home screen to a launched activity by peeking at the next started intent. Login state lives
 * in the GjjApplication singleton and settings in SharedPreferences. The gateway is restarted
 * after each test because a password change persists there.
 */
package com.melriza.hsgjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.ui.more.EwmActivity;
import com.melriza.hsgjj.ui.more.GrxxxgActivity;
import com.melriza.hsgjj.ui.more.LoginActivity;
import com.melriza.hsgjj.ui.more.MyCenterActivity;
import com.melriza.hsgjj.ui.more.SettingsActivity;
import com.melriza.hsgjj.ui.more.VersionActivity;
import com.melriza.hsgjj.ui.more.XgdlmmActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import gateway.Members;

/** Jobs 5-9: my centre, log out, change password, settings, version, client QR codes. */
public class MyCenterTest extends GatewayTest {

	/** A fresh stand-in for each test: some change passwords. */
	@After
	public void freshGateway() throws Exception {
		stopGateway();
		startGateway();
	}

	/** Home screen -> 个人中心. */
	static MyCenterActivity openMyCenter() {
		// openFromHome clicks the home menu entry with that label; asserting the class first gives
		// a plain failure instead of a ClassCastException on the cast.
		Activity center = openFromHome(R.string.mycenter);
		assertEquals(MyCenterActivity.class, center.getClass());
		return (MyCenterActivity) center;
	}

	/** The activity {@code from} started, checked to be a {@code cls}. */
	static <T extends Activity> T startedAs(Activity from, Class<T> cls) {
		// peekNextStartedActivity leaves the intent queued, so started(from) still sees it after
		// the class name has been checked.
		assertEquals(cls.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
		return started(from);
	}

	/**
	 * Clicks a row of the centre's list with no view and the position as id. The tests use row 0
	 * for login when logged out, 1 for settings, 2 for the QR codes and 3 for the version.
	 */
	static <T extends Activity> T row(MyCenterActivity center, int position, Class<T> cls) {
		((ListView) center.findViewById(R.id.mycenter_lv)).performItemClick(null, position, position);
		return startedAs(center, cls);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void myCentreShowsLoginStateAndLogsOut() {
		MyCenterActivity center = openMyCenter();
		assertEquals("登录/注册", text(center, R.id.username));
		center.findViewById(R.id.user_layout).performClick();
		// Logged out, both the header and row 0 lead to LoginActivity.
		startedAs(center, LoginActivity.class);
		row(center, 0, LoginActivity.class);

		// After logIn the reopened centre shows the id number in the header, and the header opens
		// the personal-information screen instead.
		logIn("110101199001011234");
		center = openMyCenter();
		assertEquals("110101199001011234", text(center, R.id.username));
		center.findViewById(R.id.user_layout).performClick();
		GrxxxgActivity grxx = startedAs(center, GrxxxgActivity.class);
		grxx.findViewById(R.id.activity_grxxxg_btn_logout).performClick();
		// Runs the main looper's pending work so anything the logout posted has run before the
		// checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(grxx.isFinishing());
		assertTrue(GjjApplication.getInstance().isUserIdEmpty());
		// Logout empties the name, and the centre still open behind it shows the login label
		// again.
		assertEquals("", GjjApplication.getInstance().getUserName());
		assertEquals("登录/注册", text(center, R.id.username));
	}

	@Test
	public void changePasswordWithSmsCode() throws Exception {
		logIn("110101199001011234");
		MyCenterActivity center = openMyCenter();
		center.findViewById(R.id.user_layout).performClick();
		GrxxxgActivity grxx = startedAs(center, GrxxxgActivity.class);
		grxx.findViewById(R.id.activity_grxxxg_mmxg).performClick();
		XgdlmmActivity xg = startedAs(grxx, XgdlmmActivity.class);
		assertEquals("张三", text(xg, R.id.xingming));
		assertEquals("100200300401", text(xg, R.id.grzh));
		// The id number is masked to its first 3 and last 4 digits: its 18 digits become 110, then
		// 11 stars, then 1234.
		assertEquals("110***********1234", text(xg, R.id.zjhm));

		((EditText) xg.findViewById(R.id.sjhm)).setText("13800138000");
		xg.findViewById(R.id.btn_getYZM).performClick();
		// Waiting for the send to succeed makes sure index 3 of the gateway's SMS record holds the
		// code to type.
		waitUntil(() -> "验证码获取成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		((EditText) xg.findViewById(R.id.et_yzm)).setText(Members.of(gateway).sms.get("13800138000")[3]);
		((EditText) xg.findViewById(R.id.new_password)).setText("888888");
		((EditText) xg.findViewById(R.id.ok_new_password)).setText("888888");
		((EditText) xg.findViewById(R.id.old_password)).setText("111111");
		// The code and the new passwords are right but the old one, 111111, is not, so only the
		// old-password check fails; 123456 then succeeds.
		xg.findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		((EditText) xg.findViewById(R.id.old_password)).setText("123456");
		xg.findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> "密码修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// A successful change logs the member out and starts LoginActivity, where only the new
		// password 888888 is tried.
		assertTrue(GjjApplication.getInstance().isUserIdEmpty());
		LoginActivity login = startedAs(xg, LoginActivity.class);
		typeLogin(login, "110101199001011234", "888888");
		waitUntil(() -> "110101199001011234".equals(GjjApplication.getInstance().getLoginUserId()));
	}

	@Test
	public void settingsKeepTheShakeMode() {
		// Row 1 opens settings, where the cjwt option is checked by default.
		SettingsActivity settings = row(openMyCenter(), 1, SettingsActivity.class);
		assertTrue(((RadioButton) settings.findViewById(R.id.settings_rb_cjwt)).isChecked());
		((RadioButton) settings.findViewById(R.id.settings_rb_wdcx)).performClick();
		// Both choices are stored as booleans in the spn_set preferences. The defaults passed to
		// getBoolean are the opposite of the expected values, so a missing key fails the asserts.
		SharedPreferences set = settings.getSharedPreferences("spn_set", 0);
		assertFalse(set.getBoolean("cjwt", true));
		assertTrue(set.getBoolean("wdcx", false));
		// A newly opened settings screen reads the stored choice back.
		settings = row(openMyCenter(), 1, SettingsActivity.class);
		assertTrue(((RadioButton) settings.findViewById(R.id.settings_rb_wdcx)).isChecked());
	}

	@Test
	public void versionShowsTheInstalledVersion() {
		// Row 3 opens the version page, which shows 1.0.
		VersionActivity version = row(openMyCenter(), 3, VersionActivity.class);
		assertEquals("1.0", text(version, R.id.version));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void qrCodesCarryTheDownloadLinks() throws Exception {
		// Native graphics give the generated bitmap real pixels for the decoder. The image is
		// polled because it is set after the screen opens, and choosing the iOS option swaps it
		// for the other link.
		EwmActivity ewm = row(openMyCenter(), 2, EwmActivity.class);
		ImageView image = ewm.findViewById(R.id.iv_erweima);
		waitUntil(() -> image.getDrawable() != null);
		assertEquals("https://app.example/hsgjj/hsgjj.apk", decode(image));
		((RadioButton) ewm.findViewById(R.id.ios)).performClick();
		assertEquals("https://apps.example/cn/app/hsgjj/id100000001", decode(image));
	}

	/**
	 * Reads the drawable's bitmap as ARGB ints, width times height of them row by row (a 200 by
	 * 200 image gives 40000), and decodes them with ZXing's QR reader after hybrid binarisation. A
	 * bitmap holding no QR code makes decode throw.
	 */
	private static String decode(ImageView image) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertNotNull(bitmap);
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}
}
