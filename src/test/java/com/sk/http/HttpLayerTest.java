package com.sk.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.zenravik.contacts.Backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
	private static final String BASE = "http://203.0.113.10/RiverService/mobileUser/";
	private final List<Message> answers = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The Looper recycles a Message after handleMessage returns, so a copy is kept
			// instead.
			Message copy = new Message();
			copy.copyFrom(msg);
			answers.add(copy);
		}
	};
	private Application app;

	@Before
	public void setUp() {
		Backend.up();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void getAndPostHandTheAnswerToTheCaller() throws Exception {
		new GetJsonHttp(BASE + "v3/login?passport=13800000001&password=123456", handler, app).start();
		Backend.await(() -> answers.size() == 1);
		// GET answers with what 0 and POST with what 1. Both put the body under "json".
		assertEquals(0, answers.get(0).what);
		assertEquals("13800000001", new JSONObject(answers.get(0).getData().getString("json")).getString("passport"));

		new PostJsonHttp(BASE + "brand/v2/list", handler, "cityid=331000&searchkey=", app).start();
		Backend.await(() -> answers.size() == 2);
		assertEquals(1, answers.get(1).what);
		assertTrue(answers.get(1).getData().getString("json").startsWith("["));
	}

	@Test
	public void uploadedAvatarIsServedAsTheUsersHead() throws Exception {
		// The bytes only start like a PNG and are not a full image. The server must store them
		// exactly, because they are compared byte for byte below.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		File file = new File(app.getFilesDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(png);
		}
		new UpLoadFileHttp(BASE + "v3/user/editHeadImage", file, "2", handler, app).start();
		Backend.await(() -> !answers.isEmpty());
		// 0x02 means the upload succeeded.
		assertEquals(0x02, answers.get(0).what);

		new GetJsonHttp(BASE + "v3/user/getinfo?userid=2", handler, app).start();
		Backend.await(() -> answers.size() == 2);
		String head = new JSONObject(answers.get(1).getData().getString("json")).getString("headUrl");
		// headUrl is relative to the service root.
		InputStream in = Request.HandlerData("http://203.0.113.10/RiverService/" + head);
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		in.transferTo(served);
		assertArrayEquals(png, served.toByteArray());
	}

	@Test
	public void obdAnswersTheCodeOrAMessage() throws Exception {
		new OBDHttp(BASE + "obd/search_code?code=P0300", handler, app).start();
		Backend.await(() -> answers.size() == 1);
		// A known code answers with what 2 and its data. An unknown code answers with what 1 and a
		// non-empty message.
		assertEquals(2, answers.get(0).what);
		assertEquals("P0300", new JSONObject(answers.get(0).getData().getString("json")).getJSONObject("data").getString("code"));

		new OBDHttp(BASE + "obd/search_code?code=X9999", handler, app).start();
		Backend.await(() -> answers.size() == 2);
		assertEquals(1, answers.get(1).what);
		assertFalse(answers.get(1).getData().getString("message").isEmpty());
	}

	@Test
	public void loadedImagesAndLocalFilesAreKeptOnTheDevice() throws Exception {
		// 服务器上的头像图片
		File file = new File(app.getFilesDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		new UpLoadFileHttp(BASE + "v3/user/editHeadImage", file, "3", handler, app).start();
		Backend.await(() -> !answers.isEmpty());
		String url = "http://203.0.113.10/RiverService/upload/head/3.png";

		ImageView view = new ImageView(app);
		view.setTag(url);
		new AboutImage("icon_3", url, app, handler, view).saveOrFindBitmap();
		Backend.await(() -> view.getDrawable() != null);
		// 再次显示时从缓存读：地址已不可用也能显示
		ImageView again = new ImageView(app);
		String gone = "http://203.0.113.10/RiverService/upload/head/none.png";
		again.setTag(gone);
		// The same key with a dead URL. The drawable is set at once from the cached file, with no
		// await.
		new AboutImage("icon_3", gone, app, handler, again).saveOrFindBitmap();
		assertNotNull(again.getDrawable());
		// After the cached file is deleted, the same key finds no bitmap.
		AboutImage.deleteFile(new File(new AboutImage(app, "icon_3").getPath()));
		assertEquals(null, new AboutImage(app, "icon_3").getHavedBitmap());

		File vinFile = new File(app.getFilesDir(), "LSVAA4182E2123456");
		new AboutVIN(app, vinFile, "{\"code\":0}").saveVin();
		assertEquals("{\"code\":0}", new AboutVIN(app, vinFile).readVin());

		SaveReferrer referrer = new SaveReferrer(app, "referrer");
		// No referrer is saved yet. Fresh instances read it back below, which shows the value was
		// written to a file.
		assertFalse(referrer.findFile());
		referrer.writeFile("13800000002");
		assertTrue(new SaveReferrer(app, "referrer").findFile());
		assertEquals("13800000002", new SaveReferrer(app, "referrer").readFile());
	}
}
