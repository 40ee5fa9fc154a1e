/*
 * Lets the user pick a photo album. onCreate queries MediaStore for each image's id, album name
 * and path, and groups them into ImageBucket objects. The albums are listed with a cover, a name
 * and an image count. Tapping one passes a copy of its images, the album name, the remaining
 * allowance and the phone extra to mChooseActivity, then closes this screen. The query runs on the
 * main thread before the adapter is set, so the list is complete when first drawn.
 */
package com.sk.friends;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravik.contacts.R;
import com.sk.Been.ImageBucket;
import com.sk.Been.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择相册：按文件夹列出手机里的图片，选中一个文件夹后去选图片
 */
public class ImageBucketChooseActivity extends Activity {
	private ListView mListView;
	private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
	private int availableSize;// 可以再选几张图片
	private String phone;
	// 选中文件夹后去的选图界面
	protected Class<?> mChooseActivity = ImageChooseActivity.class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_bucket_choose);
		// Defaults to 9 when the caller passes none; the value is only passed on, never changed
		// here.
		availableSize = getIntent().getIntExtra("can_add_image_size", 9);
		phone = getIntent().getStringExtra("phone");
		// Must run before the adapter is set, because the adapter reads mDataList and is never
		// notified.
		getBuckets();

		((TextView) findViewById(R.id.header_titlerbar_title)).setText("相册");
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(new BucketAdapter());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ImageBucketChooseActivity.this, mChooseActivity);
				// Wrapped in a new ArrayList, which putExtra accepts as a Serializable, so the
				// chooser gets its own list of this album's items.
				intent.putExtra("image_list", new ArrayList<ImageItem>(mDataList.get(position).imageList));
				intent.putExtra("buck_name", mDataList.get(position).bucketName);
				intent.putExtra("can_add_image_size", availableSize);
				intent.putExtra("phone", phone);
				startActivity(intent);
				// Finishing here means going back from the image chooser does not return to this
				// album list.
				finish();
			}
		});
	}

	/**
	 * 从媒体库读出所有图片，按文件夹分组
	 */
	private void getBuckets() {
		// LinkedHashMap keeps albums in the order their first image comes from the cursor; a null
		// album name simply becomes one more key.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor leaves mDataList empty, so the screen shows no albums.
		if (cur == null) {
			return;
		}
		while (cur.moveToNext()) {
			// Column indexes follow the projection order: 0 is the id, 1 the album name, 2 the
			// file path.
			String name = cur.getString(1);
			ImageBucket bucket = buckets.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(name, bucket);
			}
			ImageItem item = new ImageItem();
			item.imageId = cur.getString(0);
			item.sourcePath = cur.getString(2);
			// The full-size file path is reused as the thumbnail path; no separate thumbnail is
			// looked up.
			item.thumbnailPath = item.sourcePath;
			bucket.imageList.add(item);
			// Incremented once per added image, so count always equals imageList's size.
			bucket.count++;
		}
		cur.close();
		mDataList.addAll(buckets.values());
	}

	public class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated against the parent without attaching it, so the row keeps its layout
				// params. Recycled rows are reused, but their views are found again on every call.
				convertView = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(R.layout.item_bucket_list, parent, false);
			}
			ImageBucket bucket = mDataList.get(position);
			// 第一张图片作封面，缩小后显示
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at one eighth of the width and height: a 4000x3000 photo becomes 500x375. A
			// bucket is only created while adding an image, so index 0 always exists.
			options.inSampleSize = 8;
			((ImageView) convertView.findViewById(R.id.cover)).setImageBitmap(
					BitmapFactory.decodeFile(bucket.imageList.get(0).sourcePath, options));
			((TextView) convertView.findViewById(R.id.title)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.count)).setText(bucket.count + "");
			return convertView;
		}
	}
}
