/*
 * Shows one supplier's details from the intent extras: its name, facade image, a web page loaded
 * by company id, a comma-separated phone list and a customer-service JSON list. On creation it
 * parses the service JSON into data and sends each listed service account a chat text saying the
 * details were viewed. Picking a number in the call dialog messages those accounts again, records
 * the company in the called file and builds a statistics map. A visitor posts the map directly; a
 * logged-in user first fetches a profile, and handler completes the map and posts it. The collect
 * button toggles the company id in the collect file, and collection_type tracks the state.
 */
package com.sk.car_datails;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.zenravik.contacts.ChatActivity;
import com.zenravik.contacts.R;
import com.sk.Been.PersonalDataInfo;
import com.sk.Been.ServerInfo;
import com.sk.adapter.DialogAdapter;
import com.sk.adapter.ServerAdapter;
import com.sk.http.AboutImage;
import com.sk.http.AsyncHttpGet;
import com.sk.http.GetJsonHttp;
import com.sk.http.SaveReferrer;
import com.sk.parseJson.ParseJsonManager;
import com.sk.url.CurrentVersion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供应商详情页面
 */
public class CompanyDetails_Activity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * id is the company id, used in the content URL, the image cache key and both Collect files; a
	 * userId equal to VISITOR_ID (0) marks a visitor in the call report.
	 */
	private int id, userId;
	private ImageView mBack;
	private String name, image, nums;
	private ImageView mFacade;
	private TextView mCompanyName;
	private LinearLayout mCall;
	private LinearLayout mCollect;
	private LinearLayout mComment;
	private WebView mContent;
	private GetJsonHttp http;
	private ParseJsonManager manager;
	private List<ServerInfo> data;
	private EMConversation conversation;
	int count;
	/**
	 * Phone numbers split from nums; the call dialog lists them by index and dials
	 * many_nums[which].
	 */
	private String[] many_nums;
	/**
	 * Both wrap the same company id under different file names: collectFile holds favourites and
	 * calledFile records companies that were dialled.
	 */
	private Collect collectFile, calledFile;
	private String FILE_NAME_COLLECT = "collect";
	private String FILE_NAME_CALLES = "called";
	private int VISITOR_ID = 0;
	private String url = "http://api.example/RiverService/mobileUser/contact/customer/service/list";
	private String json, call_url = "http://api.example/RiverService/mobileUser/datainfo1/create";
	/**
	 * Statistics parameters built in the call item click; handler adds info2 and info3 to this
	 * same map before posting it.
	 */
	Map<String, String> map;
	private ImageView mCollectImage;
	private TextView mCollectText;
	/**
	 * 1 while the company is collected, 0 while not; setCollectSelect keeps it in step with the
	 * icon, and the collect click reads it to choose add or remove.
	 */
	private int collection_type = 0;
	private LinearLayout mServer;
	private String companyCustomerService;
	private EMChatManager mEmChatManager;

	/**
	 * Reads the "json" string from the message, parses it as PersonalDataInfo, adds its passport
	 * and company name to map as info2 and info3, then posts map to call_url.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String json = b.getString("json");
			Gson gson = new Gson();
			PersonalDataInfo info;
			info = gson.fromJson(json, PersonalDataInfo.class);
			String info2 = info.getPassport();
			String info3 = info.getCompanyname();
			map.put("info2", info2);
			map.put("info3", info3);
			AsyncHttpGet http = new AsyncHttpGet(call_url, map);
			http.execute();
		}

	};

	/**
	 * Parses the service JSON into data, which the call dialog reuses, and sends each service
	 * account the viewed-details text; an empty list sends nothing.
	 */
	private void sentmessage(String json) {

		manager = new ParseJsonManager();
		data = manager.parseServer(json);

		for (int i = 0; i < data.size(); i++) {
			String passport = data.get(i).getPassport();
			conversation = EMChatManager.getInstance().getConversation(passport);
			sentmessage(passport, "我使用了蓝桥通软件察看了贵公司的详情");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_details);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// All these extras are read without checks, so the caller must supply them; nums is split
		// before initView so the call dialog has its array.
		userId = bundle.getInt("userId");
		name = bundle.getString("companyname");
		image = bundle.getString("image");
		nums = bundle.getString("nums");
		id = bundle.getInt("id");
		many_nums = convertStrToArray(nums);
		companyCustomerService = bundle.getString("companyCustomerService");
		initView();
		initEvent();
		sentmessage(companyCustomerService);
	}

	/**
	 * Uses String.split, so trailing empty entries are dropped: "111,222," gives two numbers, and
	 * a string without a comma gives one.
	 */
	private static String[] convertStrToArray(String str) {
		return str.split(","); // 拆分字符为","
	}

	private void initView() {
		String url_content = "http://203.0.113.10/RiverService/mobileUser/contact/v2/contact/show/";
		// The company id is appended to the base path, e.g. id 7 ends the URL with "7".
		url_content = url_content + id;
        collectFile=new Collect(id,this,FILE_NAME_COLLECT);
        calledFile=new Collect(id,this,FILE_NAME_CALLES);
		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mFacade = (ImageView) findViewById(R.id.supplice_facade);
		mCompanyName = (TextView) findViewById(R.id.title_no_redact_title);
		mCall = (LinearLayout) findViewById(R.id.comment_call);
		mCollect = (LinearLayout) findViewById(R.id.comment_collect);
		mComment = (LinearLayout) findViewById(R.id.comment_comment);
		mServer = (LinearLayout) findViewById(R.id.comment_server);
		mCollectText = (TextView) findViewById(R.id.comment_collect_text);
		mCollectImage = (ImageView) findViewById(R.id.comment_collect_image);
		mContent = (WebView) findViewById(R.id.supplier_detail_company_detail);

		WebSettings webSettings = mContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mContent.loadUrl(url_content);

		// The initial icon comes from whether collectFile finds the record; setCollectSelect(0)
		// shows the collected look.
		Boolean res = collectFile.findFile();
		if (res){
			setCollectSelect(0);
			collection_type = 1;
		} else{
			setCollectSelect(1);
			collection_type = 0;
		}

		mCompanyName.setText(name);
		// An empty image string falls back to the default drawable; otherwise the view is tagged
		// with the image string and AboutImage loads it under the key "com_" plus the id.
		if (!image.equals("")) {
			mFacade.setTag(image);
			AboutImage about = new AboutImage("com_" + id, image, this,
					handler, mFacade);
			about.saveOrFindBitmap();
		} else
			mFacade.setBackgroundResource(R.drawable.car_detail_big_image_def);

	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mCollect.setOnClickListener(this);
		mCall.setOnClickListener(this);
		mComment.setOnClickListener(this);
		mServer.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_no_redact_back:
			finish();
			break;
		case R.id.comment_call:
			final View view = getLayoutInflater().inflate(R.layout.dialog_item,
					null);
			final Dialog dialog = new AlertDialog.Builder(this)
					.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.getWindow().setContentView(view);
			// 设置弹框大小
			Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams p = dialog.getWindow()
					.getAttributes(); // 获取对话框当前的参数值
			// Sizes the dialog from the display, e.g. a 1920 by 1080 screen gives a height of 1152
			// and a width of 810.
			p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6，
			p.width = (int) (d.getWidth() * 0.75); // 宽度设置为屏幕的0.75
			dialog.getWindow().setAttributes(p);

			ListView mList = (ListView) view
					.findViewById(R.id.call_dialog_listview);
			DialogAdapter adapter = new DialogAdapter(
					CompanyDetails_Activity.this, many_nums);
			mList.setAdapter(adapter);
			Button btn = (Button) view.findViewById(R.id.call_dialog_close);

			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						final int which, long arg3) {
					dialog.dismiss();
					// ACTION_CALL dials the chosen number directly rather than opening the dialer.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + many_nums[which]));
					Log.v("this", "count" + count);
					// data was parsed in onCreate, so each service account is told which number
					// was dialled.
					for (int i = 0; i < data.size(); i++) {
						String passport = data.get(i).getPassport();
						conversation = EMChatManager.getInstance()
								.getConversation(passport);
						sentmessage(passport, "我使用蓝桥通软件拨打了贵公司客服" + many_nums[which]);
						Log.v("this", "sdfsdfsdgdsgdfhgdsfhsdh");
					}
					// 读取推荐人，并记录已拨打过的公司
					SaveReferrer referrer = new SaveReferrer(CompanyDetails_Activity.this,"referrer");
					// The referrer is read only when its file exists; otherwise info1 is sent as
					// an empty string.
					Boolean result = referrer.findFile();
					String refe="";
					if(result){
						refe = referrer.readFile();
					}
					// Appends the id and a comma, matching the comma-separated format that
					// convertStrToArray-style parsing expects.
					calledFile.writeFile(id+",");
					//数据统计
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      
					Date curDate = new Date(System.currentTimeMillis());//获取当前时间      
					String info6 = formatter.format(curDate);    	
					String info7 = CurrentVersion.getVerName(CompanyDetails_Activity.this);
					String info4 = many_nums[which];
					String info5 = name;
					map = new HashMap<String,String>();
					map.put("info1", refe);
					map.put("info4", info4);
					map.put("info5", info5);
					map.put("info6", info6);
					map.put("versionname", info7);
					// 登录用户先取用户信息再上报，游客直接上报
					if (userId != VISITOR_ID) {
						String url = "http://api.example/RiverService/mobileUser/v3/user/getinfo";
						url = url + "?userid=" + userId;
						new GetJsonHttp(url, handler,
								CompanyDetails_Activity.this).start();
					} else {
						AsyncHttpGet http = new AsyncHttpGet(call_url, map);
						http.execute();
					}
					// The call starts once the report request is dispatched, whatever its result.
					startActivity(intent);
				}
			});
			
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			break;
		case R.id.comment_collect://点击才走逻辑判断,初始化在oncreate()中
			// Case 0 records the id and case 1 removes it; setCollectSelect flips collection_type
			// so the next tap does the reverse.
			switch (collection_type) {
			case 0:
				collectFile.writeFile(id+",");
				setCollectSelect(0);
				break;
			case 1:
				collectFile.deletFile(id);
				setCollectSelect(1);
				break;
			}
			break;
		case R.id.comment_comment:
			// Passes on the user and company ids, the raw number string and the service JSON.
			Intent intent = new Intent(this, CommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("userId", userId);
			bundle.putInt("comId", id);
			bundle.putString("comname", name);
			bundle.putString("nums", nums);
			bundle.putString("companyCustomerService", companyCustomerService);
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		case R.id.comment_server:
			ParseJsonManager manager = new ParseJsonManager();
			// Re-parses the service JSON, replacing data; an empty list shows a toast instead of a
			// dialog.
			data = manager.parseServer(companyCustomerService);
			// 没有在线客服时只给出提示
			
			if (data.size() != 0) {
				final View view1 = getLayoutInflater().inflate(R.layout.dialog_item,
						null);
				final Dialog dialog1 = new AlertDialog.Builder(this).create();
				dialog1.setCanceledOnTouchOutside(false);
				dialog1.show();
				dialog1.getWindow().setContentView(view1);
				// 设置弹框大小
				Display d1 = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
				WindowManager.LayoutParams p1 = dialog1.getWindow()
						.getAttributes(); // 获取对话框当前的参数值
				p1.height = (int) (d1.getHeight() * 0.6); // 高度设置为屏幕的0.6，
				p1.width = (int) (d1.getWidth() * 0.75); // 宽度设置为屏幕的0.75
				dialog1.getWindow().setAttributes(p1);
				
				ListView mList1 = (ListView) view1
						.findViewById(R.id.call_dialog_listview);
				Button btn1 = (Button) view1.findViewById(R.id.call_dialog_close);
				TextView text = (TextView) view1.findViewById(R.id.call_dialog_title);
				text.setText("客服列表");
				ServerAdapter adapter1 = new ServerAdapter(data, this);
				mList1.setAdapter(adapter1);
				mList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long arg3) {
						ServerInfo data = (ServerInfo) parent.getAdapter()
								.getItem(position);
						// Looks up a cached icon under "icon_" plus the service id and hands it
						// with the passport and name to ChatActivity; the current userId goes
						// under "id".
						AboutImage aboutImage = new AboutImage(
								CompanyDetails_Activity.this, "icon_"
										+ data.getId());
						Bitmap bm = aboutImage.getHavedBitmap();

						Intent intent = new Intent(CompanyDetails_Activity.this,
								ChatActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("userid", data.getPassport());
						bundle.putString("username", data.getName());
						bundle.putInt("id", userId);
						intent.putExtra("bitmap", bm);
						intent.putExtras(bundle);
						startActivity(intent);

					}
				});
				btn1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog1.dismiss();
					}
				});
			}else {
				Toast.makeText(this, "该公司还未添加在线客服", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	// 设置收藏图标
	@SuppressLint("ResourceAsColor")
	private void setCollectSelect(int i) {
		
		// 0 shows the collected colour and icon and sets collection_type to 1; 1 shows the
		// uncollected look and sets it to 0; other values change nothing.
		switch (i) {
		case 0:
			mCollectText.setTextColor(getResources().getColor(R.color.collection_color));
			mCollectImage.setImageResource(R.drawable.supplier_collect_yes);
			collection_type = 1;
			break;
		case 1:
			mCollectText.setTextColor(getResources().getColor(R.color.collection_no));
			mCollectImage.setImageResource(R.drawable.supplier_collect_no);
			collection_type = 0;
			break;

		}

	}

	// 发送消息的方法
	public void sentmessage(String passport, String msg) {
		// Builds a text message addressed to the passport, adds it to that conversation locally,
		// then sends it; the callbacks are empty, so the send result is not acted on here.
		conversation = EMChatManager.getInstance().getConversation(passport);

		// 创建一条文本消息
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// 设置消息body

		TextMessageBody txtBody = new TextMessageBody(msg);
		message.addBody(txtBody);

		message.setReceipt(passport);

		// 把消息加入到此会话对象中
		conversation.addMessage(message);

		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int arg0, String arg1) {

			}
		});

	}

}
