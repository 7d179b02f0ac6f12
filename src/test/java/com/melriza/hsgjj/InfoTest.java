/*
 * Robolectric tests for the information screens opened from home rows: housing-project search with
 * paging, outlet lists sorted by distance from the last known location, shaking the phone for a
 * tip or nearby outlets, news and policy lists, downloads and rates, and the business guide. Each
 * test drives the real activities against the gateway started by GatewayTest. Expected values are
 * read straight from gateway.data where they are not written out. Some tests swap a gateway.data
 * array for an empty one and restore it in finally, because every test shares that data. Delayed
 * steps run by moving the main looper's clock forward with later().
 */
package com.melriza.hsgjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.hsgjj.ui.more.LpcxContentActivity;
import com.melriza.hsgjj.ui.more.YYYActivity;
import com.melriza.hsgjj.ui.sy.MapActivity_1;
import com.melriza.hsgjj.ui.sy.WdcxActivity;
import com.melriza.hsgjj.ui.sy.WdcxContentActivity;
import com.melriza.hsgjj.ui.sy.XwdtmxActivity;
import com.melriza.hsgjj.ui.sy.YwznSubListActivity;
import com.melriza.hsgjj.view.MyRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 19-24: housing projects, outlets, shake, news, downloads and rates, business guide. */
public class InfoTest extends GatewayTest {

	/**
	 * Runs before each test. It clears WdcxActivity's static positions so an earlier test's
	 * location cannot carry over. It also registers an accelerometer so the shake screens have a
	 * default sensor to listen to.
	 */
	@Before
	public void noFixYet() {
		WdcxActivity.positionX = null;
		WdcxActivity.positionY = null;
		// a phone with an accelerometer, for the shake
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	// ---- helpers

	static void later(long ms) {
		// Moves the main looper's clock forward by ms and runs every task that falls due, such as
		// work the screens post with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int position) {
		// Inflates a detached row for this position, so its texts can be read even if the list
		// never laid that row out.
		return list.getAdapter().getView(position, null, list);
	}

	static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list whose data has not arrived has no adapter yet; counting it as 0 lets waitUntil
		// poll it without a null check.
		return a == null ? 0 : a.getCount();
	}

	static void setLocation(double longitude, double latitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(longitude);
		l.setLatitude(latitude);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider's last known location is set; a test that skips this leaves the
		// phone with no location at all.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	static void shake() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The readings (25, 18, 9.8) have a magnitude of about 32.3 m/s², over three times gravity
		// alone, so they read as a hard shake, not a phone at rest.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 25f, 18f, 9.8f }).build());
	}

	static JsonObject outletNamed(String name) {
		// Finds the outlet by name in the same data the app is served, so its coordinates match;
		// an unknown name fails the test with that name.
		for (JsonElement e : gateway.data.getAsJsonArray("outlets"))
			if (e.getAsJsonObject().get("name").getAsString().equals(name))
				return e.getAsJsonObject();
		throw new AssertionError(name);
	}

	static boolean hudGone() {
		// True once a dialog has been shown and then closed. Before any dialog, the latest one is
		// null and this stays false, so waiting on it needs the screen to show a progress dialog
		// first.
		return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
	}

	static void pickDistrict(Activity lpcx, String name) {
		lpcx.findViewById(R.id.select_xzqy).performClick();
		// Clicking select_xzqy is expected to show an AlertDialog list; the latest dialog is cast
		// so its items can be read and clicked.
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++)
			if (name.equals(items.getItemAtPosition(i)))
				items.performItemClick(null, i, i);
		// Searching is a separate tap, made after the district has been chosen.
		lpcx.findViewById(R.id.btn_search).performClick();
	}

	static String fetch(String url) throws Exception {
		// Reads the whole response body as UTF-8; the tests use it on the gateway pages a WebView
		// would load.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// ---- job 19: housing projects

	@Test
	public void housingProjectsPageByPageWithDetails() throws Exception {
		Activity lpcx = openFromHome("楼盘查询");
		MyRefreshListView list = lpcx.findViewById(R.id.listview);
		// The screen's first load shows a progress dialog; waiting until it closes keeps that
		// answer from arriving after the district search.
		waitUntil(InfoTest::hudGone);
		pickDistrict(lpcx, "城东区");
		waitUntil(() -> list.getCount() == 11); // a header and the first 10 of 城东区's 13
		// the end of the list shows: the second page
		list.setSelection(list.getCount() - 1);
		// Selecting the last row, letting the looper apply it, then calling onScrollStateChanged
		// with SCROLL_STATE_IDLE mimics a user who stops scrolling at the end of the list.
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// One second of clock runs any delayed work the scroll started before the test polls for
		// rows.
		later(1000);
		// 1 header + 10 + 3 = 14: the second page adds the last 3 of 城东区's 13 projects.
		waitUntil(() -> list.getCount() == 14);
		// Position 13 is the last project, because position 0 is the header.
		assertEquals("紫荆苑", text(row(list, 13), R.id.info1));
		assertEquals("联系人:" + "马超", text(row(list, 13), R.id.info4));
		// 3 rows came back: no more pages
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		later(1000);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// The click position counts the header, so 13 opens the same 紫荆苑 project checked above.
		list.performItemClick(null, 13, 13);
		LpcxContentActivity detail = started(lpcx);
		ListView fields = detail.findViewById(R.id.listview_common);
		// The detail lists 6 fields for the project, with the phone number at position 4.
		assertEquals(6, fields.getCount());
		assertEquals("联系电话", text(row(fields, 4), R.id.title));
		assertEquals("0714-6201444", text(row(fields, 4), R.id.info));
	}

	@Test
	public void anEmptyDistrictClearsTheList() throws Exception {
		Activity lpcx = openFromHome("楼盘查询");
		MyRefreshListView list = lpcx.findViewById(R.id.listview);
		waitUntil(InfoTest::hudGone);
		pickDistrict(lpcx, "城西区");
		// 城西区 gives 3 rows: the header plus 2 projects.
		waitUntil(() -> list.getCount() == 3);
		pickDistrict(lpcx, "新城区");
		// 新城区 has no projects, so only the header is left; the earlier 城西区 rows must be cleared,
		// not kept.
		waitUntil(() -> list.getCount() == 1);
	}

	// ---- job 20: outlets

	@Test
	public void nearestOutletsAfterALateFixThenDialAndMap() throws Exception {
		JsonObject kfq = outletNamed("开发区管理部");
		// 0.003° of longitude at latitude 30.185° is 0.003 × 111.32 km × cos 30.185° ≈ 288.7 m
		// east of 开发区管理部, which is the distance asserted below.
		setLocation(kfq.get("x").getAsDouble() + 0.003, kfq.get("y").getAsDouble());
		WdcxActivity wdcx = openFromHome("网点查询");
		ListView list = wdcx.findViewById(R.id.listview);
		// Five rows is the full outlet list in the default 网点查询 order, before any distance sort.
		waitUntil(() -> rows(list) == 5);
		assertEquals("地址：城东区东湖路18号", text(row(list, 0), R.id.wdcx_info));
		// 最近网点 before the phone has a fix: the fix then loads them
		wdcx.findViewById(R.id.radio_zjwd).performClick();
		later(1000);
		// The nearest list also has 5 rows, so the wait also checks that the first row has changed
		// to the closest outlet.
		waitUntil(() -> rows(list) == 5 && text(row(list, 0), R.id.wdcx_name).equals("开发区管理部"));
		// Under a kilometre the distance is shown in 米; the tests below show 1.11公里 for a distance
		// just over one.
		assertEquals("距离：288米", text(row(list, 0), R.id.wdcx_info));
		assertEquals("城西管理部", text(row(list, 1), R.id.wdcx_name));

		// Row 0 is now 开发区管理部, so the detail and the map below belong to it.
		list.performItemClick(null, 0, 0);
		WdcxContentActivity detail = started(wdcx);
		ListView lines = detail.findViewById(R.id.lv_content);
		lines.performItemClick(null, 2, 2);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0714-6201003", dial.getDataString());
		lines.performItemClick(null, 1, 1);
		MapActivity_1 map = started(detail);
		assertEquals("开发区金山大道120号", ((TextView) map.findViewById(R.id.map_info)).getText().toString());
		assertEquals("经度：114.9880  纬度：30.1850", ((TextView) map.findViewById(R.id.map_xy)).getText().toString());
	}

	@Test
	public void nearestOutletsWithNoFixWaitForOne() throws Exception {
		WdcxActivity wdcx = openFromHome("网点查询");
		ListView list = wdcx.findViewById(R.id.listview);
		waitUntil(() -> rows(list) == 5);
		later(1000); // the phone has no location: Baidu's failure value, which is no fix
		// a tap: RadioGroup.check() would also fire for 网点查询 as it unchecks it, a second A0104
		wdcx.findViewById(R.id.radio_zjwd).performClick();
		// substring(3) drops the three-character 地址： prefix; the list is still the default one,
		// because there was no fix to sort by.
		assertEquals("城东区东湖路18号", text(row(list, 0), R.id.wdcx_info).substring(3));
		// then it has one (location allowed): that fix loads the nearest, nothing was asked before
		JsonObject cx = outletNamed("城西管理部");
		// 0.01° of latitude south of 城西管理部 is about 0.01 × 111.2 km ≈ 1.11 km, which gives the
		// 1.11公里 asserted below.
		setLocation(cx.get("x").getAsDouble(), cx.get("y").getAsDouble() - 0.01);
		later(1000);
		waitUntil(() -> text(row(list, 0), R.id.wdcx_name).equals("城西管理部"));
		assertEquals("距离：1.11公里", text(row(list, 0), R.id.wdcx_info));
		// No toast appeared during the test, so the missing fix was never reported to the user.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyOutletListLeavesNoRows() throws Exception {
		WdcxActivity wdcx = openFromHome("网点查询");
		ListView list = wdcx.findViewById(R.id.listview);
		waitUntil(() -> rows(list) == 5);
		JsonArray outlets = gateway.data.getAsJsonArray("outlets");
		gateway.data.add("outlets", new JsonArray()); // the centre lists no outlets now
		try {
			// Switching to 最近网点 and back to 网点查询 makes the screen reload the list from the
			// now-empty data.
			wdcx.findViewById(R.id.radio_zjwd).performClick();
			wdcx.findViewById(R.id.radio_wdcx).performClick();
			waitUntil(InfoTest::hudGone);
			// The 5 earlier rows must be gone rather than left over from the previous answer.
			assertEquals(0, list.getCount());
		} finally {
			// Restored in finally because later tests share gateway.data; otherwise a failure
			// above would leave the outlets empty for them.
			gateway.data.add("outlets", outlets);
		}
	}

	// ---- job 21: shake

	@Test
	public void shakeForATipOpensItsArticle() throws Exception {
		Activity shake = openFromHome("摇一摇");
		// Sends one accelerometer reading to the listeners this screen registered.
		shake();
		// Moving the clock forward 500 ms runs whatever the shake scheduled, before the test polls
		// for a started activity.
		later(500);
		// peek leaves the intent in place, so getNextStartedActivity can take it on the next line.
		waitUntil(() -> shadowOf(shake).peekNextStartedActivity() != null);
		Intent intent = shadowOf(shake).getNextStartedActivity();
		assertEquals(XwdtmxActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("公积金小贴士", intent.getStringExtra("title"));
		// The test does not fix which tip comes back, so it looks up the tip's seqno in the
		// gateway news to check its classification.
		String titleId = intent.getStringExtra("titleId");
		JsonObject tip = null;
		for (JsonElement e : gateway.data.getAsJsonArray("news"))
			if (e.getAsJsonObject().get("seqno").getAsString().equals(titleId))
				tip = e.getAsJsonObject();
		// tip stays null if no news item has that seqno, and this line then throws
		// NullPointerException.
		assertEquals("13", tip.get("classification").getAsString());

		XwdtmxActivity article = Robolectric.buildActivity(XwdtmxActivity.class, intent).setup().get();
		String url = shadowOf((WebView) article.findViewById(R.id.newsWebView)).getLastLoadedUrl();
		// Passing url as the message shows the loaded address if the prefix check fails.
		assertTrue(url, url.startsWith(System.getProperty("gjj.gateway") + "/miapp/APPHS.APPDynamicNews.html/gateway?"));
		// Fetching that URL directly checks that the page the WebView would show has the tip's
		// title as an h3 heading.
		assertTrue(fetch(url).contains("<h3>" + tip.get("title").getAsString() + "</h3>"));
	}

	@Test
	public void shakeForOutletsOpensTheNearest() throws Exception {
		JsonObject cx = outletNamed("城西管理部");
		// The same point as in the no-fix outlet test: 0.01° south of 城西管理部, about 1.11 km away.
		setLocation(cx.get("x").getAsDouble(), cx.get("y").getAsDouble() - 0.01);
		Activity shake = openFromHome("摇一摇");
		((RadioGroup) shake.findViewById(R.id.radioGroup)).check(R.id.btn_wdcx);
		// The shake is sent after btn_wdcx is checked, so it asks for outlets instead of a tip.
		shake();
		later(500); // sound, then locating
		later(1000);
		// started() throws NullPointerException when nothing was started, so reaching this line
		// means the shake opened YYYActivity.
		YYYActivity yyy = started(shake);
		ListView list = yyy.findViewById(R.id.lv_yyy_wdcx);
		waitUntil(() -> rows(list) == 5);
		// The first row is the closest outlet, so the list arrives sorted by distance.
		assertEquals("城西管理部", text(row(list, 0), R.id.wdcx_name));
		assertEquals("距离：1.11公里", text(row(list, 0), R.id.wdcx_info));
	}

	@Test
	public void shakeForOutletsWithNoFixOpensNothing() {
		Activity shake = openFromHome("摇一摇");
		((RadioGroup) shake.findViewById(R.id.radioGroup)).check(R.id.btn_wdcx);
		// With no location set, 1.5 s covers both the 500 ms and the 1000 ms steps the test above
		// needed.
		shake();
		later(1500);
		assertNull(shadowOf(shake).getNextStartedActivity());
	}

	// ---- job 22: news

	@Test
	public void newsLoadsTheNextPageAtTheEndAndOpensAnArticle() throws Exception {
		Activity xwdt = openFromHome("新闻动态");
		ListView list = xwdt.findViewById(R.id.news_lists);
		// The first page holds 10 rows.
		waitUntil(() -> rows(list) == 10);
		assertEquals("关于调整住房公积金缴存基数的通知", text(row(list, 0), R.id.xwdt_title));
		// Row 9 is the last row of the first page; the scroll listener below sees it at the end of
		// the list.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		// ListView has no public onScrollStateChanged, unlike the housing list, so the registered
		// listener is taken from the shadow and called directly.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Page two returned only 2 rows, which makes 12.
		waitUntil(() -> rows(list) == 12);
		assertEquals("2024-01-09", text(row(list, 11), R.id.xwdt_date));
		// 2 came back: the end stays
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A real sleep gives any request from the second scroll time to answer before the looper
		// runs; the count must still be 12.
		Thread.sleep(300);
		later(0);
		assertEquals(12, rows(list));

		// performClick on the detached row runs the click listener set on the row view itself, not
		// the list's item-click listener.
		row(list, 11).performClick();
		Intent intent = shadowOf(xwdt).getNextStartedActivity();
		assertEquals(XwdtmxActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("关于清明节放假安排的公告", intent.getStringExtra("title"));
		assertEquals("N0012", intent.getStringExtra("titleId"));
		// A default of true makes this pass only if the flag extra is present and false.
		assertEquals(false, intent.getBooleanExtra("flag", true));

		// The radio_zcfg tab reloads the same list with another category, which has 2 items.
		xwdt.findViewById(R.id.radio_zcfg).performClick();
		waitUntil(() -> rows(list) == 2);
		assertEquals("个人住房公积金贷款管理办法", text(row(list, 0), R.id.xwdt_title));
	}

	// ---- job 23: downloads and rates

	@Test
	public void aDownloadTapSavesTheFile() throws Exception {
		Activity cyxz = openFromHome("常用下载");
		ListView list = cyxz.findViewById(R.id.listview);
		waitUntil(() -> rows(list) == 3);
		row(list, 1).performClick();
		Intent intent = shadowOf(cyxz).getNextStartedActivity();
		// Download rows set flag true; the news and rate rows in this class set it false.
		assertTrue(intent.getBooleanExtra("flag", false));
		XwdtmxActivity page = Robolectric.buildActivity(XwdtmxActivity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.newsWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page served for the entry links its file with an href; that path is appended to the
		// gateway's base URL.
		Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(url));
		assertTrue(href.find());
		String file = System.getProperty("gjj.gateway") + href.group(1);
		// Calling shouldOverrideUrlLoading with the file URL acts like a tap on the link in the
		// WebView, which the screen turns into a download.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, file);
		// 开始下载 is shown at once; 下载成功 only comes once the file has arrived, hence the wait.
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		// The file is saved under external storage, named after the last path segment of its URL.
		File saved = new File(Environment.getExternalStorageDirectory(), file.substring(file.lastIndexOf('/') + 1));
		// The saved content starts with the entry's title, which ties the file to the row that was
		// tapped.
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith(intent.getStringExtra("title")));
	}

	@Test
	public void ratesListNewestFirst() throws Exception {
		Activity cyxz = openFromHome("公积金利率");
		ListView list = cyxz.findViewById(R.id.listview);
		waitUntil(() -> rows(list) == 2);
		// Row 0 holds the 2024 rates, so the newest entry comes first.
		assertEquals("2024年住房公积金存贷款利率", text(row(list, 0), R.id.xwdt_title));
		row(list, 0).performClick();
		// A rate row opens as a plain page with flag false, not as a download.
		assertEquals(false, shadowOf(cyxz).getNextStartedActivity().getBooleanExtra("flag", true));
	}

	// ---- job 24: business guide

	@Test
	public void guideCategoriesSubListsAndItemText() throws Exception {
		Activity ywzx = openFromHome("业务指南");
		RadioGroup tabs = ywzx.findViewById(R.id.rg_ywzx);
		ListView list = ywzx.findViewById(R.id.lv_ywzx_list);
		// Waits for both the 3 category tabs built from the answer and the 2 items of the first
		// tab.
		waitUntil(() -> tabs.getChildCount() == 3 && rows(list) == 2);
		assertEquals("单位缴存登记", text(row(list, 0), R.id.ywzx_title));
		list.performItemClick(null, 0, 0);
		Intent leaf = shadowOf(ywzx).getNextStartedActivity();
		assertEquals("com.melriza.hsgjj.ui.sy.YwznDetailActivity", leaf.getComponent().getClassName());
		assertEquals("G11", leaf.getStringExtra("id"));

		// RadioGroup.check takes a view id, so this relies on the 提取 tab having id 1.
		tabs.check(1); // 提取
		// Changing tabs refills the list through the main looper; idle runs that before the rows
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("购房提取", text(row(list, 1), R.id.ywzx_title));
		// Position 1, 购房提取, opens a sub-list of items instead of the detail screen.
		list.performItemClick(null, 1, 1);
		YwznSubListActivity sub = started(ywzx);
		ListView subList = sub.findViewById(R.id.lv_ywzxsub_list);
		shadowOf(Looper.getMainLooper()).idle();
		// Only one idle pass is needed here, with no waitUntil, so the sub-list shows its 2 items
		// without waiting on the gateway.
		assertEquals(2, rows(subList));
		subList.performItemClick(null, 1, 1);
		Intent item = shadowOf(sub).getNextStartedActivity();
		assertEquals("com.melriza.hsgjj.ui.sy.YwznDetailActivity", item.getComponent().getClassName());
		assertEquals("购买二手房", item.getStringExtra("title"));
		// the whole guide answer, where the item's text is found by id
		JsonObject all = JsonParser.parseString(item.getStringExtra("allContent")).getAsJsonObject();
		String text = null;
		for (JsonElement e : all.getAsJsonArray("data"))
			if (e.getAsJsonObject().get("id").getAsString().equals(item.getStringExtra("id")))
				text = e.getAsJsonObject().get("content").getAsString();
		assertEquals("购买二手房的，凭不动产权证和契税完税凭证提取。", text);
	}

	@Test
	public void anEmptyGuideShowsNoTabs() throws Exception {
		JsonArray guide = gateway.data.getAsJsonArray("guide");
		gateway.data.add("guide", new JsonArray()); // the centre has no guide entries
		try {
			Activity ywzx = openFromHome("业务指南");
			RadioGroup tabs = ywzx.findViewById(R.id.rg_ywzx);
			waitUntil(() -> tabs.getCheckedRadioButtonId() == 0);
			// No tabs and no rows: an empty guide answer leaves the screen blank instead of
			// failing.
			assertEquals(0, tabs.getChildCount());
			assertEquals(0, rows(ywzx.findViewById(R.id.lv_ywzx_list)));
		} finally {
			// Restored in finally so later tests see the full guide again.
			gateway.data.add("guide", guide);
		}
	}
}
