/*
 * Shows the signed-in user's profile without editing it. On create it wires the views, reads the
 * user id from ContactPreferenceManager and starts a GET to the getinfo endpoint with that id as a
 * query parameter. The reply arrives on the handler, which parses it with Gson into
 * PersonalDataInfo, fills the text views, and loads the avatar through AboutImage when an image
 * path is present. The edit icon opens RedactActivity and closes this screen. onRestart sends the
 * same request again whenever the activity comes back after being stopped.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.AboutImage;
import com.sk.http.GetJsonHttp;
import com.sk.widget.CircleImageView;

public class ProviderDatasActivity extends Activity implements View.OnClickListener{

	RelativeLayout mTitleBack;// 标题返回键
	ImageView	mInterfaceEdit;// 编辑
	TextView	mInterfaceName;// 标题
	CircleImageView mAvatar;// 头像
	TextView	mCompanyName;
	TextView	mCompanyType;
	TextView 	mTopName;
	TextView	mName;
	TextView	mAge;
	TextView	mPhone;
	TextView	mSign;
	
	private GetJsonHttp get_http;// GET请求
	private PersonalDataInfo data;
	/**
	 * Base endpoint. Each request appends the query string to it and then restores this value.
	 */
	private String url = "http://river.example/RiverService/mobileUser/v3/user/getinfo";
	int mUserId;// 用户的唯一标识Id
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_providerdatas);
		initView();
		initDatas();
		initEvent();
	}

	private void initView() 
	{
		mTitleBack = (RelativeLayout) findViewById(R.id.title_back);// 标题返回键
		mInterfaceEdit = (ImageView) findViewById(R.id.interface_edit);// 编辑
		mInterfaceName = (TextView) findViewById(R.id.interface_name);// 标题
		mAvatar = (CircleImageView) findViewById(R.id.personal_data_avatar);// 头像
		mCompanyName = (TextView) findViewById(R.id.personal_data_company_name);// 企业名称
		mCompanyType = (TextView) findViewById(R.id.personal_data_company_type);// 企业性质
		mTopName = (TextView) findViewById(R.id.personal_data_top_name);// 会员名
		mName = (TextView) findViewById(R.id.personal_data_name);// 真实名
		mAge = (TextView) findViewById(R.id.personal_data_age);// 年龄
		mPhone = (TextView) findViewById(R.id.personal_data_phone);// 电话
		mSign = (TextView) findViewById(R.id.personal_data_sign);// 签名
	}
	
	private void initDatas() 
	{
		mInterfaceName.setText("个人资料");
		mInterfaceEdit.setImageResource(R.drawable.provideredit);
		// 通过单例模式获取偏好中的用户Id
		ContactPreferenceManager manager = ContactPreferenceManager.getInstance(this);
		mUserId = manager.getmUserid();
		// Example: user id 42 gives a request URL ending in getinfo?userid=42.
		url = url + "?userid=" + mUserId;
		get_http = new GetJsonHttp(url, handler, this);
		get_http.start();
		// Restoring the base URL lets onRestart append the query again without producing
		// ?userid=42?userid=42.
		url = "http://river.example/RiverService/mobileUser/v3/user/getinfo";
	}
	
	private void initEvent() 
	{
		mTitleBack.setOnClickListener(this);// 返回
		mInterfaceEdit.setOnClickListener(this);// 编辑
	}
	
	@Override
	public void onClick(View view) 
	{
		if (view == mTitleBack) 
		{
			finish();// 返回
		} 
		else if (view == mInterfaceEdit)
		{
			Intent intent = new Intent(ProviderDatasActivity.this, RedactActivity.class);
			startActivity(intent);// 编辑
			// Finishing removes this page from the back stack, so leaving the edit screen does not
			// land back on this instance.
			finish();
		}
		
	}
	/**
	 * Created with the activity on the main thread, so the view updates in resetData run there.
	 * Every message it receives is parsed as a getinfo reply, whatever its what code.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String new_json = msg.getData().getString("json");
			Gson gson = new Gson();
			data = gson.fromJson(new_json, PersonalDataInfo.class);// 拿出json中所返回的数据，并填充个人中心页面
			resetData(data);
		}
		
		private void resetData(PersonalDataInfo data)// 将数据填入页面
		{
			String name = data.getNickname();
			String icon = data.getHeadingUrl();
			String comname = data.getCompanyname();
			int role = data.getRole_type();
			int age = data.getAge();
			String phone = data.getPassport();
			String sign = data.getRemark();
			// Only a non-empty path starts the avatar load; otherwise the layout's default image
			// stays.
			if (!icon.equals("")) 
			{// 当头像的返回值不为空，设置获取头像
				mAvatar.setTag("http://river.example/RiverService/" + icon);// 设置ImageView的TAG为目标头像的URL
				// The cache name icon_<userid> is the file RedactActivity deletes after a new
				// avatar upload, so the next load here fetches the new image.
				AboutImage about = new AboutImage("icon_" + mUserId,"http://river.example/RiverService/" + icon, ProviderDatasActivity.this, handler, mAvatar);// 创建一个处理头像图片的网络加载类对象
				about.saveOrFindBitmap();// 执行找图片和保存图片的方法
			}
			// 将用户的其他信息填入对应空间取
			mTopName.setText(name);
			mCompanyName.setText(comname);
			// role_type 0, 1 and 2 map to supplier, repair shop and private car owner; any other
			// value leaves the label as the layout set it.
			switch (role) {// 根据role填充对应文本框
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
			// The nickname fills both the header name and the real-name field.
			mName.setText(name);
			// Concatenating with an empty string turns the int into text; passing the int itself
			// to setText would be read as a string resource id.
			mAge.setText(age+"");
			mPhone.setText(phone);
			mSign.setText(sign);
		
		}
	};

	@Override
	protected void onRestart() 
	{
		super.onRestart();
		// Same steps as initDatas: append the query, send, then restore the base URL.
		url = url + "?userid=" + mUserId;// 从其他页面返回时重新请求信息以刷新页面
		get_http = new GetJsonHttp(url, handler, this);
		get_http.start();
		url = "http://river.example/RiverService/mobileUser/v3/user/getinfo";
		
	}

	
	
}
