package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.sk.Been.CommentInfo;
import com.sk.Been.ServerInfo;
import com.sk.car_datails.Collect;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 其他版本的商家页面：品牌的供应商、供应商首页、评论、收藏与已拨、客服、品牌选择与搜索、公告页、来电记录
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderScreensTest {

	/**
	 * Base of the company page address; the company id is appended, e.g. PAGE + 101.
	 */
	private static final String PAGE = "http://api.example/RiverService/mobileUser/contact/v2/contact/show/";

	@Before
	public void setUp() {
		Backend.up();
		ContactPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setmUserid(1);
		Accounts.keepCity(331000, "台州市");
	}

	/**
	 * Extras come as key/value pairs: even positions are keys, odd positions values. Integer
	 * values go in as int extras and every other value is cast to String, so an odd count or
	 * another value type throws.
	 */
	private static <T extends Activity> ActivityController<T> open(Class<T> c, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer)
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			else
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
		}
		return Robolectric.buildActivity(c, intent).setup();
	}

	// 等列表（或网格）有 count 行，点第 pos 行，返回打开的界面
	private static Intent click(Activity a, AdapterView<?> list, int count, int pos, Class<?> next) {
		// Waits for the exact row count, so the click only lands after the list has fully loaded.
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		// The clicked view is null, so the click handler must work from the position alone.
		list.performItemClick(null, pos, pos);
		return LoginActivityTest.next(a, next);
	}

	// 品牌 1（大众）的供应商列表里点第 pos 家：先列置顶的 101，再是 102
	private static Intent company(int pos) {
		ProviderListActivity a = open(ProviderListActivity.class, "companyid", 1, "companyname", "大众").get();
		return click(a, (ListView) a.findViewById(R.id.provaider_list), 2, pos, ProviderActivity.class);
	}

	private static JSONObject contact(int id) throws Exception {
		// The ids query answers with an array; only the first element is used.
		return new JSONArray(Accounts.call("contact/v2/contact/ids?ids=" + id, null)).getJSONObject(0);
	}

	private static ListView dialogList() {
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.call_dialog_listview);
	}

	// 通话 6 秒（拨号的时刻提前 6 秒）后回来，弹出评分框，打 stars 星
	private static void rate(ActivityController<?> c, int stars) throws Exception {
		// Reflection reads a field named Time1 holding an int, and every rating test depends on
		// that name and type. The stop and restart cycle brings the screen back, and the rating
		// dialog is expected on resume.
		Field time = c.get().getClass().getDeclaredField("Time1");
		time.setAccessible(true);
		time.setInt(c.get(), time.getInt(c.get()) - 6);
		c.pause().stop().restart().start().resume();
		Dialog value = ShadowDialog.getLatestDialog();
		((RatingBar) value.findViewById(R.id.value_dialog_ratingBar)).setRating(stars);
		value.findViewById(R.id.value_dialog_send).performClick();
		Backend.await(() -> "评论成功，感谢您的评价".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void brandCompaniesOpenACompanyPage() {
		Intent page = company(1);
		assertEquals(102, page.getIntExtra("companyid", 0));
		assertEquals("江城丰田汽配", page.getStringExtra("companyname"));
		assertEquals("0576-88880002", page.getStringExtra("nums"));
	}

	@Test
	public void companyPage() throws Exception {
		// Read before the call so the check holds whatever the seed count is: one five-star rating
		// adds exactly one to goodnum.
		int good = contact(101).getInt("goodnum");
		ActivityController<ProviderActivity> c = Robolectric.buildActivity(ProviderActivity.class, company(0)).setup();
		ProviderActivity a = c.get();
		assertEquals("台州大众配件商行", ((TextView) a.findViewById(R.id.interface_name)).getText().toString());
		assertEquals(PAGE + 101, shadowOf((WebView) a.findViewById(R.id.provider_webview)).getLastLoadedUrl());
		a.findViewById(R.id.interface_edit_textview).performClick();
		// The share sheet must carry the same page address the web view loaded.
		assertEquals(PAGE + 101, OnekeyShare.lastShown.params.get("url"));
		a.findViewById(R.id.comment_collect).performClick();
		assertTrue(new Collect(101, a, "collect").findFile());
		a.findViewById(R.id.comment_server).performClick();
		// Row 0 of the service dialog is the chat account.
		dialogList().performItemClick(null, 0, 0);
		assertEquals("13900000012", LoginActivityTest.next(a, ChatActivity.class).getStringExtra("userid"));
		a.findViewById(R.id.comment_comment).performClick();
		assertEquals(101, LoginActivityTest.next(a, CommentActivity.class).getIntExtra("comId", 0));

		// 拨号：记下已拨，向后台上报；回来后评分
		a.findViewById(R.id.comment_call).performClick();
		// Row 1 of the call dialog is the mobile number, not the landline.
		dialogList().performItemClick(null, 1, 1);
		assertEquals("tel:13800000101", shadowOf(a).getNextStartedActivity().getDataString());
		// The quotes match the number as a whole JSON string, so a longer number that merely
		// contains it does not count.
		Backend.await(() -> calls("台州大众配件商行").contains("\"13800000001\""));
		rate(c, 5);
		assertEquals(good + 1, contact(101).getInt("goodnum"));
	}

	private static String calls(String company) {
		try {
			// Checked exceptions are rethrown as AssertionError so this can be called inside the
			// wait lambda.
			return Accounts.call("datainfo1/list", "companyname=" + company + "&page=1&rows=100");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void commentsListedPostedAndRated() throws Exception {
		// One star must add exactly one to badnum.
		int bad = contact(101).getInt("badnum");
		ActivityController<CommentActivity> c = open(CommentActivity.class, "comId", 101, "userId", 1,
				"comname", "台州大众配件商行", "nums", "0576-88880001", "companyCustomerService", "[]");
		CommentActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.comment_listview);
		Backend.await(() -> list.getAdapter() != null);
		int before = list.getAdapter().getCount();
		assertTrue(before >= 2);
		a.findViewById(R.id.comment_edit_sure).performClick();
		// Empty input only shows a toast; nothing is posted.
		assertEquals("您并未输入任何评论", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.comment_input_editview)).setText("回电很及时 & 态度好");
		a.findViewById(R.id.comment_edit_sure).performClick();
		Backend.await(() -> list.getAdapter().getCount() == before + 1);
		// The new comment sits at position 0, and the & in the text must come back intact.
		assertEquals("回电很及时 & 态度好", ((CommentInfo) list.getAdapter().getItem(0)).getContent());

		a.findViewById(R.id.comment_call).performClick();
		dialogList().performItemClick(null, 0, 0);
		// Here row 0 of the call dialog is the landline passed as nums.
		assertEquals("tel:0576-88880001", shadowOf(a).getNextStartedActivity().getDataString());
		rate(c, 1);
		assertEquals(bad + 1, contact(101).getInt("badnum"));
	}

	@Test
	public void favouritesAndDialled() {
		ProviderActivity p = Robolectric.buildActivity(ProviderActivity.class, company(1)).setup().get();
		p.findViewById(R.id.comment_collect).performClick();
		FromCollectCompanyList favourites = open(FromCollectCompanyList.class, "msg", "1").get();
		// msg "1" lists favourites; collecting 102 leaves exactly one row.
		Intent again = click(favourites, (ListView) favourites.findViewById(R.id.provaider_list), 1, 0, ProviderActivity.class);
		assertEquals(102, again.getIntExtra("companyid", 0));

		// 供应商列表里一行的电话按钮
		ProviderListActivity brand = open(ProviderListActivity.class, "companyid", 2, "companyname", "丰田").get();
		ListView list = (ListView) brand.findViewById(R.id.provaider_list);
		Backend.await(() -> list.getAdapter() != null);
		// Row 0 is built straight from the adapter to reach its phone button.
		list.getAdapter().getView(0, null, list).findViewById(R.id.phone).performClick();
		dialogList().performItemClick(null, 0, 0);
		assertEquals("tel:0576-88880002", shadowOf(brand).getNextStartedActivity().getDataString());
		// msg "2" lists dialled companies; the one dial above must leave exactly one row.
		FromCollectCompanyList dialled = open(FromCollectCompanyList.class, "msg", "2").get();
		assertEquals("已拨电话", ((TextView) dialled.findViewById(R.id.interface_name)).getText().toString());
		click(dialled, (ListView) dialled.findViewById(R.id.provaider_list), 1, 0, ProviderActivity.class);
	}

	@Test
	public void companyServiceAccountsOpenAChat() throws Exception {
		CarDetails_company_serve_Fragment f = new CarDetails_company_serve_Fragment();
		Bundle args = new Bundle();
		args.putString("server_json", contact(101).getString("companyCustomerService"));
		f.setArguments(args);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Runs the transaction now so the fragment's view exists before it is looked up.
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) f.getView().findViewById(R.id.home_car_details_company_profile_service_listview);
		Intent chat = click(host, list, 1, 0, ChatActivity.class);
		assertEquals("13900000012", chat.getStringExtra("userid"));
		assertEquals(1, chat.getIntExtra("id", 0));
	}

	// 没有 server_json：按参数里的公司 id 取客服；有头像的一行复用给没头像的，不留旧头像
	@Test
	public void companyServiceAccountsFetchedByCompanyIdAndRecycledRows() throws Exception {
		CarDetails_company_serve_Fragment f = new CarDetails_company_serve_Fragment();
		Bundle args = new Bundle();
		args.putInt("id", 101);
		f.setArguments(args);
		MainTabScreensTest.host(f);
		ListView list = (ListView) f.getView().findViewById(R.id.home_car_details_company_profile_service_listview);
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("13900000012", ((ServerInfo) list.getAdapter().getItem(0)).getPassport());

		JSONArray accounts = new JSONArray(contact(101).getString("companyCustomerService"));
		// Copies the first account as a second row, then gives only the first a headUrl.
		accounts.put(new JSONObject(accounts.getJSONObject(0).toString()));
		accounts.getJSONObject(0).put("headUrl", "upload/notice/1.png");
		args.putString("server_json", accounts.toString());
		CarDetails_company_serve_Fragment two = new CarDetails_company_serve_Fragment();
		two.setArguments(args);
		MainTabScreensTest.host(two);
		ListView rows = (ListView) two.getView().findViewById(R.id.home_car_details_company_profile_service_listview);
		View row = rows.getAdapter().getView(0, null, rows);
		ImageView icon = (ImageView) row.findViewById(R.id.message_iocn);
		// Waits for the icon to load first; otherwise the null check after recycling would pass
		// without testing anything.
		Backend.await(() -> icon.getDrawable() != null);
		// The view that showed row 0 is reused for row 1, which has no headUrl, so the old icon
		// must be cleared.
		rows.getAdapter().getView(1, row, rows);
		assertNull(icon.getDrawable());
	}

	// 收藏了有 QQ 号的 101 和没有的 104：复用的行只显示这一家的号码
	@Test
	public void favouriteRowsShowTheirOwnQqNumber() {
		ProviderListActivity benz = open(ProviderListActivity.class, "companyid", 4, "companyname", "奔驰").get();
		Intent page = click(benz, (ListView) benz.findViewById(R.id.provaider_list), 1, 0, ProviderActivity.class);
		for (Intent i : new Intent[] { company(0), page })
			Robolectric.buildActivity(ProviderActivity.class, i).setup().get().findViewById(R.id.comment_collect).performClick();
		FromCollectCompanyList favourites = open(FromCollectCompanyList.class, "msg", "1").get();
		ListView list = (ListView) favourites.findViewById(R.id.provaider_list);
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = null;
		// The order 0, 1, 0 reuses one view in both directions, so a number left over from either
		// company would show. The Benz row has no QQ number and must show "".
		for (int pos : new int[] { 0, 1, 0 }) {
			row = list.getAdapter().getView(pos, row, list);
			boolean benzRow = "台州奔驰配件中心".equals(((TextView) row.findViewById(R.id.user1)).getText().toString());
			assertEquals(benzRow ? "" : "20001", ((TextView) row.findViewById(R.id.user3)).getText().toString());
		}
	}

	@Test
	public void brandChoiceAndSearchLeadToTheCompanies() {
		CarAccessoriesAvtivity a = open(CarAccessoriesAvtivity.class, "name", "小车配件").get();
		((RadioButton) a.findViewById(R.id.rihanbutton)).setChecked(true);
		// FragmentPagerAdapter tags its pages "android:switcher:<container id>:<index>"; index 1
		// is the second page.
		Carmodel1 japan = (Carmodel1) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.framelayout + ":1");
		Intent brand = click(a, japan.gridView, 2, 1, ProviderListActivity.class);
		assertEquals("现代", brand.getStringExtra("companyname"));

		// 搜索：一个品牌直接打开它的供应商，几个品牌时先列出来
		EditText find = (EditText) a.findViewById(R.id.home_find);
		find.setText("丰田");
		a.findViewById(R.id.home_to_find).performClick();
		// A search matching one brand opens its supplier list directly, here brand 2.
		assertEquals(2, LoginActivityTest.next(a, ProviderListActivity.class).getIntExtra("companyid", 0));
		find.setText("福田");
		a.findViewById(R.id.home_to_find).performClick();
		// A search matching several brands opens CarLookActivity first; its second entry is brand
		// 10.
		CarLookActivity look = Robolectric.buildActivity(CarLookActivity.class, LoginActivityTest.next(a, CarLookActivity.class)).setup().get();
		assertEquals(10, click(look, (AdapterView<?>) look.findViewById(R.id.gridview), 2, 1, ProviderListActivity.class).getIntExtra("companyid", 0));

		DecorationActivity d = open(DecorationActivity.class, "name", "汽车油漆", "id", 21).get();
		brand = click(d, (AdapterView<?>) d.findViewById(R.id.decorate_gridview), 1, 0, ProviderListActivity.class);
		assertEquals("立邦", brand.getStringExtra("companyname"));
	}

	@Test
	public void noticePageWithItsPicture() {
		WebViewActivity a = open(WebViewActivity.class, "url", "1", "name", "江城汽配城五一促销",
				"imagUrl", "http://203.0.113.10/RiverService/upload/notice/1.png").get();
		// The url extra "1" is a notice id turned into the page address; imagUrl is loaded into
		// the image view.
		assertEquals("http://app-server.example/mobileUser/notices/1", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		ImageView image = (ImageView) a.findViewById(R.id.imageview);
		Backend.await(() -> image.getDrawable() != null);
	}

	@Test
	public void phoneRecordsOfACompany() {
		TelephoneActivity2 a = open(TelephoneActivity2.class, "mConpanyname", "江城丰田汽配").get();
		ListView list = (ListView) a.findViewById(R.id.news_list);
		Backend.await(() -> list.getAdapter() != null);
		// 最早的一条（种子里的）排在最后
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// Rows run newest first, so the seeded record is at count - 1.
		assertEquals("江城汽修厂", ((TextView) row.findViewById(R.id.conpanyname)).getText().toString());
		row.findViewById(R.id.bohao).performClick();
		assertEquals("tel:13800000003", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
