/*
 * Logs a user in with phone number and password, or lets them continue as a visitor. login sends
 * the trimmed fields to the server through GetJsonHttp. mhandler parses the reply with Gson and,
 * on success, logs into the chat SDK with the same credentials. Only after that chat login
 * succeeds are the credentials, id and role type saved and goOn called on the UI thread. goOn
 * picks the next screen from the my_city table and always finishes this one.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.sk.Been.CommonalityBackBeen;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.GetJsonHttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 
 * 	天台江城管家
 * 		登录界面
 * 
 * 功能介绍：用手机号和密码登录服务器和环信，保存账号密码以便下次自动登录，
 * 然后和启动界面一样进入主界面（没有选过城市的先选城市）。
 * 也可以去注册、找回密码，或者以游客身份（userId 为 0）进入。
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText mAccount;
	private EditText mPassword;
	private Button mLogin;
	private Button mVisitor;
	private TextView mRegistered;
	private TextView mBackPassword;
	/**
	 * Kept from login so the later chat callbacks use the same values that were sent to the
	 * server.
	 */
	String mName, mPassWord;
	/**
	 * Set from the reply in mhandler and read in the chat success callback.
	 */
	private int userId;
	// 游客登录
	private int VISITOR_ID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		mAccount = (EditText) findViewById(R.id.login_account);
		mPassword = (EditText) findViewById(R.id.login_password);
		mLogin = (Button) findViewById(R.id.user_login);
		mVisitor = (Button) findViewById(R.id.no_passport_login);
		mRegistered = (TextView) findViewById(R.id.log_rigistered);
		mBackPassword = (TextView) findViewById(R.id.back_password);
		mLogin.setOnClickListener(this);
		mVisitor.setOnClickListener(this);
		mRegistered.setOnClickListener(this);
		mBackPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login:
			login();
			break;
		case R.id.no_passport_login:
			// 游客直接进入
			goOn(VISITOR_ID, "");
			break;
		case R.id.log_rigistered:
			startActivity(new Intent(LoginActivity.this, RegisteredActivity.class));
			break;
		case R.id.back_password:
			startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
			break;
		}
	}

	/**
	 * 执行登录方法
	 */
	private void login() {
		mName = mAccount.getText().toString().trim();
		mPassWord = mPassword.getText().toString().trim();
		// Both fields are trimmed first, so input that is only whitespace counts as empty.
		if (mName.equals("") || mPassWord.equals("")) {
			Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Both values are URL-encoded as UTF-8, so characters such as & or + stay inside their
			// parameter.
			String url = "http://api.example/RiverService/mobileUser/v3/login?passport="
					+ URLEncoder.encode(mName, "UTF-8") + "&password="
					+ URLEncoder.encode(mPassWord, "UTF-8");
			new GetJsonHttp(url, mhandler, this).start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理登录后的结果，成功后再登录聊天服务器
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String val = msg.getData().getString("json");
			Gson gson = new Gson();
			CommonalityBackBeen commonality = gson.fromJson(val, CommonalityBackBeen.class);
			// Gson returns null for null or empty input, which lands here.
			if (commonality == null) {
				Toast.makeText(LoginActivity.this, "链接服务器失败", Toast.LENGTH_SHORT).show();
			} else if (commonality.getDisplay() != null) {
				// 账号或密码错误
				Toast.makeText(LoginActivity.this, commonality.getMsg(), Toast.LENGTH_LONG).show();
			} else {
				// The same reply is parsed again as user data for its id and role type.
				PersonalDataInfo personData = gson.fromJson(val, PersonalDataInfo.class);
				userId = personData.getId();
				// The callbacks may run off the UI thread, so both of them hand their UI work to
				// runOnUiThread.
				EMChatManager.getInstance().login(mName, mPassWord, new EMCallBack() {
					@Override
					public void onSuccess() {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						// 保存账号和密码，下次启动时自动登录
						ContactPreferenceManager contactPreferenceManager = ContactPreferenceManager
								.getInstance(getApplicationContext());
						contactPreferenceManager.setmUserPhoneNumber(mName);
						contactPreferenceManager.setmUserPassWd(mPassWord);
						contactPreferenceManager.setmUserid(userId);
						contactPreferenceManager.setmUserType(personData.getRole_type());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								goOn(userId, mName);
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String message) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(LoginActivity.this, "登录聊天服务器失败：" + message,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
		}
	};

	/**
	 * 和启动界面一样：选过城市的进入主界面，没有选过的先选城市
	 */
	private void goOn(int userId, String phone) {
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		// 游客没有用户信息，主界面直接读保存的城市
		bundle.putInt("num", userId == VISITOR_ID ? 1 : 3);
		bundle.putString("phone", phone);
		MySQL helper = new MySQL(this, "login.db");
		SQLiteDatabase database = helper.getWritableDatabase();
		Cursor c = database.rawQuery("select*from my_city", null);
		Intent intent;
		// Any row in my_city counts as a chosen city, and visitors take the same check.
		if (c.moveToFirst()) {
			intent = new Intent(LoginActivity.this, MainActivity.class);
		} else {
			intent = new Intent(LoginActivity.this, CityChioseActivity.class);
		}
		c.close();
		database.close();
		intent.putExtras(bundle);
		startActivity(intent);
		// finish removes the login screen, so back from the next screen does not return here.
		finish();
	}
}
