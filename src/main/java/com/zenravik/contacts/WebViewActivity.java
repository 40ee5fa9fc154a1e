package com.zenravik.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.http.AboutImage;

public class WebViewActivity extends Activity implements View.OnClickListener {

	RelativeLayout mTitleBack;
	 WebView mWbeview;
	 TextView mInterfaceName;
	 ImageView mImage;
	 private ProgressDialog dialog;
	 private String news_detail = "http://app-server.example/mobileUser/notices/";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		String address = getIntent().getExtras().getString("url");
		String name = getIntent().getExtras().getString("name");
		String imagUrl = getIntent().getExtras().getString("imagUrl");
		address = news_detail + address;
		mWbeview = (WebView) findViewById(R.id.webview);
		mTitleBack = (RelativeLayout) findViewById(R.id.title_back);
		mInterfaceName = (TextView) findViewById(R.id.interface_name);
		mImage = (ImageView) findViewById(R.id.imageview);
		mInterfaceName.setText(name);
		mImage.setTag(imagUrl);
		AboutImage image = new AboutImage("notic"+imagUrl, imagUrl, WebViewActivity.this, new Handler(), mImage);
		image.saveOrFindBitmap();
		mTitleBack.setOnClickListener(this);
		mWbeview.loadUrl(address);
		mWbeview.requestFocus();
		mWbeview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings setting = mWbeview.getSettings();
		setting.setJavaScriptEnabled(true);
        
    	setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	    setting.setBlockNetworkImage(false);
		
		mWbeview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					// 网页加载完成
					closeDialog(newProgress);
				} else {
					// 网页加载中
					openDialog(newProgress);
				}
			
				super.onProgressChanged(view, newProgress);
			}
			
			private void closeDialog(int newProgress){
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
			
			private void openDialog(int newProgress) {
				if (dialog == null) {
					dialog = new ProgressDialog(WebViewActivity.this);
					dialog.setTitle("正在加载…");
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.setProgress(newProgress);
					dialog.show();
				} else {
					dialog.setProgress(newProgress);
				}
				
			}
		});
		
		
	}

	

	@Override
	public void onClick(View v) {
		if (v == mTitleBack) {
			finish();
		}
	}
}
