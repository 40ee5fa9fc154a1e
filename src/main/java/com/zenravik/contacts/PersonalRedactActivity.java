/*
 * Edits the current user's profile. onCreate reads the "userid" extra and fetches the current
 * profile. The shared handler's what code then selects the outcome: 0 fills the form through
 * setView, 1 reports a successful save and closes the screen, 2 reports an avatar upload and
 * deletes the cached avatar file. Saving builds a URL-encoded form body from the edited fields
 * only and posts it with PostJsonHttp. The avatar button launches a crop-enabled image picker that
 * writes to sdcardTempFile, and onActivityResult uploads that file with UpLoadFileHttp.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sk.Been.CommonalityBackBeen;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.AboutImage;
import com.sk.http.GetJsonHttp;
import com.sk.http.PostJsonHttp;
import com.sk.http.UpLoadFileHttp;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PersonalRedactActivity extends Activity implements
		View.OnClickListener {
	private int userid;
	private String head_icon;
	private String comName_new;
	/**
	 * Holds the role type loaded from the server. role_new starts equal to it and changes only
	 * when a type is picked, so comparing the two detects an edit.
	 */
	private int role;
	private int role_new;
	private int age;
	private String nickName_new;
	private int age_new;
	private String phone_new;
	private String sign_new;

	/**
	 * The picker is asked for a square crop of this many pixels on each side.
	 */
	private int crop = 180;
	private ArrayAdapter<String> adapter;
	/**
	 * Each index equals a role_type value (0, 1, 2). Type[role] and Type[which] rely on this, so a
	 * role outside 0..2 throws ArrayIndexOutOfBoundsException.
	 */
	private String[] Type = { "供应商", "修理厂" ,"个人车主"};
	private ImageView mBack, mAvatarAdd;
	private TextView mSave, mPhone;
	private LinearLayout mCompanyType;
	private EditText mCompanyName, mName, mAge, mSign;
	private ImageView mTypeChance;
	private Button mChoice;

	private String url = "http://service-host.example/RiverService/mobileUser/v3/user/editUserInfo";
	private String up_url = "http://203.0.113.10/RiverService/mobileUser/v3/user/editHeadImage";
	private String get_url = "http://service-host.example/RiverService/mobileUser/v3/user/getinfo";
	
	static final int CAMERA_REQUEST_CODE = 1;
	static final int IMAGE_REQUEST_CODE = 0;
	static final int RESIZE_REQUEST_CODE = 2;

	/**
	 * The cropped image is written here, then decoded for display and uploaded.
	 */
	private File sdcardTempFile;
	private PostJsonHttp post_http;
	private UpLoadFileHttp up_http;
	private GetJsonHttp get_http;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			Gson gson = new Gson();
			switch (msg.what) {
			case 0:
				CommonalityBackBeen error = gson.fromJson(json,
						CommonalityBackBeen.class);
				// A parsed reply whose display field is null counts as success. Otherwise, or when
				// Gson returns null, the form is left unfilled.
				if (error != null && error.getDisplay() == null) {
					setView(json);
				}

				break;
			case 1:
				CommonalityBackBeen result = gson.fromJson(json,
						CommonalityBackBeen.class);
				if (result != null && result.getDisplay() == null) {
					Toast.makeText(PersonalRedactActivity.this, "信息修改成功", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
				break;
			case 2:
				Toast.makeText(PersonalRedactActivity.this, "头像上传成功", Toast.LENGTH_SHORT)
						.show();
				File filePath;
				// Falls back to the internal files directory when there is no external cache. The
				// name "icon_" plus userid matches the file name given to AboutImage in setView.
				if (getExternalCacheDir() == null) {
					filePath = getFilesDir();
				} else {
					filePath = getExternalCacheDir();
				}
				File file = new File(filePath, "icon_" + userid);
				if (file.exists()) {
					new AboutImage(PersonalRedactActivity.this);
					AboutImage.deleteFile(file);
				}
				break;
			default:
				break;
			}
		}

		private void setView(String json) {
			Gson gson = new Gson();
			PersonalDataInfo data = gson.fromJson(json, PersonalDataInfo.class);
			// Replaces the id from the intent with the one in the response.
			userid = data.getId();
			String name = data.getNickname();
			String icon = data.getHeadingUrl();
			String comname = data.getCompanyname();
			role = data.getRole_type();
			// Resets the pending role so a reload does not count as a role change.
			role_new = role;
			age = data.getAge();
			String phone = data.getPassport();
			String sign = data.getRemark();
			head_icon = "http://203.0.113.10/RiverService/" + icon;
			
			if(!icon.equals("")){
				mAvatarAdd.setTag("http://203.0.113.10/RiverService/" + icon);
				String filename = "icon_"+userid;
				AboutImage about = new AboutImage(filename, "http://203.0.113.10/RiverService/" + icon,
						PersonalRedactActivity.this, handler, mAvatarAdd);
				about.saveOrFindBitmap();
			}
			// Current values are set as hints, not text, so an untouched field reads as "" and the
			// save step leaves it out.
			mCompanyName.setHint(comname);
			mChoice.setText(Type[role]);
			mName.setHint(name);
			mAge.setHint(age + "");
			mPhone.setText(phone);
			mSign.setHint(sign);

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data_redact);
		// get Intent
		Intent intent = getIntent();
		userid = intent.getExtras().getInt("userid");

		// set URL
		get_url += "?userid=" + userid;
		// The request starts before the views are bound. Its reply is processed on the main looper
		// only after onCreate returns.
		get_http = new GetJsonHttp(get_url, handler, this);
		get_http.start();

		// find View
		mBack = (ImageView) findViewById(R.id.redact_personal_data_back);
		mAvatarAdd = (ImageView) findViewById(R.id.redact_personal_data_add_avatar);
		mSave = (TextView) findViewById(R.id.redact_personal_data_save);
		mCompanyName = (EditText) findViewById(R.id.redact_personal_data_company_name);
		mName = (EditText) findViewById(R.id.redact_personal_data_name);
		mAge = (EditText) findViewById(R.id.redact_personal_data_age);
		mPhone = (TextView) findViewById(R.id.redact_personal_data_phone);
		mSign = (EditText) findViewById(R.id.redact_personal_data_sign);
		mChoice = (Button) findViewById(R.id.redact_personal_data_company_choice);

		// Stored in the external storage root, named with the current thread's CPU time in
		// milliseconds.
		sdcardTempFile = new File(Environment.getExternalStorageDirectory(), "tmp_pic_"
				+ SystemClock.currentThreadTimeMillis() + ".jpg");
		// set Listener
		mChoice.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mAvatarAdd.setOnClickListener(this);
		mSave.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redact_personal_data_back:
			AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
			backDialog.setMessage("确定退出吗？");
			backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			backDialog.show();
			break;
		case R.id.redact_personal_data_save:
			comName_new = mCompanyName.getText().toString();
			nickName_new = mName.getText().toString();
			String age_input = mAge.getText().toString();
			if (!age_input.equals("")) {
				// Only runs for non-empty input. Non-numeric text makes Integer.valueOf throw
				// NumberFormatException.
				age_new = Integer.valueOf(age_input);
			}
			sign_new = mSign.getText().toString();
			// If every text field is empty and the role is unchanged, a toast is shown and no
			// request is sent.
			if (comName_new.equals("") && nickName_new.equals("")
					&& age_input.equals("") && role_new == role
					&& sign_new.equals("")) {
				Toast.makeText(this, "您并未更改任何信息", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			// The body always starts with the user id and adds only the fields that changed. For
			// example, userid 7 and nickname "red car" give "userid=7&nickname=red+car".
			StringBuffer sb = new StringBuffer();
			String str = "userid=" + userid;
			sb.append(str);
			if (!comName_new.equals("")) {
				str = "&companyname=" + encodeParam(comName_new);
				sb.append(str);
			}
			if (!nickName_new.equals("")) {
				str = "&nickname=" + encodeParam(nickName_new);
				sb.append(str);
			}
			if (!age_input.equals("")) {
				str = "&age=" + age_new;
				sb.append(str);
			}
			if (role_new != role) {
				str = "&role_type=" + role_new;
				sb.append(str);
			}
			
			if (!sign_new.equals("")) {
				str = "&remark=" + encodeParam(sign_new);
				sb.append(str);
			}
			String content = sb.toString();
			// The same handler receives the reply, which case 1 treats as the save result.
			post_http = new PostJsonHttp(url, handler, content,
					this);
			post_http.start();
			break;
		case R.id.redact_personal_data_add_avatar:
			// Asks the picker for a 1:1 crop of crop × crop pixels written to sdcardTempFile
			// through EXTRA_OUTPUT.
			Intent intent = new Intent("android.intent.action.PICK");
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			// 指定输出到文件uri
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
			/**
			 * 设置裁剪
			 */
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", crop);
			intent.putExtra("outputY", crop);
			startActivityForResult(intent, 100);
			break;
		case R.id.redact_personal_data_company_choice:
			AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
			choiceDialog.setItems(Type, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The clicked index is stored directly as the new role_type value.
					role_new = which;
					mChoice.setText(Type[which]);
				}
			});
			choiceDialog.show();
			break;
		default:
			break;
		}

	}

	/**
	 * Any successful result is handled, whatever the request code. The image is read from the temp
	 * file, shown at once, and uploaded with the user id as a string.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
			mAvatarAdd.setImageBitmap(bmp);
			String userId = Integer.toString(userid);
			up_http = new UpLoadFileHttp(up_url, sdcardTempFile, userId, handler,
					this);
			up_http.start();
		}
	}

	/**
	 * Shows the bitmap that the result intent carries in its "data" extra. Does nothing when there
	 * are no extras.
	 */
	private void showResizeImage(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			mAvatarAdd.setImageDrawable(drawable);
		}
	}

	/**
	 * UTF-8 is always available in Java, so the checked exception is only rethrown as a
	 * RuntimeException. Spaces become "+" and non-ASCII characters become %XX bytes.
	 */
	static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns true only when the external storage state is MEDIA_MOUNTED.
	 */
	private boolean isSdcardExisting() {
		final String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
}
