package com.sk.left.menu.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.Been.PartsToBrandsInfo;
import com.zenravik.contacts.Backend;
import com.zenravik.contacts.FeedBackActivity;
import com.zenravik.contacts.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 左侧菜单“信息数据”：VIN码、配件、OBD故障码查询
 */
@RunWith(RobolectricTestRunner.class)
public class LookUpTest {

	private static final String VIN = "LSVAA4182E2123456";

	@Before
	public void setUp() {
		Backend.up();
	}

	private VINLookActivity vinScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VINLookActivity.class);
		intent.putExtra("userId", 1);
		return Robolectric.buildActivity(VINLookActivity.class, intent).setup().get();
	}

	/**
	 * Sets the text and clicks in one go without waiting. Callers await the result themselves.
	 */
	private void find(VINLookActivity a, String vin) {
		((EditText) a.findViewById(R.id.input_vin)).setText(vin);
		a.findViewById(R.id.do_find_vin).performClick();
	}

	@Test
	public void vinAnsweredByServerThenFromCache() throws Exception {
		VINLookActivity a = vinScreen();
		// A 10-character input is rejected with a toast before any request is sent.
		find(a, "LSVAA4182E");
		assertEquals("请确认您输入了正确的VIN码", ShadowToast.getTextOfLatestToast());

		// 上次请求失败留下的空缓存文件不算结果
		File cache = new File(a.getExternalFilesDir("vin"), VIN);
		// The cache file is named after the VIN in the external "vin" directory. An empty one must
		// not count as a hit, and after the answer it must hold data.
		cache.createNewFile();
		ListView result = (ListView) a.findViewById(R.id.vin_result_listview);
		find(a, VIN);
		Backend.await(() -> result.getAdapter() != null);
		assertTrue(result.getAdapter().getCount() > 0);
		assertTrue(cache.length() > 0);

		// 再查一次：从缓存读，不等网络就有结果
		VINLookActivity b = vinScreen();
		ListView again = (ListView) b.findViewById(R.id.vin_result_listview);
		// There is no await after this click, so the adapter must be set synchronously from the
		// cache file. Otherwise assertNotNull fails.
		find(b, VIN);
		assertNotNull(again.getAdapter());
		assertEquals(result.getAdapter().getCount(), again.getAdapter().getCount());

		// 结果有误时去意见反馈
		b.findViewById(R.id.vin_resulte_error_feedback).performClick();
		Intent feedback = shadowOf(b).getNextStartedActivity();
		assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
		// Feedback receives the userId 1 that vinScreen passed in.
		assertEquals(1, feedback.getExtras().getInt("userId"));
	}

	@Test
	public void vinRepliesCachedUnderTheirOwnVin() throws Exception {
		VINLookActivity a = vinScreen();
		File dir = a.getExternalFilesDir("vin");
		// 查不到的VIN不缓存：下次再问服务器
		find(a, "LSVAA4182E2000000");
		Backend.await(() -> "未查到对应数据".equals(ShadowToast.getTextOfLatestToast()));
		// File.length() is 0 both for a missing and for an empty file, so this holds either way.
		assertEquals(0, new File(dir, "LSVAA4182E2000000").length());

		// 第一个回复到来前又查了一个：各自的回复存进各自的文件
		File first = new File(dir, VIN), second = new File(dir, "LFV2A21K8D4012345");
		// Both queries go out before either reply arrives. Each reply must land in the file named
		// after its own VIN.
		find(a, VIN);
		find(a, "LFV2A21K8D4012345");
		Backend.await(() -> first.length() > 0 && second.length() > 0);
		assertTrue(Files.readString(first.toPath()).contains("朗逸"));
		assertTrue(Files.readString(second.toPath()).contains("速腾"));

		// 第二个结果速腾 1.6L：后雨刷“无”，最后一行自动空调“有”
		VINLookActivity b = vinScreen();
		find(b, "LFV2A21K8D4012345");
		((ListView) b.findViewById(R.id.vin_result_nums_listview)).performItemClick(null, 1, 1);
		ListView result = (ListView) b.findViewById(R.id.vin_result_listview);
		// Row index 30, the 31st row, is the last row of the detail list.
		assertEquals("有", ((TextView) result.getAdapter().getView(30, null, result).findViewById(R.id.vindetail_content)).getText().toString());
	}

	@Test
	public void partsByCategoryAndKey() {
		AccessoriesLookAcitivty kinds = Robolectric.buildActivity(AccessoriesLookAcitivty.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) kinds.findViewById(R.id.part_to_brands_gridView);
		Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// The loop has no bound. If "丰田" is missing, getItem runs past the end and throws.
		int pos = 0;
		while (!((PartsToBrandsInfo) grid.getAdapter().getItem(pos)).getName().equals("丰田")) {
			pos++;
		}
		grid.performItemClick(null, pos, pos);
		Intent next = shadowOf(kinds).getNextStartedActivity();
		PartsSearchActivity search = Robolectric.buildActivity(PartsSearchActivity.class, next).setup().get();
		EditText key = (EditText) search.findViewById(R.id.part_search_edit);
		// The search field is the current focus when the button is clicked, as after the user taps
		// into it.
		shadowOf(search).setCurrentFocus(key);
		key.setText("90915-YZZE1");
		search.findViewById(R.id.part_search_btn).performClick();
		ListView parts = (ListView) search.findViewById(R.id.parts_search_listview);
		Backend.await(() -> parts.getAdapter() != null);
		assertEquals(1, parts.getAdapter().getCount());

		parts.performItemClick(null, 0, 0);
		PartDetail detail = Robolectric.buildActivity(PartDetail.class, shadowOf(search).getNextStartedActivity()).setup().get();
		assertEquals("90915-YZZE1", ((TextView) detail.findViewById(R.id.part_detail_com_num)).getText().toString());
		assertEquals("机油滤清器", ((TextView) detail.findViewById(R.id.part_detail_com_name)).getText().toString());
		assertEquals("卡罗拉、凯美瑞", ((TextView) detail.findViewById(R.id.part_detail_use_car)).getText().toString());
	}

	@Test
	public void obdKnownAndUnknownCode() {
		OBDLookAcitivity a = Robolectric.buildActivity(OBDLookAcitivity.class).setup().get();
		// home_find must not be part of this layout.
		assertNull(a.findViewById(R.id.home_find));
		EditText code = (EditText) a.findViewById(R.id.search_edit);
		code.setText("P9999");
		a.findViewById(R.id.search_btn).performClick();
		Backend.await(() -> "未查询到该故障码".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown code only shows a toast and opens no screen.
		assertNull(shadowOf(a).getNextStartedActivity());

		code.setText("P0300");
		a.findViewById(R.id.search_btn).performClick();
		// peek leaves the intent in place, so getNextStartedActivity below still returns it.
		Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		OBDDetailActivity detail = Robolectric.buildActivity(OBDDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("P0300", ((TextView) detail.findViewById(R.id.OBD_num)).getText().toString());
		assertNull(detail.findViewById(R.id.home_find));
		assertEquals("检测到随机或多缸失火", ((TextView) detail.findViewById(R.id.OBD_china)).getText().toString());
		assertEquals("点火系统", ((TextView) detail.findViewById(R.id.OBD_scope)).getText().toString());
	}
}
