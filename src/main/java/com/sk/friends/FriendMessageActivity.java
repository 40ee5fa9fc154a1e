/*
 * Shows another user's profile. The "userid" extra is sent as the mobiles query parameter of a GET
 * through GetJsonHttp, and handler2 parses the reply with parseUser and fills the views from the
 * first user found. The avatar is fetched separately by ImageHttp, whose handler only logs.
 */
package com.sk.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravik.contacts.R;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;
import com.sk.widget.CircleImageView;

import java.util.List;

public class FriendMessageActivity extends Activity {
	private TextView mTopName;
	private CircleImageView mIocn;
	private TextView mCompany_name;
	private TextView mCompany_type;
	private TextView mUsername;
	private TextView mAge;
	private TextView mPhone;
	private TextView mSign;
	private ListView mFindUser;
	String tousername;
	String mUrl = "http://forum-host.example/RiverService/mobileUser/v3/user/mobiles";


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acrivity_myfriendmessaf);
		Intent intent = getIntent();
		// This value is placed in the query as a mobile number, not as a numeric id.
		tousername = intent.getExtras().getString("userid");
		Log.v("this", "tousername" + tousername);
		mTopName = (TextView) findViewById(R.id.sfriend_data_top_name);
		mIocn = (CircleImageView) findViewById(R.id.sfriend_data_avatar);
		mCompany_name = (TextView) findViewById(R.id.sfriendl_data_company_name);
		mCompany_type = (TextView) findViewById(R.id.sfriend_data_company_type);
		mUsername = (TextView) findViewById(R.id.sfriend_data_name);
		mAge = (TextView) findViewById(R.id.sfriend_data_age);
		mPhone = (TextView) findViewById(R.id.sfriend_data_phone);
		mSign = (TextView) findViewById(R.id.sfriend_data_sign);

		// The query ends up as "?mobiles=" followed by the extra's value.
		mUrl = mUrl + "?mobiles=" + tousername;

		GetJsonHttp getJsonHttp = new GetJsonHttp(mUrl, handler2, this);
		getJsonHttp.start();
		Log.v("this", "已经获取返回数据");

	}

	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.v("this", "已经获取返回数据");

			String json = msg.getData().getString("json");

			ParseJsonManager json2 = new ParseJsonManager();
			List<PersonalDataInfo> listjson = json2.parseUser(json);
			// When no user matches, all fields keep their layout defaults.
			if (listjson.size() == 0) {// 查不到这个用户
				return;
			}

			String name = listjson.get(0).getNickname();
			String icon = listjson.get(0).getHeadingUrl();
			String comname = listjson.get(0).getCompanyname();
			int role = listjson.get(0).getRole_type();
			int age = listjson.get(0).getAge();
			String phone = listjson.get(0).getPassport();
			String sign = listjson.get(0).getRemark();

			// The icon is a path relative to the server, so it is joined onto the service base
			// address.
			if (icon != null && !icon.equals("")) {
				String url = "http://203.0.113.10/RiverService/" + icon;

				// Receives the avatar view along with the address, plus a handler that only logs.
				ImageHttp httpImage = new ImageHttp(mIocn, url, handler);
				httpImage.start();
			}

			mCompany_name.setText(comname);
			mTopName.setText(name);
			mAge.setText(age + "");
			mPhone.setText(phone);
			mSign.setText(sign);
			mUsername.setText(name);
			// Role codes 0, 1 and 2 map to supplier, repair shop and private car owner; any other
			// code leaves the type label unchanged.
			switch (role) {
			case 0:
				mCompany_type.setText("供应商");
				break;
			case 1:
				mCompany_type.setText("修理厂");
				break;
			case 2:
				mCompany_type.setText("个人车主");
				break;
			default:
				break;
			}

		}
	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.v("this", "已经获取所有数据");
		}
	};

}
