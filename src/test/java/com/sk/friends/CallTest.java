package com.sk.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.zenravik.contacts.Backend;
import com.zenravik.contacts.ChatActivity;
import com.zenravik.contacts.R;

import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager.ShadowKeyguardLock;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
	static final String ME = "13800000001", PEER = "13800000002";
	/**
	 * Property read by Robolectric's ShadowMediaPlayer. It is set only inside
	 * secondAndThirdCallsAfterARefusal.
	 */
	static final String EMULATE = "robolectric.shadowMediaPlayer.invalidStateBehavior";

	@Before
	public void setUp() {
		Backend.up();
		Im.start();
		Im.login(ME);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void placesACallFromTheChat() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userid", PEER);
		intent.putExtra("username", "李四");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		chat.findViewById(R.id.chat_telephone).performClick();
		Intent next = shadowOf(chat).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
		CallActivity call = Robolectric.buildActivity(CallActivity.class, next).setup().get();
		// 连接中和正在呼叫由两个线程发出，先后不定
		Backend.await(() -> text(call, R.id.chat_tele_state).matches("连接中……|正在呼叫……"));

		// 已经在通话中，再打不出去
		chat.findViewById(R.id.chat_telephone).performClick();
		assertEquals("呼叫失败，请稍后再试", ShadowToast.getTextOfLatestToast());

		// 对方登录后接听
		Im.login(PEER);
		// The call is answered from the PEER side, then ME is logged in again before hanging up.
		EMChatManager.getInstance().answerCall();
		Backend.await(() -> text(call, R.id.chat_tele_state).equals("通话中……"));
		Im.login(ME);
		call.findViewById(R.id.chat_call_hangup).performClick();
		assertTrue(call.isFinishing());

		// 再打，对方响铃时按返回键离开：铃声停止
		Backend.await(() -> true);
		chat.findViewById(R.id.chat_telephone).performClick();
		ActivityController<CallActivity> calling = Robolectric.buildActivity(CallActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
		// mp is read through a Supplier because the ringtone is created only after the call
		// starts.
		leaveCalling(calling, () -> calling.get().mp);
	}

	/** 去电对方响铃时按返回键离开：铃声停止 */
	public static void leaveCalling(ActivityController<? extends Activity> calling, Supplier<MediaPlayer> mp) {
		Backend.await(() -> mp.get() != null);
		MediaPlayer ringtone = mp.get();
		calling.get().onBackPressed();
		// Full teardown. The ringtone must end up released (END), not just stopped.
		calling.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
		// Ends the call so the next call starts clean.
		EMChatManager.getInstance().endCall();
	}

	/** 对方在铃声响起前就接听：各线程发来的消息都处理完，也没有响铃 */
	public static void noRingtoneOnceAnswered(Supplier<MediaPlayer> mp) {
		// Waits 300 ms so late messages from other threads are handled before checking that no
		// ringtone was made.
		long end = System.currentTimeMillis() + 300;
		Backend.await(() -> System.currentTimeMillis() > end);
		assertNull(mp.get());
	}

	private ActivityController<TelephoneActivity> ringing;

	private TelephoneActivity ring() throws Exception {
		// 上一通电话的结束先送到
		Backend.await(() -> true);
		// PEER places the call to ME, then ME is logged in again to receive it.
		Im.login(PEER);
		EMChatManager.getInstance().makeVoiceCall(ME);
		Im.login(ME);
		// 来电时应用打开的页面
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelephoneActivity.class);
		// id is the caller's number, and the screen resolves it to the name 李四 asynchronously.
		intent.putExtra("id", PEER);
		ringing = Robolectric.buildActivity(TelephoneActivity.class, intent).setup();
		TelephoneActivity phone = ringing.get();
		Backend.await(() -> text(phone, R.id.chat_telephone_name).equals("李四"));
		return phone;
	}

	@Test
	public void takesAnIncomingCall() throws Exception {
		TelephoneActivity phone = ring();
		phone.findViewById(R.id.chat_telephone_answer).performClick();
		Backend.await(() -> text(phone, R.id.chat_telephone_state).equals("通话中……"));
		assertEquals(View.VISIBLE, phone.findViewById(R.id.chat_telephone_hangup).getVisibility());
		phone.findViewById(R.id.chat_telephone_hangup).performClick();
		assertTrue(phone.isFinishing());

		// 拒接：通话结束，对方可以再打
		TelephoneActivity second = ring();
		// 挂断了的页面不再跟着后来的电话变
		assertEquals("通话中……", text(phone, R.id.chat_telephone_state));
		second.findViewById(R.id.chat_telephone_barring).performClick();
		assertTrue(second.isFinishing());

		// 对方已挂断时点接听：没有通话可接，页面不变
		TelephoneActivity third = ring();
		// The call ends before answer is pressed, so the answer button must stay visible.
		EMChatManager.getInstance().endCall();
		third.findViewById(R.id.chat_telephone_answer).performClick();
		assertEquals(View.VISIBLE, third.findViewById(R.id.chat_telephone_answer).getVisibility());
	}

	@Test
	public void leavingTheRingingScreenStopsTheRingtone() throws Exception {
		TelephoneActivity phone = ring();
		leaveRinging(ringing, phone.kl, phone.mp);
	}

	/** 来电响铃时按返回键离开：铃声停止，锁屏恢复，页面不再跟着这通电话变 */
	public static void leaveRinging(ActivityController<? extends Activity> ringing, KeyguardLock kl, MediaPlayer ringtone) throws Exception {
		Activity phone = ringing.get();
		ShadowKeyguardLock lock = Shadow.extract(kl);
		// The ringing screen disables the keyguard, and leaving must enable it again.
		assertFalse(lock.isEnabled());
		String state = text(phone, R.id.chat_telephone_state);
		phone.onBackPressed();
		ringing.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
		assertTrue(lock.isEnabled());
		// Answering after the page is destroyed must not change its state text.
		EMChatManager.getInstance().answerCall();
		Backend.await(() -> true);
		assertEquals(state, text(phone, R.id.chat_telephone_state));
		EMChatManager.getInstance().endCall();
	}

	@Test
	public void secondAndThirdCallsAfterARefusal() throws Exception {
		// 像真机一样：对已释放的 MediaPlayer 调 stop() 抛 IllegalStateException
		System.setProperty(EMULATE, "EMULATE");
		try {
			// After a refusal has released its ringtone, later calls must not touch that player
			// again. Under EMULATE a stop() on it would throw.
			ring().findViewById(R.id.chat_telephone_barring).performClick();
			for (int i = 0; i < 2; i++) {
				TelephoneActivity phone = ring();
				phone.findViewById(R.id.chat_telephone_answer).performClick();
				Backend.await(() -> text(phone, R.id.chat_telephone_state).equals("通话中……"));
				phone.findViewById(R.id.chat_telephone_hangup).performClick();
				assertTrue(phone.isFinishing());
			}

			// 打出去三次，对方都马上接听，再挂断
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
			intent.putExtra("userid", PEER);
			ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
			for (int i = 0; i < 3; i++) {
				chat.findViewById(R.id.chat_telephone).performClick();
				Intent next = shadowOf(chat).getNextStartedActivity();
				Im.login(PEER);
				EMChatManager.getInstance().answerCall();
				Im.login(ME);
				CallActivity call = Robolectric.buildActivity(CallActivity.class, next).setup().get();
				// The call was answered before the screen was built, so no ringtone may be
				// created.
				noRingtoneOnceAnswered(() -> call.mp);
				call.findViewById(R.id.chat_call_hangup).performClick();
			}
			Backend.await(() -> true);
		} finally {
			// Clears the property so other tests get the shadow's default behaviour.
			System.clearProperty(EMULATE);
		}
	}
}
