/*
 * Takes an OBD fault code from the user, sends it to the search service through OBDHttp, and opens
 * OBDDetailActivity with the JSON returned. The handler passed to OBDHttp decides the outcome:
 * what 1 shows the message in a toast and keeps this screen open, while what 2 forwards the json
 * string.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.parseJson.ParseJsonManager;
import com.sk.Been.OBDInfo;
import com.sk.http.OBDHttp;

/**
 * OBD故障码查询
 */
public class OBDLookAcitivity extends Activity implements View.OnClickListener {
	RelativeLayout mTiTleBack;
	TextView mInterfaceName;
	Button mSearch;
	EditText mEditText;
	private String url = "http://service.example/RiverService/mobileUser/obd/search_code";
	private String input; // 输入框输入的数据
	private ParseJsonManager manager;
	private OBDInfo data;
	private OBDHttp http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obd_look);
		initView();
		initDatas();
		initEvent();
	}

	private void initView() {
		mTiTleBack = (RelativeLayout) findViewById(R.id.title_back);
		mInterfaceName = (TextView) findViewById(R.id.interface_name);
		mSearch = (Button) findViewById(R.id.home_to_find);
		mEditText = (EditText) findViewById(R.id.home_find);
	}

	private void initDatas() {
		mInterfaceName.setText("OBD故障码查询");
		mEditText.setHint("请输入故障码");
	}

	private void initEvent() {
		mTiTleBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == mTiTleBack) {
			// Closes without overriding the transition, unlike the back action on the detail
			// screen.
			OBDLookAcitivity.this.finish();
		} else if (view == mSearch) {
			input = mEditText.getText().toString();
			// The code is URL-encoded and appended to the base address, which is reset straight
			// after so each search builds a single ?code= query; the input box is cleared once the
			// request starts.
			url += ("?code=" + Uri.encode(input));
			http = new OBDHttp(url, handler, OBDLookAcitivity.this);
			http.start();
			url = "http://service.example/RiverService/mobileUser/obd/search_code";
			mEditText.setText("");
			http = null;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				
				String message = msg.getData().getString("message");
				Toast.makeText(OBDLookAcitivity.this, message,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				String json = msg.getData().getString("json");
				Intent intent = new Intent(OBDLookAcitivity.this,
						OBDDetailActivity.class);
				Bundle bundle = new Bundle();
				// OBDDetailActivity reads this same "json" key in onCreate and parses it there.
				bundle.putString("json", json);
				intent.putExtras(bundle);
				OBDLookAcitivity.this.startActivity(intent);
			}

		}
	};
}
