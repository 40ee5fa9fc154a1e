package com.zenravik.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.sk.friends.FriendMessageActivity;
import com.sk.friends.Im;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	/**
	 * ME is the logged-in user, and PEER is the other side in every test.
	 */
	static final String ME = "13800000001", PEER = "13800000002";

	@Before
	public void setUp() {
		Backend.up();
		Im.start();
		// The chat service is started and ME logged in before any screen opens.
		Im.login(ME);
	}

	private ChatActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userid", PEER);
		intent.putExtra("username", "李四");
		intent.putExtra("id", 1);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private String rowText(ListView list, int position, int id) {
		// Inflates a fresh row view each call. Only the given text view is read.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void sendsATextAndShowsTheAnswer() throws Exception {
		ChatActivity chat = open();
		ListView list = (ListView) chat.findViewById(R.id.friend_chat_list);
		assertEquals("李四", ((TextView) chat.findViewById(R.id.friendsname)).getText().toString());

		// 空消息不发
		chat.findViewById(R.id.chat_textsent_button).performClick();
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
		// The list stays empty.
		assertEquals(0, list.getAdapter().getCount());

		((EditText) chat.findViewById(R.id.chat_editext)).setText("你好，有朗逸的刹车片吗？");
		chat.findViewById(R.id.chat_textsent_button).performClick();
		// The sent message shows at once, without waiting for the server.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("你好，有朗逸的刹车片吗？", rowText(list, 0, R.id.chat_send_text));

		// 李四回复，开着的聊天页面收到
		Im.send(PEER, ME, false, "有货，过来拿", ME);
		// The reply arrives on another thread. await runs the main looper until the row appears.
		Backend.await(() -> list.getAdapter().getCount() == 2);
		assertEquals("有货，过来拿", rowText(list, 1, R.id.chat_receive_textcontent));
		List<EMMessage> messages = EMChatManager.getInstance().getConversation(PEER).getAllMessages();
		assertEquals(2, messages.size());
		// The stored conversation holds both messages: the sent one first, the received one
		// second.
		assertEquals(EMMessage.Direct.RECEIVE, messages.get(1).direct);

		// 点名字看对方资料
		chat.findViewById(R.id.friendsname).performClick();
		Intent next = shadowOf(chat).getNextStartedActivity();
		assertEquals(FriendMessageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PEER, next.getStringExtra("userid"));

		// 后台查不到对方的号码：资料页空着
		next.putExtra("userid", "13912345678");
		FriendMessageActivity none = Robolectric.buildActivity(FriendMessageActivity.class, next).setup().get();
		// The profile request runs off the main thread. The sleep gives it time, and then await(()
		// -> true) idles the main looper once so its result is applied before the check.
		Thread.sleep(300);
		Backend.await(() -> true);
		assertEquals("", ((TextView) none.findViewById(R.id.sfriend_data_name)).getText().toString());
	}

	@Test
	public void recordsAVoiceNote() throws Exception {
		ChatActivity chat = open();
		ListView list = (ListView) chat.findViewById(R.id.friend_chat_list);
		chat.findViewById(R.id.chat_voiceortextechangge_imageview).performClick();
		View recorder = chat.findViewById(R.id.friend_chat_recorder_button);
		assertEquals(View.VISIBLE, recorder.getVisibility());

		// 按一下就松开：太短，不发
		touch(recorder, MotionEvent.ACTION_DOWN);
		touch(recorder, MotionEvent.ACTION_UP);
		assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());

		touch(recorder, MotionEvent.ACTION_DOWN);
		// The screen's recorder is read by the field name mMediaRecorder. Renaming it breaks this
		// test.
		MediaRecorder mic = ReflectionHelpers.getField(chat, "mMediaRecorder");
		// These three bytes must reach the peer unchanged.
		Files.write(Paths.get(shadowOf(mic).getOutputPath()), new byte[] { 1, 2, 3 });// 录下的声音
		// Moves the main looper clock on 3 s, which the row shows as 3".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		touch(recorder, MotionEvent.ACTION_UP);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("3\"", rowText(list, 0, R.id.friend_chat_receve_time));
		List<EMMessage> messages = EMChatManager.getInstance().getConversation(PEER).getAllMessages();
		assertEquals(EMMessage.Type.VOICE, messages.get(0).getType());

		// 对方那边收到这条语音，连同录音
		Im.login(PEER);
		EMMessage got = EMChatManager.getInstance().getConversation(ME).getAllMessages().get(0);
		assertTrue(got.getType() == EMMessage.Type.VOICE);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(Paths.get(((VoiceMessageBody) got.getBody()).getLocalUrl())));
	}

	private void touch(View view, int action) {
		// Times and coordinates are 0. The recording length comes from the looper clock, not from
		// event times.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}
}
