/*
 * Shows a read-only detail screen for one part. onCreate copies string extras from the launching
 * intent into fields, initView looks up the views and fills the text fields from those values, and
 * initEvent routes clicks on the back area and image button to onClick. initView must run before
 * initEvent, because the listeners attach to views it finds.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PartDetail extends Activity implements View.OnClickListener{
	private TextView mTitle;
	private RelativeLayout mBack;
	private Button mShow_image;
	private TextView mNum;
	private TextView mName;
	private TextView mScale;
	private TextView mReplace;
	private TextView mUser;
	
	private String num;
	private String name;
	private String scale;
	private String replace;
	private String use;
	private String com_image;     //零件图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.part_detail);
		
		Intent intent = getIntent();
		// Requires the launching intent to carry extras; any absent key leaves its field null.
		Bundle bundle = intent.getExtras();
		num = bundle.getString("num");
		name = bundle.getString("name");
		scale = bundle.getString("scale");
		replace = bundle.getString("replace");
		use = bundle.getString("use");
		com_image = bundle.getString("image");
		
		initView();
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mShow_image.setOnClickListener(this);
	}

	private void initView() {
		mBack = (RelativeLayout)findViewById(R.id.title_back);
		
		mTitle = (TextView)findViewById(R.id.interface_name);
		mShow_image = (Button)findViewById(R.id.part_detail_iamge_show);
		mNum = (TextView)findViewById(R.id.part_detail_com_num);
		mName = (TextView)findViewById(R.id.part_detail_com_name);
		mScale = (TextView)findViewById(R.id.part_detail_scale);
		mReplace = (TextView)findViewById(R.id.part_detail_replace);
		mUser = (TextView)findViewById(R.id.part_detail_use_car);
		
		mTitle.setText("零件详情");
		mNum.setText(num);
		mName.setText(name);
		mScale.setText(scale);
		mReplace.setText(replace);
		mUser.setText(use);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.part_detail_iamge_show:    //图片显示
			// The image button only shows a short notice.
			Toast.makeText(this, "该功能暂未开通", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.title_back:
			finish();
			// Called right after finish so that this screen's closing uses the slide animations
			// instead of the default one.
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);		
			break;			
		}
	}

}
