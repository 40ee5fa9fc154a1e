package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.CommonClass.InquireImageZoomActivity;
import com.example.http.InquirePublshHttp;
import com.example.been.InquireBeen;
import com.example.widget.LoadListView;
import com.sk.Been.ImageItem;
import com.sk.friends.ForumTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 询价：三个列表和发布、详情里的回复、极光推送来的询价、大图
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryTest {

	/**
	 * Inquiry contents the backend is expected to hold before any test runs. User 2 owns BRAKE and
	 * SHOCK but not FILTER. SHOCK is listed only under the finished tab, and FILTER appears on the
	 * home list only after a second page loads.
	 */
	static final String BRAKE = "求购大众朗逸前刹车片两套，要原厂的", FILTER = "丰田卡罗拉空调滤芯报价", SHOCK = "五菱宏光后减震器一对";
	final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.up();
		// The picked-image list is static, so it is replaced before every test. Otherwise pictures
		// chosen in one test would show up in another test's publish form.
		InquirePublishActivity.mDataList = new ArrayList<ImageItem>();// 每个测试是新的进程
	}

	// 登录的用户：id、手机号、身份类型，城市台州
	private void user(int id, String phone, int type) {
		ContactPreferenceManager m = ContactPreferenceManager.getInstance(app);
		m.setmUserid(id);
		m.setmUserPhoneNumber(phone);
		m.setmUserType(type);
		// 331000 is also the cityid every test inquiry is created with, so the lists show them.
		Accounts.keepCity(331000, "台州市");
	}

	/**
	 * The "phone" extra selects the screen: "home" opens the three lists and "发布" opens the
	 * publish form. The image list extra is added only when images are given.
	 */
	private InquireActivity inquire(String phone, ImageItem... images) {
		Intent intent = new Intent(app, InquireActivity.class).putExtra("phone", phone);
		if (images.length > 0)
			intent.putExtra("image_list", new ArrayList<ImageItem>(List.of(images)));
		return Robolectric.buildActivity(InquireActivity.class, intent).setup().get();
	}

	// 列表里的询价
	private static List<InquireBeen> rows(ListView list) {
		// The adapter is set only after the list has loaded, so wait for it before reading.
		Backend.await(() -> list.getAdapter() != null);
		List<InquireBeen> rows = new ArrayList<InquireBeen>();
		// Only InquireBeen items count; any other item type in the adapter is skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof InquireBeen)
				rows.add((InquireBeen) list.getAdapter().getItem(i));
		return rows;
	}

	private static List<String> contents(ListView list) {
		List<String> s = new ArrayList<String>();
		for (InquireBeen b : rows(list))
			s.add(b.getContent());
		return s;
	}

	/**
	 * Clicks a tab, then drains the main looper so the fragment switch and its load run before the
	 * list is read.
	 */
	private static List<String> tab(InquireActivity a, int button, InquireFragment f) {
		a.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return contents(f.mListView);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Writes a real 4x4 PNG, so code that decodes sourcePath gets a readable bitmap.
	 */
	private ImageItem picture() throws Exception {
		File f = new File(app.getCacheDir(), "part.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageItem item = new ImageItem();
		item.sourcePath = f.getPath();
		return item;
	}

	@Test
	public void tabs() throws Exception {
		// Twenty newer inquiries fill the first page, which the next assertion expects to hold
		// exactly 20 rows. That pushes FILTER onto page 2.
		for (int i = 0; i < 20; i++)
			Accounts.call("inquiryprice/create", "userid=1&cityid=331000&content=机油" + i);
		user(2, "13800000002", 2);
		InquireActivity a = inquire("home");
		LoadListView list = a.inquireFragment.mListView;
		assertEquals(20, rows(list).size());
		assertFalse(contents(list).contains(FILTER));
		// 滑到底，加载下一页
		list.onScroll(list, 0, 21, 21);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Backend.await(() -> contents(list).contains(FILTER));
		// SHOCK is finished, so it never appears on the home list, even after paging.
		assertFalse(contents(list).contains(SHOCK));

		assertTrue(tab(a, R.id.yibaojia_radiobutton, a.inquireFragment1).contains(SHOCK));
		assertEquals("已结束", text(a, R.id.interface_name));
		List<String> mine = tab(a, R.id.wodefabu_radiobutton, a.inquireFragment2);
		assertTrue(mine.contains(BRAKE) && mine.contains(SHOCK) && !mine.contains(FILTER));
		a.findViewById(R.id.fabu_radiobutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("发布询价", text(a, R.id.interface_name));
		assertTrue(a.publishFragment.isVisible());

		// 我的发布的另一种：从给它的列表里挑出自己的
		Bundle args = new Bundle();
		// rows=100 puts every inquiry on one page. The empty userid returns all users' inquiries,
		// so the fragment itself must keep only those of logged-in user 2.
		args.putString("data", Accounts.call("inquiryprice/list", "cityid=331000&userid=&page=1&rows=100"));
		InquireWoDeFragment wode = new InquireWoDeFragment();
		wode.setArguments(args);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wode).commit();
		// Runs the add now, so the fragment's view and mListView exist before they are read.
		host.getSupportFragmentManager().executePendingTransactions();
		mine = contents(wode.mListView);
		assertTrue(mine.contains(BRAKE) && mine.contains(SHOCK) && !mine.contains(FILTER));
	}

	@Test
	public void publish() throws Exception {
		user(2, "13800000002", 2);
		// 添加图片：相册 -> 图片 -> 完成，回到发布询价
		ForumTest.Photos.photo = new File(picture().sourcePath);
		// The album provider serves the PNG written above as its only picture.
		Robolectric.setupContentProvider(ForumTest.Photos.class, MediaStore.AUTHORITY);
		InquireActivity form = inquire("发布");
		((GridView) form.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Activity buckets = Robolectric.buildActivity(ImageBucketChooseActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		((ListView) buckets.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		Activity images = Robolectric.buildActivity(ImageChooseActivity.class, shadowOf(buckets).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) images.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		images.findViewById(R.id.finish_btn).performClick();
		// Finishing the picker starts a new publish screen carrying the chosen image. That screen,
		// not the first form, is the one tested.
		InquireActivity a = Robolectric.buildActivity(InquireActivity.class, shadowOf(images).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.publish_button).performClick();
		// Empty content is refused locally, with no request made.
		assertEquals("询价内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.act_public_content)).setText("求购奥迪A4L大灯总成");
		a.findViewById(R.id.publish_button).performClick();
		Backend.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// On success the form starts a fresh publish screen and finishes itself.
		assertEquals("发布", shadowOf(a).getNextStartedActivity().getStringExtra("phone"));
		assertTrue(a.isFinishing());

		InquireActivity home = inquire("home");
		// Newest first: the inquiry just published is at index 0.
		InquireBeen mine = rows(home.inquireFragment.mListView).get(0);
		assertEquals("求购奥迪A4L大灯总成", mine.getContent());
		assertEquals(1, mine.getAttachs().size());
		assertTrue(tab(home, R.id.wodefabu_radiobutton, home.inquireFragment2).contains("求购奥迪A4L大灯总成"));
	}

	@Test
	public void publishOnceThenLeave() throws Exception {
		user(2, "13800000002", 2);
		ActivityController<InquireActivity> c = Robolectric.buildActivity(InquireActivity.class,
				new Intent(app, InquireActivity.class).putExtra("phone", "发布")).setup();
		((EditText) c.get().findViewById(R.id.act_public_content)).setText("求购雨刮片一对");
		// 发布中不能再点，以免重复发布；发布完成前就离开了发布页
		c.get().findViewById(R.id.publish_button).performClick();
		// The button is disabled as soon as the request starts, so a second tap cannot publish
		// twice.
		assertFalse(c.get().findViewById(R.id.publish_button).isEnabled());
		// The form is destroyed while the publish request is still in flight.
		c.pause().stop().destroy();
		// Waits for every publish thread to end, then drains the main looper. The callbacks then
		// reach a destroyed activity and must not crash.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof InquirePublshHttp)
				t.join();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one copy: the single tap created a single inquiry.
		assertEquals(1, Collections.frequency(contents(inquire("home").inquireFragment.mListView), "求购雨刮片一对"));
	}

	private InquireContentActivity content() {
		// Message 1 is the BRAKE inquiry.
		Intent intent = new Intent(app, InquireContentActivity.class).putExtra("messageid", 1).putExtra("type", 0);
		InquireContentActivity a = Robolectric.buildActivity(InquireContentActivity.class, intent).setup().get();
		// toChatId is set once the publisher's details arrive. Replying is possible only after
		// that.
		Backend.await(() -> a.toChatId != null);
		return a;
	}

	// 点回复，等应用的提示
	private void answered(String message) {
		content().findViewById(R.id.publish_button).performClick();
		Backend.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reply() throws Exception {
		user(3, "13800000003", 1);
		// 发布人的信息到来前点回复：还不能回复，也不崩溃
		Intent early = new Intent(app, InquireContentActivity.class).putExtra("messageid", 1).putExtra("type", 0);
		// Created but not resumed, and clicked before the publisher's details load. The tap must
		// neither crash nor start a chat.
		Robolectric.buildActivity(InquireContentActivity.class, early).create().get().findViewById(R.id.publish_button).performClick();
		InquireContentActivity a = content();
		assertEquals(BRAKE, text(a, R.id.act_public_content));
		GridView pictures = (GridView) a.findViewById(R.id.gridview);
		Backend.await(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1);
		a.findViewById(R.id.publish_button).performClick();
		Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("李四", chat.getStringExtra("username"));
		assertEquals("13800000002", chat.getStringExtra("userid"));
		// Reopens the home screen until the reply shows under the finished tab, because it is
		// recorded asynchronously.
		Backend.await(() -> {
			InquireActivity h = inquire("home");
			return tab(h, R.id.yibaojia_radiobutton, h.inquireFragment1).contains(BRAKE);
		});

		// A freshly registered member is needed to reach the "already answered" case, since user 3
		// has just replied.
		String phone = Accounts.newPhone();
		Accounts.call("sendsmscode", "cellphone=" + phone);
		JSONObject shop = new JSONObject(Accounts.call("v3/user/newRegister", "passport=" + phone + "&smscode="
				+ Backend.up().smsCode(phone) + "&password=1&role_type=1&companyname=&location="));
		user(shop.getInt("id"), phone, 1);
		// Order matters: user 3's reply above is what makes this message appear.
		answered("手慢了,已被其他用户回复");
		user(2, "13800000002", 2);
		answered("该条信息是您自己发布的");
		// Type 0 is refused as a non-member.
		user(1, "13800000001", 0);
		answered("该功能只有会员能使用");
	}

	@Test
	public void push() throws Exception {
		// The new inquiry's id comes from data.id of the create response.
		int id = new JSONObject(Accounts.call("inquiryprice/create", "userid=2&cityid=331000&content=奔驰C200机油滤芯"))
				.getJSONObject("data").getInt("id");
		user(3, "13800000003", 1);
		// A custom push message carrying only inquiryPriceId. The receiver must turn it into
		// notification 1000.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
				"{\"inquiryPriceId\":" + id + "}"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		Notification n = shadowOf(nm).getNotification(1000);
		InquireFromJGActivity a = Robolectric.buildActivity(InquireFromJGActivity.class,
				shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		// Opening the inquiry from the notification cancels it.
		assertNull(shadowOf(nm).getNotification(1000));
		Backend.await(() -> a.toChatId != null);
		assertEquals("奔驰C200机油滤芯", text(a, R.id.act_public_content));
		a.findViewById(R.id.publish_button).performClick();
		Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("李四", shadowOf(a).getNextStartedActivity().getStringExtra("username"));
		// 回复过的询价进了已报价
		Backend.await(() -> {
			InquireActivity h = inquire("home");
			return tab(h, R.id.yibaojia_radiobutton, h.inquireFragment1).contains("奔驰C200机油滤芯");
		});
	}

	@Test
	public void zoom() throws Exception {
		InquireActivity a = inquire("发布", picture());
		((GridView) a.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		Activity big = Robolectric.buildActivity(InquireImageZoomActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		assertNotNull(((BitmapDrawable) ((ImageView) big.findViewById(R.id.circlebigimage)).getDrawable()).getBitmap());
	}
}
