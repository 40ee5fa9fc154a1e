/*
 * Shows a paged list of forum posts. On creation it requests page 1 with 10 rows, and handler
 * parses the reply and fills the ListView through a PostAdapter. Scrolling to the last row
 * requests the next page, and handler1 appends that page to the same list_data. onScroll and
 * handler1 share the loadfinish flag and the loading footer, so a new page is not requested while
 * one is still pending. Tapping a post opens ReplyActivity with that post's fields, and the edit
 * button opens PublishActivity.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.parseJson.ParseJsonManager;
import com.sk.adapter.PostAdapter;
import com.sk.friends.PublishActivity;
import com.sk.Been.PostInfo;
import com.sk.http.PostJsonHttp;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleOfFriendsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	private int userId;
	private String phone;
	private String content;
	private RelativeLayout mBack;
	private TextView mTitle;
	private ImageView mIssue;
	private LinearLayout mLay;
	private ListView mMessage;
	private List<PostInfo> list_data;
	private PostAdapter adapter;
	/**
	 * ROW is the page size sent as "size". PAG is the current page number; it starts at 1 and is
	 * raised before each next-page request.
	 */
	private int ROW=10;
	private int PAG=1;
	private View mLoading;
	/**
	 * True when no next-page request is pending. onScroll clears it and handler1 sets it again.
	 */
	private boolean loadfinish = true;
	private String url = "http://forum-host.example/RiverService/mobileUser/community/post/list";
	private PostJsonHttp http;
	private ParseJsonManager manager = new ParseJsonManager();
	
	// Appends the next page of posts to the list
	private Handler handler1 = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			String json = msg.getData().getString("json");
			try {
				String data = new JSONObject(json).getString("data");
				// A literal empty array means the server has no more posts, so nothing is appended
				// and the user is told the end was reached.
				if(!data.equals("[]")){
					Gson gson = new Gson();	
					List<PostInfo> addData = manager.parsePost(data);
					list_data.addAll(addData);
					adapter.notifyDataSetChanged();
				}else
					Toast.makeText(CircleOfFriendsActivity.this, "已经更新到最后一条了哦！", Toast.LENGTH_SHORT).show();
				// The footer is removed in both branches so the loading row does not stay after a
				// page reply.
				if(mMessage.getFooterViewsCount()>0)
					mMessage.removeFooterView(mLoading);
				loadfinish = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}	
				
		};
	};
	// Fills the list with the first page of posts
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			System.out.println(json);
			try {
				String data = new JSONObject(json).getString("data");
				if(!data.equals("[]")){
					// Replaces list_data with the parsed first page. The adapter is built on this
					// same list object, so later addAll calls in handler1 show up after
					// notifyDataSetChanged.
					list_data = manager.parsePost(data);
					initList(list_data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	private void initList(List<PostInfo> list_data) {
		adapter = new PostAdapter(CircleOfFriendsActivity.this, list_data);
		mMessage.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circleoffriends);
		// This local manager shadows the JSON-parsing field. It supplies the phone number and user
		// id that are later passed on to ReplyActivity and PublishActivity.
		ContactPreferenceManager manager = ContactPreferenceManager.getInstance(this);
		phone = manager.getmUserPhoneNumber();
		userId = manager.getmUserid();
		
		initView();
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mIssue.setOnClickListener(this);
		mMessage.setOnItemClickListener(this);
		mMessage.setOnScrollListener(this);
	}

	private void initView() {
		mBack = (RelativeLayout) findViewById(R.id.title_back);
		mTitle = (TextView) findViewById(R.id.interface_name);
		mIssue = (ImageView) findViewById(R.id.interface_edit);
		mLay = (LinearLayout) findViewById(R.id.title_no_redact_layout);
		mMessage = (ListView) findViewById(R.id.friend_circle_list);
		mLoading = getLayoutInflater().inflate(R.layout.loading,null);
		mTitle.setText("示例论坛");
		mTitle.setTextColor(0xff008aff);
		// getTextSize returns pixels, so the size 2 px smaller is set with COMPLEX_UNIT_PX. The
		// default unit would read the number as sp.
		int size = (int) mTitle.getTextSize()-2;
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mIssue.setImageResource(R.drawable.provideredit);
		((TextView) findViewById(R.id.interface_edit_word)).setText("发帖");
		mLay.setBackgroundResource(R.color.friend_circle_title_background);
		// First request: "page=1&size=10". Its reply goes to handler, not handler1.
		content = "page="+PAG+"&size="+ROW;
		http = new PostJsonHttp(url, handler,content,this);
		http.start();
	}

		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点到的是列表底部的“加载中”
		if (position >= list_data.size()) {
			return;
		}
		PostInfo info = list_data.get(position);
		Intent intent = new Intent(this, ReplyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("self_id", userId);
		bundle.putInt("userid", info.getPost_user().getId());
		bundle.putInt("post_id", info.getId());
		bundle.putString("phone", phone);
		bundle.putString("title", info.getSubject());
		bundle.putString("content", info.getPost_content());
		String image_url = info.getPost_user().getHeadingUrl();
		bundle.putString("image_url", image_url);
		bundle.putString("name", info.getPost_user().getNickname());
		bundle.putInt("reply_nums", info.getReply_amount());
		bundle.putString("images", info.getPost_images());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.interface_edit:
			Intent intent = new Intent(this, PublishActivity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			// The list closes after the publish screen opens, so it is rebuilt from page 1 when
			// next shown.
			finish();
			break;
		default:
			break;
		}
	}

	// Loads the next page once the last item is visible
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, final int totalItemCount) {
		int lastItemid = mMessage.getLastVisiblePosition();
		// The bottom row is visible when the last visible index plus one equals the item count.
		if((lastItemid+1)==totalItemCount){
			// ROW*PAG-1 is one less than the rows expected if every page so far was full. With
			// PAG=1, 10 rows pass (10 > 9) but a short first page of 7 does not, so no further
			// page is requested.
			if(totalItemCount > ROW*PAG-1 && loadfinish){
				loadfinish = false;
				mMessage.addFooterView(mLoading);
				// PAG is raised before the thread reads it, so the first scroll trigger asks for
				// "page=2&size=10".
				PAG++;
				new Thread(new Runnable() {	
					@Override
					public void run() {
						String content = "page="+PAG+"&size="+ROW;
						http = new PostJsonHttp(url, handler1,content,CircleOfFriendsActivity.this);
						http.start();
					}
				}).start();
			}
			
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
}
