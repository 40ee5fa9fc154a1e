/*
 * Shows a single picked image at full size: reads the image list and the chosen position from the
 * launching intent and decodes that item's source path into the image view.
 */
package com.example.CommonClass;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.sk.Been.ImageItem;
import com.zenravik.contacts.R;

import java.util.List;

/**
 * 发布询价时点选中的图片，显示大图
 */
public class InquireImageZoomActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circlebigimage);
		// The caller must put "image_list" in the intent; "current_img_position" falls back to 0
		// when it is absent.
		List<ImageItem> list = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		int position = getIntent().getIntExtra("current_img_position", 0);
		ImageView img = (ImageView) findViewById(R.id.circlebigimage);
		img.setImageBitmap(BitmapFactory.decodeFile(list.get(position).sourcePath));
	}
}
