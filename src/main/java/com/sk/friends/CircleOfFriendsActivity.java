/*
 * Shows a paged list of forum posts. onCreate requests page 1 of 10 through PostJsonHttp; the
 * reply reaches handler as a message holding a "json" string, whose "data" array is parsed into
 * PostInfo objects and bound to a PostAdapter. Scrolling to the last row requests the next page,
 * which handler1 appends to the same list before refreshing the adapter. The loadfinish flag and a
 * "loading" footer mark a request in flight, so only one more-request runs at a time. Tapping a
 * post opens ReplyActivity with that post's fields, and the title buttons either go back or open
 * PublishActivity.
 */
package com.sk.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenravik.contacts.R;
import com.sk.Been.PostInfo;
import com.sk.adapter.PostAdapter;
import com.sk.http.PostJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleOfFriendsActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	private ImageView mBack;
	private TextView mTitle;
	private ImageView mIssue;
	private LinearLayout mLay;
	private ListView mMessage;
	private View mLoading;

	private PostAdapter adapter;
	/**
	 * Null until the first page returns a non-empty "data" array; handler1 and onItemClick both
	 * read it.
	 */
	private List<PostInfo> list_data;

	private PostJsonHttp http;
	private String url = "http://forum-host.example/RiverService/mobileUser/community/post/list";
	private String content;

	private ParseJsonManager manager = new ParseJsonManager();

	/**
	 * Page size; with PAG it also decides whether another page may exist.
	 */
	private int ROW = 10;// 每页显示10条数据
	/**
	 * Incremented before each more-request, so it always holds the number of the page last
	 * requested.
	 */
	private int PAG = 1; // now is first page

	/**
	 * False from the moment a more-request is sent until handler1 handles its reply.
	 */
	private boolean loadfinish = true;// 判断是否加载完

	private String phone;// 登录的用户名
	private int userId;// 当前登录的user的 ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_circleoffriends);
		// The launching intent must carry extras with "phone" and "userId".
		phone = getIntent().getExtras().getString("phone");
		userId = getIntent().getExtras().getInt("userId");

		initView();
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mIssue.setOnClickListener(this);
		mMessage.setOnItemClickListener(this);// 条目的点击事件
		mMessage.setOnScrollListener(this);// 加载更多

	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mTitle = (TextView) findViewById(R.id.title_no_redact_title);
		mIssue = (ImageView) findViewById(R.id.title_no_redact_redact);
		mLay = (LinearLayout) findViewById(R.id.title_no_redact_layout);
		mMessage = (ListView) findViewById(R.id.friend_circle_list);
		// Inflated once; onScroll and handler1 add and remove this same footer view.
		mLoading = getLayoutInflater().inflate(R.layout.loading, null);

		mTitle.setText("晟开论坛");
		mTitle.setTextColor(Color.rgb(0, 138, 255));
		// getTextSize returns pixels, so the size is reapplied in px, e.g. 48 becomes 46.
		int textSize = (int) mTitle.getTextSize() - 2;
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mBack.setImageResource(R.drawable.personal_data_back);
		mIssue.setImageResource(R.drawable.personal_data_redact);
		((TextView) findViewById(R.id.title_no_redact_back_word)).setText("返回");
		((TextView) findViewById(R.id.title_no_redact_redact_word)).setText("发帖");
		mLay.setBackgroundResource(R.color.friend_circle_title_background);
		// The request body for the first page reads "page=1&size=10".
		content = "page=" + PAG + "&size=" + ROW;
		http = new PostJsonHttp(url, handler, content, this);
		http.start();

	}

	// 初始化列表
	private void initList(List<PostInfo> list_data) {

		adapter = new PostAdapter(CircleOfFriendsActivity.this, list_data);
		mMessage.setAdapter(adapter);

	}

	private Handler handler1 = new Handler() {
		// 加载更多的操作

		@Override
		public void handleMessage(Message msg) {
			// Runs after the first page has loaded, so list_data and adapter are already set.
			String josn = msg.getData().getString("json");
			try {
				JSONObject object = new JSONObject(josn);
				String list = object.getString("data");
				// A literal empty array means the server has no further posts.
				if (!list.equals("[]")) {
					Gson gson = new Gson();

					List<PostInfo> data = manager.parsePost(list);
					list_data.addAll(data);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(CircleOfFriendsActivity.this, "已经更新到最后一条了哦！",
							Toast.LENGTH_SHORT).show();
				}
				// Removes the footer in either case, so the row no longer appears below the list.
				if (mMessage.getFooterViewsCount() > 0) {
					mMessage.removeFooterView(mLoading);
				}
				// Re-enables onScroll to send the next request.
				loadfinish = true;// 再次显示更多
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

	};

	// 第一次访问时候的handler ，初始化list
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String josn = msg.getData().getString("json");
			System.out.println(josn);
			try {
				JSONObject object = new JSONObject(josn);

				String list = object.getString("data");
				// If the first page is empty, list_data stays null and no adapter is attached.
				if (!list.equals("[]")) {
					list_data = manager.parsePost(list);
					initList(list_data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点到的是列表底部的“加载中”
		if (position >= list_data.size()) {
			return;
		}
		PostInfo info = list_data.get(position);
		Intent intent = new Intent(CircleOfFriendsActivity.this,
				ReplyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("self_id", userId);// 留言人的的id
		bundle.putInt("userid", info.getPost_user().getId());// 发表帖子人的id
		bundle.putInt("post_id", info.getId());// 点击条目项id
		bundle.putString("phone", phone);
		bundle.putString("title", info.getSubject());// 点击的主题
		bundle.putString("content", info.getPost_content());// 发帖的内容
		String image_url = info.getPost_user().getHeadingUrl();// 用户的头像的地址
		bundle.putString("image_url", image_url);
		bundle.putString("name", info.getPost_user().getNickname());// 用户的昵称
		bundle.putInt("reply_nums", info.getReply_amount());// 留言数
		bundle.putString("images", info.getPost_images());// 图片集合String类型
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_no_redact_back:
			finish();
			break;
		case R.id.title_no_redact_redact:
			Intent intent = new Intent(CircleOfFriendsActivity.this,
					PublishActivity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			// The forum screen closes once the publish screen starts.
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, final int totalItemCount) {
		int lastItemid = mMessage.getLastVisiblePosition();// 获得可见列表的最后一条
		// Fires only when the last row shown is the final row of the adapter.
		if ((lastItemid + 1) == totalItemCount) {// 当最后一条可见最最后一条总条数时候
			// A full set of pages means more may exist: after page 1 returns 10 posts, 10 > 9 asks
			// for page 2; if page 2 brings 4, 14 is not > 19, so paging stops.
			if (totalItemCount > ROW * PAG - 1 && loadfinish) {// 里面判断控制是否为加载最后一页
				loadfinish = false;// 当加载更多的时候不让加载更多
				// 显示底部提示“加载中...”View
				mMessage.addFooterView(mLoading);
				// Raised before the thread starts, so the thread reads the new page number.
				PAG++;
				new Thread(new Runnable() {

					@Override
					public void run() {
						String content = "page=" + PAG + "&size=" + ROW;
						http = new PostJsonHttp(url, handler1, content,
								CircleOfFriendsActivity.this);
						http.start();
					}
				}).start();

			}
		}

	}

}
