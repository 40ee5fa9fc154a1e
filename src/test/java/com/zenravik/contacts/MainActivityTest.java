package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sk.Been.BrandInfo;
import com.sk.car_datails.CompanyList_Activity;
import com.sk.car_datails.FromCollectCompanyList;
import com.sk.friends.AllChatRoomList;
import com.sk.friends.CircleOfFriendsActivity;
import com.sk.friends.Im;
import com.sk.friends.MyFriendsListActivity;
import com.sk.left.menu.activiy.AccessoriesLookAcitivty;
import com.sk.left.menu.activiy.FromLeftCarActivity;
import com.sk.left.menu.activiy.OBDLookAcitivity;
import com.sk.left.menu.activiy.VINLookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 主界面：首页品牌和搜索、左侧菜单、消息、朋友、更多
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Backend.up();
	}

	// 点下面的标签
	static void tab(MainActivity main, int id) {
		// The id must belong to a view in the activity's current layout; otherwise findViewById
		// returns null and performClick throws a NullPointerException.
		main.findViewById(id).performClick();
		// Every tab switch goes through here, so tests touch the tab's views only after this
		// Backend.await call returns.
		Backend.await(() -> true);
	}

	static Intent click(MainActivity main, int id, Class<?> expected) {
		main.findViewById(id).performClick();
		return LoginActivityTest.next(main, expected);
	}

	/**
	 * Every item must be a BrandInfo, or the cast throws ClassCastException. Each name gets a
	 * trailing ";", so two brands give "大众;五菱;" and an empty adapter gives "".
	 */
	static String names(Adapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(((BrandInfo) adapter.getItem(i)).getName()).append(";");
		}
		return sb.toString();
	}

	// 点展开列表的子项
	static void clickChild(ExpandableListView list, int group, int child) {
		// The flat position counts group headers plus the children of expanded groups only.
		// Callers therefore expand the group first. The child index doubles as the item id.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
	}

	@Test
	public void homeBrandGridAndSearch() {
		MainActivity main = Accounts.main(1, "13800000001");
		GridView china = (GridView) main.findViewById(R.id.main_gridview_brand_china);
		// The grid fills only after the brands arrive. Reading names before the adapter is
		// non-empty would compare against nothing.
		Backend.await(() -> china.getAdapter() != null && china.getAdapter().getCount() > 0);
		assertEquals("大众;五菱;", names(china.getAdapter()));
		assertEquals("国产", ((TextView) main.findViewById(R.id.main_page_brand_1)).getText().toString());
		// 版本检测：已是最新版本
		Backend.await(() -> "当前版本以为最高".equals(ShadowToast.getTextOfLatestToast()));

		// Position 1 is the second brand, so the intent must carry 五菱 and id 5.
		china.performItemClick(null, 1, 1);
		Intent brand = LoginActivityTest.next(main, CompanyList_Activity.class);
		assertEquals("五菱", brand.getStringExtra("name"));
		assertEquals(5, brand.getIntExtra("id", 0));

		// 搜索：只有一个结果时直接打开，没有结果时提示
		((EditText) main.findViewById(R.id.home_find)).setText("丰田");
		Intent found = click(main, R.id.home_to_find, CompanyList_Activity.class);
		assertEquals("丰田", found.getStringExtra("name"));
		((EditText) main.findViewById(R.id.home_find)).setText("没有的牌子");
		main.findViewById(R.id.home_to_find).performClick();
		Backend.await(() -> "未查询到相关信息，请确认您输入的内容无误".equals(ShadowToast.getTextOfLatestToast()));

		// 换城市
		assertEquals(2, click(main, R.id.main_city_choice_button, CityChioseActivity.class).getIntExtra("num", 0));
	}

	// 品牌还没下载完首页视图就重建（如换标签再回来）：重新下载品牌
	@Test
	public void homeViewRecreatedBeforeItsBrandsArriveLoadsThemAgain() {
		Home_Fragment home = new Home_Fragment(1, 331000, "台州市");
		// The view is rebuilt straight after attaching, before the first download can finish. The
		// wait below passes only if the new view asks for the brands again.
		MainTabScreensTest.recreateView(MainTabScreensTest.host(home).getSupportFragmentManager(), home);
		GridView china = (GridView) home.getView().findViewById(R.id.main_gridview_brand_china);
		Backend.await(() -> china.getAdapter() != null && china.getAdapter().getCount() > 0);
	}

	// 系统重建界面（如旋转屏幕）时，首页、消息页和更多页从 Argument 取回城市和用户
	@Test
	public void homeMessageAndMoreTabsKeepCityAndUserWhenRecreated() {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// All three fragments share android.R.id.content, so their buttons are found on the one
		// activity. City and user are given only through the constructors.
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Home_Fragment(1, 331000, "台州市"))
				.add(android.R.id.content, new Message_Fragment(331000, 1))
				.add(android.R.id.content, new More_Fragment(331000, 1)).commit();
		// The commit is queued. Without this the fragments might not exist yet when recreate()
		// runs.
		c.get().getSupportFragmentManager().executePendingTransactions();
		// The recreated fragments are built by the system, not by the constructors. The asserted
		// 台州市, user 1 and city 331000 must therefore come from their arguments.
		FragmentActivity a = c.recreate().get();
		assertEquals("台州市", ((TextView) a.findViewById(R.id.main_city_choice_button)).getText().toString());
		a.findViewById(R.id.more_collect).performClick();
		assertEquals(1, LoginActivityTest.next(a, FromCollectCompanyList.class).getIntExtra("userId", 0));
		a.findViewById(R.id.message_sk_server).performClick();
		Intent server = LoginActivityTest.next(a, ServerActivity.class);
		assertEquals(331000, server.getIntExtra("cityId", 0));
		assertEquals(1, server.getIntExtra("id", 0));
	}

	@Test
	public void leftMenuOpensACategoryAndTheLookUps() {
		// 启动界面同步菜单
		GuidanceActivity start = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
		// The menu children are written by the launch screen. The main screen is opened only once
		// the sixth child list (index 5) holds four entries.
		Backend.await(() -> new MenuGetchidSQL(start).getchlid().get(5).size() == 4);
		MainActivity main = Accounts.main(1, "13800000001");
		main.findViewById(R.id.title_user_picture).performClick();
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expandablelistview);
		assertEquals(7, menu.getExpandableListAdapter().getGroupCount());

		// Without expanding, group 0's children have no flat position to click.
		menu.expandGroup(0);
		clickChild(menu, 0, 0);
		Intent category = LoginActivityTest.next(main, FromLeftCarActivity.class);
		assertEquals("发动机配件", category.getStringExtra("name"));
		assertEquals(11, category.getIntExtra("id", 0));
		assertEquals(331000, category.getIntExtra("cityid", 0));
		assertEquals(1, category.getIntExtra("userId", 0));

		// Group 5 stays expanded for all three clicks. Children 0, 1 and 2 open the VIN,
		// accessories and OBD look-ups in that order.
		menu.expandGroup(5);
		clickChild(menu, 5, 0);
		assertEquals(1, LoginActivityTest.next(main, VINLookActivity.class).getIntExtra("userId", 0));
		clickChild(menu, 5, 1);
		LoginActivityTest.next(main, AccessoriesLookAcitivty.class);
		clickChild(menu, 5, 2);
		LoginActivityTest.next(main, OBDLookAcitivity.class);
	}

	@Test
	public void messageTabListsNewMessagesAndAFriendRequest() throws Exception {
		EMChatManager chat = EMChatManager.getInstance();
		// 李四发来消息，王五请求加好友
		Accounts.chatLogin("13800000002", "654321");
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("你好"));
		message.setReceipt("13800000001");
		// The send result is not checked here; delivery is proven later by the message list.
		chat.sendMessage(message, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		Accounts.chatLogin("13800000003", "111111");
		EMContactManager.getInstance().addContact("13800000001", "加个好友");
		// The main account logs in only after both other accounts have acted, so the message and
		// the request are already waiting.
		LoginActivityTest.next(LoginActivityTest.login("13800000001", "123456"), CityChioseActivity.class);

		MainActivity main = Accounts.main(1, "13800000001");
		tab(main, R.id.message_radiobutton);
		ListView list = (ListView) main.findViewById(R.id.message_list);
		// Request row first at position 0, chat row second at position 1, as the asserts below
		// expect.
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("王五", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message_listname)).getText().toString());
		assertEquals("李四", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.message_listname)).getText().toString());

		list.performItemClick(null, 1, 1);
		Intent chatting = LoginActivityTest.next(main, ChatActivity.class);
		assertEquals("13800000002", chatting.getStringExtra("userid"));
		assertEquals("李四", chatting.getStringExtra("username"));

		// 同意王五的好友请求
		list.performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button accepts the request; the contact list check below proves it.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Backend.await(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("13800000003"));
	}

	// 消息表里有王五的好友请求和李四的对话两行(未读)；我请李四加好友，他已同意，我还没收到回应
	static void requestAndChatRows() throws Exception {
		Im.login("13800000001");
		EMContactManager.getInstance().addContact("13800000002", "");
		// The acceptance must come from 13800000002's session, so that account logs in before
		// accepting.
		Im.login("13800000002");
		EMChatManager.getInstance().acceptInvitation("13800000001");
		Backend.await(() -> true);
		Accounts.messageRows(new String[] { "13800000003", "3" }, new String[] { "13800000002", "1" });
	}

	// 王五的请求不同意就关掉，再点还是请求；李四的回应把他那行移到最前，点它和李四聊天
	static void tapRequestThenMovedRow(Activity a, ListView list) {
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			// Cancelling leaves the request row unanswered and in place. The second pass at
			// position 0 must show the dialog again.
			list.performItemClick(null, 0, 0);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			ShadowAlertDialog.getLatestAlertDialog().cancel();
		}
		// Logging back in as 13800000001 is what brings in the pending answer, which moves that
		// sender's row to position 0.
		Im.login("13800000001");
		Backend.await(() -> MainTabScreensTest.name(list, 0).equals("李四"));
		list.performItemClick(null, 0, 0);
		assertEquals("13800000002", LoginActivityTest.next(a, ChatActivity.class).getStringExtra("userid"));
	}

	@Test
	public void aRequestLeftOpenAndARowMovedByAnAnswer() throws Exception {
		// The same helpers drive the MessageFragment test, so both message screens are held to one
		// behaviour.
		requestAndChatRows();
		MainActivity main = Accounts.main(1, "13800000001");
		tab(main, R.id.message_radiobutton);
		tapRequestThenMovedRow(main, (ListView) main.findViewById(R.id.message_list));
	}

	@Test
	public void twoSendersWriteInARowWhileTheMessageTabIsOpen() {
		Im.send("13800000002", "13800000001", false, "在吗", "13800000001");
		Backend.await(() -> true);
		MainActivity main = Accounts.main(1, "13800000001");
		tab(main, R.id.message_radiobutton);
		ListView list = (ListView) main.findViewById(R.id.message_list);
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// 王五（不在列表里）和李四接连发来消息
		Im.send("13800000003", "13800000001", false, "你好", "13800000002");
		Im.send("13800000002", "13800000001", false, "在吗", "13800000001");
		// Either sender may land first, so only the presence of both names is checked.
		Backend.await(() -> list.getAdapter().getCount() == 2);
		String names = "";
		for (int i = 0; i < 2; i++) {
			names += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.message_listname)).getText();
		}
		assertTrue(names, names.contains("王五") && names.contains("李四"));
	}

	@Test
	public void friendsTabLeadsToFriendsForumAndChatRooms() {
		// 朋友页开着时转屏
		ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class,
				Accounts.main(1, "13800000001").getIntent()).setup();
		tab(shown.get(), R.id.friends_radiobutton);
		// Recreating while the friends tab is shown; the buttons must still carry user 1 and phone
		// 13800000001 afterwards.
		MainActivity main = shown.recreate().get();
		tab(main, R.id.friends_radiobutton);
		assertEquals(1, click(main, R.id.friend_mine, MyFriendsListActivity.class).getIntExtra("id", 0));
		assertEquals("13800000001", click(main, R.id.friend_friendster, CircleOfFriendsActivity.class).getStringExtra("phone"));
		assertEquals(1, click(main, R.id.friend_chat_room, AllChatRoomList.class).getIntExtra("id", 0));
	}

	@Test
	public void moreTabLeadsToPromotionsShopsFavouritesAndDialled() {
		MainActivity main = Accounts.main(1, "13800000001");
		tab(main, R.id.more_radiobutton);
		// 只有主程序自己的五行
		assertEquals(5, ((ViewGroup) main.findViewById(R.id.more_promotion).getParent()).getChildCount());
		Intent promotion = click(main, R.id.more_promotion, PromotionActivity.class);
		assertEquals(1, promotion.getIntExtra("type", 0));
		assertEquals(331000, promotion.getIntExtra("cityId", 0));
		// Stock and promotions open the same activity and differ only by type, 4 against 1.
		assertEquals(4, click(main, R.id.more_stock, PromotionActivity.class).getIntExtra("type", 0));
		click(main, R.id.more_garage, FixFactoryCityActivity.class);
		Intent collect = click(main, R.id.more_collect, FromCollectCompanyList.class);
		assertEquals("1", collect.getStringExtra("msg"));
		assertEquals(1, collect.getIntExtra("userId", 0));
		assertEquals(1, click(main, R.id.more_dialed_calls, FromCollectCompanyList.class).getIntExtra("userId", 0));
	}
}
