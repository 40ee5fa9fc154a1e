/*
 * Shows a company screen with two tabs, profile and service. onCreate reads the city id and user
 * id from the launching intent, adds them to the request URL, and starts a GetJsonHttp request.
 * Its result comes back to the handler, which parses it into SkServerInfo, keeps the id, detail
 * text and service JSON in fields, sets the title, and starts loading the icon. The handler then
 * selects the profile tab. setSelect builds a single transaction that hides any existing fragment
 * and shows or adds the chosen one. Each fragment is created once and then reused.
 */
package com.sk.server;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.Been.SkServerInfo;
import com.sk.car_datails.CarDetails_company_serve_Fragment;
import com.sk.http.AboutImage;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;
import com.zenravik.contacts.R;
import com.zenravik.contacts.SkCompanyFragment;

public class SKServerActivity extends FragmentActivity implements View.OnClickListener {
	private GetJsonHttp http_get;
	/**
	 * Base address only; onCreate adds the query string once, before the request starts.
	 */
	private String url = "http://app-server.example/RiverService/mobileUser/contact/othercontact/list/json";
	private Button mCompany, mServer;// 中间两个按钮
	private TextView mTitle;// 标题识别
	private ImageView mBack;
	private ImageView mIcon;
	private Fragment mSKCompany, mSKServer;
	private FrameLayout frame;
	private int skId, Cityid, mMyId;
	private String detail, server_json;
	private SkServerInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sk_server);
		// 得到传来的城市id和自己的用户id
		Cityid = getIntent().getExtras().getInt("cityId");
		mMyId = getIntent().getExtras().getInt("id");
		// type is always 3 here; for example, city 5 gives the base address followed by
		// ?cityid=5&type=3.
		url = url + "?cityid=" + Cityid + "&type=" + 3;
		initView(url);
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mCompany.setOnClickListener(this);
		mServer.setOnClickListener(this);
	}

	private void initView(String url) {
		mCompany = (Button) findViewById(R.id.supplier_company);
		mServer = (Button) findViewById(R.id.supplier_service);
		frame = (FrameLayout) findViewById(R.id.sk_service_framelayout);
		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mTitle = (TextView) findViewById(R.id.title_no_redact_title);
		mIcon = (ImageView) findViewById(R.id.sk_icon);

		// The handler must exist before this call; it is a field initialised when the activity is
		// constructed.
		http_get = new GetJsonHttp(url, handler, SKServerActivity.this);
		http_get.start();
	}

	/**
	 * Created on the main thread with no looper argument, so handleMessage runs on the UI thread
	 * and can touch views directly. Only what 0, carrying the response under key json, is acted
	 * on; other codes fall through.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 获取id、标题、图片地址、详细信息、服务信息
				String json = msg.getData().getString("json");
				ParseJsonManager parse = new ParseJsonManager();
				SkServerInfo data = parse.parseSkServer(json);
				
				int id = data.getId();
				String dtl = data.getDetail();
				String title = data.getName();
				String server_json = data.getCompanyCustomerService();
				// 得到返回的值
				skId = id;
				detail = dtl;
				// The outer field is written through SKServerActivity.this because a local
				// variable of the same name shadows it.
				SKServerActivity.this.server_json = server_json;

				// 设置标题
				mTitle.setText(title);
				// 设置图片地址绑定
				mIcon.setTag(data.getHead_image());
				
				// The cache key is icon_ plus the company id, so id 12 gives icon_12.
				AboutImage about = new AboutImage("icon_" + data.getId(),
						data.getHead_image(), SKServerActivity.this, handler,
						mIcon);
				about.saveOrFindBitmap();
				// 默认点击企业简介
				setSelect(0);
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_no_redact_back:
			this.finish();
			break;
		case R.id.supplier_company:// 企业简介
			setSelect(0);
			break;
		case R.id.supplier_service:// 企业服务
			setSelect(1);
			break;
		}

	}

	/**
	 * 0 selects the profile tab and 1 selects the service tab. Any other value hides both tabs and
	 * leaves both buttons unfocused.
	 */
	private void setSelect(int i) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Hiding every existing fragment before showing the chosen one keeps at most one visible
		// in the frame.
		hideFragment(transaction);
		resetImage();
		switch (i) {
		case 0:
			// 点击企业简介 将详细文件传到另外的fragment中
			if (mSKCompany == null) {
				mSKCompany = new SkCompanyFragment();
				Bundle bound = new Bundle();
				bound.putString("detail", detail);
                mSKCompany.setArguments(bound);
				transaction.add(R.id.sk_service_framelayout, mSKCompany);
			} else {
				transaction.show(mSKCompany);
			}
			mCompany.setBackgroundResource(R.drawable.supplier_company_service_focused);
			break;

		case 1:
			// 点击企业服务 将服务信息传到另外的fragment中
			if (mSKServer == null) {
				// The service JSON goes in through the constructor, and the current user id goes
				// in as the id argument.
				mSKServer = new CarDetails_company_serve_Fragment(server_json);
				Bundle bound = new Bundle();
				bound.putInt("id", mMyId);
                mSKServer.setArguments(bound);
				transaction.add(R.id.sk_service_framelayout, mSKServer);
			} else {
				transaction.show(mSKServer);
			}
			mServer.setBackgroundResource(R.drawable.supplier_company_service_focused);
			break;

		default:
			break;
		}
		// All of the hide, add and show steps take effect together when the transaction is
		// committed.
		transaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (mSKCompany != null) {
			transaction.hide(mSKCompany);
		}
		if (mSKServer != null) {
			transaction.hide(mSKServer);
		}
	}

	private void resetImage() {
		mServer.setBackgroundResource(R.drawable.supplier_company_service_unfocused);
		mCompany.setBackgroundResource(R.drawable.supplier_company_service_unfocused);
	}
}
