package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.left.menu.activiy.AccessoriesLookAcitivty;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 其他版本的查询页：VIN码（含拍照识别）、配件、OBD故障码、汽修助手、物流
 */
@RunWith(RobolectricTestRunner.class)
public class LookUpScreensTest {

	@Before
	public void setUp() {
		Backend.up();
		// VIN replies are cached under the external files dir, which needs mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContactPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setmUserid(1);
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	// 白底黑字印着 VIN 码的照片
	private static Bitmap photo(String vin) {
		// Large bold black text on white, 900x160, with the baseline at y=105 so the 60-point
		// glyphs fit.
		BufferedImage img = new BufferedImage(900, 160, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 900, 160);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 60));
		g.drawString(vin, 30, 105);
		g.dispose();
		// The AWT pixels are copied into an Android bitmap. The stride of 900 equals the width, so
		// rows line up.
		return Bitmap.createBitmap(img.getRGB(0, 0, 900, 160, null, 0, 900), 900, 160, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void vinTypedOrReadFromPhoto() throws Exception {
		VINLookActivity a = open(VINLookActivity.class, new Intent());
		EditText vin = (EditText) a.findViewById(R.id.input_vin);
		ListView detail = (ListView) a.findViewById(R.id.vin_result_listview);
		ListView nums = (ListView) a.findViewById(R.id.vin_result_nums_listview);
		// Ten characters are refused locally; the next try uses the full 17.
		vin.setText("LSVAA4182E");
		a.findViewById(R.id.do_find_vin).performClick();
		assertEquals("请确认您输入了正确的VIN码", ShadowToast.getTextOfLatestToast());
		vin.setText("LSVAA4182E2000000");
		a.findViewById(R.id.do_find_vin).performClick();
		Backend.await(() -> "未查到对应数据".equals(ShadowToast.getTextOfLatestToast()));
		// 查不到的不缓存；上次没等到回复留下的空文件也不算缓存
		assertEquals(0, new File(a.getExternalFilesDir("vin"), "LSVAA4182E2000000").length());
		// An empty file left by a query that got no reply. The lookup must still ask the server
		// instead of treating the file as cached.
		new File(a.getExternalFilesDir("vin"), "LSVAA4182E2123456").createNewFile();

		vin.setText("LSVAA4182E2123456");
		a.findViewById(R.id.do_find_vin).performClick();
		Backend.await(() -> detail.getAdapter() != null);
		// The row at index 2 holds the model line.
		TextView cx = (TextView) detail.getAdapter().getView(2, null, detail).findViewById(R.id.vindetail_content);
		assertEquals("朗逸 1.6L 手动", cx.getText().toString());

		// 相机拍下的照片交回来：识别出的 VIN 码填进输入框，要用户核对，再查
		Intent result = new Intent().putExtra("resimg", photo("LFV2A21K8D4012345"));
		shadowOf(a).callOnActivityResult(0, 0x5, result);
		Dialog check = ShadowDialog.getLatestDialog();
		check.findViewById(R.id.verify_ocr_sure_btn).performClick();
		Backend.await(() -> vin.getText().length() > 0);
		assertEquals("LFV2A21K8D4012345", vin.getText().toString());
		a.findViewById(R.id.do_find_vin).performClick();
		// This VIN matches two models, and the first maker is 一汽-大众.
		Backend.await(() -> nums.getAdapter() != null && nums.getAdapter().getCount() == 2);
		assertEquals("一汽-大众", ((java.util.Map<?, ?>) nums.getAdapter().getItem(0)).get("names"));
		// 第二个结果速腾 1.6L：后雨刷“无”，最后一行自动空调“有”
		nums.performItemClick(null, 1, 1);
		// Row 30 is the last detail row.
		TextView zdkt = (TextView) detail.getAdapter().getView(30, null, detail).findViewById(R.id.vindetail_content);
		assertEquals("有", zdkt.getText().toString());
	}

	@Test
	public void vinRepliesKeptApart() {
		// 没有SD卡时不抛异常：类加载时静态字段就调用它
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With no card, the path is an empty string rather than an exception.
		assertEquals("", VINLookActivity.getSDPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 第一个回复到来前又查了一个：各自的回复存进各自的VIN文件
		VINLookActivity a = open(VINLookActivity.class, new Intent());
		EditText vin = (EditText) a.findViewById(R.id.input_vin);
		vin.setText("LSVAA4182E2123456");
		a.findViewById(R.id.do_find_vin).performClick();
		vin.setText("LFV2A21K8D4012345");
		a.findViewById(R.id.do_find_vin).performClick();
		File dir = a.getExternalFilesDir("vin");
		// Both files must fill, each with its own reply, even though the second query was sent
		// before the first reply arrived.
		Backend.await(() -> new File(dir, "LSVAA4182E2123456").length() > 0 && new File(dir, "LFV2A21K8D4012345").length() > 0);
	}

	@Test
	public void partFoundAndByReplacementCode() {
		Intent intent = new Intent().putExtra("name", "大众").putExtra("id", 1);
		PartsSearchActivity a = open(PartsSearchActivity.class, intent);
		assertEquals("大众", text(a, R.id.interface_name));
		EditText key = (EditText) a.findViewById(R.id.part_search_edit);
		ListView parts = (ListView) a.findViewById(R.id.parts_search_listview);
		shadowOf(a).setCurrentFocus(key);
		key.setText("06A115561B");
		a.findViewById(R.id.part_search_btn).performClick();
		Backend.await(() -> parts.getAdapter() != null);
		parts.performItemClick(null, 0, 0);
		PartDetail d = open(PartDetail.class, shadowOf(a).getNextStartedActivity());
		assertEquals("机油滤清器", text(d, R.id.part_detail_com_name));
		assertEquals("06A115561,03C115561H", text(d, R.id.part_detail_replace));

		// 按替代码查不到零件：对话框问是否查替代码，点一个替代码再查到零件
		key.setText("03C115561H");
		a.findViewById(R.id.part_search_btn).performClick();
		Backend.await(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_change_num_yes).performClick();
		ListView codes = (ListView) a.findViewById(R.id.parts_search_chance_num_listview);
		Backend.await(() -> codes.getAdapter() != null);
		// The replacement code offers three candidate part numbers.
		assertEquals(3, codes.getAdapter().getCount());
		codes.performItemClick(null, 0, 0);
		Backend.await(() -> parts.getAdapter() != null);
		parts.performItemClick(null, 0, 0);
		assertEquals("06A115561B", shadowOf(a).getNextStartedActivity().getExtras().getString("num"));
	}

	@Test
	public void obdCodeFoundOrRefused() {
		OBDLookAcitivity a = open(OBDLookAcitivity.class, new Intent());
		// This layout has no search_edit field; the code is typed into home_find.
		assertNull(a.findViewById(R.id.search_edit));
		EditText code = (EditText) a.findViewById(R.id.home_find);
		code.setText("P9999");
		a.findViewById(R.id.home_to_find).performClick();
		Backend.await(() -> "未查询到该故障码".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
		code.setText("P0420");
		a.findViewById(R.id.home_to_find).performClick();
		Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		OBDDetailActivity d = open(OBDDetailActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("P0420", text(d, R.id.OBD_num));
		assertNull(d.findViewById(R.id.search_edit));
		assertEquals("排放控制", text(d, R.id.OBD_scope));
	}

	@Test
	public void repairHelperAndLogisticsItems() {
		RepairHelperActivity r = open(RepairHelperActivity.class, new Intent().putExtra("name", "汽修助手"));
		assertEquals("汽修助手", text(r, R.id.interface_name));
		r.findViewById(R.id.chejiahao).performClick();
		assertEquals(VINLookActivity.class.getName(), started(r));
		r.findViewById(R.id.peijianchaxun).performClick();
		assertEquals(AccessoriesLookAcitivty.class.getName(), started(r));
		r.findViewById(R.id.guzhangma).performClick();
		assertEquals(OBDLookAcitivity.class.getName(), started(r));
		r.findViewById(R.id.qixiuziliao).performClick();
		assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());

		LogisticsActivity l = open(LogisticsActivity.class, new Intent());
		AdapterView<?> grid = (AdapterView<?>) l.findViewById(R.id.home_gridview);
		// The first grid item is "下单", and it opens the orders screen with that title.
		assertEquals("下单", grid.getAdapter().getItem(0));
		grid.performItemClick(null, 0, 0);
		assertEquals("下单", open(OrdersActivity.class, shadowOf(l).getNextStartedActivity()).getTitle());
	}
}
