package com.sk.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.sk.http.UpLoadFileHttp;
import com.zenravik.contacts.Backend;
import com.zenravik.contacts.ChatActivity;
import com.zenravik.contacts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test starts Backend.up() and then Im.start(). Accounts switch with Im.login, and only one
 * is logged in at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	static final String ME = "13800000001", LI = "13800000002", WANG = "13800000003";
	// 只有聊天账号、后台没有的用户
	static final String NOBODY = "13700000009";

	@Before
	public void setUp() {
		Backend.up();
		Im.start();
	}

	@Test
	public void listsFriendsAndOpensAChat() throws Exception {
		// 还没有好友：列表是空的
		Im.login(ME);
		ListView empty = (ListView) friends().findViewById(R.id.myfriends_listview);
		// An empty list gives nothing to wait for. So the background load gets some time, and
		// pending main-thread work is then run before checking that no adapter was set.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, empty.getAdapter());

		// 李四加我，我同意；还有一个后台没有的聊天账号也是好友：不列出
		EMChatManager.getInstance().createAccountOnServer(NOBODY, NOBODY);
		// Each friend logs in to send the request, then ME logs back in to accept it.
		for (String friend : new String[] { LI, NOBODY }) {
			Im.login(friend);
			EMContactManager.getInstance().addContact(ME, "请求添加你为好友");
			Im.login(ME);
			EMChatManager.getInstance().acceptInvitation(friend);
		}

		MyFriendsListActivity friends = friends();
		ListView list = (ListView) friends.findViewById(R.id.myfriends_listview);
		// One row and not two: the chat-only account NOBODY is left out.
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李四", ((TextView) row.findViewById(R.id.message_listname)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent chat = shadowOf(friends).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(LI, chat.getStringExtra("userid"));
		assertEquals("李四", chat.getStringExtra("username"));
	}

	// 给用户 userId 传一个头像
	static void avatar(String userId) throws Exception {
		// Each user's avatar has its own file name, so uploads for different users do not
		// overwrite each other.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "head" + userId + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A one-element array lets the anonymous handler set a flag that the await lambda reads.
		final boolean[] done = new boolean[1];
		new UpLoadFileHttp("http://203.0.113.10/RiverService/mobileUser/v3/user/editHeadImage", file, userId,
				new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
						done[0] = true;
					}
				}, RuntimeEnvironment.getApplication()).start();
		Backend.await(() -> done[0]);
	}

	@Test
	public void anAvatarThatFailsToLoadIsTheDefaultNotThePreviousOne() {
		final boolean[] done = new boolean[1];
		// The first URL loads and the second does not exist. The failed entry must be filled with
		// something other than the first bitmap.
		List<Bitmap> icons = new IconHttpBack(Arrays.asList("upload/notice/1.png", "upload/head/none.png"),
				RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
						done[0] = true;
					}
				}).getIcon();
		Backend.await(() -> done[0]);
		assertNotNull(icons.get(1));
		assertNotSame(icons.get(0), icons.get(1));
	}

	@Test
	public void avatarsReachTheListOnTheMainThreadOnceAllAreIn() throws Exception {
		// count[0] records the size of the icon list at the moment the handler message arrives.
		final List<List<Bitmap>> icons = new ArrayList<List<Bitmap>>();
		final int[] count = new int[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				count[0] = icons.get(0).size();
			}
		};
		// 第一个是默认头像，第二个下载卡住：适配器读的集合这时还不能变
		try (Socket stalled = Backend.stall(() -> icons.add(new IconHttpBack(Arrays.asList("notIcon", "upload/notice/1.png"),
				RuntimeEnvironment.getApplication(), handler).getIcon()))) {
			assertTrue(icons.get(0).isEmpty());
		}
		Backend.await(() -> count[0] == 2);
	}

	private MyFriendsListActivity friends() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFriendsListActivity.class);
		intent.putExtra("id", 1);
		return Robolectric.buildActivity(MyFriendsListActivity.class, intent).setup().get();
	}

	private AddFriendsActivity addFriends() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFriendsActivity.class);
		intent.putExtra("id", 1);
		intent.putExtra("type", "1");
		return Robolectric.buildActivity(AddFriendsActivity.class, intent).setup().get();
	}

	@Test
	public void findsAUserByPhoneAndSendsARequest() throws Exception {
		Im.login(ME);
		AddFriendsActivity add = addFriends();
		EditText phone = (EditText) add.findViewById(R.id.add_username);

		// 没有这个手机号
		phone.setText("13912345678");
		add.findViewById(R.id.add_findbuttong).performClick();
		// An unknown number only raises a toast, and the result section stays hidden.
		Backend.await(() -> "查找用户不存在，请核对用户信息！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, add.findViewById(R.id.addfriendsall).getVisibility());

		phone.setText(LI);
		add.findViewById(R.id.add_findbuttong).performClick();
		Backend.await(() -> add.findViewById(R.id.addfriendsall).getVisibility() == View.VISIBLE);
		assertEquals("李四", ((TextView) add.findViewById(R.id.friend_data_name)).getText().toString());
		assertEquals("个人车主", ((TextView) add.findViewById(R.id.friend_data_company_type)).getText().toString());

		add.findViewById(R.id.add_addfrinds_add).performClick();
		Backend.await(() -> "已发送好友请求".equals(ShadowToast.getTextOfLatestToast()));

		// 李四登录后收到请求
		final List<Intent> invites = new ArrayList<Intent>();
		// The receiver is registered before LI logs in, because LI's pending events are sent after
		// login.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				invites.add(intent);
			}
		}, new IntentFilter(EMChatManager.getInstance().getContactInviteEventBroadcastAction()));
		Im.login(LI);
		Backend.await(() -> invites.size() == 1);
		assertEquals(ME, invites.get(0).getStringExtra("username"));
		// isResponse false marks an incoming request, not an answer to one.
		assertFalse(invites.get(0).getBooleanExtra("isResponse", true));

		// 发消息
		add.findViewById(R.id.add_sendmessage).performClick();
		Intent chat = shadowOf(add).getNextStartedActivity();
		assertEquals(LI, chat.getStringExtra("userid"));
		assertEquals("李四", chat.getStringExtra("username"));

		// 拉黑后收不到李四的消息
		Im.login(ME);
		add.findViewById(R.id.add_blacklist).performClick();
		Backend.await(() -> "已经加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
		// Im.send logs in as LI, sends the message, then logs ME back in. The message must not
		// reach ME's conversation with LI.
		Im.send(LI, ME, false, "在吗", ME);
		assertEquals(0, EMChatManager.getInstance().getConversation(LI).getAllMessages().size());
	}

	@Test
	public void aUserFoundWithoutAvatarKeepsNoneOfTheOneBefore() throws Exception {
		// User 2 gets an avatar, so the first search has a bitmap that could leak into the second.
		avatar("2");
		Im.login(ME);
		AddFriendsActivity add = addFriends();
		EditText phone = (EditText) add.findViewById(R.id.add_username);
		phone.setText(LI);
		add.findViewById(R.id.add_findbuttong).performClick();
		Backend.await(() -> add.bitmap != null);
		Bitmap li = add.bitmap;

		// This user has no avatar. Neither the displayed image nor the chat intent may carry LI's
		// bitmap.
		phone.setText("13900000011");
		add.findViewById(R.id.add_findbuttong).performClick();
		Backend.await(() -> "客服小王".equals(((TextView) add.findViewById(R.id.friend_data_name)).getText().toString()));
		assertNotSame(li, ((BitmapDrawable) ((ImageView) add.findViewById(R.id.friend_data_avatar)).getDrawable()).getBitmap());
		add.findViewById(R.id.add_sendmessage).performClick();
		assertNull(shadowOf(add).getNextStartedActivity().getParcelableExtra("bitmap"));
	}

	@Test
	public void acceptsOneRequestAndRefusesAnother() throws Exception {
		Im.login(LI);
		EMContactManager.getInstance().addContact(ME, "我是李四");
		Im.login(WANG);
		EMContactManager.getInstance().addContact(ME, "我是王五");
		Im.login(ME);

		FriendApplyActivity apply = open(LI, "我是李四");
		assertEquals("我是李四", ((TextView) apply.findViewById(R.id.addreason)).getText().toString());
		apply.findViewById(R.id.agreeadd).performClick();
		Backend.await(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains(LI));

		FriendApplyActivity refuse = open(WANG, "我是王五");
		refuse.findViewById(R.id.ignore).performClick();
		// Refusing gives no toast to wait for, so the test only allows it time.
		Thread.sleep(300);

		// 已拒绝的请求再点同意：没有请求可同意，不成为好友
		ShadowToast.reset();
		FriendApplyActivity again = open(WANG, "我是王五");
		again.findViewById(R.id.agreeadd).performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertFalse(EMContactManager.getInstance().getContactUserNames().contains(WANG));
	}

	private FriendApplyActivity open(String user, String reason) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendApplyActivity.class);
		intent.putExtra("toChatUserName", user);
		intent.putExtra("reason", reason);
		return Robolectric.buildActivity(FriendApplyActivity.class, intent).setup().get();
	}
}
