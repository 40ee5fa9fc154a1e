package com.zenravik.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sk.Been.CommonalityBackBeen;
import com.sk.http.PostJsonHttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 意见反馈：标题和内容连同用户id提交给服务器
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {

	private ImageView mBack;
	private EditText mTitle, mContent;
	private Button mSubmit;
	private int userId;
	private String url = "http://203.0.113.10/RiverService/mobileUser/feedback/create";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// The caller must put "userId" in the intent extras. A missing key reads as 0 and is sent
		// as userid=0.
		userId = getIntent().getExtras().getInt("userId");
		mBack = (ImageView) findViewById(R.id.feed_back_to_other);
		mTitle = (EditText) findViewById(R.id.feedback_title);
		mContent = (EditText) findViewById(R.id.feedback_content);
		mSubmit = (Button) findViewById(R.id.feedback_submit);
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_back_to_other:
			finish();
			break;
		case R.id.feedback_submit:
			try {
				// Title and content are URL-encoded as UTF-8 so an '&' or '=' typed by the user
				// stays inside its own field. userId is an int and needs no encoding.
				String content = "userid=" + userId + "&title="
						+ URLEncoder.encode(mTitle.getText().toString(), "UTF-8")
						+ "&content="
						+ URLEncoder.encode(mContent.getText().toString(), "UTF-8");
				// The result arrives later on handler. The page stays open until the server
				// reports success.
				new PostJsonHttp(url, handler, content, this).start();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	// 提交结果：display为"0"时成功，关闭页面
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			CommonalityBackBeen back = new Gson().fromJson(json,
					CommonalityBackBeen.class);
			// An empty or unparsable reply leaves no toast, and the page stays open.
			if (back == null) {
				return;
			}
			Toast.makeText(FeedBackActivity.this, back.getMsg(),
					Toast.LENGTH_SHORT).show();
			// Any display value other than "0" keeps the page open so the user can submit again.
			if ("0".equals(back.getDisplay())) {
				finish();
			}
		}
	};
}
