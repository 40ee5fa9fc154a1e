package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.sk.friends.Im;
import com.sk.http.SaveReferrer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 设置：退出登录、清除聊天记录、消息提醒开关、推荐人、关于
 */
@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {

	@Before
	public void setUp() {
		Backend.up();
	}

	/**
	 * Opens login.db for each count and closes it again, so no handle stays open between calls.
	 */
	static int messages() {
		SQLiteDatabase db = new MySQL(RuntimeEnvironment.getApplication(), "login.db").getReadableDatabase();
		Cursor c = db.rawQuery("select*from message_recever", null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	@Test
	public void logOut() throws Exception {
		String phone = Accounts.newPhone();
		int userId = Accounts.register(phone, "pw1234");
		Accounts.keepCity(331000, "台州市");
		// A full login, so log-out has a real session, including the chat login, to tear down.
		LoginActivityTest.next(LoginActivityTest.login(phone, "pw1234"), MainActivity.class);
		MainActivity main = Accounts.main(userId, phone);
		InstallActivity install = Robolectric.buildActivity(InstallActivity.class,
				MainActivityTest.click(main, R.id.set_up, InstallActivity.class)).setup().get();

		install.findViewById(R.id.install_log_off).performClick();
		LoginActivityTest.next(install, LoginActivity.class);
		assertTrue(install.isFinishing());
		// Log-out leaves the stored phone as an empty string, not a stale number.
		assertEquals("", ContactPreferenceManager.getInstance(install).getmUserPhoneNumber());
		assertFalse(EMChat.getInstance().isLoggedIn());
		// Log-out also deletes the stored chat messages.
		assertEquals(0, messages());
		// 下次启动去登录界面
		LoginActivityTest.next(Robolectric.buildActivity(GuidanceActivity.class).setup().get(), LoginActivity.class);
	}

	@Test
	public void clearChatNotificationSwitchReferrerAndAbout() {
		SQLiteDatabase db = new MySQL(RuntimeEnvironment.getApplication(), "login.db").getWritableDatabase();
		// One stored message, so clearing has something to remove.
		db.execSQL("insert into message_recever(fromname,flag,type) values('13800000002','1','1')");
		db.close();
		InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
		install.findViewById(R.id.install_cache).performClick();
		assertEquals(0, messages());
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());

		Button ring = (Button) install.findViewById(R.id.install_ring);
		// One tap turns sound and vibration off; the label then offers "开启".
		ring.performClick();
		assertFalse(EMChatManager.getInstance().getChatOptions().getNotifyBySoundAndVibrate());
		assertEquals("开启", ring.getText().toString());

		install.findViewById(R.id.install_referrer).performClick();
		Intent first = LoginActivityTest.next(install, ReferrerActivity.class);
		// With no referrer saved yet, the editor is opened with empty content.
		assertEquals("", first.getStringExtra("content"));
		ReferrerActivity referrer = Robolectric.buildActivity(ReferrerActivity.class, first).setup().get();
		((EditText) referrer.findViewById(R.id.referrer_activity_name)).setText("王师傅");
		referrer.findViewById(R.id.referrer_activity_sure).performClick();
		assertTrue(referrer.isFinishing());
		// The referrer is kept in the "referrer" file, and reopening the editor passes it back in.
		assertEquals("王师傅", new SaveReferrer(install, "referrer").readFile());
		install.findViewById(R.id.install_referrer).performClick();
		assertEquals("王师傅", LoginActivityTest.next(install, ReferrerActivity.class).getStringExtra("content"));

		install.findViewById(R.id.install_about).performClick();
		Robolectric.buildActivity(InstallToAbout.class, LoginActivityTest.next(install, InstallToAbout.class)).setup();
	}

	@Test
	public void newMessageNotificationFollowsTheSwitch() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Im.send("13800000002", "13800000001", false, "在吗", "13800000001");
		Backend.await(() -> shadowOf(nm).size() == 1);
		// The notification text is a fixed phrase, not the message body.
		assertEquals("有好友发来了一条消息",
				shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		nm.cancelAll();

		// The ring switch is turned off before the second message, which must post no
		// notification.
		Robolectric.buildActivity(InstallActivity.class).setup().get().findViewById(R.id.install_ring).performClick();
		Im.send("13800000002", "13800000001", false, "还在吗", "13800000001");
		Backend.await(() -> true);
		assertEquals(0, shadowOf(nm).size());
	}
}
