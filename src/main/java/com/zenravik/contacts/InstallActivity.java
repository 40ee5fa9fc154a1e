/*
 * A settings screen that routes taps on its rows to separate actions: clearing stored messages and
 * cached files, logging out, toggling chat notification sound, opening the about and referrer
 * screens, and checking the server for a newer app build. The update check runs in two steps. A
 * click starts a GetJsonHttp request that is given the handler field, and the handler later parses
 * the reply and decides whether to show the upgrade dialog. Ring_Status is the only state carried
 * between clicks, and the version fields are written only by the handler.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Each clickable row shares one listener, which picks its action by view id.
 */
public class InstallActivity extends Activity {
	
	private ImageView mBack;
	private LinearLayout mShare;
	private LinearLayout mBlackList;
	private LinearLayout mCache;
	private LinearLayout mUpdata;
	private LinearLayout mLogOff;
	private LinearLayout mReferrer;
	private LinearLayout mAbout;
	private LinearLayout layout;
	
	private Button mRing;
	private VersionInfo data;
	private String version_new_code;
	private int version_new_int;
	/**
	 * These three fields hold the last server reply and are overwritten on each update check.
	 */
	private String version_new_url;
	private GetJsonHttp http;
	private UpData up;
    /**
     * The update check requests this endpoint and hands the JSON reply back through the handler.
     */
    private String up_version_url = "http://203.0.113.10/RiverService//mobileUser/upgrade/";
    /**
     * Tracks the notification toggle: 0 means sound and vibration are on and the button shows the
     * label for turning them off, and 1 means the reverse.
     */
    private int Ring_Status=0;
    public static final int RINGER_MODE_SILENT = 0;

    public static final int RINGER_MODE_VIBRATE = 1;
    public static final int RINGER_MODE_NORMAL = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install);
		mBack = (ImageView) findViewById(R.id.install_back);
		mShare = (LinearLayout) findViewById(R.id.install_share);
		mBlackList = (LinearLayout) findViewById(R.id.install_blacklist);
		mCache = (LinearLayout) findViewById(R.id.install_cache);
		mUpdata = (LinearLayout) findViewById(R.id.install_update);
		mLogOff = (LinearLayout) findViewById(R.id.install_log_off);
		mAbout = (LinearLayout) findViewById(R.id.install_about);
		layout = (LinearLayout) findViewById(R.id.night_layout);
		mRing = (Button) findViewById(R.id.install_ring);
		mReferrer = (LinearLayout) findViewById(R.id.install_referrer);
		// The button label and Ring_Status start in the "on" state without reading the chat
		// options, so each new screen assumes notifications are enabled.
		mRing.setText("关闭");
		layout.setVisibility(View.GONE);
		mBack.setOnClickListener(mInstallListener);
		mShare.setOnClickListener(mInstallListener);
		mBlackList.setOnClickListener(mInstallListener);
		mCache.setOnClickListener(mInstallListener);
		mUpdata.setOnClickListener(mInstallListener);
		mLogOff.setOnClickListener(mInstallListener);
		mAbout.setOnClickListener(mInstallListener);
		mRing.setOnClickListener(mInstallListener);
		mReferrer.setOnClickListener(mInstallListener);
		// The update checker must exist before any click, because both the network check and the
		// handler's dialog call use it.
		up = new UpData(InstallActivity.this);
	}
	View.OnClickListener mInstallListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.install_back:
				finish();
				break;
			case R.id.install_share:
				Toast.makeText(InstallActivity.this, "该功能暂未开通", Toast.LENGTH_SHORT).show();
				break;
			case R.id.install_blacklist:
				Toast.makeText(InstallActivity.this, "该功能暂未开通", Toast.LENGTH_SHORT).show();
				break;
			case R.id.install_cache:
				//清除消息记录、缓存文件和会话
				MySQL helper = new MySQL(InstallActivity.this, "login.db");
				SQLiteDatabase database = helper.getWritableDatabase();
				// Passing null for the where clause and its arguments deletes every row of the
				// table.
				database.delete("message_recever", null, null);
				database.close();
				File filePath;
				// Falls back to the internal files directory when external storage is unavailable
				// and getExternalCacheDir returns null.
				if(getExternalCacheDir()==null){
					filePath = getFilesDir();
				}else{
					filePath = getExternalCacheDir();
				}
				Log.i("path", filePath+"");
				AboutImage about = new AboutImage(InstallActivity.this);
				about.deleteFile(filePath);
				EMChatManager.getInstance().deleteAllConversation();
				Toast.makeText(InstallActivity.this, "清除成功！", Toast.LENGTH_SHORT).show();
				break;
			case R.id.install_update:
				 // Without a network connection a toast is shown and no request is started.
				 boolean isnetWork = up.isNetworkAvailable(InstallActivity.this);
				 if(!isnetWork){
					 Toast.makeText(InstallActivity.this, "网络存在异常", Toast.LENGTH_SHORT).show();
				 }else{
					 GetJsonHttp http = new GetJsonHttp(up_version_url,handler,InstallActivity.this);
					 http.start();
				 }
				
				break;
			case R.id.install_ring:
				// Each tap flips the chat SDK setting and Ring_Status together, so the button
				// label always describes the action the next tap will take.
				switch(Ring_Status){
				case 0:
					 EMChatOptions options = EMChatManager.getInstance().getChatOptions();
					 options.setNotifyBySoundAndVibrate(false);
					 mRing.setText("开启");
					 Ring_Status =1;
					break;
				case 1:
					 EMChatOptions option = EMChatManager.getInstance().getChatOptions();
					 option.setNotifyBySoundAndVibrate(true);
					 mRing.setText("关闭");
					 Ring_Status =0;
					break;
				}
				
				
				break;
			case R.id.install_log_off:
				// Logging off repeats the cache clearing and also removes the saved phone number
				// and password, so the login screen has no stored credentials to reuse.
				MySQL helper3 = new MySQL(InstallActivity.this, "login.db");
	    		SQLiteDatabase database3 = helper3.getWritableDatabase();
	    		database3.delete("message_recever", null, null);
	    		database3.close();
	    		ContactPreferenceManager contactPreferenceManager = ContactPreferenceManager
	                    .getInstance(getApplicationContext());
				contactPreferenceManager.reMoveUserPhoneNumber();
				contactPreferenceManager.reMoveUserPassWd();
				EMChatManager.getInstance().logout();// 关闭环信
				Intent intent = new Intent(InstallActivity.this,LoginActivity.class);
				File filePath2;
				if(getExternalCacheDir()==null){
					filePath2 = getFilesDir();
				}else{
					filePath2 = getExternalCacheDir();
				}
				Log.i("path", filePath2+"");
				AboutImage about2 = new AboutImage(InstallActivity.this);
				about2.deleteFile(filePath2);
				EMChatManager.getInstance().deleteAllConversation();
				startActivity(intent);
				// finish() after startActivity drops this screen from the back stack, so pressing
				// back from the login screen does not return to settings.
				finish();
				break;
			case R.id.install_about:
				Intent intent2 = new Intent(InstallActivity.this,InstallToAbout.class);
				startActivity(intent2);
				break;
			case R.id.install_referrer:
				SaveReferrer referrer = new SaveReferrer(InstallActivity.this,"referrer");
				Boolean result = referrer.findFile();
				// ReferrerActivity always gets a "content" extra. It holds the saved text when the
				// file exists and an empty string when it does not.
				if(result){
				  String content = referrer.readFile();
				  Intent intent1 = new Intent(InstallActivity.this, ReferrerActivity.class);
				  intent1.putExtra("content", content);
				  startActivity(intent1);
				}else{
					Intent intent1 = new Intent(InstallActivity.this, ReferrerActivity.class);
					  intent1.putExtra("content","");
					  startActivity(intent1);
				}
				break;
			}
			
		}};
		
		
		  /**
		   * The handler is built with no looper argument while the activity is being constructed,
		   * so it binds to the main thread and can show dialogs and toasts.
		   */
		  private Handler handler = new Handler(){
				 public void handleMessage(Message msg) {
					 // The reply is expected under the "json" key of the message bundle.
					 String json = msg.getData().getString("json");	 
					 Gson gson = new Gson();
					 VersionInfo data = gson.fromJson(json,VersionInfo.class);
					 version_new_code = data.getVersionCode();
					 version_new_int = data.getVersionInt();
					 version_new_url = data.getUrl();
					 int currentCode = CurrentVersion.getVerCode(InstallActivity.this);
					 String currentName = CurrentVersion.getVerName(InstallActivity.this);
					 // The server's integer version is compared with the installed versionCode.
					 // For example, a server value of 5 against an installed 4 opens the upgrade
					 // dialog, while 4 against 4 shows the already-latest toast.
					 if(version_new_int>currentCode){
						 up.showUpdateDialog(currentCode,currentName,version_new_int,version_new_code,version_new_url);
					 }else{
						 Toast.makeText(InstallActivity.this,"当前版本以为最高",Toast.LENGTH_SHORT).show();
					 }
					 
				 };

			};
		

}
