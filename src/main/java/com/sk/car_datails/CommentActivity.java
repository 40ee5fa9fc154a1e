/*
 * Shows one contact's comments and an action bar for calling the contact, toggling a local
 * favourite, opening a customer-service list and posting a comment. onCreate reads the contact id,
 * user id, phone numbers and service JSON from the launching intent. Network requests run on
 * GetJsonHttp or PostJsonHttp objects, which hand the response to one of three Handler fields
 * under the "json" key. The shared map field is partly filled by a call tap and finished by
 * call_handler, so a logged-in user's call record is uploaded only after their user info arrives.
 */
package com.sk.car_datails;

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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenravik.contacts.R;
import com.sk.Been.CommentInfo;
import com.sk.Been.CommonalityBackBeen;
import com.sk.Been.PersonalDataInfo;
import com.sk.Been.ServerInfo;
import com.sk.adapter.CommentAdapter;
import com.sk.adapter.DialogAdapter;
import com.sk.adapter.ServerAdapter;
import com.sk.http.AsyncHttpGet;
import com.sk.http.GetJsonHttp;
import com.sk.http.PostJsonHttp;
import com.sk.parseJson.ParseJsonManager;
import com.sk.url.CurrentVersion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends Activity implements View.OnClickListener {
	private Map<String, String> map;
	private LinearLayout mCall, mCollect, mComment, mServer;
	private ImageView mCollectImage, mCommentImage;
	private TextView mCollectText, mCommentText;
	/**
	 * Comes from the "comId" extra and is used as the query parameter, the key in both Collect
	 * stores, and in the posted comment.
	 */
	private int contact_id;
	private Collect collectStore, called;
	private String FILE_NAME_COLLECT = "collect";
	private String FILE_NAME_CALLES = "called";
	private ListView mCommentList;
	private CommentAdapter adapter;
	/**
	 * A userId equal to this marks a visitor, who cannot post comments and whose call record skips
	 * the user-info lookup.
	 */
	private int VISITOR_ID = 0;
	/**
	 * Holds 1 while the contact is shown as favourited and 0 otherwise; only setCollectSelect
	 * changes it, and the favourite click reads it to choose between writing and deleting.
	 */
	private int collection_type = 0;
	/**
	 * Base list address; a query is appended just before each fetch and the base is restored right
	 * after, so queries never pile up.
	 */
	private String get_url = "http://203.0.113.10/RiverService/mobileUser/contact_comment/list";
	private String set_url = "http://203.0.113.10/RiverService/mobileUser/contact_comment/create";
	private PostJsonHttp http_post;
	private EditText input;
	private Button mSure;
	private GetJsonHttp http;
	private String json;
	private ParseJsonManager manager;
	/**
	 * Filled from nums; rows of the call dialog index straight into this array.
	 */
	private String[] many_nums;
	private String companyCustomerService, nums, name;
	private String call_url = "http://service.example/RiverService/mobileUser/datainfo1/create";
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		contact_id = bundle.getInt("comId");
		companyCustomerService = bundle.getString("companyCustomerService");
		userId = bundle.getInt("userId");
		nums = bundle.getString("nums");
		name = bundle.getString("comname");
		// String.split drops trailing empty entries, so "138,139," yields two numbers.
		many_nums = convertStrToArray(nums);
		initView();
		initEvent();
	}

	private static String[] convertStrToArray(String str) {
		return str.split(","); // 拆分字符为","
	}

	private void initEvent() {
		mCall.setOnClickListener(this);
		mCollect.setOnClickListener(this);
		mComment.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mServer.setOnClickListener(this);
	}

	private void initView() {
		collectStore = new Collect(contact_id, this, FILE_NAME_COLLECT);
		called = new Collect(contact_id, this, FILE_NAME_CALLES);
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
		// The query is appended here and the base restored after start(), leaving get_url clean
		// for the refresh in set_handler.
		get_url += "?contactid=" + contact_id;
		http = new GetJsonHttp(get_url, handler, this);
		http.start();
		get_url = "http://203.0.113.10/RiverService/mobileUser/contact_comment/list";
		// An existing entry for this contact selects the favourited look (state 0); otherwise
		// state 1.
		Boolean res = collectStore.findFile();
		if (res) {
			setCollectSelect(0);
		} else {
			setCollectSelect(1);
		}
	}

	// 是否被收藏
	@SuppressLint("ResourceAsColor")
	private void setCollectSelect(int state) {
		// State 0 paints the favourited look and sets collection_type to 1, state 1 does the
		// reverse, and any other value changes nothing.
		switch (state) {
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
		case R.id.comment_call:
			// 联系供应商，拨打电话
			final View view2 = getLayoutInflater().inflate(
					R.layout.dialog_item, null);
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(view2);
			Display d = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			// The dialog is sized after show(), once its window exists; a 1080x1920 display gives
			// a 810x1152 dialog.
			p.height = (int) (d.getHeight() * 0.6);
			p.width = (int) (d.getWidth() * 0.75);
			dialog.getWindow().setAttributes(p);
			ListView mList = (ListView) view2
					.findViewById(R.id.call_dialog_listview);
			DialogAdapter adapter = new DialogAdapter(this, many_nums);
			mList.setAdapter(adapter);
			Button btn = (Button) view2.findViewById(R.id.call_dialog_close);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					dialog.dismiss();
					// ACTION_CALL places the call directly rather than opening the dialer.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + many_nums[position]));
					// Each tap appends the id again, so one contact can appear several times in
					// the called store.
					called.writeFile(contact_id + ",");// 把拨打过的ID存入本地并记录时间
					// 格式:yyyy-MM-dd
					// HH:mm:ss
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					String date = formatter.format(curDate);
					String versionName = CurrentVersion
							.getVerName(CommentActivity.this);
					String number = many_nums[position];

					// A fresh map per tap; info2 and info3 stay unset here and are added by
					// call_handler for logged-in users.
					map = new HashMap<String, String>();

					// 存储用来记录公司信息
					map.put("info1", "");
					map.put("info4", number);
					map.put("info5", name);
					map.put("info6", date);
					map.put("versionname", versionName);
					// Logged-in users fetch their profile first and the record is uploaded from
					// call_handler; visitors upload at once without info2 and info3.
					if (userId != VISITOR_ID) {
						String url = "http://service.example/RiverService/mobileUser/v3/user/getinfo";
						url = url + "?userid=" + userId;
						GetJsonHttp get = new GetJsonHttp(url, call_handler,
								CommentActivity.this);
						get.start();
					} else {
						AsyncHttpGet http = new AsyncHttpGet(call_url, map);
						http.execute();
					}

					// The call starts right away and does not wait for either upload to finish.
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
		case R.id.comment_collect:
			// 收藏或取消
			switch (collection_type) {
			case 0:
				// 收藏
				collectStore.writeFile(contact_id + ",");
				setCollectSelect(0);
				break;
			case 1:
				// 取消收藏
				collectStore.deletFile(contact_id);
				setCollectSelect(1);
				break;

			default:
				break;
			}
			break;
		case R.id.comment_comment:
			// 返回
			finish();
			break;
		case R.id.comment_server:
			// 点击客服
			ParseJsonManager manager = new ParseJsonManager();
			// The service JSON is parsed again on every tap; an empty list shows a toast instead
			// of the dialog.
			final List<ServerInfo> data = manager
					.parseServer(companyCustomerService);
			if (data.size() != 0) {
				final View view3 = getLayoutInflater().inflate(
						R.layout.dialog_item, null);
				final Dialog dialog1 = new AlertDialog.Builder(this).create();
				// The dialog can only be closed with its close button, not by touching outside it.
				dialog1.setCanceledOnTouchOutside(false);
				dialog1.show();
				dialog1.getWindow().setContentView(view3);
				Display d1 = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams p1 = dialog1.getWindow().getAttributes();
				p1.height = (int) (d1.getHeight() * 0.6);
				p1.width = (int) (d1.getWidth() * 0.75);
				dialog1.getWindow().setAttributes(p1);
				ListView mList1 = (ListView) view3
						.findViewById(R.id.call_dialog_listview);
				Button btn1 = (Button) view3.findViewById(R.id.call_dialog_close);
				TextView text=(TextView) view3.findViewById(R.id.call_dialog_title);
				text.setText("客服列表");
				// Tapping a service row only shows that entry's name in a toast.
				ServerAdapter adapter1 = new ServerAdapter(data, this);
				mList1.setAdapter(adapter1);
				mList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ServerInfo data = (ServerInfo) parent.getAdapter()
								.getItem(position);
						Toast.makeText(CommentActivity.this,
								"您点击的是客服" + data.getName(), Toast.LENGTH_SHORT)
								.show();
					}
				});

				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog1.dismiss();
					}
				});
			} else {
				Toast.makeText(this, "该公司还未添加在线客服", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.comment_edit_sure:
			// 确定提交留言
			String content = input.getText().toString();
			// Empty text gives a toast, visitors get a login toast, and the input is cleared at
			// the end in every case.
			if (!content.equals("")) {
				if (userId != VISITOR_ID) {
					try {
						// The text is URL-encoded as UTF-8 so characters such as & or = cannot
						// split the form fields; "a&b" is sent as "a%26b".
						String content1 = "contactid=" + contact_id + "&content="
								+ URLEncoder.encode(content, "UTF-8") + "&userid=" + userId;
						http_post = new PostJsonHttp(set_url, set_handler,
								content1, this);
						http_post.start();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, "游客登录用户不能使用该功能哦！请快去登录吧！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "您并未输入任何评论", Toast.LENGTH_SHORT).show();
			}
			input.setText("");
			break;

		}
	}

	/**
	 * Runs on the main thread after the user-info request returns; adds passport and company name
	 * to the map built by the call tap, then sends the record.
	 */
	private Handler call_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			Gson gson = new Gson();
			PersonalDataInfo info = gson.fromJson(json, PersonalDataInfo.class);
			String passport = info.getPassport();
			String companyName = info.getCompanyname();
			map.put("info2", passport);
			map.put("info3", companyName);
			AsyncHttpGet http = new AsyncHttpGet(call_url, map);
			http.execute();
		}
	};
	// 获取评论信息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A body of exactly "[]" means no comments, so only a toast is shown and the list
			// keeps its previous adapter; otherwise a new adapter replaces the list contents.
			json = msg.getData().getString("json");
			if (!json.equals("[]")) {
				manager = new ParseJsonManager();
				List<CommentInfo> data = manager.parseComment(json);
				adapter = new CommentAdapter(CommentActivity.this, data);
				mCommentList.setAdapter(adapter);
			} else {
				Toast.makeText(CommentActivity.this, "我们还没有评论，您可以留下您的评论哦！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	// 提交评论信息
	private Handler set_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The server message is always shown; a display value of "1" means the post was
			// accepted.
			json = msg.getData().getString("json");
			Gson gson = new Gson();
			CommonalityBackBeen respons = gson.fromJson(json,
					CommonalityBackBeen.class);
			Toast.makeText(CommentActivity.this, respons.getMsg(),
					Toast.LENGTH_SHORT).show();
			if (respons.getDisplay().equals("1")) {
				// Same append-and-restore pattern as initView, re-fetching the list so the new
				// comment appears.
				get_url += "?contactid=" + contact_id;
				http = new GetJsonHttp(get_url, handler, CommentActivity.this);
				http.start();
				get_url = "http://203.0.113.10/RiverService/mobileUser/contact_comment/list";
			}
		}
	};
}
