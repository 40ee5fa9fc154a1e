/*
 * Password-reset screen: the user requests an SMS code, then submits phone, code and a new
 * password typed twice. Sending a code starts a SendCodeHttp request and a background countdown
 * that posts values 30 down to 1 to handler, which restores the button at 1. Submitting posts a
 * form-encoded body with PostJsonHttp, and resetHandler re-enables the button, then either
 * finishes the screen or shows the server's message.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sk.http.PostJsonHttp;
import com.sk.http.SendCodeHttp;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {

	EditText mPhone;
	EditText mMessageCode;
	EditText mPassword;
	EditText mRePassword;
	Button mSentCode;
	Button mEnsure;
	/**
	 * Shared by the countdown thread, handler and sendMessgeCode; false once a countdown has
	 * ended.
	 */
	private boolean flag = true;
	private int Countdown = 30;
	private String URL = "http://service.example/RiverService/mobileUser/v3/user/resetpwd";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_password);
		initView();
		initDatas();
		initEvent();
	}

	private void initView() {
		mPhone = (EditText) findViewById(R.id.back_password_input_phone);
		mMessageCode = (EditText) findViewById(R.id.back_password_check_code);
		mPassword = (EditText) findViewById(R.id.back_password_password);
		mRePassword = (EditText) findViewById(R.id.back_password_makesure_password);
		mSentCode = (Button) findViewById(R.id.back_password_send_message);
		mEnsure = (Button) findViewById(R.id.back_password_sure_to_revamp);
	}

	private void initDatas() {
	}

	private void initEvent() {
		mSentCode.setOnClickListener(this);
		mEnsure.setOnClickListener(this);
	}

	// 发送验证码
	private void sendMessgeCode() {
		// After a finished run Countdown is 0 and flag false, so both are reset before a new count
		// starts.
		if (flag == false) {
			flag = true;
			Countdown = 30;
		}
		String url = "http://service.example/RiverService/mobileUser/sendsmscode";
		String phone = mPhone.getText().toString();
		// Exactly 11 characters are required, untrimmed.
		if (phone.length() != 11) {
			Toast.makeText(ResetPasswordActivity.this, "请确认您输入的手机号码正确无误",
					Toast.LENGTH_SHORT).show();
		} else {
			SendCodeHttp http = new SendCodeHttp(url, phone, new Handler(),
					ResetPasswordActivity.this);
			http.start();
			mSentCode.setBackgroundResource(R.drawable.registered_message_code_unfocused);
			mSentCode.setEnabled(false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (flag) {
						// Unlike registration, the loop stops at 1: it posts 30..1 (30 messages)
						// and leaves Countdown at 0.
						while (Countdown > 0) {
							try {
								Thread.sleep(1000);
								handler.sendEmptyMessage(Countdown);
								--Countdown;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						flag = false;
					}
				}
			}).start();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mSentCode.setText(msg.what + "s");
			// 当倒计时到1时，即结束变回原发送验证码的状态
			if (msg.what == 1) {
				mSentCode.setBackgroundResource(R.drawable.registered_message_code_focused);
				mSentCode.setText("重新发送");
				flag = false;
				mSentCode.setEnabled(true);
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v == mSentCode) {
			sendMessgeCode();
		} else if (v == mEnsure) {
			String password = mPassword.getText().toString();
			String repassword = mRePassword.getText().toString();
			// Equality is the only check, so two empty passwords pass; phone and code are not
			// checked here.
			if (password.equals(repassword)) {
				mEnsure.setEnabled(false);
				mEnsure.setBackgroundResource(R.drawable.regstered_makesure_unfocused);
				mEnsure.setText("提交中，请稍后…");
				String phone = mPhone.getText().toString().trim();
				// The SMS code is sent untrimmed, the password trimmed; each value is URL-encoded
				// via encodeParam.
				String content = "smscode=" + PersonalRedactActivity.encodeParam(mMessageCode.getText().toString())
						+ "&passport=" + PersonalRedactActivity.encodeParam(phone) + "&newpwd=" + PersonalRedactActivity.encodeParam(password.trim());
				PostJsonHttp http = new PostJsonHttp(URL, resetHandler, content,
						ResetPasswordActivity.this);
				http.start();
			} else {
				Toast.makeText(ResetPasswordActivity.this, "两次密码不一致，请重新输入",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	Handler resetHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only message code 1 is handled; any other code leaves the submit button disabled
			// with its waiting text.
			if (msg.what == 1) {
				String json = msg.getData().getString("json");
				Gson gson = new Gson();
				JsonObject code = gson.fromJson(json, JsonObject.class);
				Boolean data = code.get("result").getAsBoolean();
				// The button is restored before the result is read so the user can retry after a
				// failure.
				mEnsure.setEnabled(true);
				mEnsure.setBackgroundResource(R.drawable.registered_makesure_focused);
				mEnsure.setText("确认");
				if (data) {
					Toast.makeText(ResetPasswordActivity.this, "密码修改成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// On failure the server's "message" text is shown as the toast.
					Toast.makeText(ResetPasswordActivity.this,
							code.get("message").getAsString(), Toast.LENGTH_SHORT).show();
				}

			}
		};
	};
}
