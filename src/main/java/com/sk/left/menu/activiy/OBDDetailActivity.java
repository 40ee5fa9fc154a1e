/*
 * Shows the details of one OBD fault code from a JSON string passed in by the launching screen,
 * and lets the user search for another code on the same page. onCreate hands the "json" extra to
 * initView, which parses it and fills the text views, then initEvent wires the back and search
 * buttons. A search builds a query URL and starts an OBDHttp request bound to the handler below.
 * On a what-2 reply the handler reruns initView with the new JSON and hides the keyboard; on a
 * what-1 reply it shows the error text and closes the page.
 */
package com.sk.left.menu.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravik.contacts.R;
import com.sk.Been.OBDDataInfo;
import com.sk.Been.OBDInfo;
import com.sk.http.OBDHttp;
import com.sk.parseJson.ParseJsonManager;

/*
 * 显示查询OBD详情页面
 */
public class OBDDetailActivity extends Activity implements View.OnClickListener{

	private ImageView mBack;
	private EditText mInputOBD;
	private Button mToFind;
	private String json;
	private String url ="http://203.0.113.10/RiverService/mobileUser/obd/search_code";
	private OBDHttp http;
	private ParseJsonManager manager;
	private OBDInfo data;
	private OBDDataInfo detail;
	private TextView mCode;
	private TextView mChina_ex;
	private TextView mEnglish_ex;
	private TextView mScope;
	private TextView mContent;
	private TextView mTitle;
	private InputMethodManager inputManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_obd_search_detail);
		Intent intent = getIntent();
		// The launching screen must supply a "json" string in its extras, because the whole page
		// is built from it.
		json=intent.getExtras().getString("json");	
			initView(json);
			// initEvent must run after initView, because the back and search views it binds are
			// only looked up there.
			initEvent();
	}
	private void initEvent() {
		mBack.setOnClickListener(this);
		mToFind.setOnClickListener(this);
		
	}
	//通过传递过来的json值初始化界面
	private void initView(String json) {
		// Parsing comes before any view work, so this one method serves both the first load and
		// each later search result.
		manager = new ParseJsonManager();
		data=manager.parseOBD(json);
		detail=data.getData();
		String code=detail.getCode();
		String china = detail.getZh_tilte();
		String english =detail.getEn_title();
		String content=detail.getContent();
		String scope=detail.getCategory();
		
		
		mBack=(ImageView) findViewById(R.id.title_no_redact_back);
		mTitle=(TextView)findViewById(R.id.title_no_redact_title);
		mInputOBD =(EditText) findViewById(R.id.search_edit);		//输入框
		mToFind = (Button) findViewById(R.id.search_btn);			//搜索按钮
		mCode = (TextView) findViewById(R.id.OBD_num);				//OBD故障码
		mChina_ex =(TextView) findViewById(R.id.OBD_china);			//中文说明
		mEnglish_ex =(TextView) findViewById(R.id.OBD_English);		//英文说明
		mScope =(TextView) findViewById(R.id.OBD_scope);			//适用车型
		mContent = (TextView) findViewById(R.id.OBD_content);		//OBD故障说明
		// The found code goes into the search box as well as the code label, so a repeat search
		// starts from the code now on screen.
		mInputOBD.setText(code);
		mCode.setText(code);
		mChina_ex.setText(china);
		mEnglish_ex.setText(english);
		mScope.setText(scope);
		mContent.setText(content);
		mTitle.setText("故障详情");
		
	}

	@Override
	public void onClick(View v) {
		String input=null;
		switch (v.getId()) {
		case R.id.title_no_redact_back:
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.search_btn:
			input =mInputOBD.getText().toString();
			// Adds the typed code as a query parameter; for example, input P0301 gives the base
			// address plus "?code=P0301".
			url=url+"?code="+input;
			// The request is given this activity's handler, so its result comes back through
			// handleMessage below.
			http = new OBDHttp(url, handler, this);
			http.start();
			// Restoring the base right after start stops the next search from adding a second
			// "?code=" onto the first.
			url ="http://203.0.113.10/RiverService/mobileUser/obd/search_code";//恢复接口
			http=null;
			break;
		}
		
	}
	/**
	 * Handles search results: what 1 carries an error text under "message", and what 2 carries the
	 * result JSON under "json". Any other code is ignored.
	 */
	private Handler handler= new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String error =msg.getData().getString("message");
				initToast(error);
				break;
			case 2 :
				String messgae =msg.getData().getString("json");
				initActivity(messgae);
				// On success only, the keyboard used to type the code is closed once the new
				// details are shown.
				hideMode();
				break;
			}
		};
		//隐藏键盘
		private void hideMode() {
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		private void initActivity(String message) {
			// Rebinding looks up the same views by id, so the listeners set once in onCreate keep
			// working.
			initView(message);
		}
		private void initToast(String error) {
			Toast.makeText(OBDDetailActivity.this, error, Toast.LENGTH_SHORT).show();
			// On an error this detail page closes and returns to the previous screen, using the
			// same slide animation as the back button.
			OBDDetailActivity.this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	};
}
