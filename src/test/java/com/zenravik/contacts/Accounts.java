/*
 * 测试用：直接向后台替身请求（注册新用户、查用户），以及准备好已登录、已选城市的主界面
 */
package com.zenravik.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Accounts {

	/**
	 * Requests to BASE reach the backend only through the proxy that Backend.up() sets.
	 */
	static final String BASE = "http://api.example/RiverService/mobileUser/";
	private static final Random random = new Random();

	// GET 或 POST（body 不为 null 时）一个接口，返回回答的文字
	static String call(String path, String body) throws IOException {
		// Called first so the proxy properties exist before the connection is opened.
		Backend.up();
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
		if (body != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// An error status makes getInputStream throw IOException, so callers see failures as
		// exceptions.
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			in.transferTo(bos);
			return bos.toString("UTF-8");
		}
	}

	// 一个没用过的手机号
	static String newPhone() {
		// "159" plus 8 digits from 10000000 to 99999999, always 11 characters. For example,
		// nextInt returning 5 gives "15910000005". Existing users are not checked, so a repeat is
		// possible.
		return "159" + (10000000 + random.nextInt(90000000));
	}

	// 在后台和环信上注册一个新用户（个人车主），返回用户 id
	static int register(String phone, String password) throws Exception {
		// The code must be requested first, since smsCode(phone) reads what the backend issued.
		call("sendsmscode", "cellphone=" + phone);
		String json = call("v3/user/newRegister", "passport=" + phone + "&smscode=" + Backend.up().smsCode(phone)
				+ "&password=" + password + "&role_type=2&companyname=&location=");
		// The same phone and password also become a chat account, so chatLogin can use them.
		EMChatManager.getInstance().createAccountOnServer(phone, password);
		return new JSONObject(json).getInt("id");
	}

	// 登录环信（等到登录成功）
	static void chatLogin(String phone, String password) {
		// A one-element array lets the callback set the flag. onError sets nothing, so a failed
		// login ends in the 10-second await timeout.
		final boolean[] done = new boolean[1];
		EMChatManager.getInstance().login(phone, password, new EMCallBack() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		Backend.await(() -> done[0]);
	}

	// 保存选过的城市
	static void keepCity(int cityId, String city) {
		SQLiteDatabase db = new MySQL(RuntimeEnvironment.getApplication(), "login.db").getWritableDatabase();
		// Every row is cleared first, so exactly one chosen city remains.
		db.delete("my_city", null, null);
		ContentValues values = new ContentValues();
		values.put("city", city);
		values.put("cityid", cityId);
		db.insert("my_city", null, values);
		db.close();
	}

	// 消息表只有这几行(号码、类型)，都未读
	static void messageRows(String[]... rows) {
		SQLiteDatabase db = new MySQL(RuntimeEnvironment.getApplication(), "login.db").getWritableDatabase();
		// Old message rows are removed. Each row is given as {number, type}.
		db.delete("message_recever", null, null);
		for (String[] row : rows) {
			ContentValues values = new ContentValues();
			values.put("fromname", row[0]);
			values.put("flag", "1");
			values.put("type", row[1]);
			db.insert("message_recever", null, values);
		}
		db.close();
	}

	// 已登录、已选台州市的用户进入主界面（和启动界面带的参数一样）
	static MainActivity main(int userId, String phone) {
		keepCity(331000, "台州市");
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, MainActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("num", 3);
		intent.putExtra("phone", phone);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}
}
