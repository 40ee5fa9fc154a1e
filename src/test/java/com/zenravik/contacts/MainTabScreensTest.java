package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sk.Been.PromotionInfo;
import com.sk.chatroom.ChatRoomActivity;
import com.sk.friends.Im;
import com.sk.server.SKServerActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 其他版本的主界面标签页（首页、消息、朋友、更多）和联系我们，由已登录的张三（id 1，台州市）打开
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabScreensTest {

	@Before
	public void setUp() {
		Backend.up();
		// Fragments here take no arguments. User 1 and city 331000 are stored before each test,
		// and the visitor test later overwrites the user with 0.
		ContactPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setmUserid(1);
		Accounts.keepCity(331000, "台州市");
	}

	// 像其他版本的主界面那样，把标签页放进一个 FragmentActivity
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Without this the commit stays queued and callers looking up views right after host()
		// would get null.
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	// 拆下再装回：碎片的视图重建一次
	static void recreateView(FragmentManager fm, Fragment fragment) {
		fm.beginTransaction().detach(fragment).commit();
		// Each step is executed at once: detach drops the view, attach builds a new one, both
		// before returning.
		fm.executePendingTransactions();
		fm.beginTransaction().attach(fragment).commit();
		fm.executePendingTransactions();
	}

	static Intent click(FragmentActivity a, int id, Class<?> expected) {
		a.findViewById(id).performClick();
		return LoginActivityTest.next(a, expected);
	}

	// 用拿到的 Intent 打开促销界面：列出台州市的促销
	static void promotions(Intent intent) {
		PromotionActivity promotions = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
		ListView list = (ListView) promotions.findViewById(R.id.promotion_listview);
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	// 点一下轮播图片
	static void tap(ViewPager pager) {
		// DOWN at time 0 and UP at time 10, both at (5, 5). There is no movement and the press is
		// short, so the pager sees a tap rather than a swipe.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	static String name(ListView list, int row) {
		// A null convertView makes the adapter build a fresh row for the given position.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.message_listname)).getText().toString();
	}

	@Test
	public void skDialsAndOpensTheServiceScreen() {
		SkActivity sk = Robolectric.buildActivity(SkActivity.class).setup().get();
		sk.findViewById(R.id.bohao).performClick();
		Intent dial = shadowOf(sk).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		sk.findViewById(R.id.lianxikefu).performClick();
		SKServerActivity server = Robolectric.buildActivity(SKServerActivity.class, LoginActivityTest.next(sk, SKServerActivity.class)).setup().get();
		TextView title = (TextView) server.findViewById(R.id.title_no_redact_title);
		Backend.await(() -> "江城汽配服务平台".equals(title.getText().toString()));
	}

	@Test
	public void messagesAndAFriendRequestFromTheChatService() throws Exception {
		// 李四发来消息，王五请求加好友；张三登录聊天后收到
		Accounts.chatLogin("13800000002", "654321");
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("你好"));
		message.setReceipt("13800000001");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		Accounts.chatLogin("13800000003", "111111");
		EMContactManager.getInstance().addContact("13800000001", "加个好友");
		// The main account logs in last so that it receives both the message and the request.
		Accounts.chatLogin("13800000001", "123456");

		FragmentActivity a = host(new MessageFragment());
		ListView list = (ListView) a.findViewById(R.id.messagelist);
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("王五", name(list, 0));
		assertEquals("李四", name(list, 1));

		list.performItemClick(null, 1, 1);
		Intent chat = LoginActivityTest.next(a, ChatActivity.class);
		assertEquals("13800000002", chat.getStringExtra("userid"));
		assertEquals("李四", chat.getStringExtra("username"));
		// 头像以字节传给聊天页面：打电话时交给通话页面
		ChatActivity chatting = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		chatting.findViewById(R.id.chat_telephone).performClick();
		assertNotNull(shadowOf(chatting).getNextStartedActivity().getParcelableExtra("bitmap"));
		// This closes the call started by chat_telephone so it does not stay open for the rest of
		// the test.
		EMChatManager.getInstance().endCall();

		list.performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Backend.await(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("13800000003"));

		ServerActivity server = Robolectric.buildActivity(ServerActivity.class, click(a, R.id.message_sk_server, ServerActivity.class)).setup().get();
		ListView ads = (ListView) server.findViewById(R.id.news_list);
		Backend.await(() -> ads.getAdapter() != null && ads.getAdapter().getCount() > 0);
	}

	@Test
	public void aRequestLeftOpenAndARowMovedByAnAnswer() throws Exception {
		MainActivityTest.requestAndChatRows();
		FragmentActivity a = host(new MessageFragment());
		MainActivityTest.tapRequestThenMovedRow(a, (ListView) a.findViewById(R.id.messagelist));
	}

	@Test
	public void twoSendersWriteInARow() {
		Im.send("13800000002", "13800000001", false, "在吗", "13800000001");
		FragmentActivity a = host(new MessageFragment());
		ListView list = (ListView) a.findViewById(R.id.messagelist);
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// 王五（不在列表里）和李四接连发来消息
		Im.send("13800000003", "13800000001", false, "你好", "13800000002");
		Im.send("13800000002", "13800000001", false, "在吗", "13800000001");
		Backend.await(() -> list.getAdapter().getCount() == 2);
		// The arrival order of the two senders is not fixed, so both orders are accepted.
		assertTrue(name(list, 0) + name(list, 1), (name(list, 0) + name(list, 1)).matches("王五李四|李四王五"));
	}

	@Test
	public void moreEntriesOpenWhatTheyNameAndShare() {
		FragmentActivity a = host(new MroeFragement());
		// This layout has none of the main screen's rows; entries are found by their own ids.
		assertNull(a.findViewById(R.id.more_promotion));
		Intent promotion = click(a, R.id.cuxiao_name, PromotionActivity.class);
		assertEquals(1, promotion.getIntExtra("type", 0));
		promotions(promotion);
		click(a, R.id.xiulichang_name, FixFactoryCityActivity.class);
		click(a, R.id.lianxi_name, SkActivity.class);
		a.findViewById(R.id.wode_name).performClick();
		assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.fengxiangitme_name).performClick();
		Map<String, String> shared = OnekeyShare.lastShown.params;
		assertEquals("示例应用", shared.get("title"));
		assertEquals("示例企业欢迎您！", shared.get("text"));
		assertEquals("http://service.example/book/fenxiang/fenxiang.html", shared.get("url"));
	}

	@Test
	public void homeShowsNoticesGridCompanyNoticesAndPromotions() {
		FragmentActivity a = host(new HomeFragmet());
		assertEquals("台州市", ((TextView) a.findViewById(R.id.main_city_choice_button)).getText().toString());
		TextView notice = (TextView) a.findViewById(R.id.gongao);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		ListView promotions = (ListView) a.findViewById(R.id.home_userlistview);
		// getChildCount counts laid-out rows, not adapter items. Waiting for exactly one row means
		// the promotion is on screen before it is clicked.
		Backend.await(() -> notice.length() > 0 && pager.getAdapter() != null && promotions.getChildCount() == 1);
		// The two notices are joined by full-width spaces into one line.
		assertEquals("新商家入驻首年免费，详询平台客服。　　国庆期间物流照常发货。", notice.getText().toString());
		// 三条轮播公告，三个小圆点；选第二页，点图片打开公告
		assertEquals(3, pager.getAdapter().getCount());
		// Three pages show dots one to three; the fourth dot stays hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.home_radiobutton3).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.home_radiobutton4).getVisibility());
		// 没翻页就点第一张
		tap(pager);
		WebViewActivity first = Robolectric.buildActivity(WebViewActivity.class, LoginActivityTest.next(a, WebViewActivity.class)).setup().get();
		assertEquals("江城汽配城五一促销", ((TextView) first.findViewById(R.id.interface_name)).getText().toString());
		// Selecting dot 2 moves the pager to the second page, so the next tap opens the second
		// notice.
		a.findViewById(R.id.home_radiobutton2).performClick();
		tap(pager);
		Intent web = LoginActivityTest.next(a, WebViewActivity.class);
		assertEquals("2", web.getStringExtra("url"));
		assertEquals("国庆物流安排", web.getStringExtra("name"));

		// 本城的库存促销商家
		assertEquals("清仓：五菱原厂减震器", ((PromotionInfo) promotions.getAdapter().getItem(0)).getName());
		promotions.performItemClick(promotions.getChildAt(0), 0, 0);
		assertEquals(107, LoginActivityTest.next(a, ProviderActivity.class).getIntExtra("companyid", 0));

		// 九宫格打开各自的界面
		GridView grid = (GridView) a.findViewById(R.id.home_gridview);
		// Eight entries. Positions 0, 1, 5 and 7 each open a different activity.
		assertEquals(8, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("小车配件", LoginActivityTest.next(a, CarAccessoriesAvtivity.class).getStringExtra("name"));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(42, LoginActivityTest.next(a, DecorationActivity.class).getIntExtra("id", 0));
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		LoginActivityTest.next(a, RepairHelperActivity.class);
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		LoginActivityTest.next(a, LogisticsActivity.class);
		assertEquals("home", click(a, R.id.xunjia, InquireActivity.class).getStringExtra("phone"));

		promotions(click(a, R.id.cuxiaoshangjian, PromotionActivity.class));
		// 城市按钮什么都不带：换城市的是保存的用户
		CityChioseActivity city = Robolectric.buildActivity(CityChioseActivity.class, click(a, R.id.main_city_choice_button, CityChioseActivity.class)).setup().get();
		assertEquals(1, LoginActivityTest.next(LoginActivityTest.chooseCity(city, "浙江省", "台州市"), MainActivity.class).getIntExtra("userId", 0));
	}

	// 首页轮播的线程（每个在 HomeFragmet 的 Runnable 里跑）
	static int carousels() {
		// Counts each thread once (break) if any frame belongs to a HomeFragmet nested class,
		// whose names start with the outer name plus "$".
		int n = 0;
		for (StackTraceElement[] trace : Thread.getAllStackTraces().values())
			for (StackTraceElement e : trace)
				if (e.getClassName().startsWith(HomeFragmet.class.getName() + "$")) {
					n++;
					break;
				}
		return n;
	}

	// 视图重建后只留一个轮播线程，碎片销毁后它也结束
	@Test
	public void homeCarouselThreadEndsWithItsView() {
		// Threads from earlier tests may still be alive, so the count is taken relative to this
		// baseline.
		int before = carousels();
		HomeFragmet home = new HomeFragmet();
		FragmentManager fm = host(home).getSupportFragmentManager();
		recreateView(fm, home);
		// After the rebuild there must be exactly one more thread; the first view's thread has to
		// have ended.
		Backend.await(() -> carousels() == before + 1);
		fm.beginTransaction().remove(home).commit();
		fm.executePendingTransactions();
		// Removing the fragment must end its last carousel thread, bringing the count back to the
		// baseline.
		Backend.await(() -> carousels() == before);
	}

	@Test
	public void homeCategoriesListBrandsWithCompanies() {
		FragmentActivity a = host(new HomeFragmet());
		GridView grid = (GridView) a.findViewById(R.id.home_gridview);
		// All eight cells must be laid out because getChildAt is used for the clicks.
		Backend.await(() -> grid.getChildCount() == 8);
		// 装潢改装、重汽轻卡、工程机械、单项易损、汽保工具
		for (int at : new int[] { 1, 2, 3, 4, 6 }) {
			grid.performItemClick(grid.getChildAt(at), at, at);
			DecorationActivity d = Robolectric.buildActivity(DecorationActivity.class, LoginActivityTest.next(a, DecorationActivity.class)).setup().get();
			GridView brands = (GridView) d.findViewById(R.id.decorate_gridview);
			Backend.await(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > 0);
			brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
			ProviderListActivity p = Robolectric.buildActivity(ProviderListActivity.class, LoginActivityTest.next(d, ProviderListActivity.class)).setup().get();
			ListView companies = (ListView) p.findViewById(R.id.provaider_list);
			Backend.await(() -> companies.getAdapter() != null && companies.getAdapter().getCount() > 0);
		}
	}

	@Test
	public void theProvinceRoomOfTheChosenCity() {
		Im.start();
		Im.login("13800000001");
		CityChioseActivity city = Robolectric.buildActivity(CityChioseActivity.class).setup().get();
		// 聊天室按其他版本的省份 id 选：城市 44 在浙江省
		LoginActivityTest.chooseCity(city, "浙江省", "天台县");
		FragmentActivity a = host(new FriendActivity());
		ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, click(a, R.id.friend_chat_room, ChatRoomActivity.class)).setup().get();
		assertEquals("浙江省", ((TextView) room.findViewById(R.id.chatroom_roomname)).getText().toString());
		ListView members = (ListView) room.findViewById(R.id.chatroom_alluser);
		Backend.await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);

		// 李四在省聊天室里说话，我收到；我回一句
		ListView messages = (ListView) room.findViewById(R.id.chatroom_messgelist);
		Im.send("13800000002", "171160354204680660", true, "有人去杭州吗", "13800000001");
		Backend.await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
		((EditText) room.findViewById(R.id.chatroom_textimput)).setText("我去");
		room.findViewById(R.id.chatroom_sentbutton).performClick();
		// The sent reply is added to the list straight away, so no wait is needed before counting
		// two.
		assertEquals(2, messages.getAdapter().getCount());
		// The reply is read back from the other account's side of the same conversation; the last
		// message must be it.
		Im.login("13800000002");
		List<EMMessage> got = EMChatManager.getInstance().getConversation("171160354204680660").getAllMessages();
		assertEquals("我去", ((TextMessageBody) got.get(got.size() - 1).getBody()).getMessage());
	}

	@Test
	public void friendsForumAndChatRoomOpenButNotForVisitors() {
		FragmentActivity a = host(new FriendActivity());
		click(a, R.id.friend_mine, MyFriendsListActivity.class);
		click(a, R.id.friend_friendster, CircleOfFriendsActivity.class);

		ContactPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setmUserid(0);
		// A new host is needed so the fragment reads user 0, the visitor, when it is created.
		FragmentActivity visitor = host(new FriendActivity());
		visitor.findViewById(R.id.friend_chat_room).performClick();
		assertEquals("该功能未对游客开放", ShadowToast.getTextOfLatestToast());
		// A visitor gets only the toast; no activity may be started.
		assertNull(shadowOf(visitor).getNextStartedActivity());
	}
}
