package com.zenravik.contacts;

import static com.zenravik.contacts.LoginActivityTest.next;
import static com.zenravik.contacts.LoginActivityTest.type;
import static com.zenravik.contacts.PersonalDataActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.sk.friends.Im;
import com.sk.http.SaveReferrer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 其他版本的账号界面：设置、注册、个人资料和编辑资料
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	@Before
	public void setUp() {
		Backend.up();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void setClearsNotifiesChecksVersionReferrerAboutAndLogsOut() throws Exception {
		// Seeds a chat conversation with 13800000002 so the clear-cache click can be checked to
		// empty it.
		Im.send("13800000002", "13800000001", false, "你好", "13800000001");
		ContactPreferenceManager pm = ContactPreferenceManager.getInstance(RuntimeEnvironment.getApplication());
		pm.setmUserPhoneNumber("13800000001");
		pm.setmUserPassWd("123456");
		pm.setmUserid(1);
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		SQLiteDatabase db = new MySQL(set, "login.db").getWritableDatabase();
		db.execSQL("insert into message_recever(fromname,flag,type) values('13800000002','1','1')");
		db.close();
		// A cache file, a message row and a conversation are all seeded. One click on huancun must
		// remove all three.
		File cached = new File(set.getExternalCacheDir(), "icon_1");
		assertTrue(cached.createNewFile());

		set.findViewById(R.id.huancun).performClick();
		assertEquals("清除成功！", toast());
		assertFalse(cached.exists());
		assertEquals(0, InstallActivityTest.messages());
		assertTrue(EMChatManager.getInstance().getConversation("13800000002").getAllMessages().isEmpty());

		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		boolean on = options.getNotifyBySoundAndVibrate();
		// itme_arr and tishiyin both flip the same sound-and-vibrate option, so two clicks restore
		// the starting value.
		set.findViewById(R.id.itme_arr).performClick();
		assertEquals(!on, options.getNotifyBySoundAndVibrate());
		set.findViewById(R.id.tishiyin).performClick();
		assertEquals(on, options.getNotifyBySoundAndVibrate());

		set.findViewById(R.id.genxin).performClick();
		// The version answer comes from the backend on another thread, hence the await.
		Backend.await(() -> "当前版本以为最高".equals(toast()));

		// The referrer saved to the "referrer" file must come back as the "content" extra.
		new SaveReferrer(set, "referrer").writeFile("王师傅");
		set.findViewById(R.id.tuijianren).performClick();
		assertEquals("王师傅", next(set, ReferrerActivity.class).getStringExtra("content"));
		set.findViewById(R.id.about).performClick();
		Robolectric.buildActivity(InstallToAbout.class, next(set, InstallToAbout.class)).setup();

		// Logging out resets the stored phone to "" and the user id to 0, and leaves the chat
		// login.
		set.findViewById(R.id.zhuxiao).performClick();
		next(set, LoginActivity.class);
		assertEquals("", pm.getmUserPhoneNumber());
		assertEquals(0, pm.getmUserid());
		assertFalse(EMChat.getInstance().isLoggedIn());
	}

	@Test
	public void registerRefusesAWrongSmsCodeThenTheNewUserLogsIn() throws Exception {
		String phone = Accounts.newPhone();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.register_company_name, "江城车行");
		type(reg, R.id.register_company_address, "天台县");
		type(reg, R.id.register_phone, phone);
		type(reg, R.id.register_password, "pw&1234");
		// The confirmation differs from the password, so the first ensure click stops at the
		// mismatch check.
		type(reg, R.id.register_makesure_password, "pw&123");
		View send = reg.findViewById(R.id.register_send_message);
		send.performClick();
		// The screen requests the code. Wait until the backend has issued one.
		Backend.await(() -> Backend.up().smsCode(phone) != null);
		// 验证码倒计时不等 30 秒：只剩最后一秒；数完线程就停，按钮可以重新发送
		Field countdown = RegisterActivity.class.getDeclaredField("Countdown");
		countdown.setAccessible(true);
		countdown.set(reg, 0);
		// Threads are matched by stack frames that name a RegisterActivity inner class ('$').
		Backend.await(() -> send.isEnabled() && Thread.getAllStackTraces().values().stream()
				.noneMatch(s -> Arrays.toString(s).contains(RegisterActivity.class.getName() + "$")));

		type(reg, R.id.register_message_code, Backend.up().smsCode(phone));
		View ensure = reg.findViewById(R.id.register_ensure);
		ensure.performClick();
		assertEquals("两次密码输入不一致！", toast());
		type(reg, R.id.register_makesure_password, "pw&1234");
		// 服务器出错、网络断了：提示，按钮恢复
		try (Socket busy = Backend.stall(ensure::performClick)) {
			// A 503 with an empty body must give the maintenance toast and re-enable the button.
			busy.getOutputStream().write("HTTP/1.1 503 Busy\r\nContent-Length: 0\r\n\r\n".getBytes());
			Backend.await(() -> "服务器维护中，请稍后再试!".equals(toast()) && ensure.isEnabled());
		}
		// Closing without any answer makes the request fail, which must show the timeout toast.
		Backend.stall(ensure::performClick).close();
		Backend.await(() -> "网络连接超时，请检查网络后再试！".equals(toast()) && ensure.isEnabled());

		// A code that differs from the issued one must be refused while the button stays usable.
		type(reg, R.id.register_message_code, Backend.up().smsCode(phone) + "0");
		ensure.performClick();
		Backend.await(() -> "验证码错误".equals(toast()));
		assertTrue(ensure.isEnabled());

		type(reg, R.id.register_message_code, Backend.up().smsCode(phone));
		ensure.performClick();
		Backend.await(() -> "注册成功！".equals(toast()));
		assertEquals(phone, next(reg, LoginActivity.class).getStringExtra("account"));
		// The '&' in the password must survive both registration and login for this to reach city
		// choice.
		next(LoginActivityTest.login(phone, "pw&1234"), CityChioseActivity.class);
	}

	@Test
	public void providerDataShownEditedAndAvatarUploaded() throws Exception {
		String phone = Accounts.newPhone();
		// Registered with role_type=2, which the profile shows as 个人车主.
		int userId = Accounts.register(phone, "pw1234");
		ContactPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setmUserid(userId);
		ActivityController<ProviderDatasActivity> screen = Robolectric.buildActivity(ProviderDatasActivity.class).setup();
		ProviderDatasActivity data = screen.get();
		Backend.await(() -> text(data, R.id.personal_data_phone).equals(phone));
		assertEquals("个人车主", text(data, R.id.personal_data_company_type));

		data.findViewById(R.id.interface_edit).performClick();
		RedactActivity redact = Robolectric.buildActivity(RedactActivity.class, next(data, RedactActivity.class))
				.setup().get();
		Backend.await(() -> text(redact, R.id.redact_personal_data_phone).equals(phone));
		type(redact, R.id.redact_personal_data_name, "江城&老王");
		// 头像：选图片，图库把裁好的图写到给定的文件
		redact.findViewById(R.id.register_avatar_add).performClick();
		Intent pick = shadowOf(redact).getNextStartedActivity();
		// The pick intent names the output file. The screen takes the picture from there, so the
		// result intent below can be empty.
		File image = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A blank 180x180 JPEG is written as the cropped picture.
		ImageIO.write(new BufferedImage(180, 180, BufferedImage.TYPE_INT_RGB), "jpg", image);
		shadowOf(redact).receiveResult(pick, Activity.RESULT_OK, new Intent());
		Backend.await(() -> "头像上传成功".equals(toast()));
		// The picker is asked for images from external storage.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		PersonalDataActivityTest.pickCancelled(redact, R.id.register_avatar_add);
		redact.findViewById(R.id.interface_edit_textview).performClick();
		// Saving finishes the editor. The success toast is checked afterwards.
		Backend.await(redact::isFinishing);
		assertEquals("信息修改成功", toast());

		// 回到同一个资料页面：重新请求，显示改过的资料
		screen.pause().stop().restart().start().resume();
		// The avatar must also be set again after the refetch, not only the name.
		Backend.await(() -> text(data, R.id.personal_data_name).equals("江城&老王")
				&& ((ImageView) data.findViewById(R.id.personal_data_avatar)).getDrawable() != null);
	}

	@Test
	public void providerDataFirstAnswerFailedThenReturningAsksAgain() throws Exception {
		ContactPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setmUserid(1);
		ActivityController<ProviderDatasActivity> screen = Robolectric.buildActivity(ProviderDatasActivity.class);
		// The first profile request fails: its connection is closed with no answer.
		Backend.stall(screen::setup).close();
		// Coming back to the screen must request again, and then user 1's phone appears.
		screen.pause().stop().restart().start().resume();
		Backend.await(() -> text(screen.get(), R.id.personal_data_phone).equals("13800000001"));
	}
}
