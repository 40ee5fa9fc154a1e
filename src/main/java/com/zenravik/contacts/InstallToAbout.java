/*
 * Shows one image, and tapping it finishes the Activity.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * 关于我们：一张介绍图，点一下返回
 */
public class InstallToAbout extends Activity {
	private ImageView mImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mImage = (ImageView) findViewById(R.id.activity_about_image);
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
