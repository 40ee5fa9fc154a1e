/*
 * Registration screen that collects a phone number, SMS code, password (typed twice), company name
 * and address, a role picked from a three-item dialog, and an avatar picked from the gallery. The
 * send-code button fires a SendCodeHttp request and starts a background thread that counts down
 * once per second, posting each value to a main-thread Handler that shows the seconds and
 * re-enables the button at 0. The flag and Countdown fields are shared by that thread, the Handler
 * and sendMessgeCode. Submitting validates the fields, builds a form-encoded body including the
 * avatar file path, and passes it to RegisterHttp.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.RegisterHttp;
import com.sk.http.SendCodeHttp;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class RegisterActivity extends Activity implements View.OnClickListener {
	TextView mIntentLogin;
	ImageView mIconChose;
	Button mSendMessage;
	EditText mPhone;
	EditText mMessageCode;
	EditText mPassword;
	EditText mMakesurePassword;
	Button mTypeChoice;
	EditText mCompanyName;
	EditText mComoanyAdderss;
	Button mEnsure;
	/**
	 * Index into Type chosen in the role dialog; it stays 0 (the first entry) if the user never
	 * opens the dialog, and is sent as role_type.
	 */
	int role_type;
	/**
	 * Starts as a generated path under /mnt/sdcard and is replaced by the gallery image's path
	 * once one is picked; its string form is sent as headimagefile even if nothing was picked.
	 */
	private File sdcardTempFile;
	private int crop = 180;
	private AtomicInteger what = new AtomicInteger();
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int IMAGE_CODE = 0;
	/**
	 * Seconds left in the resend countdown, read and decremented by the background thread; values
	 * 30 down to 0 are posted, so a run lasts 31 seconds.
	 */
	private int Countdown = 30;
	private String[] Type = { "供应商", "修理厂", "个人车主" };
	/**
	 * True while a countdown runs; both the Handler and the thread set it to false when the count
	 * reaches 0.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Views must be looked up before initEvent attaches listeners to them.
		intitView();
		ininDatas();
		initEvent();
	}

	private void intitView() {
		mIntentLogin = (TextView) findViewById(R.id.intent_login);
		mIconChose = (ImageView) findViewById(R.id.register_avatar_add);
		mSendMessage = (Button) findViewById(R.id.register_send_message);
		mTypeChoice = (Button) findViewById(R.id.register_user_type_choice);
		mEnsure = (Button) findViewById(R.id.register_ensure);
		mCompanyName = (EditText) findViewById(R.id.register_company_name);
		mComoanyAdderss = (EditText) findViewById(R.id.register_company_address);
		mPhone = (EditText) findViewById(R.id.register_phone);
		mMessageCode = (EditText) findViewById(R.id.register_message_code);
		mPassword = (EditText) findViewById(R.id.register_password);
		mMakesurePassword = (EditText) findViewById(R.id.register_makesure_password);

	}

	private void ininDatas() {
		// The numeric suffix comes from the calling thread's CPU time in milliseconds, not from
		// the wall clock.
		sdcardTempFile = new File("/mnt/sdcard/", "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
	}

	private void initEvent() {
		mIntentLogin.setOnClickListener(this);
		mIconChose.setOnClickListener(this);
		mSendMessage.setOnClickListener(this);
		mTypeChoice.setOnClickListener(this);
		mEnsure.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, so the current avatar stays.
		if (resultCode == RESULT_OK) { // 如果返回码是可以用的
			switch (requestCode) {
			case IMAGE_CODE:
				Uri originalUri = data.getData(); // 获得图片的uri
				// Asks MediaStore for the DATA column, the file-system path of the picked image.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// 从系统表中查询指定Uri对应的照片
				Cursor cursor = getContentResolver().query(originalUri,
						filePathColumn, null, null, null);
				String note = "找不到图片";
				if (cursor != null) {
					// Only the first row is read; a query for a single URI yields at most one
					// image.
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// 获取照片路径
					String path = cursor.getString(columnIndex);
					cursor.close();
					// The path can be null or the literal text "null"; then a toast is shown and
					// the method returns without touching the avatar or sdcardTempFile.
					if (path != null && !path.equals("null")) {
						sdcardTempFile = new File(path);
					} else {
						Toast note_toast = Toast.makeText(RegisterActivity.this, note, Toast.LENGTH_SHORT);
						note_toast.setGravity(Gravity.CENTER, 0, 0);
						note_toast.show();
						return;
					}
				}
			}
			// When the query gave no cursor, this decodes whichever file sdcardTempFile already
			// held.
			if (sdcardTempFile != null) {
				Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile
						.getAbsolutePath());
				mIconChose.setImageBitmap(bmp);
			} else {
				Toast.makeText(RegisterActivity.this, "sd卡不存在", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference, since each field holds the exact view that was
		// registered.
		if (v == mIntentLogin) {
			finish();
		} else if (v == mIconChose) {
			Intent getAlbum = new Intent(Intent.ACTION_PICK);
			getAlbum.setType(IMAGE_TYPE);
			startActivityForResult(getAlbum, IMAGE_CODE);
		} else if (v == mTypeChoice) {
			typeChoose();
		} else if (v == mSendMessage) {
			// This blank check trims, while sendMessgeCode measures the untrimmed length.
			if (mPhone.getText().toString().trim().equals("")) {
				Toast.makeText(RegisterActivity.this, "请输入手机号！",
						Toast.LENGTH_SHORT).show();
			} else {
				sendMessgeCode();
			}
		} else if (v == mEnsure) {
			ensureButton();
		}
	}

	// 发送验证码
	private void sendMessgeCode() {
		// A false flag means the previous countdown finished (Countdown is then -1), so both are
		// reset to let a new thread count from 30 again.
		if (flag == false) {
			flag = true;
			Countdown = 30;
		}
		String url = "http://service.example/RiverService/mobileUser/sendsmscode";
		String phone = mPhone.getText().toString();
		// Exactly 11 characters are required, leading or trailing spaces included.
		if (phone.length() != 11) {
			Toast.makeText(RegisterActivity.this, "请确认您输入的手机号码正确无误",
					Toast.LENGTH_SHORT).show();
		} else {
			SendCodeHttp http = new SendCodeHttp(url, phone, new Handler(),
					RegisterActivity.this);
			http.start();
			mSendMessage.setBackgroundResource(R.drawable.selectback);
			mSendMessage.setEnabled(false);
			// Each pass sleeps one second, posts Countdown as the message code, then decrements
			// it; after 0 is posted Countdown is -1, the inner loop exits and flag=false ends the
			// outer loop.
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (flag) {
						while (Countdown >= 0) {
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

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs on the UI
	 * thread and can safely update the button for the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mSendMessage.setText(msg.what + "s");
			// 当倒计时到0时，即结束变回原发送验证码的状态
			if (msg.what == 0) {
				mSendMessage.setBackgroundResource(R.drawable.seekbuttonback);
				mSendMessage.setText("重新发送");
				flag = false;
				mSendMessage.setEnabled(true);
			}
		};
	};

	/**
	 * Shows the Type entries as a list; the tapped index is stored and its label becomes the
	 * button text.
	 */
	private void typeChoose() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(RegisterActivity.this);
		dialog.setItems(Type, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				role_type = which;
				mTypeChoice.setText(Type[which]);

			}
		});
		dialog.show();
	}

	// 确认注册
	private void ensureButton() {
		String url = "http://service.example/RiverService/mobileUser/v3/user/newRegister";
		// The non-short-circuit | ORs together the emptiness of five untrimmed fields, so every
		// one must be non-empty and the password non-empty too; the confirm field is only checked
		// by the equality test below.
		if (!(mCompanyName.getText().toString().equals("")
				| mComoanyAdderss.getText().toString().equals("")
				| mTypeChoice.getText().toString().equals("") | mPhone
				.getText().toString().equals("") | mMessageCode.getText().toString().equals(""))
				&& !mPassword.getText().toString().equals("")) {
			if (!mPassword.getText().toString().equals(mMakesurePassword.getText().toString())) {
				Toast.makeText(RegisterActivity.this, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The button is disabled before the request so repeated taps cannot start a second
			// registration; the same button is passed to RegisterHttp.
			mEnsure.setBackgroundResource(R.drawable.selectback);
			mEnsure.setEnabled(false);
			mEnsure.setText("注册中，请稍后…");
			// Text values go through encodeParam; role_type is a plain int and is appended
			// unencoded. The password is compared untrimmed but sent trimmed.
			String content = "headimagefile=" + PersonalRedactActivity.encodeParam(sdcardTempFile.toString()) + "&passport="
					+ PersonalRedactActivity.encodeParam(mPhone.getText().toString().trim()) + "&smscode="
					+ PersonalRedactActivity.encodeParam(mMessageCode.getText().toString().trim()) + "&password="
					+ PersonalRedactActivity.encodeParam(mPassword.getText().toString().trim())
					+ "&role_type=" + role_type + "&companyname="
					+ PersonalRedactActivity.encodeParam(mCompanyName.getText().toString().trim()) + "&location="
					+ PersonalRedactActivity.encodeParam(mComoanyAdderss.getText().toString().trim());
			RegisterHttp http = new RegisterHttp(url, content, new Handler(), this, mEnsure,mPhone.getText().toString().trim(),mPassword.getText().toString().trim());
			http.start();
		} else {
			Toast.makeText(RegisterActivity.this, "请输入完整信息", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
