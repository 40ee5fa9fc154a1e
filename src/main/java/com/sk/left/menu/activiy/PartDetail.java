/*
 * Shows a part's details, all passed in through the launching Intent's extras; nothing is fetched
 * here. onCreate copies the extras into string fields, initView writes them into the labels and
 * sets the title, and initEvent wires the back button and the image button.
 */
package com.sk.left.menu.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravik.contacts.R;

/*
 * 零件详情页面，展示零件的具体信息
 */

public class PartDetail extends Activity implements View.OnClickListener {

	private ImageView mBack;
	private String num, name, scale, replace, use, com_image;
	private Button mShow_image;
	private TextView mNum, mName, mScale, mReplace, mUser, mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.part_detail);
		Intent intent = getIntent();
		// The caller must supply the keys num, name, scale, replace, use and image. A missing key
		// gives null, and its label then shows as empty.
		Bundle bundle = intent.getExtras();
		num = bundle.getString("num");
		name = bundle.getString("name");
		scale = bundle.getString("scale");
		replace = bundle.getString("replace");
		use = bundle.getString("use");
		com_image = bundle.getString("image");
		// The fields must be filled before initView runs, because it copies them straight into the
		// labels.
		initView();
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mShow_image.setOnClickListener(this);
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mTitle = (TextView) findViewById(R.id.title_no_redact_title);
		mShow_image = (Button) findViewById(R.id.part_detail_iamge_show);
		mNum = (TextView) findViewById(R.id.part_detail_com_num);
		mName = (TextView) findViewById(R.id.part_detail_com_name);
		mScale = (TextView) findViewById(R.id.part_detail_scale);
		mReplace = (TextView) findViewById(R.id.part_detail_replace);
		mUser = (TextView) findViewById(R.id.part_detail_use_car);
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
		case R.id.title_no_redact_back:
			this.finish();
			// Back closes the page with the same slide-in-left and slide-out-right animation that
			// the OBD pages use.
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.part_detail_iamge_show:
			Toast.makeText(this, "该功能暂未开通", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
