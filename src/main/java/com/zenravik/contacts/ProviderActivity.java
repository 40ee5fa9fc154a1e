/*
 * Shows one company's detail page and the actions on it. The launching intent's extras supply the
 * company name, id, icon, phone numbers and customer-service JSON; the page itself is a web page
 * for that id. The bottom bar offers calling, favouriting, commenting, chatting with customer
 * service and sharing. For a logged-in user, onCreate parses the customer-service JSON into the
 * shared data list and sends each listed account a chat notice, and the call flow later reuses
 * that list. Placing a call stores the time of day in Time1, and onRestart uses it to decide
 * whether to ask for a rating.
 */
package com.zenravik.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sk.http.AboutImage;
import com.sk.http.AsyncHttpGet;
import com.sk.car_datails.Collect;
import com.sk.url.CurrentVersion;
import com.sk.parseJson.ParseJsonManager;
import com.sk.http.SaveReferrer;
import com.sk.adapter.DialogAdapter;
import com.sk.adapter.ServerAdapter;
import com.sk.Been.CommonalityBackBeen;
import com.sk.Been.PersonalDataInfo;
import com.sk.Been.ServerInfo;
import com.sk.http.GetJsonHttp;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderActivity extends Activity implements View.OnClickListener {
	ImageView mFacade;
	RelativeLayout mServer, mTitleBack, mCall, mCollect, mComment;
	TextView mTitleName, mColletText, mIntenfacTextview;
	ImageView mColletImg;
	WebView mWebView;
	/**
	 * Icon URL taken from the extras; an empty string makes initDatas fall back to a fixed
	 * background drawable.
	 */
	String mCampanyIcon;
	int mCompanyId;
	String mCompanyname;
	String url_content = "http://api.example/RiverService/mobileUser/contact/v2/contact/show/";
	private Collect cl;
	private Collect called;
	private String FILE_NAME_COLLECT = "collect";
	private String FILE_NAME_CALLES = "called";
	private EMChatManager mEmChatManager;
	private EMConversation conversation;
	/**
	 * Parses the customer-service JSON into data, then sends every entry's passport account a
	 * fixed notice through the two-argument overload; data stays filled for the call dialog.
	 */
	private void sentmessage(final String json) {
		manager = new ParseJsonManager();

		data = manager.parseServer(json);
		for (int i = 0; i < data.size(); i++) {
			String name = data.get(i).getPassport();
			conversation = EMChatManager.getInstance().getConversation(name);
			sentmessage(name, "我使用了蓝鲸助手软件察看了贵公司的详情");
		}
	}

	/**
	 * Builds a text message for the given account and adds it to that account's local conversation
	 * so it appears in the chat history, then hands it to the chat manager; the callback ignores
	 * success, progress and errors.
	 */
	public void sentmessage (String name,String content){
		conversation = EMChatManager.getInstance().getConversation(name);
		EMMessage message = EMMessage
				.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(content);

		// 设置消息body
		message.addBody(txtBody);
		// 设置接收人
		message.setReceipt(name);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}
	private ParseJsonManager manager;
	private List<ServerInfo> data;
	private GetJsonHttp http;
	private int userId;
	/**
	 * Phone numbers split from nums on commas; the call dialog's list position indexes into this
	 * array, e.g. nums "111,222" gives position 1 → "222".
	 */
	private String[] many_nums;

	RatingBar bar;

	private String nums;
	private String url = "http://api.example/RiverService/mobileUser/contact/customer/service/list";
	private String companyCustomerService;

	private String call_url = "http://api.example/RiverService/mobileUser/datainfo1/create";

	private String value_url = "http://api.example/RiverService/mobileUser/contact/v2/good";
	/**
	 * 1 while this company is favourited, 0 otherwise; setCollectSelect keeps it matched to the
	 * star icon, and the favourite button chooses write or delete from it.
	 */
	private int collection_type = 0;

	/**
	 * Receives the rating reply that GetJsonHttp posts under the key "json"; a toast appears only
	 * when the display field equals "1".
	 */
	private Handler valueHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			Gson gson = new Gson();
			CommonalityBackBeen info = gson.fromJson(json,
					CommonalityBackBeen.class);
			if (info.getDisplay().equals("1")) {
				Toast.makeText(ProviderActivity.this, "评论成功，感谢您的评价", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Seconds since midnight from getTime; Time1 set to zero means no call is waiting to be rated.
	 */
	private int Time1;
	private int Time2;
	/**
	 * Parameters for the call log, created anew on each number pick and later completed by handler
	 * before being posted.
	 */
	Map<String,String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provider);
		// The intent is expected to carry companyname, companyid, image, nums and
		// companyCustomerService.
		Bundle bundle = getIntent().getExtras();
		mCompanyname = bundle.getString("companyname");
		mCompanyId = bundle.getInt("companyid");
		mCampanyIcon = bundle.getString("image");
		nums = bundle.getString("nums");
		companyCustomerService = bundle.getString("companyCustomerService");

		ContactPreferenceManager manager = ContactPreferenceManager
				.getInstance(ProviderActivity.this);
		// A user id of 0 marks a guest; guests get no notices sent and most actions only show a
		// toast.
		userId = manager.getmUserid();
		ShareSDK.initSDK(this);
		// initView must run first, because initDatas writes into the views it looks up and
		// initEvent attaches listeners to them.
		initView();
		initDatas();
		initEvent();
		if (userId != 0) {
			sentmessage(companyCustomerService);
		}
	}

	private void initView() {
		mFacade = (ImageView) findViewById(R.id.providerimg);
		mWebView = (WebView) findViewById(R.id.provider_webview);
		mTitleBack = (RelativeLayout) findViewById(R.id.title_back);
		mTitleName = (TextView) findViewById(R.id.interface_name);
		
		mCall = (RelativeLayout) findViewById(R.id.comment_call);
		mCollect = (RelativeLayout) findViewById(R.id.comment_collect);
		mComment = (RelativeLayout) findViewById(R.id.comment_comment);
		mServer = (RelativeLayout) findViewById(R.id.comment_server);

		mColletText = (TextView) findViewById(R.id.shoucangtext);
		mColletImg = (ImageView) findViewById(R.id.shoucang);
		mIntenfacTextview = (TextView)findViewById(R.id.interface_edit_textview);
	}

	private void initDatas() {
		mIntenfacTextview.setText("分享");
		// Two favourite-style records keyed by the company id, one file for favourites and one for
		// called companies.
		cl = new Collect(mCompanyId, this, FILE_NAME_COLLECT);
		called= new Collect(mCompanyId,this,FILE_NAME_CALLES);
		many_nums = convertStrToArray(nums);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(this.url_content+mCompanyId);
		mTitleName.setText(mCompanyname);
		// Favourite state is restored from whether this company is found in the collect file;
		// setCollectSelect already sets collection_type, so the assignments after it repeat the
		// same value.
		Boolean res = cl.findFile();
		if (res) {
			setCollectSelect(0);
			collection_type = 1;
		} else {
			setCollectSelect(1);
			collection_type = 0;
		}

		if (!mCampanyIcon.equals("")) {
			mFacade.setTag(mCampanyIcon);
			// Last path segment is the cache file name, e.g. ".../img/logo.png" gives "logo.png".
			String[] s = mCampanyIcon.split("/");
			String imageName = s[s.length - 1];
			AboutImage about = new AboutImage(imageName, mCampanyIcon, this,
					handler, mFacade);
			about.saveOrFindBitmap();
		} else {
			mFacade.setBackgroundResource(R.drawable.textviewpager);
		}
	}

	private void initEvent() {
		mTitleBack.setOnClickListener(this);

		mCall.setOnClickListener(this);
		mCollect.setOnClickListener(this);
		mComment.setOnClickListener(this);
		mServer.setOnClickListener(this);
		mIntenfacTextview.setOnClickListener(this);
	}

	/**
	 * String.split drops trailing empty parts, so "111,222," gives two entries and a string
	 * without commas gives one.
	 */
	private static String[] convertStrToArray(String str) {
		return str.split(",");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// The call dialog is sized from the display, e.g. 1080×1920 gives 810 wide and 1152 high.
		case R.id.comment_call:
			if (userId != 0) {
				View view2 = getLayoutInflater().inflate(
						R.layout.dialog_item, null);
				final Dialog dialog1 = new AlertDialog.Builder(this).create();
				dialog1.setCanceledOnTouchOutside(false);
				dialog1.show();
				dialog1.getWindow().setContentView(view2);
				Display d1 = this.getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams p1 = dialog1.getWindow()
						.getAttributes();
				p1.height = (int) (d1.getHeight() * 0.6);
				p1.width = (int) (d1.getWidth() * 0.75);
				dialog1.getWindow().setAttributes(p1);

				ListView mList1 = (ListView) view2
						.findViewById(R.id.call_dialog_listview);
				DialogAdapter adapter1 = new DialogAdapter(this, many_nums);
				mList1.setAdapter(adapter1);
				Button btn1 = (Button) view2
						.findViewById(R.id.call_dialog_close);
				mList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// On picking a number: notify every customer-service account in data,
						// record the call, then start dialing.
						dialog1.dismiss();
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + many_nums[position]));
						// data was filled either in onCreate, which only happens for a logged-in
						// user as this branch requires, or by the customer-service button.
						for (int i = 0; i < data.size(); i++) {
							String name = data.get(i).getPassport();
							conversation = EMChatManager.getInstance()
									.getConversation(name);
							sentmessage(name, "我使用蓝鲸助手软件拨打了贵公司客服"+many_nums[position]);
							Log.v("this", "sdfsdfsdgdsgdfhgdsfhsdh");
						}
						SaveReferrer referrer = new SaveReferrer(ProviderActivity.this, "referrer");
						Boolean result = referrer.findFile();
						String referr = new String();
						// With no referrer file, referr stays empty and is still sent as info1.
						if(result){
							referr = referrer.readFile();
						}
						// Appends the company id followed by a comma, the same separated form the
						// favourites file uses.
						called.writeFile(mCompanyId+",");
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// 获取当前时间
						Date curDate = new Date(System.currentTimeMillis());
						String uptime = formatter.format(curDate);
						String currentCode = CurrentVersion.getVerName(ProviderActivity.this);
						String calledtel = many_nums[position];
						map = new HashMap<String, String>();
							map.put("info1", referr);
							map.put("info4",calledtel);
							map.put("info5",mCompanyname);
							map.put("info6", uptime);
							map.put("versionname", currentCode);

						// For a logged-in user the profile is requested first; handler then adds
						// passport and company name to map and posts it to call_url.
						if (userId !=0) {
							String url1 = "http://api.example/RiverService/mobileUser/v3/user/getinfo";
													
													url1 = url1 + "?userid=" + userId;
							GetJsonHttp http = new GetJsonHttp(url1, handler, ProviderActivity.this);
							http.start();
						}else {
							AsyncHttpGet http = new AsyncHttpGet (call_url, map);
							http.execute();
						}
						startActivity(intent);
						// Stamped right after starting the dialer so onRestart can measure how
						// long the user was away.
						Time1 = getTime();
					}
				});
				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
			} else {
				Toast.makeText(this, "该功能未对游客开放", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.comment_collect:
			if (userId != 0) {
				// Toggles: 0 appends this id to the favourites file and shows the selected star, 1
				// removes the id and shows the plain star.
				switch (collection_type) {
				case 0:
					cl.writeFile(mCompanyId + ",");
					setCollectSelect(0);
					break;
				case 1:
					cl.deletFile(mCompanyId);
					setCollectSelect(1);
					break;
				}
			} else {
				Toast.makeText(this, "该功能未对游客开放", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.comment_comment:
			if (userId != 0) {
				Intent intent = new Intent(ProviderActivity.this,
						CommentActivity.class);
				// Forwards the user and company data, including the raw numbers and
				// customer-service JSON, to the comment screen.
				Bundle bundle = new Bundle();
				bundle.putInt("userId", userId);
				bundle.putInt("comId", mCompanyId);
				bundle.putString("comname", mCompanyname);
				bundle.putString("nums", nums);
				bundle.putString("companyCustomerService", companyCustomerService);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Toast.makeText(this, "该功能未对游客开放", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.comment_server:
			// Re-parses the customer-service JSON on each press, replacing data; an empty list
			// shows the toast instead of a dialog.
			ParseJsonManager manager = new ParseJsonManager();
			data = manager.parseServer(companyCustomerService);
			if (data.size() != 0) {
				View view3 = getLayoutInflater()
						.inflate(R.layout.dialog_item, null);
				final Dialog dialog = new AlertDialog.Builder(this).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				dialog.getWindow().setContentView(view3);
				Display d = this.getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams p = dialog.getWindow()
						.getAttributes();
				p.height = (int) (d.getHeight() * 0.6);
				p.width = (int) (d.getWidth() * 0.75);
				dialog.getWindow().setAttributes(p);

				ListView mList = (ListView) view3
						.findViewById(R.id.call_dialog_listview);
				Button btn = (Button) view3.findViewById(R.id.call_dialog_close);
				TextView text = (TextView) view3
						.findViewById(R.id.call_dialog_title);
				text.setText("客服列表");
				ServerAdapter adapter = new ServerAdapter(data, this);
				mList.setAdapter(adapter);
				mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens a chat with the chosen account, passing passport as userid and the
						// name, plus an icon as PNG bytes.
						if (userId != 0) {
							ServerInfo data = (ServerInfo) parent
									.getAdapter().getItem(position);
							AboutImage aboutImage = new AboutImage(
									ProviderActivity.this, "icon_"
											+ data.getId());
							// The cached image named "icon_" plus the entry's id; when none is
							// found, the bundled noicon drawable is used instead.
							Bitmap bm = aboutImage.getHavedBitmap();
							Intent intent = new Intent(ProviderActivity.this,
									ChatActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("userid", data.getPassport());
							bundle.putString("username", data.getName());
							if (bm == null) {
								Drawable db = getResources().getDrawable(
										R.drawable.noicon);
								BitmapDrawable bds = (BitmapDrawable) db;
								bm = bds.getBitmap();
							}
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// PNG is lossless, so the quality argument 100 has no effect on the
							// output.
							bm.compress(Bitmap.CompressFormat.PNG, 100, baos);// 此处bm为一个Bitmap类
							byte[] bitmapByte = baos.toByteArray();
							intent.putExtra("bitmap", bitmapByte);
							Log.v("this", "传递的bitmapByte" + bitmapByte);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							Toast.makeText(ProviderActivity.this,
									"该功能未对游客开放", Toast.LENGTH_SHORT).show();
						}

					}
				});
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			} else {
				Toast.makeText(this, "该功能未对游客开放", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.interface_edit_textview:
			showShare();
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void setCollectSelect(int i) {
		switch (i) {
		case 0:
			mColletText.setTextColor(getResources().getColor(R.color.collection_color));
			mColletImg.setImageResource(R.drawable.supplier_collect_yes);
			collection_type = 1;
			break;
		case 1:
			mColletText.setTextColor(getResources().getColor(R.color.collection_no));
			mColletImg.setImageResource(R.drawable.star);
			collection_type = 0;
			break;
		}
	}

	/**
	 * Takes the part after the date in the formatted string and converts it to seconds since
	 * midnight, e.g. 14:05:30 gives 14*3600 + 5*60 + 30 = 50730.
	 */
	public int getTime() {
		// 首先创建一个格式
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm:ss ");
		// 获取当前时间
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		String[] ts = time.split(" ");
		String[] t = ts[1].split(":");
		int hour = Integer.parseInt(t[0]) * 3600;
		int minut = Integer.parseInt(t[1]) * 60;
		int seconds = Integer.parseInt(t[2]);
		return hour + minut + seconds;
	}

	/**
	 * Runs when the user comes back, e.g. from the dialer: Time1 50730 and Time2 50740 differ by
	 * 10, which is over 5, so the rating dialog opens; Time1 is then cleared so each call prompts
	 * at most once.
	 */
	protected void onRestart() {
		if (Time1 != 0) {
			Time2 = getTime();
			if (Time2 - Time1 > 5) {
				sendValueDialog();
			}
			Time1 = 0;
		}
		super.onRestart();
	}

	@SuppressWarnings("deprecation")
	public void sendValueDialog() {
		View view2 = getLayoutInflater().inflate(R.layout.dialog_value, null);
		final Dialog dialog1 = new AlertDialog.Builder(this).create();
		dialog1.setCanceledOnTouchOutside(false);
		dialog1.show();
		dialog1.getWindow().setContentView(view2);
		WindowManager windowManager = this.getWindowManager();
		Display d1 = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams p1 = dialog1.getWindow().getAttributes();
		p1.height = (int) (d1.getHeight() * 0.5);
		p1.width = (int) (d1.getWidth() * 0.9);
		dialog1.getWindow().setAttributes(p1);

		Button send = (Button) view2.findViewById(R.id.value_dialog_send);
		bar = (RatingBar) view2.findViewById(R.id.value_dialog_ratingBar);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rating is truncated, so 4.5 becomes 4 and sends isgood=1, 2.5 becomes 2 and
				// sends isgood=-1, and exactly 3 closes the dialog without a request.
				int stars = (int) bar.getRating();
				if (stars == 3) {
					dialog1.dismiss();
					return;
				} else if (stars > 3) {
					value_url = value_url + "?" + "contactid=" + mCompanyId
							+ "&" + "isgood=" + 1;
				} else if (stars < 3) {
					value_url = value_url + "?" + "contactid=" + mCompanyId
							+ "&" + "isgood=" + -1;
				}
				GetJsonHttp get = new GetJsonHttp(value_url, valueHandler,
						ProviderActivity.this);
				get.start();
				// Restores the base URL so query parameters from this vote do not pile up on the
				// next one.
				value_url = "http://api.example/RiverService/mobileUser/contact/v2/good";
				dialog1.dismiss();
			}
		});
	}
	/**
	 * Handles the profile reply: parses it, adds passport as info2 and company name as info3 to
	 * the map from the latest number pick, then posts the call log.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			Log.v("this", "个人信息json"+json);
			Gson gson = new Gson();
			PersonalDataInfo info = gson.fromJson(json, PersonalDataInfo.class);
			String info2 = info.getPassport();
			String info3 = info.getCompanyname();
			map.put("info2", info2);
			map.put("info3", info3);
			AsyncHttpGet http =  new AsyncHttpGet (call_url, map);
			http.execute(); 
		}
	};
	/**
	 * Shares this company's web page, using its URL as the title link, the share link and the site
	 * link, with the company name as the text and the app name as the site.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("蓝鲸助手");
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url_content+mCompanyId);
		// text是分享文本
		oks.setText(mCompanyname);
		// imageUrl是分享图片的网络地址
		oks.setImageUrl("http://api.example/RiverService/editK/attached/image/20160923/20160923182413_235.png");
		// url是分享链接
		oks.setUrl(url_content+mCompanyId);
		// comment是对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url_content+mCompanyId);

		// 启动分享GUI
		oks.show(this);
	}

}
