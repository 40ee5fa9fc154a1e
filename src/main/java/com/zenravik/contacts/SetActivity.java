/*
 * Settings screen that lets the user toggle chat sound and vibration, clear cached files and
 * messages, check for an update, log out, and open further pages. onCreate inflates the layout,
 * binds the rows in initView, sets the switch image from the chat SDK's current notify setting in
 * initDatas, and registers this activity as the click listener for every row in initEvent. onClick
 * picks a branch by comparing the clicked view with each field. The update check runs a
 * GetJsonHttp request whose reply arrives in the handler field, which compares version numbers and
 * uses the UpData instance created just before the request.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.google.gson.Gson;
import com.sk.Been.VersionInfo;
import com.sk.http.AboutImage;
import com.sk.http.GetJsonHttp;
import com.sk.http.SaveReferrer;
import com.sk.parseJson.UpData;
import com.sk.url.CurrentVersion;

import java.io.File;

public class SetActivity extends Activity implements View.OnClickListener {
	// 自定义布局
	RelativeLayout mTitleBack, mHeiMingDan, mXiaoXiYing, mHuanCun, mGengXin,
			mZhuXiao, mTuiJianRen, mGuanYu;
	ImageButton mOff_No;
	private String up_version_url = "http://app-server.example/RiverService//mobileUser/upgrade/";
	/**
	 * Fetched from the EMChatManager singleton when the activity is constructed. initDatas reads
	 * the notify setting through it, and both toggle branches write it.
	 */
	EMChatOptions options = EMChatManager.getInstance().getChatOptions();

	/**
	 * Mirrors the SDK's sound-and-vibrate setting. initDatas overwrites the default true. Each
	 * toggle flips this flag together with the switch image and the option, so the three stay in
	 * step.
	 */
	Boolean flag = true;
	private String version_new_code, version_new_url;
	/**
	 * Server version number that handleMessage compares with the installed version code.
	 */
	private int version_new_int;
	// 升级信息
	private UpData up;
	/** 铃声静音 */
	public static final int RINGER_MODE_SILENT = 0;
	/** 铃声震动 */
	public static final int RINGER_MODE_VIBRATE = 1;
	/** 铃声正常 */
	public static final int RINGER_MODE_NORMAL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initView();
		initDatas();
		initEvent();
	}

	private void initView() {
		mTitleBack = (RelativeLayout) findViewById(R.id.title_back);
		mHeiMingDan = (RelativeLayout) findViewById(R.id.heimingdan);
		mHuanCun = (RelativeLayout) findViewById(R.id.huancun);
		mGengXin = (RelativeLayout) findViewById(R.id.genxin);
		mXiaoXiYing = (RelativeLayout) findViewById(R.id.tishiyin);
		mZhuXiao = (RelativeLayout) findViewById(R.id.zhuxiao);
		mGuanYu = (RelativeLayout) findViewById(R.id.about);
		mTuiJianRen = (RelativeLayout) findViewById(R.id.tuijianren);
		mOff_No = (ImageButton) findViewById(R.id.itme_arr);
	}

	/**
	 * Must run after initView, because it sets the image on mOff_No.
	 */
	private void initDatas() {
		flag = options.getNotifyBySoundAndVibrate();
		if (flag) {
			mOff_No.setImageResource(R.drawable.switc);
		} else {
			mOff_No.setImageResource(R.drawable.switch_off);
		}
	}

	private void initEvent() {
		mTitleBack.setOnClickListener(this);
		mHeiMingDan.setOnClickListener(this);
		mHuanCun.setOnClickListener(this);
		mGengXin.setOnClickListener(this);
		mXiaoXiYing.setOnClickListener(this);
		mZhuXiao.setOnClickListener(this);
		mGuanYu.setOnClickListener(this);
		mTuiJianRen.setOnClickListener(this);
		mOff_No.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference, so only views registered in initEvent can reach these
		// branches.
		if (v == mTitleBack) {
			finish();
		} else if (v == mHeiMingDan) {
			Toast.makeText(SetActivity.this, "暂未开通", Toast.LENGTH_SHORT).show();
		} else if (v == mHuanCun) {
			// getExternalCacheDir returns null when external storage is unavailable; the internal
			// files directory is then cleared instead.
			if (getExternalCacheDir() == null) {
				filePath = getFilesDir();
			} else {
				filePath = getExternalCacheDir();
			}
			Log.i("path", "" + filePath);
			AboutImage aboutImage = new AboutImage(SetActivity.this);
			aboutImage.deleteFile(filePath);
			 //手动清空聊天记录
			EMChatManager.getInstance().deleteAllConversation();
			Toast.makeText(SetActivity.this, "清除成功！", Toast.LENGTH_SHORT).show();
			// 清空消息
			MySQL helper = new MySQL(SetActivity.this, "login.db");
			SQLiteDatabase db = helper.getWritableDatabase();
			// A null where-clause deletes every row of the table.
			db.delete("message_recever", null, null);
			db.close();
		} else if (v == mGengXin) {

			// Assigned before the request starts because the handler calls showUpdateDialog on
			// this instance when the reply arrives.
			up = new UpData(this);
			if (up.isNetworkAvailable(SetActivity.this)) {
				// 加载数据
				GetJsonHttp http_get = new GetJsonHttp(up_version_url,
						handler, SetActivity.this);
				http_get.start();
			} else {
				Toast.makeText(SetActivity.this, "网络存在异常", Toast.LENGTH_SHORT).show();
			}
		} else if (v == mXiaoXiYing) {
			// Same toggle as the mOff_No branch, so tapping either the row or the switch flips the
			// one shared setting.
			if (flag) {
			    
				mOff_No.setImageResource(R.drawable.switch_off);
				options.setNotifyBySoundAndVibrate(false);
				flag = false;
			} else {
				mOff_No.setImageResource(R.drawable.switc);
				options.setNotifyBySoundAndVibrate(true);
				flag = true;
			}
		} else if (v == mZhuXiao) {
			// Logout clears the message table, the stored login and city preferences, the chat SDK
			// session and the cache directory, then opens LoginActivity.
			MySQL helper = new MySQL(this,"login.db");
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete("message_recever", null, null);
			db.close();
			
			ContactPreferenceManager mInstance = ContactPreferenceManager
					.getInstance(getApplicationContext());
			mInstance.reMoveUserPhoneNumber();
			mInstance.reMoveUserPassWd();
			mInstance.reMoveCityId();
			mInstance.reMoveCityName();
			mInstance.reMoveUserid();
			mInstance.reMoveUserType();
			EMChatManager.getInstance().logout();
			Intent intent = new Intent(SetActivity.this, LoginActivity.class);
			if (getExternalCacheDir() == null) {
				filePath = getFilesDir();
			} else {
				filePath = getExternalCacheDir();
			}
			AboutImage aboutImage = new AboutImage(SetActivity.this);
			aboutImage.deleteFile(filePath);
			
			startActivity(intent);
			
		} else if (v == mGuanYu) {
			Intent intent = new Intent(SetActivity.this, InstallToAbout.class);
			startActivity(intent);
		} else if (v == mTuiJianRen) {
			boolean judge;
			SaveReferrer referrerWrite = new SaveReferrer(SetActivity.this,
					"referrer");
			judge = referrerWrite.findFile();
			// ReferrerActivity always receives a "content" extra: the saved referrer text when the
			// file exists, otherwise an empty string.
			if (judge) {
				String content_referrer = referrerWrite.readFile();
				Intent intent = new Intent(SetActivity.this,
						ReferrerActivity.class);
				intent.putExtra("content", content_referrer);
				startActivity(intent);
			} else {
				Intent intent = new Intent(SetActivity.this,
						ReferrerActivity.class);
				intent.putExtra("content", "");
				startActivity(intent);
			}

		} else if (v == mOff_No) {
			if (flag) {
				mOff_No.setImageResource(R.drawable.switch_off);
				options.setNotifyBySoundAndVibrate(false);
				flag = false;
			} else {
				mOff_No.setImageResource(R.drawable.switc);
				options.setNotifyBySoundAndVibrate(true);
				flag = true;
			}
		}
	}

	/**
	 * Shared by the cache-clearing and logout branches, each of which assigns it before use.
	 */
	File filePath;

	/**
	 * Created as a field initializer on the main thread, so handleMessage runs there and can show
	 * a Toast or a dialog. It expects the reply JSON under the "json" key of the message's data
	 * Bundle.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			String s = msg.getData().getString("json");
			Gson gson = new Gson();
			VersionInfo versionBeen = gson.fromJson(s, VersionInfo.class);
			version_new_code = versionBeen.getVersionCode();
			version_new_int = versionBeen.getVersionInt();
			version_new_url = versionBeen.getUrl();

			// 获取当前版本号
			int version_old_int = CurrentVersion.getVerCode(SetActivity.this);
			String version_old_code = CurrentVersion
					.getVerName(SetActivity.this);

			// Only a strictly higher server number triggers the dialog. For example, installed 5
			// and server 6 opens the update dialog, while server 5 or 4 shows the toast.
			if (version_new_int > version_old_int) {
				up.showUpdateDialog(version_old_int, version_old_code,
						version_new_int, version_new_code, version_new_url);

			} else {
				Toast.makeText(SetActivity.this, "当前版本以为最高", Toast.LENGTH_SHORT).show();
			}

		}

	};

}
