/*
 * Shows the details of one OBD fault code from a JSON string and lets the user search for another
 * code on the same screen. The first result arrives as the "json" extra; later ones come back
 * through the handler after an OBDHttp request, and initView runs again on each to refill the same
 * text views. A handler message with what 1 shows its text and closes the screen, while what 2
 * replaces the displayed code and hides the keyboard.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.parseJson.ParseJsonManager;
import com.sk.Been.OBDInfo;
import com.sk.Been.OBDDataInfo;
import com.sk.http.OBDHttp;

/**
 * OBD故障码详情
 */
public class OBDDetailActivity extends Activity implements View.OnClickListener {
	private RelativeLayout mBack;
	private EditText mInputOBD;
	private Button mToFind;
	private TextView mCode; // 编号
	private TextView mChina_ex; // 中文解释
	private TextView mEnglish_ex;// 英文解释
	private TextView mScope;// 适用范围
	private TextView mContent;
	private TextView mTitle;// 标题
	private OBDInfo data;
	private ParseJsonManager manager;
	private String json;
	private InputMethodManager inputManager;
	private String url = "http://service.example/RiverService/mobileUser/obd/search_code";
	private OBDDataInfo detail;
	private OBDHttp http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obd_detail);
		Intent intent = getIntent();
		// Requires the intent to carry a "json" string in its extras, as OBDLookAcitivity puts
		// there.
		json = intent.getExtras().getString("json");
		initView(json);
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mToFind.setOnClickListener(this);
	}

	/**
	 * Parses the JSON into OBDInfo, takes the code, Chinese and English titles, content and
	 * category from its data, then finds the views and fills them; the search box is prefilled
	 * with the shown code so it can be edited and searched again.
	 */
	private void initView(String json) {
		manager = new ParseJsonManager();
		data = manager.parseOBD(json);
		detail = data.getData();
		String code = detail.getCode();
		String china = detail.getZh_tilte();
		String english = detail.getEn_title();
		String content = detail.getContent();
		String scope = detail.getCategory();

		mBack = (RelativeLayout) findViewById(R.id.title_back);
		mTitle = (TextView) findViewById(R.id.interface_name);
		mInputOBD = (EditText) findViewById(R.id.home_find);
		mToFind = (Button) findViewById(R.id.home_to_find);
		mCode = (TextView) findViewById(R.id.OBD_num);
		mChina_ex = (TextView) findViewById(R.id.OBD_china);
		mEnglish_ex = (TextView) findViewById(R.id.OBD_English);
		mScope = (TextView) findViewById(R.id.OBD_scope);
		mContent = (TextView) findViewById(R.id.OBD_content);
		mInputOBD.setText(code);
		mCode.setText(code);
		mChina_ex.setText(china);
		mEnglish_ex.setText(english);
		mScope.setText(scope);
		mContent.setText(content);
		mTitle.setText("故障详情");
	}

	/**
	 * Created on the activity's main thread, so the messages it receives are handled on the UI
	 * thread, where the views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String error = msg.getData().getString("message");
				initToast(error);
				break;
			case 2:
				String json = msg.getData().getString("json");
				initActivity(json);
				hideMode();
				break;

			}

		}

		/**
		 * 隐藏软键盘
		 */
		private void hideMode() {
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(
					OBDDetailActivity.this.getCurrentFocus()
							.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		private void initActivity(String json) {
			initView(json);
		}

		private void initToast(String error) {
			Toast.makeText(OBDDetailActivity.this, error, Toast.LENGTH_SHORT)
					.show();
			// On an error message the detail screen itself closes, sliding out to the right.
			OBDDetailActivity.this.finish();
			OBDDetailActivity.this.overridePendingTransition(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home_to_find:
			String input = mInputOBD.getText().toString();
			// Appends the URL-encoded code, e.g. input P0300 gives base?code=P0300 and a space
			// becomes %20; the base is restored right after so the next search does not stack a
			// second query.
			url += ("?code=" + Uri.encode(input));
			http = new OBDHttp(url, handler, OBDDetailActivity.this);
			http.start();
			url = "http://service.example/RiverService/mobileUser/obd/search_code";
			http = null;
			break;
		case R.id.title_back:
			OBDDetailActivity.this.finish();
			OBDDetailActivity.this.overridePendingTransition(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;

		}

	}
}
