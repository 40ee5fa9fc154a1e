package com.sk.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.sk.friends.AllChatRoomList;
import com.sk.friends.Im;
import com.zenravik.contacts.Backend;
import com.zenravik.contacts.R;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
	static final String ME = "13800000001", LI = "13800000002";
	static final String ROOM = "1450000000002";// 江城修车师傅群，李四是群主，我不是成员

	@Before
	public void setUp() {
		Backend.up();
		Im.start();
		// Each test runs logged in as ME.
		Im.login(ME);
	}

	@Test
	public void opensARoomReadsItAndLeaves() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllChatRoomList.class);
		intent.putExtra("id", 1);
		AllChatRoomList rooms = Robolectric.buildActivity(AllChatRoomList.class, intent).setup().get();
		GridView grid = (GridView) rooms.findViewById(R.id.allchatroom_list);
		// Community id 1 has four rooms, and index 1 is the one ME has not joined.
		Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("江城修车师傅群", ((TextView) cell.findViewById(R.id.brands_name)).getText().toString());
		grid.performItemClick(cell, 1, 1);
		Intent next = shadowOf(rooms).getNextStartedActivity();
		assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());

		// 进入聊天室：不是成员时加入
		ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, next).setup().get();
		assertEquals("江城修车师傅群", ((TextView) room.findViewById(R.id.chatroom_roomname)).getText().toString());
		ListView messages = (ListView) room.findViewById(R.id.chatroom_messgelist);
		// Membership is read from the server, so joining has finished once ME is listed.
		Backend.await(() -> messages.getAdapter() != null && members().contains(ME));

		// 群主李四接连发言三条，聊天室里各收到一次
		Im.send(LI, ROOM, true, "周六一起去洗车", LI);
		Im.send(LI, ROOM, true, "九点", LI);
		Im.send(LI, ROOM, true, "老地方", ME);
		// Exactly three rows must appear, none of them duplicated.
		Backend.await(() -> messages.getAdapter().getCount() == 3);
		View row = messages.getAdapter().getView(0, null, messages);
		assertEquals("周六一起去洗车", ((TextView) row.findViewById(R.id.chat_receive_textcontent)).getText().toString());
		// The sender is shown by name, not by phone number.
		assertEquals("李四", ((TextView) row.findViewById(R.id.chat_receive_textgetname)).getText().toString());
		row = messages.getAdapter().getView(2, null, messages);
		assertEquals("老地方", ((TextView) row.findViewById(R.id.chat_receive_textcontent)).getText().toString());

		// 空消息不发
		room.findViewById(R.id.chatroom_sentbutton).performClick();
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) room.findViewById(R.id.chatroom_textimput)).setText("好的");
		room.findViewById(R.id.chatroom_sentbutton).performClick();
		// A sent message is appended at once, with no wait for the server.
		assertEquals(4, messages.getAdapter().getCount());

		// 退出群聊
		room.findViewById(R.id.chatroon_setup).performClick();
		// Item 0 of the settings dialog is leaving the group.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Backend.await(() -> room.isFinishing());
		assertEquals("已经退出群", ShadowToast.getTextOfLatestToast());
		// The server no longer lists ME after leaving.
		assertFalse(members().contains(ME));
	}

	@Test
	public void leavesOutAVoiceMessage() throws Exception {
		// 李四在天台汽配交流群(我也在群里)说一句，再发一段语音
		String group = "1450000000001";
		Im.send(LI, group, true, "在吗", LI);
		EMMessage voice = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		// A voice body of 2 seconds. The file does not need to exist.
		voice.addBody(new VoiceMessageBody(new File("voice.amr"), 2));
		Im.send(voice, group, true, ME);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class);
		intent.putExtra("groupid", group);
		intent.putExtra("id", 1);
		ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
		ListView messages = (ListView) room.findViewById(R.id.chatroom_messgelist);
		// The voice message still counts as a row, so two in total.
		Backend.await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
		View row = messages.getAdapter().getView(0, null, messages);
		assertEquals("在吗", ((TextView) row.findViewById(R.id.chat_receive_textcontent)).getText().toString());
		// 语音消息这里不能显示：空着，不是没有行
		assertNotNull(messages.getAdapter().getView(1, null, messages));
	}

	private List<String> members() {
		try {
			// Members are fetched from the server, not from a local copy.
			return EMGroupManager.getInstance().getGroupFromServer(ROOM).getMembers();
		} catch (EaseMobException e) {
			throw new AssertionError(e);
		}
	}
}
