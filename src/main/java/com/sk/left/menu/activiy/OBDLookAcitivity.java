/*
 * Entry page for looking up OBD fault codes: the user types a code and taps search, and the result
 * opens on a separate detail page. initView labels the shared search layout and sets the input
 * hint, and initEvent wires the back and search buttons. onClick sends the request through OBDHttp
 * with the handler below. That handler either shows the error text or starts OBDDetailActivity
 * with the returned JSON in the "json" extra.
 */
package com.sk.left.menu.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravik.contacts.R;
import com.sk.Been.OBDInfo;
import com.sk.http.OBDHttp;
import com.sk.parseJson.ParseJsonManager;

/*
 * OBD查询自己的界面,新页面加载
 */
public class OBDLookAcitivity extends Activity implements View.OnClickListener {

	private ImageView mBack;
	private EditText mEdit;
	private Button mBtn;
	private String url="http://203.0.113.10/RiverService/mobileUser/obd/search_code";
	private OBDHttp http;
	private ParseJsonManager manager;
	private OBDInfo data;
	private TextView text1,text2,mTitle;
	private String input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_obd_search);
		initView();
		// Listeners are attached only after initView has assigned mBack and mBtn.
		initEvent();
	}

	// 初始化监听事件
	private void initEvent() {
		mBack.setOnClickListener(this);
		mBtn.setOnClickListener(this);
	}

	private void initView() {
		mBack=(ImageView) findViewById(R.id.title_no_redact_back);
		mTitle=(TextView) findViewById(R.id.title_no_redact_title);
		mEdit =(EditText) findViewById(R.id.search_edit);
		mBtn =(Button) findViewById(R.id.search_btn);
		text1=(TextView) findViewById(R.id.textgroup_first);
		text2=(TextView) findViewById(R.id.textgroup_second);
		text1.setText("查询OBD故障码");
		text2.setText("查询OBD故障码");
		mEdit.setHint("请输入OBD故障码");
		mTitle.setText("OBD码查询");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			input=mEdit.getText().toString();
			// For example, code P0420 produces the base address plus "?code=P0420". The base is
			// restored right after start so the next search does not add a second parameter.
			url=url+"?code="+input;
			http = new OBDHttp(url,hanlder, this);
			http.start();
			url ="http://203.0.113.10/RiverService/mobileUser/obd/search_code";//恢复接口
			// The box is cleared as soon as the request starts, so it is empty when the user comes
			// back from the detail page.
			mEdit.setText("");
			http = null;
			break;
		case R.id.title_no_redact_back:
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		}
	}

	/**
	 * what 1 brings an error text under "message", and what 2 brings the result JSON under "json".
	 */
	private Handler hanlder = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String error = msg.getData().getString("message");
				initToast(error);
				break;
			case 2:
				String message = msg.getData().getString("json");
				initActivity(message);
				break;
			}
		};

		private void initActivity(String message) {
			Intent intent =new Intent(OBDLookAcitivity.this,OBDDetailActivity.class);
			Bundle bundle =new Bundle();
			// The JSON is passed on unparsed under the key "json", which is the key
			// OBDDetailActivity reads and parses itself.
			bundle.putString("json",message);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}

		private void initToast(String error) {
			// Unlike the detail page, an error here only shows a toast, and this page stays open
			// for another try.
			Toast.makeText(OBDLookAcitivity.this, error, Toast.LENGTH_SHORT).show();
		}
	};

}
