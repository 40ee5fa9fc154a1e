package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sk.Been.CityBean;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 登录界面：登录（错误密码被拒）、选城市、游客、注册、找回密码
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		Backend.up();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	// 在登录界面输入账号密码，点登录
	static LoginActivity login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_account, phone);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.user_login).performClick();
		return login;
	}

	// 等界面打开下一个界面，返回它的 Intent
	static Intent next(Activity activity, Class<?> expected) {
		// getNextStartedActivity consumes the intent, so the next call to this helper sees the
		// next start, not the same one.
		Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = login("13800000001", "000000");
		Backend.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login neither navigates anywhere nor saves the phone number.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", ContactPreferenceManager.getInstance(login).getmUserPhoneNumber());
	}

	@Test
	public void logInChoosesACityFirstThenMainScreen() throws Exception {
		// The seeded user 13800000001 has password 123456 and id 1. Logging in goes to city choice
		// first, with num 3.
		Intent next = next(login("13800000001", "123456"), CityChioseActivity.class);
		assertEquals(1, next.getIntExtra("userId", -1));
		assertEquals(3, next.getIntExtra("num", 0));
		// 账号密码已保存，下次启动自动登录
		assertEquals("123456", ContactPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).getmUserPassWd());

		CityChioseActivity city = Robolectric.buildActivity(CityChioseActivity.class, next).setup().get();
		Intent main = next(chooseCity(city, "浙江省", "台州市"), MainActivity.class);
		// After a city is chosen, the main screen gets num 1 and the chosen city's id.
		assertEquals(1, main.getIntExtra("num", 0));
		assertEquals(331000, main.getIntExtra("cityId", 0));
		MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertEquals("台州市", ((Button) m.findViewById(R.id.main_city_choice_button)).getText().toString());
	}

	// 在城市列表里点开省份，点城市
	static CityChioseActivity chooseCity(CityChioseActivity city, String province, String name) {
		ExpandableListView list = (ExpandableListView) city.findViewById(R.id.city_expandablelistview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The city list loads asynchronously; wait for provinces before searching.
		Backend.await(() -> adapter.getGroupCount() > 0);
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			if (((CityBean) adapter.getGroup(g)).getName().equals(province)) {
				// The group is expanded before its child is clicked.
				list.expandGroup(g);
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					if (((CityBean) adapter.getChild(g, c)).getName().equals(name)) {
						MainActivityTest.clickChild(list, g, c);
						return city;
					}
				}
			}
		}
		// Fails the test outright if the province or city is not in the list.
		throw new AssertionError("没有城市 " + name);
	}

	@Test
	public void visitorIsRefusedTheFriendsTab() {
		Accounts.keepCity(331000, "台州市");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.no_passport_login).performClick();
		Intent next = next(login, MainActivity.class);
		// A visitor enters with userId 0.
		assertEquals(0, next.getIntExtra("userId", -1));

		MainActivity m = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("台州市", ((Button) m.findViewById(R.id.main_city_choice_button)).getText().toString());
		m.findViewById(R.id.friends_radiobutton).performClick();
		Backend.await(() -> true);
		assertEquals("游客登录用户不能使用该功能哦！", ShadowToast.getTextOfLatestToast());
		// The refused tab switch leaves the home fragment in place.
		assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.main_Frangment) instanceof Home_Fragment);
	}

	@Test
	public void registerWithAnSmsCodeThenLogIn() throws Exception {
		String phone = Accounts.newPhone();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.log_rigistered).performClick();
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class,
				next(login, RegisteredActivity.class)).setup().get();
		type(reg, R.id.register_company_name, "江城车行");
		type(reg, R.id.register_company_address, "天台县");
		type(reg, R.id.register_phone, phone);
		reg.findViewById(R.id.register_avatar_add).performClick();
		// Choosing an avatar opens the gallery's external image list.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(reg).getNextStartedActivity().getData());
		reg.findViewById(R.id.register_send_message).performClick();
		Backend.await(() -> Backend.up().smsCode(phone) != null);
		type(reg, R.id.register_message_code, Backend.up().smsCode(phone));
		type(reg, R.id.register_password, "pw&1234");
		type(reg, R.id.register_makesure_password, "pw&1234");
		// 网络断了：提示，按钮恢复
		View ensure = reg.findViewById(R.id.register_ensure);
		// The click happens while the backend is stalled. The app must report the failure and
		// re-enable the button, or the retry on the next line could not be made.
		Backend.stall(ensure::performClick).close();
		Backend.await(() -> "链接服务器失败".equals(ShadowToast.getTextOfLatestToast()) && ensure.isEnabled());
		ensure.performClick();
		Backend.await(reg::isFinishing);
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());

		next(login(phone, "pw&1234"), CityChioseActivity.class);
		assertEquals(phone, ContactPreferenceManager.getInstance(reg).getmUserPhoneNumber());
	}

	@Test
	public void resetThePassword() throws Exception {
		String phone = Accounts.newPhone();
		Accounts.register(phone, "old123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.back_password).performClick();
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
				next(login, ResetPasswordActivity.class)).setup().get();
		type(reset, R.id.back_password_input_phone, phone);
		reset.findViewById(R.id.back_password_send_message).performClick();
		Backend.await(() -> Backend.up().smsCode(phone) != null);
		type(reset, R.id.back_password_check_code, Backend.up().smsCode(phone));
		type(reset, R.id.back_password_password, "new&456");
		type(reset, R.id.back_password_makesure_password, "new&456");
		reset.findViewById(R.id.back_password_sure_to_revamp).performClick();
		Backend.await(reset::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		lastSecond(reset);

		// Logs in directly against the server with the old password after the reset.
		assertEquals("1", new JSONObject(Accounts.call("v3/login?passport=" + phone + "&password=old123", null)).getString("display"));
		// 新密码登录（聊天账号的密码也改了）：选城市，进主界面
		CityChioseActivity city = Robolectric.buildActivity(CityChioseActivity.class,
				next(login(phone, "new&456"), CityChioseActivity.class)).setup().get();
		next(chooseCity(city, "浙江省", "台州市"), MainActivity.class);
	}

	// 验证码倒计时不等 30 秒：只剩最后 1 秒
	static void lastSecond(ResetPasswordActivity reset) throws Exception {
		// Reaches the private field "Countdown" by name, so renaming that field breaks this
		// helper.
		Field countdown = ResetPasswordActivity.class.getDeclaredField("Countdown");
		countdown.setAccessible(true);
		countdown.set(reset, 1);
	}

	@Test
	public void codeCountdownRunsOnce() throws Exception {
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(reset, R.id.back_password_input_phone, Accounts.newPhone());
		Button send = (Button) reset.findViewById(R.id.back_password_send_message);
		send.performClick();
		// The send button stays disabled while the countdown runs.
		assertFalse(send.isEnabled());
		lastSecond(reset);
		Backend.await(send::isEnabled);
		// Waits more than a second after the countdown ends. The label must still read "重新发送", so
		// the countdown has not started again.
		Thread.sleep(1500); // 数完以后不再从 30 数起
		Backend.await(() -> true);
		assertEquals("重新发送", send.getText().toString());
	}
}
