/*
 * 启动程序（README 的“Start”）：mvn -q test -Dtest=Start
 * 先启动后台替身，再在 Robolectric 里从 MyAppilcation 和启动界面 GuidanceActivity 开始，
 * 跟着每个界面打开的下一个界面走，停下后打印到达的界面显示的文字（[..] 是输入框的提示）和最后弹出的提示。
 */
package com.zenravik.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("RiverService 替身: 127.0.0.1:" + Backend.up().getPort());
		System.out.println("应用: " + RuntimeEnvironment.getApplication().getClass().getName());
		// setup() runs create, start and resume, so the first screen is laid out and may already
		// have started the next one.
		Activity screen = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
		Intent next;
		while ((next = waitForNext(screen)) != null) {
			System.out.println(screen.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
			// Building from the captured intent passes the extras the previous screen put in it to
			// the next one.
			screen = (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		print(screen.findViewById(android.R.id.content));
		// This is null when no toast was shown during the whole run.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("提示: " + ShadowToast.getTextOfLatestToast());
		}
	}

	// 等 4 秒内界面打开的下一个界面，没有时返回 null
	private static Intent waitForNext(Activity screen) throws InterruptedException {
		// 80 rounds of 50 ms give the 4-second wait. Idling the main looper runs posted work, and
		// the sleep gives background threads time to answer.
		for (int i = 0; i < 80; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	// 打印看得见的文字，输入框没有内容时打印提示
	private static void print(View view) {
		// A hidden group's children are skipped along with it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is also a TextView, so this check must come first. An empty field prints its
		// hint in brackets instead of nothing.
		if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
			System.out.println("[" + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
