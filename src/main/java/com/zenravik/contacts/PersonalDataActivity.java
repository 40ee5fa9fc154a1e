/*
 * Shows one user's profile. onCreate reads the userId extra, starts a GetJsonHttp request with
 * that id as the userid query parameter, then binds the views and click listener. The response
 * reaches the handler as a "json" string in the message bundle. Gson turns it into a
 * PersonalDataInfo, and resetData copies its fields into the text views and starts an AboutImage
 * avatar load when an image path is present. onRestart repeats the same request, and the edit
 * button hands the id to PersonalRedactActivity and closes this screen.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.AboutImage;
import com.sk.http.GetJsonHttp;
import com.sk.widget.CircleImageView;

/**
 * 个人信息
 * 
 */
public class PersonalDataActivity extends Activity {
	CircleImageView mAvatar;
	TextView mTopName;
	TextView mCompanyName;
	TextView mCompanyType;
	TextView mName;
	TextView mAge;
	TextView mPhone;
	TextView mSign;
	ImageView mBack;
	ImageView mRedact;

	private PersonalDataInfo data;
	private GetJsonHttp get_http;
	private int userId;
	/**
	 * Built while the activity is constructed on the main thread, so it is bound to the main
	 * looper and may touch views. Every message it gets, whatever its what code, is parsed as
	 * profile JSON. The same handler is also passed to AboutImage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String new_json = bundle.getString("json");
			Gson gson = new Gson();
			data = gson.fromJson(new_json, PersonalDataInfo.class);
			resetData(data);
		}

		private void resetData(PersonalDataInfo data) {
			String name = data.getNickname();
			String icon = data.getHeadingUrl();
			String comname = data.getCompanyname();
			int role = data.getRole_type();
			int age = data.getAge();
			String phone = data.getPassport();
			String sign = data.getRemark();
			// An empty head image path means there is no avatar to load. Otherwise the full image
			// address goes in the view's tag, and AboutImage gets the file name "icon_" plus the
			// user id.
			if(!icon.equals("")){
				mAvatar.setTag("http://203.0.113.10/RiverService/" + icon);
				String filename = "icon_"+userId;
				AboutImage about = new AboutImage(filename, "http://203.0.113.10/RiverService/" + icon,
						PersonalDataActivity.this, handler, mAvatar);
				about.saveOrFindBitmap();
			}
			mTopName.setText(name);
			mCompanyName.setText(comname);
			// Only role types 0, 1 and 2 have labels. Any other value leaves the company type view
			// as the layout set it.
			switch (role) {
			case 0:
				mCompanyType.setText("供应商");
				break;
			case 1:
				mCompanyType.setText("修理厂");
				break;
			case 2:
				mCompanyType.setText("个人车主");
				break;

			default:
				break;
			}
			mName.setText(name);
			// Appending "" turns the int into text. TextView.setText(int) would treat the number
			// as a string resource id.
			mAge.setText(age + "");
			mPhone.setText(phone);
			mSign.setText(sign);
		}
	};
	private String url = "http://service-host.example/RiverService/mobileUser/v3/user/getinfo";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);

		// get Intent
		Intent intent = getIntent();
		// getExtras() must return a bundle here. getInt gives 0 when "userId" is absent.
		userId = intent.getExtras().getInt("userId");
		
		// The id is appended for this one request, and url is reset afterwards so onRestart can
		// append again without duplicating it. For example, id 7 gives "...getinfo?userid=7".
		url += "?userid="+userId;
		// The handler runs on the main looper, so a message sent to it cannot be handled until
		// onCreate returns and the views below are assigned.
		get_http = new GetJsonHttp(url, handler, this);
		get_http.start();
		url = "http://service-host.example/RiverService/mobileUser/v3/user/getinfo";

		// find View
		mAvatar = (CircleImageView) findViewById(R.id.personal_data_avatar);
		mTopName = (TextView) findViewById(R.id.personal_data_top_name);
		mCompanyName = (TextView) findViewById(R.id.personal_data_company_name);
		mCompanyType = (TextView) findViewById(R.id.personal_data_company_type);
		mName = (TextView) findViewById(R.id.personal_data_name);
		mAge = (TextView) findViewById(R.id.personal_data_age);
		mPhone = (TextView) findViewById(R.id.personal_data_phone);
		mSign = (TextView) findViewById(R.id.personal_data_sign);
		mBack = (ImageView) findViewById(R.id.personal_data_back);
		mRedact = (ImageView) findViewById(R.id.personal_data_redact);

		// set Data
		mBack.setOnClickListener(mPersonalDataListener);
		mRedact.setOnClickListener(mPersonalDataListener);

	}

	/**
	 * Fetches the profile again whenever the activity comes back after being stopped, building the
	 * same one-off query as onCreate.
	 */
	protected void onRestart() {
		super.onRestart();
		url += "?userid="+userId;
		get_http = new GetJsonHttp(url, handler, this);
		get_http.start();
		url = "http://service-host.example/RiverService/mobileUser/v3/user/getinfo";

	}

	/**
	 * 接口回调的点出事件处理
	 */
	View.OnClickListener mPersonalDataListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Passes the id under the lowercase key "userid", which is the key
			// PersonalRedactActivity reads. This screen then finishes instead of staying on the
			// back stack.
			case R.id.personal_data_redact:
				Intent intent = new Intent(PersonalDataActivity.this,
						PersonalRedactActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("userid", userId);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case R.id.personal_data_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

};
