/*
 * Shows a news item or an advertisement page in a WebView. onCreate reads the "id" and "tag"
 * extras, picks the matching base address and appends the id. It passes the result to initView,
 * which loads it with JavaScript enabled. initEvent then makes the back image close the screen.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;


/**
 * 新闻详情界面
 *
 */
public class NewsDetailsActicvity extends Activity {
	private String url = "http://203.0.113.10/RiverService/mobileUser/news/";
	private String url_AD = "http://203.0.113.10/RiverService/mobileUser/advertising/";
	private ImageView mBack;
	private TextView mTitle;
	private WebView web;
	
	private Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webpage);
		Intent intent = getIntent();
		int id = intent.getIntExtra("id",0);
		String tag = intent.getStringExtra("tag");
		// With tag "news" and id 42, the address becomes the news base followed by "42"; any other
		// tag leaves the bare news base address.
		if(tag.equals("news")){
			url += id;
		}else if(tag.equals("ads")){
			url = url_AD +id;
		}
		
		initView(url);
		initEvent();
	}
	private void initView(String url) {
		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mTitle = (TextView) findViewById(R.id.title_no_redact_title);
		web = (WebView) findViewById(R.id.web_page);
		mTitle.setText("");
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(url);
	}
	private void initEvent() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
