/*
 * Shows a full-screen image taken from the intent's "bitmap" extra, leaving the view blank if it
 * is missing. getBitmap instead loads a named image through AboutImage from a file: URL in the
 * app's cache directory.
 */
package com.sk.friends;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.zenravik.contacts.R;
import com.sk.http.AboutImage;

import java.io.File;

public class CircleofFriendImage extends Activity {

	ImageView img;

	private File filePath;
	private File fileName;
	private int position;
	private int postid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circlebigimage);
		img = (ImageView) findViewById(R.id.circlebigimage);
		
		Bitmap bmap = getIntent().getParcelableExtra("bitmap");
		if(bmap!=null){
		img.setImageBitmap(bmap);
		}
		
	}

	public Bitmap getBitmap(String imgdiamonds) {
		// Falls back to internal storage when external cache storage is unavailable.
		if (getExternalCacheDir() == null) {
			filePath = getFilesDir();
		} else {
			filePath = getExternalCacheDir();
		}
		fileName = new File(filePath, imgdiamonds);
		String url = "file:" + fileName;
		AboutImage image = new AboutImage(this, imgdiamonds);
		return image.getImage(url);

	}

}
