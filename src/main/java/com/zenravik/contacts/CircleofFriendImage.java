/*
 * Shows one image full screen, given its file name in the "bitmap" extra. It locates the file in
 * the app's cache or files directory and loads it through AboutImage.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.sk.http.AboutImage;

import java.io.File;

public class CircleofFriendImage extends Activity {

	ImageView img;
	private File fileName;
	private File filePath;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circlebigimage);
		img = (ImageView) findViewById(R.id.circlebigimage);
		String name = getIntent().getStringExtra("bitmap");
		if(name!=null){
			Bitmap bit = getBitmap(name);
			img.setImageBitmap(bit);
		}
	}

	public Bitmap getBitmap(String name) {
		// Uses the external cache directory, or the internal files directory when external storage
		// is unavailable.
		if (getExternalCacheDir() == null) {
			filePath = getFilesDir();
		}else{
			filePath = getExternalCacheDir();
		}
		fileName = new File(filePath, name);
		// AboutImage receives a "file:" URL built from that path.
		String fileUrl = "file:" + fileName;
		AboutImage about = new AboutImage(this, name);
		return about.getImage(fileUrl);
	}
}
