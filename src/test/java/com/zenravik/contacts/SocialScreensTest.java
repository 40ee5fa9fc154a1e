package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.sk.Been.ImageItem;
import com.sk.Been.PostInfo;
import com.sk.friends.CallTest;
import com.sk.friends.Im;
import com.sk.friends.PublishActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 其他版本的社交页面：加好友、好友列表和资料、语音通话、论坛、选图看大图、聊天室成员 */
@RunWith(RobolectricTestRunner.class)
public class SocialScreensTest {
	/**
	 * Phone numbers double as chat account names.
	 */
	static final String ME = "13800000001", LI = "13800000002", WANG = "13800000003";

	@Before
	public void setUp() {
		Backend.up();
		Im.start();
		Im.login(ME);
	}

	/**
	 * Extras follow the same rules as in ProviderScreensTest: key/value pairs, with Integer values
	 * stored as int extras and all others cast to String.
	 */
	private <T extends Activity> T open(Class<T> screen, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void findsAUserAndSendsARequest() throws Exception {
		AddFriendsActivity add = open(AddFriendsActivity.class, "id", 1, "type", "1");
		EditText phone = (EditText) add.findViewById(R.id.add_username);
		phone.setText("13912345678");
		add.findViewById(R.id.add_findbuttong).performClick();
		Backend.await(() -> "查找用户不存在，请核对用户信息！".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown number only shows a toast; the result panel stays hidden.
		assertEquals(View.GONE, add.findViewById(R.id.addfriendsall).getVisibility());

		phone.setText(WANG);
		add.findViewById(R.id.add_findbuttong).performClick();
		Backend.await(() -> add.findViewById(R.id.addfriendsall).getVisibility() == View.VISIBLE);
		assertEquals("王五", text(add, R.id.friend_data_name));
		assertEquals("修理厂", text(add, R.id.friend_data_company_type));
		add.findViewById(R.id.add_addfrinds_add).performClick();
		Backend.await(() -> "已发送好友请求".equals(ShadowToast.getTextOfLatestToast()));

		// 王五有我的请求：同意后成为好友
		Im.login(WANG);
		EMChatManager.getInstance().acceptInvitation(ME);
		// Accepting ME's invitation must put ME in this account's contacts.
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains(ME));

		// 拉黑找到的王五：不再是好友；发消息和他聊
		Im.login(ME);
		add.findViewById(R.id.add_blacklist).performClick();
		Backend.await(() -> "已经加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
		// Blacklisting also removes WANG from ME's contacts.
		assertFalse(EMContactManager.getInstance().getContactUserNames().contains(WANG));
		add.findViewById(R.id.add_sendmessage).performClick();
		Intent chat = shadowOf(add).getNextStartedActivity();
		assertEquals(WANG, chat.getStringExtra("userid"));
		// Both extras carry the phone number here.
		assertEquals(WANG, chat.getStringExtra("username"));
	}

	@Test
	public void listsFriendsAndOpensAChat() throws Exception {
		// 李四，和一个只有聊天账号、后台没有的好友
		EMChatManager.getInstance().createAccountOnServer("13700000009", "13700000009");
		for (String friend : new String[] { LI, "13700000009" }) {
			Im.login(friend);
			EMContactManager.getInstance().addContact(ME, "");
			Im.login(ME);
			EMChatManager.getInstance().acceptInvitation(friend);
		}
		// User 1 is the backend user whose friends are listed.
		ContactPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setmUserid(1);

		MyFriendsListActivity friends = open(MyFriendsListActivity.class);
		ListView list = (ListView) friends.findViewById(R.id.myfriends_listview);
		Backend.await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李四", text(row, R.id.message_listname));
		list.performItemClick(row, 0, 0);
		Intent chat = shadowOf(friends).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(LI, chat.getStringExtra("userid"));
		assertEquals("李四", chat.getStringExtra("username"));
	}

	@Test
	public void showsAFriend() throws Exception {
		// 后台查不到的号码：页面空着
		FriendMessageActivity none = open(FriendMessageActivity.class, "userid", "13912345678");
		// The fixed sleep lets the lookup start, and the empty wait lets it finish; the name must
		// still be empty.
		Thread.sleep(300);
		Backend.await(() -> true);
		assertEquals("", text(none, R.id.sfriend_data_name));

		FriendMessageActivity friend = open(FriendMessageActivity.class, "userid", WANG);
		Backend.await(() -> text(friend, R.id.sfriend_data_name).equals("王五"));
		assertEquals("江城汽修厂", text(friend, R.id.sfriendl_data_company_name));
		assertEquals("修理厂", text(friend, R.id.sfriend_data_company_type));
		assertEquals("40", text(friend, R.id.sfriend_data_age));
		assertEquals(WANG, text(friend, R.id.sfriend_data_phone));
		assertEquals("修车找我", text(friend, R.id.sfriend_data_sign));
	}

	@Test
	public void callsOutAndTakesACall() throws Exception {
		// 打出：连接、呼叫，李四接听后通话中，挂断
		CallActivity call = open(CallActivity.class, "toChatUserName", LI);
		// 连接中(响铃)和正在呼叫由两个线程发出，先后不定
		Backend.await(() -> call.mp != null && text(call, R.id.chat_tele_state).matches("连接中……|正在呼叫……"));
		Im.login(LI);
		EMChatManager.getInstance().answerCall();
		Im.login(ME);
		Backend.await(() -> text(call, R.id.chat_tele_state).equals("通话中……"));
		call.findViewById(R.id.chat_call_hangup).performClick();
		assertTrue(call.isFinishing());

		// 李四打来两次：先拒接；再接听、通话中、挂断。像真机一样，对已释放的 MediaPlayer 调 stop() 会抛异常
		System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
		try {
			for (int i = 0; i < 2; i++) {
				// 上一通电话的结束先送到
				Backend.await(() -> true);
				Im.login(LI);
				EMChatManager.getInstance().makeVoiceCall(ME);
				Im.login(ME);
				TelephoneActivity phone = open(TelephoneActivity.class, "id", LI);
				Backend.await(() -> text(phone, R.id.chat_telephone_name).equals("李四"));
				// The first call is rejected and the loop moves on; only the second is answered.
				if (i == 0) {
					phone.findViewById(R.id.chat_telephone_barring).performClick();
					continue;
				}
				phone.findViewById(R.id.chat_telephone_answer).performClick();
				Backend.await(() -> text(phone, R.id.chat_telephone_state).equals("通话中……"));
				assertEquals(View.VISIBLE, phone.findViewById(R.id.chat_telephone_hangup).getVisibility());
				phone.findViewById(R.id.chat_telephone_hangup).performClick();
				assertTrue(phone.isFinishing());
			}
		} finally {
			// Cleared in finally so later tests get the default MediaPlayer behaviour even if an
			// assertion fails.
			System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
		}
		// 挂断了的去电页面不再跟着后来的电话变，也不再响铃
		assertEquals("通话中……", text(call, R.id.chat_tele_state));

		// 再打给李四，铃声响起前他就接听：接通后不响铃
		Backend.await(() -> true);
		// Only create() runs here. The answer arrives before start() and resume(), and no ringtone
		// may begin once the call is up.
		ActivityController<CallActivity> quick = Robolectric.buildActivity(CallActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CallActivity.class).putExtra("toChatUserName", LI)).create();
		Im.login(LI);
		EMChatManager.getInstance().answerCall();
		Im.login(ME);
		quick.start().resume().visible();
		CallTest.noRingtoneOnceAnswered(() -> quick.get().mp);
		quick.get().findViewById(R.id.chat_call_hangup).performClick();
	}

	@Test
	public void leavingARingingScreenStopsTheRingtone() throws Exception {
		// 李四打来，响铃时按返回键离开：铃声停止，锁屏恢复，页面不再跟着这通电话变
		Im.login(LI);
		EMChatManager.getInstance().makeVoiceCall(ME);
		Im.login(ME);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelephoneActivity.class).putExtra("id", LI);
		ActivityController<TelephoneActivity> ringing = Robolectric.buildActivity(TelephoneActivity.class, intent).setup();
		// Passes the screen's own keyguardLock and mp so the helper can check both after leaving.
		CallTest.leaveRinging(ringing, ringing.get().keyguardLock, ringing.get().mp);

		// 打给李四，对方响铃时离开：铃声同样停止
		Backend.await(() -> true);
		intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class).putExtra("toChatUserName", LI);
		ActivityController<CallActivity> calling = Robolectric.buildActivity(CallActivity.class, intent).setup();
		CallTest.leaveCalling(calling, () -> calling.get().mp);
	}

	@Test
	public void readsTheForumAndReplies() {
		ContactPreferenceManager user = ContactPreferenceManager.getInstance(RuntimeEnvironment.getApplication());
		user.setmUserid(1);
		user.setmUserPhoneNumber(ME);
		CircleOfFriendsActivity forum = open(CircleOfFriendsActivity.class);
		ListView posts = (ListView) forum.findViewById(R.id.friend_circle_list);
		Backend.await(() -> posts.getAdapter() != null);
		int at = 0;
		// The post's position is not fixed, so it is found by subject.
		while (!((PostInfo) posts.getAdapter().getItem(at)).getSubject().equals("修理厂招学徒")) {
			at++;
		}
		posts.performItemClick(posts.getAdapter().getView(at, null, posts), at, at);
		Intent next = shadowOf(forum).getNextStartedActivity();
		assertEquals(ReplyActivity.class.getName(), next.getComponent().getClassName());

		ReplyActivity post = Robolectric.buildActivity(ReplyActivity.class, next).setup().get();
		assertEquals("包吃住，杭州西湖区。", text(post, R.id.post_item_content));
		ListView replies = (ListView) post.findViewById(R.id.reply_list);
		Backend.await(() -> replies.getAdapter() != null);
		int count = replies.getAdapter().getCount();
		assertEquals("帮顶。", text(replies.getAdapter().getView(0, null, replies), R.id.reply_list_item_content));
		((EditText) post.findViewById(R.id.comment_input_editview)).setText("我去应聘&工资=3000+提成");
		post.findViewById(R.id.comment_edit_sure).performClick();
		Backend.await(() -> replies.getAdapter().getCount() == count + 1);

		ReplyActivity again = Robolectric.buildActivity(ReplyActivity.class, next).setup().get();
		ListView reloaded = (ListView) again.findViewById(R.id.reply_list);
		Backend.await(() -> reloaded.getAdapter() != null);
		assertEquals(count + 1, reloaded.getAdapter().getCount());
		// Replies keep posting order, so after reloading the new reply is at position count, the
		// last row.
		assertEquals("我去应聘&工资=3000+提成", text(reloaded.getAdapter().getView(count, null, reloaded), R.id.reply_list_item_content));
	}

	@Test
	public void choosesAPictureAndShowsItLarge() throws Exception {
		ArrayList<ImageItem> pictures = new ArrayList<ImageItem>();
		for (int i = 1; i <= 2; i++) {
			ImageItem item = new ImageItem();
			item.imageId = "" + i;
			item.sourcePath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_" + i + ".png").getPath();
			// Writes real 800x600 PNGs so the chooser can read and scale them.
			ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", new File(item.sourcePath));
			pictures.add(item);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageChooseActivity.class);
		intent.putExtra("phone", ME);
		intent.putExtra("image_list", pictures);
		ImageChooseActivity choose = Robolectric.buildActivity(ImageChooseActivity.class, intent).setup().get();
		GridView grid = (GridView) choose.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// "(1/9)" means one picture chosen out of at most nine.
		assertEquals("完成(1/9)", text(choose, R.id.finish_btn));
		choose.findViewById(R.id.finish_btn).performClick();
		Intent publish = shadowOf(choose).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
		List<ImageItem> chosen = (List<ImageItem>) publish.getSerializableExtra("image_list");
		assertEquals(1, chosen.size());
		assertEquals(ME, publish.getStringExtra("phone"));

		// 选中的图片（缩小后存在缓存里）看大图
		String name = new File(chosen.get(0).sourcePath).getName();
		// The chosen item points at a scaled copy whose name adds the prefix "new_".
		assertEquals("new_IMG_2.png", name);
		CircleofFriendImage big = open(CircleofFriendImage.class, "bitmap", name);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) big.findViewById(R.id.circlebigimage)).getDrawable();
		assertNotNull(shown);
		// The large view shows the scaled copy: 800 pixels wide becomes 400.
		assertEquals(400, shown.getBitmap().getWidth());
	}

	@Test
	public void listsTheMembersOfARoom() {
		ChatRoomMemberActivity room = open(ChatRoomMemberActivity.class, "GroupId", "1450000000001", "myid", 1,
				"name", "天台汽配交流群");
		assertEquals("天台汽配交流群", text(room, R.id.friendsname));
		ListView members = (ListView) room.findViewById(R.id.chatroommembers_icon);
		Backend.await(() -> members.getAdapter() != null);
		// The room has two members, 张三 first and 李四 second.
		assertEquals(2, members.getAdapter().getCount());
		View first = members.getAdapter().getView(0, null, members);
		assertEquals("张三", text(first, R.id.chatroomleft_listcountent));
		assertEquals("天台江城汽配", text(first, R.id.chatroomleft_listname));
		assertEquals("李四", text(members.getAdapter().getView(1, null, members), R.id.chatroomleft_listcountent));
	}
}
