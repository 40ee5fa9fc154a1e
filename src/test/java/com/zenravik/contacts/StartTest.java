package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;


import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 启动：第一次启动去登录，同步左侧菜单；下次启动自动登录；版本检测
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Backend.up();
	}

	@Test
	public void firstStartGoesToLogInAndSyncsTheMenu() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyAppilcation);
		GuidanceActivity start = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
		LoginActivityTest.next(start, LoginActivity.class);
		// The menu arrives through a background request, so wait until entry 5 holds its four
		// items before comparing.
		Backend.await(() -> new MenuGetchidSQL(start).getchlid().get(5).size() == 4);
		assertEquals(Arrays.asList("VIN码查询", "配件查询", "OBD故障码查询", "更多"), new MenuGetchidSQL(start).getchlid().get(5));
	}

	@Test
	public void nextStartLogsInByItself() throws Exception {
		Accounts.keepCity(331000, "台州市");
		// The first login leaves the account stored, which lets the second GuidanceActivity go
		// straight to MainActivity.
		LoginActivityTest.next(LoginActivityTest.login("13800000001", "123456"), MainActivity.class);

		GuidanceActivity start = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
		Intent next = LoginActivityTest.next(start, MainActivity.class);
		// 0 is only the default for a missing extra, so these checks also prove that each extra
		// was set.
		assertEquals(1, next.getIntExtra("userId", 0));
		assertEquals(3, next.getIntExtra("num", 0));
		assertEquals("13800000001", next.getStringExtra("phone"));
	}

	@Test
	public void versionCheckOffersTheNewVersion() {
		// 装的是 0 号版本，后台有 1 号版本
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
		install.findViewById(R.id.install_update).performClick();
		// The version check answers off the main thread, so poll for the dialog rather than
		// reading it at once.
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		String text = ((TextView) dialog.findViewById(R.id.up_dialog_text)).getText().toString();
		assertTrue(text, text.contains("最新版本：1.0（1）"));

		// 下载安装包：进度对话框，下载完关掉，交给系统安装
		dialog.findViewById(R.id.up_dialog_yes).performClick();
		// Clicking yes opens a new dialog, so the latest one is now the download dialog.
		AlertDialog download = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在下载新版本1.0",
				((TextView) download.findViewById(R.id.up_dialog_download_text_title)).getText().toString());
		// The download dialog closes itself once the file has arrived, and only then is the
		// install intent started.
		Backend.await(() -> !download.isShowing());
		assertEquals("application/vnd.android.package-archive", shadowOf(install).getNextStartedActivity().getType());
	}
}
