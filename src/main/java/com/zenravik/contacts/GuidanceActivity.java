/*
 * Splash screen that downloads the menu tree, stores its child menus in SQLite, and tries an
 * automatic login with the phone number and password saved in preferences. The menu fetch
 * (GetJsonHttp, answered in handler1) runs alongside the login path. Login sends a GET on a worker
 * thread and passes the body to mhandler on the main thread, which uses Gson to sort it into
 * failure, success or no data. On success, a second thread waits for the chat SDK, pads the splash
 * to two seconds, and picks MainActivity or CityChioseActivity depending on whether the local
 * my_city table has a row. Any missing network, missing credentials, request error or chat logout
 * sends the user to LoginActivity.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.sk.Been.AppInfo;
import com.sk.Been.CommonalityBackBeen;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 	天台江城管家
 * 		启动界面
 * 
 * 功能介绍：从服务器获取菜单信息，将其中的子菜单存到SQLite数据库中。
 * 发送用户账号和密码到服务器登录页面，服务器返回用户信息。
 *
 */
public class GuidanceActivity extends Activity {
	// 设置环信环境加载时间为2秒
	private static final int sleepTime = 2000;
	/**
	 * onCreate loads mName and mPassWord from preferences; the login thread and mhandler then read
	 * them. login() rebuilds mUrl on every call.
	 */
	String mUrl, mName, mPassWord, cityChioce;
	private ParseJsonManager manager; // 声明一个json解析对象
	int cityId;

	private String app_url =  "http://api.example/RiverService/mobileUser/menus/v1/list/json";

	/**
	 * initData replaces this list with one child list per top-level menu item, in server order.
	 */
	private List<List<AppInfo>> mChild = new ArrayList<List<AppInfo>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);
		// The menu download starts before the connectivity check. It therefore runs even when the
		// activity goes straight on to the login screen.
		GetJsonHttp http = new GetJsonHttp(app_url, handler1, GuidanceActivity.this);
		http.start();

		// 检验网络异常
		Boolean flag = isNetworkAvailable(this);
		if (!flag) {
			Toast.makeText(this, "网路异常", Toast.LENGTH_SHORT).show();
			// 网络异常时跳到登录界面，方便用户重新登录
			Intent intent = new Intent(GuidanceActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			// 设置登录的参数
			ContactPreferenceManager contactPreferenceManager = ContactPreferenceManager
					.getInstance(getApplicationContext());
			mName = contactPreferenceManager.getmUserPhoneNumber();
			mPassWord = contactPreferenceManager.getmUserPassWd();
			// 如果是第一次登录的话，下面的就是空白，所以我们就去登录界面
			if (mName.equals("") || mPassWord.equals("")) {
				Intent intent = new Intent(GuidanceActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();

			} else {
				login();
			}

		}
	}

	/**
	 * 执行登录方法
	 */
	public void login() {
		// Resetting mUrl to the bare endpoint before the query string is appended keeps repeated
		// calls from stacking parameters.
		mUrl = "http://api.example/RiverService/mobileUser/v3/login";
		Thread thread = new Thread() {
			public void run() {

				// 创建缓存区
				BufferedReader reader = null;
				// 连接对象
				HttpURLConnection conn = null;

				try {
					// URLEncoder with UTF-8 escapes reserved characters. For example, a password
					// "a&b c" is sent as "a%26b+c", so it cannot split into extra parameters.
					mUrl += "?passport=" + URLEncoder.encode(mName, "UTF-8")
							+ "&password=" + URLEncoder.encode(mPassWord, "UTF-8");

					// 创建一个连接对象
					URL http_Url = new URL(mUrl);
					// Connect and read timeouts of 5000 ms each follow. A timeout surfaces as an
					// IOException and takes the catch path below.
					conn = (HttpURLConnection) http_Url.openConnection();
					// 连接超时的时间设置
					conn.setConnectTimeout(5000);
					// 数据读取时间的设置
					conn.setReadTimeout(5000);
					conn.setRequestMethod("GET");
					// 读取流数据的数据缓存区
					reader = new BufferedReader(new InputStreamReader(
							conn.getInputStream()));
					// 每一行的Line 来读取数据直到没有新行
					StringBuffer sb = new StringBuffer();
					String line = "";
					// Lines are joined without separators, which is harmless for a JSON body.
					while ((line = reader.readLine()) != null) {
						// 将读取到的js数据到 sb 里面
						sb.append(line);
					}
					String mDate = sb.toString();

					// The body goes out under the key "value", which mhandler reads. mhandler was
					// created on the main thread, so its handleMessage may show toasts and start
					// activities.
					Message msg = new Message();
					Bundle data = new Bundle();

					data.putString("value", mDate);
					msg.setData(data);
					// 发送给Handler 用于进一步数据处理
					mhandler.sendMessage(msg);
				} catch (MalformedURLException e) {
					showNetworkError();
					Intent intent = new Intent(GuidanceActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
					e.printStackTrace();
				} catch (IOException e) {
					showNetworkError();
					Intent intent = new Intent(GuidanceActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
					e.printStackTrace();
				} finally {
					// 依次关闭缓冲流和连接
					if (reader != null) {
						// The reader and connection are released on both the success and the error
						// paths.
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (conn != null) {
						conn.disconnect();
					}

				}
			};

			// Toast 只能在主线程中显示
			private void showNetworkError() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GuidanceActivity.this, "网路异常",
								Toast.LENGTH_SHORT).show();
					}
				});
			}

		};
		thread.start();
	}

	/**
	 * 处理登录后的结果
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
            // 将得到的数据进行解析：
        	String val = msg.getData().getString("value");
        	Gson gson  = new Gson();
        	// Gson returns null for a null or empty body, which is treated below as no answer from
        	// the server.
        	CommonalityBackBeen  commonality= gson.fromJson(val, CommonalityBackBeen.class);
            // 如果commonality是null说明服务器没有数据返回，则说链接服务器失败
        	
            if(commonality!=null){
            	//登陆失败就要跳到登陆界面，重新输入密码账号
             if(commonality.getDisplay()!=null){
                   // Only a display value of "1" leads to the login screen. Any other non-null
                   // value takes no action here.
                   if(commonality.getDisplay().equals("1")){
                	   Toast.makeText(GuidanceActivity.this, commonality.getMsg(), Toast.LENGTH_LONG).show();
   					   Intent intent = new Intent(GuidanceActivity.this,LoginActivity.class);
   					   startActivity(intent);
   					   finish();
                    }
           // 同时 当能解析出来json字符串，并且显示值的为null的时候就要进行页面跳转了。
              }else if(commonality.getDisplay()==null){
                 // 当有数据的时候，说明登陆成功了，
                 // 所以我们要把数据解析成用户信息
                 Gson gson2 = new Gson();
                 // 获取到一格用户数据的集装箱
                 PersonalDataInfo personData = gson2.fromJson(val, PersonalDataInfo.class);
                 final int userid = personData.getId();
                 // 将userId 传递给下一个界面
                 final Bundle bundle = new Bundle();
                 bundle.putInt("userId", userid);
                 bundle.putInt("num", 3);
                 bundle.putString("phone", mName);
                 
                 // The SDK loading, the sleep and the database query run off the main thread, so
                 // the splash delay does not block the UI.
                 new Thread(new Runnable() {
 					
 					@Override
 					public void run() {
 						// 需要注意的是，是否登录聊天服务器避免本地登录出现问题。
 						if(EMChat.getInstance().isLoggedIn()){
 							 // ** 免登陆情况 加载所有本地群和会话
 						     //不是必须的，不加sdk也会自动异步去加载(不会重复加载)；
                             //加上的话保证进了主页面会话和群组都已经load完毕  
 				            long start = System.currentTimeMillis();
 				            EMGroupManager.getInstance().loadAllGroups();
 				            EMChatManager.getInstance().loadAllConversations();
 				            // The splash is padded to sleepTime. If loading took 500 ms, the
 				            // thread sleeps 1500 ms; if it took 2500 ms, it does not sleep.
 				            long costTime = System.currentTimeMillis() - start;
 				            if (sleepTime - costTime > 0) {
 				                try {
 									Thread.sleep(sleepTime - costTime);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
 				            }
 				            //判断该用户是否选过城市
 				            MySQL helper = new MySQL(GuidanceActivity.this, "login.db");
 							SQLiteDatabase database = helper.getWritableDatabase();
 							// Only whether my_city has at least one row matters; the row's
 							// contents are not read here.
 							String sql = "select*from " + "my_city";
 							Cursor c = database.rawQuery(sql, null);
 							if (c.moveToFirst()) {
 								// 继续调转到主界面
 								Intent intent = new Intent(GuidanceActivity.this,
 										MainActivity.class);
 								intent.putExtras(bundle);
 								startActivity(intent);
 					            finish();
 							}else{
 								// 没有选择过城市，需要选择城市：
 								Intent intent = new Intent(
 										GuidanceActivity.this,
 										CityChioseActivity.class);
 								intent.putExtras(bundle);
 								startActivity(intent);
 					            finish();
 							}
 						}else{
 							  // When the chat SDK is not logged in, the thread waits the full 2000
 							  // ms before going to the login screen.
 							  try {
 								  Thread.sleep(sleepTime);
 							  } catch (InterruptedException e) {
 							  }
 							  //跳转到登录界面
 							 startActivity(new Intent(GuidanceActivity.this, LoginActivity.class));
 							 finish();
 						}
 						
 					}
 				}).start();
                  }
           }else if (commonality == null) {
		    	// With no parsable answer, the splash screen stays open and only a toast is shown.
		    	Toast.makeText(GuidanceActivity.this, "链接服务器失败", Toast.LENGTH_SHORT).show();
		  } 
		
		};
	};
	
	/**
	 * 处理json 数据
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			initData(json);
		};

		private void initData(String json) {
			// Each parsed item's child list is appended in the same loop, so mchild.get(i) always
			// holds the children of data.get(i).
			manager = new ParseJsonManager();
			List<AppInfo> mgroup = new ArrayList<AppInfo>();

			List<List<AppInfo>> mchild = new ArrayList<List<AppInfo>>();
			List<AppInfo> data = null;
			data = manager.parseApp(json);
			for (int i = 0; i < data.size(); i++) {
				mgroup.add(data.get(i));
				mchild.add(data.get(i).getChild());
			}
			// 将mchild赋值给全局变量
			mChild = mchild;
			// 保存 数据，我们用专门的类
			MenuchidSQL chiMenuchidSQL = new MenuchidSQL(
					GuidanceActivity.this, mChild);
			// MenuchidSQL receives the whole child-list structure and does the writing itself.
			chiMenuchidSQL.savechlidSQL();


		};
	};
	/**
	 * 监听环信新消息的广播，并把消息转发出去
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * abortBroadcast stops lower-priority receivers of an ordered broadcast from seeing it.
		 * The message is looked up by its id and sent out again with "from" set to its getTo()
		 * value, which for a group chat is the group id.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 中止广播继续传递
			abortBroadcast();
			// 取出当前消息的ID
			String msgid = intent.getStringExtra("msgid");
			
			// 获取到当前消息的发送人的信息：
			String from = intent.getStringExtra("from");
			// 根据id 获取到某条消息
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			// 发送别人信息的时候我们有监听群组消息和会话消息的，所以我们要针对不同的情况加以区分处理
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				// 获取到群组的ID
				from = message.getTo();

				Intent in = new Intent();
				// 存放到putExtra 当中
				in.putExtra("msgid", msgid);
				// 值为群组的ID
				in.putExtra("from", from);
				in.setAction("");
				// 把意图发送广播
				sendBroadcast(in);
			} else {
				from = message.getTo();

				Intent in = new Intent();
				in.putExtra("msgid", msgid);
				in.putExtra("from", from);
				
				in.setAction("");
				// 把意图发送广播
				sendBroadcast(in);
			}

			if (!from.equals("")) {

			}
		}
	}
	/**
	 * 检测网路异常的函数：
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true as soon as any network reports CONNECTED. A missing service, a null array
		// or no connected network gives false.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
		} else {
		// 如果仅仅是用来判断网络连接：
		// 则可以使用conManager.getActiveNetworkInfo().isAvailable();
		NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
