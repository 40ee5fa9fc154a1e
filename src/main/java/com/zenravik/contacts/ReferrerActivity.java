/*
 * Shows a screen where the user enters a referrer name, prefilled from the launching intent's
 * "content" extra. The confirm button writes the name through SaveReferrer under "referrer", reads
 * it back for logging, hides the keyboard and closes the screen, while the back button just closes
 * it.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.http.SaveReferrer;

public class ReferrerActivity extends Activity implements View.OnClickListener{
	private ImageView mBack;
	private TextView mTitle;
	private EditText mInput;
	private Button mSure;
	String content="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referrer);
		// Must run before initView, which copies this value into the input field.
		content=getIntent().getStringExtra("content");
		initView();
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mSure.setOnClickListener(this);
	}

	private void initView() {
		mBack=(ImageView) findViewById(R.id.title_no_redact_back);
		mTitle=(TextView) findViewById(R.id.title_no_redact_title);
		mInput=(EditText) findViewById(R.id.referrer_activity_name);
		mSure=(Button) findViewById(R.id.referrer_activity_sure);
		mTitle.setText("推荐人");
		if(content.equals("")){
			//保持原状
		}else{
			mInput.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_no_redact_back:
			finish();
			break;
		case R.id.referrer_activity_sure:
			String name = mInput.getText().toString();
			// An empty entry only shows a prompt toast and keeps the screen open, and nothing is
			// written.
			if(name.equals("")){
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			}else{
				SaveReferrer referrer = new SaveReferrer(this,"referrer");
				referrer.writeFile(name);
				Toast.makeText(this, "填写成功", Toast.LENGTH_SHORT).show();
				// This local shadows the content field, and the value read back is only logged.
				String content = referrer.readFile();
				Log.i("tag", content);
				hintKbTwo();
				finish();
			}
			break;

		default:
			break;
		}
	}
	 private void hintKbTwo() {
	     
		InputMethodManager imm = (InputMethodManager)
		getSystemService(INPUT_METHOD_SERVICE);
		// Skips hiding when no input method is active or no view holds focus, since the window
		// token comes from the focused view.
		if (imm.isActive()&&getCurrentFocus()!=null){
		if (getCurrentFocus().getWindowToken()!=null) {
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		}
		}
}
