package com.sk.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravik.contacts.R;
import com.sk.Been.ImageItem;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 论坛发帖：标题、内容和选中的图片
 */
public class PublishActivity extends Activity implements View.OnClickListener {

	private String url = "http://forum-host.example/RiverService/mobileUser/community/post/create";
	private final int MAX_IMAGE_SIZE = 9;// 最多选择9张图片

	// 选中的图片，去选图片的页面时本页面关闭，所以放在静态集合里
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();

	private TextView mTitleBar;
	private TextView mSend;
	private EditText mTitle;
	private EditText mContent;
	private GridView mGridView;
	private PublishAdapter mAdapter;
	private String phone;// 登录的用户名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_publish);
		phone = getIntent().getStringExtra("phone");
		// 从选图片页面传递过来的图片（转屏等重建时已经加过）
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		// savedInstanceState is null only on first creation. On recreation the incoming images
		// were already added, and adding them again would duplicate them.
		if (incomingDataList != null && savedInstanceState == null) {
			mDataList.addAll(incomingDataList);
		}

		mTitleBar = (TextView) findViewById(R.id.header_titlerbar_title);
		mSend = (TextView) findViewById(R.id.action);
		mTitle = (EditText) findViewById(R.id.act_public_title);
		mContent = (EditText) findViewById(R.id.act_public_content);
		mGridView = (GridView) findViewById(R.id.gridview);
		mTitleBar.setText("发帖");
		mSend.setText("发布");
		mSend.setOnClickListener(this);
		mAdapter = new PublishAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是添加图片
				if (position == mDataList.size()) {
					Intent intent = new Intent(PublishActivity.this, ImageBucketChooseActivity.class);
					// How many more may be picked, e.g. 9 - 4 = 5.
					intent.putExtra("can_add_image_size", MAX_IMAGE_SIZE - mDataList.size());
					intent.putExtra("phone", phone);
					startActivity(intent);
					// The page closes here. The picked images live on in the static mDataList.
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		final String title = mTitle.getText().toString().trim();
		final String content = mContent.getText().toString().trim();
		// Title and content are both required after trimming. Images are optional.
		if (title.equals("") || content.equals("")) {
			Toast.makeText(this, R.string.publish_empty_text, Toast.LENGTH_SHORT).show();
			return;
		}
		// 防止重复发布
		mSend.setEnabled(false);
		mSend.setText("发布中……");
		// The upload gets a copy, so changes to the static list during the upload don't affect it.
		final List<ImageItem> images = new ArrayList<ImageItem>(mDataList);
		new Thread() {
			@Override
			public void run() {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// 按系统代理设置走（和 Android 的 DefaultHttpClient 一样）
				httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), null));
				HttpPost httpPost = new HttpPost(url);
				MultipartEntity muti = new MultipartEntity();
				Message msg = new Message();
				// Preset to a failure reply so an IOException still reaches the handler and
				// re-enables the button.
				msg.obj = "{\"result\":false}";// 网络失败时按发布失败处理
				try {
					Charset utf8 = Charset.forName("UTF-8");
					muti.addPart("cellphone", new StringBody(phone, utf8));
					muti.addPart("title", new StringBody(title, utf8));
					muti.addPart("content", new StringBody(content, utf8));
					for (int i = 0; i < images.size(); i++) {
						muti.addPart("postimagefile", new FileBody(new File(images.get(i).sourcePath)));
					}
					httpPost.setEntity(muti);
					HttpResponse respons = httpClient.execute(httpPost);
					// The reply is parsed whatever the status code is.
					msg.obj = EntityUtils.toString(respons.getEntity(), "UTF-8");
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage may touch
	 * views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// A reply that isn't JSON or has no "result" ends in the failure toast.
				JSONObject object = new JSONObject((String) msg.obj);
				if (object.getBoolean("result")) {
					Toast.makeText(PublishActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
					// The list is cleared only after success, so a failed post keeps the picked
					// images.
					mDataList.clear();
					// 回到论坛
					Intent intent = new Intent(PublishActivity.this, CircleOfFriendsActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("userId", object.getJSONObject("data").getJSONObject("post_user").getInt("id"));
					startActivity(intent);
					finish();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Toast.makeText(PublishActivity.this, "发布失败，请您稍后再试", Toast.LENGTH_SHORT).show();
			// The button is re-enabled only on failure. Success leaves the page.
			mSend.setEnabled(true);
			mSend.setText("发布");
		}
	};

	/**
	 * 选中的图片，最后加一格添加图片
	 */
	public class PublishAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Same rule as ImagePublishAdapter, but over the static list: an add cell while under
			// 9 images.
			return mDataList.size() < MAX_IMAGE_SIZE ? mDataList.size() + 1 : mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position < mDataList.size() ? mDataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PublishActivity.this).inflate(R.layout.item_publish, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grid_image);
			if (position < mDataList.size()) {
				image.setImageBitmap(BitmapFactory.decodeFile(mDataList.get(position).sourcePath));
			} else {
				image.setImageResource(R.drawable.btn_add_pic);
			}
			((TextView) convertView.findViewById(R.id.item_grid_word)).setText(position < mDataList.size() ? "" : "添加");
			return convertView;
		}
	}
}
