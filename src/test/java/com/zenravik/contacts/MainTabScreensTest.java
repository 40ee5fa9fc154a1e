package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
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
import com.sk.server.SKServerActivity;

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
		ContactPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setmUserid(1);
		Accounts.keepCity(331000, "台州市");
	}

	// 像其他版本的主界面那样，把标签页放进一个 FragmentActivity
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	static Intent click(FragmentActivity a, int id, Class<?> expected) {
		a.findViewById(id).performClick();
		return LoginActivityTest.next(a, expected);
	}

	static String name(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.message_listname)).getText().toString();
	}

	@Test
	public void skDialsAndOpensTheServiceScreen() {
		SkActivity sk = Robolectric.buildActivity(SkActivity.class).setup().get();
		sk.findViewById(R.id.bohao).performClick();
		Intent dial = shadowOf(sk).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		sk.findViewById(R.id.lianxikefu).performClick();
		LoginActivityTest.next(sk, SKServerActivity.class);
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

		list.performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Backend.await(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("13800000003"));
	}

	@Test
	public void moreEntriesOpenWhatTheyNameAndShare() {
		FragmentActivity a = host(new MroeFragement());
		assertNull(a.findViewById(R.id.more_promotion));
		assertEquals(1, click(a, R.id.cuxiao_name, PromotionActivity.class).getIntExtra("type", 0));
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
		Backend.await(() -> notice.length() > 0 && pager.getAdapter() != null && promotions.getChildCount() == 1);
		assertEquals("新商家入驻首年免费，详询平台客服。　　国庆期间物流照常发货。", notice.getText().toString());
		// 三条轮播公告，三个小圆点；选第二页，点图片打开公告
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.home_radiobutton3).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.home_radiobutton4).getVisibility());
		a.findViewById(R.id.home_radiobutton2).performClick();
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent web = LoginActivityTest.next(a, WebViewActivity.class);
		assertEquals("2", web.getStringExtra("url"));
		assertEquals("国庆物流安排", web.getStringExtra("name"));

		// 本城的库存促销商家
		assertEquals("清仓：五菱原厂减震器", ((PromotionInfo) promotions.getAdapter().getItem(0)).getName());
		promotions.performItemClick(promotions.getChildAt(0), 0, 0);
		assertEquals(107, LoginActivityTest.next(a, ProviderActivity.class).getIntExtra("companyid", 0));

		// 九宫格打开各自的界面
		GridView grid = (GridView) a.findViewById(R.id.home_gridview);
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
	}

	@Test
	public void friendsForumAndChatRoomOpenButNotForVisitors() {
		// 聊天室按其他版本的省份 id 选（44 是浙江省）
		Accounts.keepCity(44, "浙江省");
		FragmentActivity a = host(new FriendActivity());
		click(a, R.id.friend_mine, MyFriendsListActivity.class);
		click(a, R.id.friend_friendster, CircleOfFriendsActivity.class);
		Intent room = click(a, R.id.friend_chat_room, ChatRoomActivity.class);
		assertEquals("171160354204680660", room.getStringExtra("groupid"));
		assertEquals("浙江省", room.getStringExtra("groupname"));

		ContactPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setmUserid(0);
		FragmentActivity visitor = host(new FriendActivity());
		visitor.findViewById(R.id.friend_chat_room).performClick();
		assertEquals("该功能未对游客开放", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(visitor).getNextStartedActivity());
	}
}
