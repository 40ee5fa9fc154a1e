/*
 * Post detail screen that shows one community post from intent extras (avatar, name, title, text,
 * reply count and image grid), loads its replies and lets the user add one. onCreate reads the
 * extras, then initView draws the header, starts image loading and posts the reply-list request,
 * whose JSON response reaches handler. handler turns the response's data array into ReplyInfo
 * objects appended to the shared data list; addReplyHandler appends the single reply returned
 * after posting. Both rebuild the list adapter over the whole data list.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.http.AboutImage;
import com.sk.Been.ImageEntity;
import com.sk.adapter.ImageLoadingTask;
import com.sk.adapter.GridAdapter;
import com.sk.adapter.ReplyAdapter;
import com.sk.Been.ReplyInfo;
import com.sk.http.PostJsonHttp;
import com.sk.widget.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends Activity implements View.OnClickListener {
	private GridView gridView;
	private String image_url;
	private String name;
	private String title;
	private String content;
	private int reply_nums;
	private Bitmap bitmap;
	private int post_id;
	private PostJsonHttp http;
	private String content_get_reply_list;// 获取回复列表的post内容
	private String content_creat_reply;// 发表回复的post内容
	private String url_get_reply_list = "http://service.example/RiverService/mobileUser/community/reply/list";
	private String url_add_reply = "http://service.example/RiverService/mobileUser/community/post/reply";
	private ReplyAdapter adapter;
	private EditText mInput;
	private Button mSure;
	/**
	 * Replies shown in the list; responses only append to it, and each change rebuilds the adapter
	 * over the full list.
	 */
	private List<ReplyInfo> data = new ArrayList<ReplyInfo>();
	private ListView mReplyList;
	private ArrayList<ImageEntity> imageList = new ArrayList<ImageEntity>();
	private String imags;
	private String phone;
	private int userid;
	private int self_id;
	private RelativeLayout mBack;
	private CircleImageView mIcon;
	private TextView mName;
	private TextView mTitle;
	private TextView mContent;
	private TextView mreply_nums;
	/**
	 * Expects the response body under the bundle key "json"; a JSONException is logged and leaves
	 * the list unchanged. This handler is also given to AboutImage for the avatar download.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			try {
				JSONObject jsonObject = new JSONObject(json);
				String data_json = jsonObject.getString("data");
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic type List<ReplyInfo> so Gson
				// can build typed elements.
				Type type = new TypeToken<List<ReplyInfo>>() {
				}.getType();
				List<ReplyInfo> data_list = gson
						.fromJson(data_json, type);
				// Entries are added to any already in data instead of replacing them.
				for (int i = 0; i < data_list.size(); ++i) {
					data.add(data_list.get(i));
				}
				initList(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	Handler addReplyHandler = new Handler() {
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing "result" key throws JSONException and is caught below without touching
				// the list or input.
				Boolean result = jsonObject.getBoolean("result");
				if (result) {
					String data_json = jsonObject.getString("data");
					Gson gson = new Gson();
					ReplyInfo reply = gson.fromJson(data_json,
							ReplyInfo.class);
					data.add(reply);
					initList(data);
					// The input box is cleared whether or not the reply was accepted.
					mInput.setText("");
				} else {
					Toast.makeText(ReplyActivity.this, "回复失败，请您稍后再试",
							Toast.LENGTH_SHORT).show();
					mInput.setText("");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	private void initList(List<ReplyInfo> data) {

		// self_id is handed to the adapter with the list; a new adapter is created on every call.
		adapter = new ReplyAdapter(this, data, self_id);
		adapter.notifyDataSetChanged();
		mReplyList.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_list);
		// 设置参数
		Intent intent = getIntent();
		// The extras must include image_url and images, because initView calls equals on both and
		// a missing key would leave them null.
		Bundle bundle = intent.getExtras();
		image_url = bundle.getString("image_url");
		name = bundle.getString("name");
		reply_nums = bundle.getInt("reply_nums");
		title = bundle.getString("title");
		content = bundle.getString("content");
		post_id = bundle.getInt("post_id");
		phone = bundle.getString("phone");
		imags = bundle.getString("images");
		userid = bundle.getInt("userid");
		self_id = bundle.getInt("self_id");
		// initView relies on the extras fields having been set above.
		initView();
		initEvent();
	}

	// 初始化事件
	private void initEvent() {
		mBack.setOnClickListener(this);
		mSure.setOnClickListener(this);

	}

	// 初始化控件
	private void initView() {
		mBack = (RelativeLayout) findViewById(R.id.title_back);
		mIcon = (CircleImageView) findViewById(R.id.post_item_avatar);
		mName = (TextView) findViewById(R.id.post_item_name);
		mTitle = (TextView) findViewById(R.id.post_item_title);
		mContent = (TextView) findViewById(R.id.post_item_content);
		mreply_nums = (TextView) findViewById(R.id.post_item_reply_nums);
		gridView = (GridView) findViewById(R.id.post_item_gridview);
		mReplyList = (ListView) findViewById(R.id.reply_list);
		mInput = (EditText) findViewById(R.id.comment_input_editview);
		mSure = (Button) findViewById(R.id.comment_edit_sure);
		mInput.setHint("");

		// An empty image_url shows the bundled default avatar; otherwise the view is tagged with
		// the same full URL that AboutImage downloads, cached under the key "icon_" plus the
		// author's user id.
		if (!image_url.equals("")) {
			mIcon.setTag("http://service.example/RiverService/" + image_url);
			AboutImage bitmapDownLoader = new AboutImage("icon_" + userid,
					"http://service.example/RiverService/" + image_url, ReplyActivity.this,
					handler, mIcon);
			bitmapDownLoader.saveOrFindBitmap();

		} else {
			mIcon.setImageResource(R.drawable.personal_data_avatar);
		}
		mName.setText(name);
		mTitle.setText(title);
		mContent.setText(content);
		// Appending "" makes a String, so setText shows the number instead of treating the int as
		// a resource id.
		mreply_nums.setText(reply_nums + "");
		// images holds comma-separated image paths; each gets a placeholder bitmap so the grid has
		// one cell per path, and ImageLoadingTask then receives the path array and post_id.
		if (!imags.equals("")) {
			// 初始化话显示图片的gridview
			String[] images = convertStrToArray(imags);
			for (int j = 0; j < images.length; j++) {
				ImageEntity item = new ImageEntity();
				item.setImage(BitmapFactory.decodeResource(getResources(),
						R.drawable.redact_personal_data_avatar_update));
				imageList.add(item);
			}
			GridAdapter gridAdapter = new GridAdapter(this,
					imageList);
			gridView.setAdapter(gridAdapter);
			ImageLoadingTask task = new ImageLoadingTask(this,
					gridAdapter, post_id);

			task.execute(images);
		}
		// 获取评论数据
		content_get_reply_list = "postid=" + post_id
				+ "&page=1&size=100";
		http = new PostJsonHttp(url_get_reply_list, handler, content_get_reply_list,
				this);
		http.start();
	}

	// 将逗号分隔的图片地址拆分成数组
	private String[] convertStrToArray(String str) {
		// split drops trailing empty pieces: "a,b," gives 2 entries, while "a,,b" gives 3 with an
		// empty middle one.
		return str.split(","); // 拆分字符为","
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_edit_sure:// 确定回复
			// The message is not trimmed, so text made only of spaces passes the empty check and
			// is sent.
			String message = mInput.getText().toString();

			if (!message.equals("")) {
				try {
					// Only the reply text is URL-encoded as UTF-8; post_id and phone are appended
					// as they are.
					content_creat_reply = "post_id=" + post_id
							+ "&reply_content=" + URLEncoder.encode(message, "UTF-8") + "&cellphone="
							+ phone;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}



				PostJsonHttp http = new PostJsonHttp(url_add_reply, addReplyHandler, content_creat_reply,
						this);
				http.start();
			} else {
				Toast.makeText(ReplyActivity.this, "您还没有输入任何回复哦！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.title_back:// 返回键
			finish();
			break;
		}

	}
}
