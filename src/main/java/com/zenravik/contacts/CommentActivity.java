/*
 * Shows one supplier's page: its comment list, a phone dialog, a favourite toggle, a
 * customer-service list and a box for posting a comment. Each network call runs on a GetJsonHttp,
 * PostJsonHttp or AsyncHttpGet object, and the GetJsonHttp and PostJsonHttp replies come back to
 * one of the Handler fields below as a "json" string. A call started from the phone dialog fills
 * the shared map. For a logged-in user, call_handler then adds profile fields to that map before
 * sending it. The seconds-of-day saved in Time1 when a call starts are compared in onRestart to
 * decide whether to ask for a star rating.
 */
package com.zenravik.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.http.AsyncHttpGet;
import com.sk.car_datails.Collect;
import com.sk.url.CurrentVersion;
import com.sk.parseJson.ParseJsonManager;
import com.sk.adapter.CommentAdapter;
import com.sk.adapter.DialogAdapter;
import com.sk.adapter.ServerAdapter;
import com.sk.Been.CommentInfo;
import com.sk.Been.CommonalityBackBeen;
import com.sk.Been.PersonalDataInfo;
import com.sk.Been.ServerInfo;
import com.sk.http.GetJsonHttp;
import com.sk.http.PostJsonHttp;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示一个供应商的详情页面
 */
public class CommentActivity extends Activity implements View.OnClickListener{
	
	private int contact_id;
	private LinearLayout mCall,mCollect,mComment,mServer;
	private ImageView mCollectImage,mCommentImage;
	private TextView mCollectText,mCommentText;
	private Collect cl,called;
	private Button mSure;
	private EditText input;
	private ListView mCommentList;
	/**
	 * File names handed to Collect: one records favourites, the other records dialled suppliers.
	 */
	private String FILE_NAME_COLLECT = "collect";
	private String FILE_NAME_CALLES = "called";
	/**
	 * A userId equal to this value is treated as a visitor, so profile lookups and comment posting
	 * are skipped for it.
	 */
	private int VISITOR_ID = 0;
	private String json,companyCustomerService;
	private ParseJsonManager manager;
	private CommentAdapter adapter;
	private GetJsonHttp http;
	private PostJsonHttp http_post;
	private String get_url = "http://river-service.example/RiverService/mobileUser/contact_comment/list";
	private String set_url = "http://river-service.example/RiverService/mobileUser/contact_comment/create";
	private int userId;
	/**
	 * One entry per comma-separated number from the "nums" extra, indexed by position in the phone
	 * dialog.
	 */
	private String[] many_nums;
	/**
	 * Built in the phone-dialog click and completed later by call_handler, so that handler depends
	 * on this map having been set first.
	 */
	private Map<String,String> map;
	private String call_url = "http://river-service.example/RiverService/mobileUser/datainfo1/create";
	private String value_url = "http://river-service.example/RiverService/mobileUser/contact/v2/good";
	private RatingBar bar;
	private String nums;
	/**
	 * Seconds since midnight from getTime(); Time1 is 0 when no call is pending.
	 */
	private int Time1,Time2;
	private String name;
	/**
	 * 0 代表未点击过 1代表已经点击
	 */
	private int collection_type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);	
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a missing "userId" makes the user
		// count as a visitor.
		contact_id = bundle.getInt("comId");
		companyCustomerService = bundle.getString("companyCustomerService");
		userId = bundle.getInt("userId");
		nums = bundle.getString("nums");	
		name = bundle.getString("comname");
		// Requires the "nums" extra; for example "111,222" gives two dialog rows.
		many_nums = convertStrToArray(nums);//多个电话号码被分隔开
		initView();
		initEvent();
	}
	
	/**
	 * 分隔多个电话号码
	 */
	private static String[] convertStrToArray(String commaList) {
		// String.split drops trailing empty pieces, so "1,2," gives two entries, while an empty
		// string gives one empty entry.
		return commaList.split(",");
	}

	private static String encodeFormValue(String value) {
		try {
			// Percent-encoding keeps '&' or '=' typed in a comment from breaking the form fields;
			// UTF-8 is always supported, so the checked exception is only rethrown unchecked.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	private void initEvent() {
		mCall.setOnClickListener(this);
		mCollect.setOnClickListener(this);
		mComment.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mServer.setOnClickListener(this);
	}
	private void initView() {
		
		// Both Collect objects are keyed on the same supplier id but write to different files.
		cl = new Collect(contact_id, this,FILE_NAME_COLLECT);
		called = new Collect(contact_id,this,FILE_NAME_CALLES);
		mCall = (LinearLayout) findViewById(R.id.comment_call);
		mCollect = (LinearLayout) findViewById(R.id.comment_collect);		
		mComment = (LinearLayout) findViewById(R.id.comment_comment);
		mServer = (LinearLayout) findViewById(R.id.comment_server);
		mCollectText = (TextView) findViewById(R.id.comment_collect_text);
		mCollectImage = (ImageView) findViewById(R.id.comment_collect_image);
		mCommentImage = (ImageView) findViewById(R.id.comment_comment_image);
		mCommentText = (TextView) findViewById(R.id.comment_comment_text);
		mSure = (Button) findViewById(R.id.comment_edit_sure);
		mCommentImage.setImageResource(R.drawable.supplice_back);
		mCommentList = (ListView) findViewById(R.id.comment_listview);
		input = (EditText) findViewById(R.id.comment_input_editview);
		mCommentText.setText("返回");
	
		// The query is appended only for this request and the base URL is restored at once, so a
		// later refresh in set_handler does not append it twice.
		get_url = get_url+"?contactid="+contact_id;
		http = new GetJsonHttp(get_url, handler,this);
		http.start();
		get_url = "http://river-service.example/RiverService/mobileUser/contact_comment/list";
		/**
		 * 判断收藏文件中是否包含此供应商id
		 */
		Boolean res = cl.findFile();
		if(res){
			setCollectSelect(0);
		}else{
			setCollectSelect(1);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void setCollectSelect(int i) {
		// The case number is the reverse of the flag it stores: 0 draws "collected" and stores 1,
		// while 1 draws "not collected" and stores 0.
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
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {		
		switch (view.getId()) {
		case R.id.comment_comment:
			this.finish();
			break;
		case R.id.comment_call:
			View view2 = getLayoutInflater().inflate(R.layout.dialog_item, null);
			// The dialog must be shown before its window content and size are replaced; it is
			// sized to 60% of display height and 75% of width.
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(view2);
			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.height = (int) (display.getHeight()*0.6);
			params.width = (int) (display.getWidth()*0.75);				
			dialog.getWindow().setAttributes(params);
			ListView mList = (ListView) view2.findViewById(R.id.call_dialog_listview);	
			DialogAdapter adapter = new DialogAdapter(this,many_nums);
			mList.setAdapter(adapter);
			Button btn = (Button) view2.findViewById(R.id.call_dialog_close);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dialog.dismiss();
					// ACTION_CALL dials immediately rather than opening the dialer, which needs
					// the CALL_PHONE permission.
					Intent intent = new Intent(
							android.content.Intent.ACTION_CALL, Uri.parse("tel:"
									+ many_nums[position]));
					// The trailing comma keeps ids separated when several are appended to the same
					// file.
					called.writeFile(contact_id+",");//拨电量1
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String timeText = formatter.format(curDate);
					String currentCode = CurrentVersion.getVerName(CommentActivity.this);
					String info4 = many_nums[position];
					String info5 = name;
					String info6 = timeText;
					String info7 = currentCode;
					map = new HashMap<String, String>();
					// info2 and info3 are added only for logged-in users, once their profile
					// arrives in call_handler.
					map.put("info1", "");
					map.put("info4", info4);
					map.put("info5", info5);
					map.put("info6", info6);
					map.put("versionname", info7);
					// A visitor's call is reported at once; a logged-in user's report waits for
					// the profile request to return.
					if(userId != VISITOR_ID){
						//不是游客登录 上报拨打电话
						String url = "http://river-service.example/RiverService/mobileUser/v3/user/getinfo";
						url = url+"?userid="+userId;//获得个人信息接口
						GetJsonHttp get = new GetJsonHttp(url,call_handler,CommentActivity.this);
						get.start();				
					}else{
						AsyncHttpGet http = new AsyncHttpGet(call_url, map);
						http.execute();
					}
					CommentActivity.this.startActivity(intent);
					// Recorded after launching the call, so the time away from this activity can
					// be measured in onRestart.
					Time1 = getTime();
				}			
			});
			btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					dialog.dismiss();	
				}
			});
			break;
		case R.id.comment_collect:
			// The flag shown on screen decides whether this tap adds the id to or removes it from
			// the favourites file.
			switch (collection_type) {
			case 0:
				cl.writeFile(contact_id+",");
				setCollectSelect(0);
				break;
			case 1:
				cl.deletFile(contact_id);
				setCollectSelect(1);
				break;
			default:
				break;
			}
			break;
		case R.id.comment_server:
			ParseJsonManager manager = new ParseJsonManager();
			final List<ServerInfo> data = manager.parseServer(companyCustomerService);	
			// An empty parsed list shows a toast instead of a dialog.
			if(data.size()!=0){
				View view3 = getLayoutInflater().inflate(R.layout.dialog_item, null);
				final Dialog dialog1 = new AlertDialog.Builder(this).create();
				dialog1.setCanceledOnTouchOutside(false);
				dialog1.show();
				dialog1.getWindow().setContentView(view3);
				Display display1 = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams params1 = dialog1.getWindow().getAttributes();
				params1.height = (int) (display1.getHeight()*0.6);
				params1.width = (int) (display1.getWidth()*0.75);				
				dialog1.getWindow().setAttributes(params1);
				ListView mList1 = (ListView) view3.findViewById(R.id.call_dialog_listview);
				Button btn1 = (Button) view3.findViewById(R.id.call_dialog_close);
				TextView text = (TextView) view3.findViewById(R.id.call_dialog_title);
				text.setText("客服列表");
				ServerAdapter adapter1 = new ServerAdapter(data ,this);
				mList1.setAdapter(adapter1);
				mList1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping an entry only shows its name; nothing is sent.
						ServerInfo data = (ServerInfo) parent.getAdapter().getItem(position);
						Toast.makeText(CommentActivity.this, "您点击的是客服"+data.getName(), Toast.LENGTH_SHORT).show();
					}			
				});
				btn1.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						dialog1.dismiss();	
					}
				});
			}else {
				Toast.makeText(this, "该公司还未添加在线客服", Toast.LENGTH_SHORT).show();
			}						
			break;
			
		case R.id.comment_edit_sure:
			//添加一条评论
			String content = input.getText().toString();
			// Empty input shows a hint instead; the box is cleared afterwards on every path, even
			// when a visitor is refused.
			if(!content.equals("")){
				//提交评论
				if(userId != VISITOR_ID){
					// Form-encoded body; only the free-text content is encoded, while the ids are
					// plain integers.
					String content_data = "contactid="+contact_id+"&content="+encodeFormValue(content)+"&userid="+userId;
					http_post = new PostJsonHttp(set_url,set_handler,content_data,this);
					http_post.start();
				}else {
					Toast.makeText(this, "游客登录用户不能使用该功能哦！请快去登录吧！", Toast.LENGTH_SHORT).show();
				}
			}else{
				//提示错误信息
				Toast.makeText(this, "您并未输入任何评论", Toast.LENGTH_SHORT).show();
			}
			input.setText("");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		// Example: a call started at 10:00:00 (36000) and a return at 10:00:08 (36008) differ by
		// 8, which is more than 5, so the rating dialog opens. If the call crosses midnight, the
		// difference is negative and no dialog opens.
		if (Time1 != 0) {
			Time2 = getTime();
			if (Time2 - Time1 > 5) {
				sendValueDialog();
			}
			// Clearing Time1 limits the rating prompt to one per call.
			Time1 = 0;
		}
		super.onRestart();
	}
	public void sendValueDialog() {
		View view2 = getLayoutInflater().inflate(R.layout.dialog_value, null);
		final Dialog dialog1 = new AlertDialog.Builder(this).create();
		dialog1.setCanceledOnTouchOutside(false);
		dialog1.show();
		dialog1.getWindow().setContentView(view2);
		WindowManager windowManager = getWindowManager();
		Display display1 = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params1 = dialog1.getWindow().getAttributes();
		params1.height = (int) (display1.getHeight() * 0.5);
		params1.width = (int) (display1.getWidth() * 0.9);
		dialog1.getWindow().setAttributes(params1);
		Button send = (Button) view2.findViewById(R.id.value_dialog_send);
		bar = (RatingBar) view2.findViewById(R.id.value_dialog_ratingBar);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The cast truncates, so 3.5 stars counts as 3, which closes the dialog without
				// sending anything.
				int stars = (int) bar.getRating();
				if (stars == 3) {
					dialog1.dismiss();
					return;
				} else if (stars > 3) {
					// 调用点评接口
					value_url = value_url + "?contactid=" + contact_id
							+ "&isgood=" + 1;
				} else if (stars < 3) {
					// Below three stars is sent as isgood=-1, and above three as isgood=1.
					value_url = value_url + "?contactid=" + contact_id
							+ "&isgood=" + -1;
				}
				GetJsonHttp get = new GetJsonHttp(value_url, handler1,CommentActivity.this);
				get.start();
				// Restored so the next rating builds its query on the bare URL.
				value_url = "http://river-service.example/RiverService/mobileUser/contact/v2/good";
				dialog1.dismiss();
			}
		});
	}
	// 上报点赞...................
	private Handler handler1 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String json = msg.getData().getString("json");
			Gson gson = new Gson();
			CommonalityBackBeen info = gson.fromJson(json, CommonalityBackBeen.class);
			// Only a display value of "1" shows the thank-you toast; any other reply is silent.
			if(info.getDisplay().equals("1")){
				Toast.makeText(CommentActivity.this, "评论成功，感谢您的评价", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	// 上报拨打电话
	private Handler call_handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String json = msg.getData().getString("json");
			Gson gson = new Gson();
			PersonalDataInfo info = gson.fromJson(json, PersonalDataInfo.class);
			// Passport and company name from the profile complete the map filled when the number
			// was tapped, and then the call report is sent.
			String info2 = info.getPassport();
			String info3 = info.getCompanyname();
			map.put("info2", info2);
			map.put("info3",info3);
			AsyncHttpGet http = new AsyncHttpGet(call_url, map);
			http.execute();
		};
	};
	
	/**
	 * 获取评论数据
	 */
	private Handler  handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			json =msg.getData().getString("json");		
			// The literal "[]" means no comments, so a prompt is shown and any existing list is
			// left as it was.
			if(!json.equals("[]")){
				manager = new ParseJsonManager();
				List<CommentInfo> data = manager.parseComment(json);		
				adapter = new CommentAdapter(CommentActivity.this, data);
				mCommentList.setAdapter(adapter);
			}else{
				Toast.makeText(CommentActivity.this, "我们还没有评论，您可以留下您的评论哦！", Toast.LENGTH_SHORT).show();
			}						
		}
	
	};
	/**
	 * 提交评论返回数据
	 */
	private Handler  set_handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			json =msg.getData().getString("json");
			Gson gson = new Gson();
			CommonalityBackBeen respons = gson.fromJson(json, CommonalityBackBeen.class);
			// The server message is shown whatever the outcome; the list is reloaded only when
			// display is "1".
			Toast.makeText(CommentActivity.this, respons.getMsg(), Toast.LENGTH_SHORT).show();
			if(respons.getDisplay().equals("1")){
				//刷新
				get_url = get_url+"?contactid="+contact_id;
				http = new GetJsonHttp(get_url, handler,CommentActivity.this);
				http.start();
				get_url = "http://river-service.example/RiverService/mobileUser/contact_comment/list";
			}
		}	
	};
	/**
	 * Returns seconds since midnight by formatting the time and splitting it. The trailing space
	 * in the pattern makes split(" ") give the date and then the time, so "14:05:30" gives
	 * 14*3600+5*60+30 = 50730.
	 */
	public int getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		String data[] = str.split(" ");
		String data1[] = data[1].split(":");
		return Integer.parseInt(data1[0]) * 3600 + Integer.parseInt(data1[1]) * 60 + Integer.parseInt(data1[2]);
	}
}
