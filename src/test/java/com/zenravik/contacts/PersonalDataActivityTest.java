package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 个人资料：显示、修改、上传头像
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {

	@Before
	public void setUp() {
		Backend.up();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void personalDataShownEditedAndAvatarUploaded() throws Exception {
		String phone = Accounts.newPhone();
		int userId = Accounts.register(phone, "pw1234");
		MainActivity main = Accounts.main(userId, phone);
		// 没设昵称：首页显示手机号
		TextView name = (TextView) main.getSupportFragmentManager().findFragmentById(R.id.main_Frangment).getView()
				.findViewById(R.id.title_user_name);
		// With no nickname set, the home title shows the phone number, so the wait compares
		// against it.
		Backend.await(() -> name.getText().toString().equals(phone));
		Intent intent = MainActivityTest.click(main, R.id.personal_data, PersonalDataActivity.class);
		PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class, intent).setup().get();
		Backend.await(() -> text(data, R.id.personal_data_phone).equals(phone));
		assertEquals("个人车主", text(data, R.id.personal_data_company_type));

		data.findViewById(R.id.personal_data_redact).performClick();
		PersonalRedactActivity redact = Robolectric.buildActivity(PersonalRedactActivity.class,
				LoginActivityTest.next(data, PersonalRedactActivity.class)).setup().get();
		Backend.await(() -> text(redact, R.id.redact_personal_data_phone).equals(phone));
		((EditText) redact.findViewById(R.id.redact_personal_data_name)).setText("江城老李");
		((EditText) redact.findViewById(R.id.redact_personal_data_age)).setText("41");

		// 头像：选图片，图库把裁好的图写到给定的文件
		redact.findViewById(R.id.redact_personal_data_add_avatar).performClick();
		Intent pick = shadowOf(redact).getNextStartedActivity();
		// The picker names its output file in EXTRA_OUTPUT. The test writes a 180x180 JPEG there
		// as the cropped picture before returning RESULT_OK with an empty result intent.
		File image = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(180, 180, BufferedImage.TYPE_INT_RGB), "jpg", image);
		shadowOf(redact).receiveResult(pick, Activity.RESULT_OK, new Intent());
		Backend.await(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// Runs after a real upload, so its success toast is already counted and any extra toast
		// would change the count.
		pickCancelled(redact, R.id.redact_personal_data_add_avatar);

		redact.findViewById(R.id.redact_personal_data_save).performClick();
		Backend.await(redact::isFinishing);
		assertEquals("信息修改成功", ShadowToast.getTextOfLatestToast());

		// Checks the server record as well as the screen, since the save toast alone does not
		// prove the fields were stored.
		JSONObject user = new JSONObject(Accounts.call("v3/user/getinfo?userid=" + userId, null));
		assertEquals("江城老李", user.getString("nickname"));
		assertEquals(41, user.getInt("age"));
		assertFalse(user.getString("headUrl").isEmpty());
		// Reuses the first intent so the data screen loads again and must show the new nickname.
		PersonalDataActivity again = Robolectric.buildActivity(PersonalDataActivity.class, intent).setup().get();
		Backend.await(() -> text(again, R.id.personal_data_name).equals("江城老李"));
	}

	// 打开图库又取消：不上传，不再提示"头像上传成功"
	static void pickCancelled(Activity screen, int avatar) throws InterruptedException {
		// Counts toasts before cancelling. The fixed sleep lets any stray upload start, and the
		// empty wait lets pending work finish before the count is compared.
		int shown = ShadowToast.shownToastCount();
		screen.findViewById(avatar).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		Thread.sleep(1000);
		Backend.await(() -> true);
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void firstAnswerFailedThenReturningAsksAgain() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDataActivity.class).putExtra("userId", 1);
		ActivityController<PersonalDataActivity> screen = Robolectric.buildActivity(PersonalDataActivity.class, intent);
		// The request made during setup is held and then released, so its first answer fails. The
		// stop and restart cycle must send a new request before the phone number can appear.
		Backend.stall(screen::setup).close();
		screen.pause().stop().restart().start().resume();
		Backend.await(() -> text(screen.get(), R.id.personal_data_phone).equals("13800000001"));
	}
}
