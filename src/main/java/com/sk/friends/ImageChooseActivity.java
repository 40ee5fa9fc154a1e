/*
 * Shows a grid of images passed in by the caller and lets the user toggle them up to a limit. Each
 * newly selected image is first downscaled to a new file, and that file's path replaces the item's
 * path. The selection lives in a map keyed by image id. The finish button hands those items, plus
 * the phone extra, to PublishActivity and closes this screen.
 */
package com.sk.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravik.contacts.R;
import com.sk.Been.ImageItem;
import com.sk.adapter.ImageGridAdapter;
import com.sk.http.AboutImage;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @Description: 这个类是用来选择图片的类
 */
public class ImageChooseActivity extends Activity {
	private String mBucketName;
	private TextView mBucketNameTv;
	private GridView mGridView;
	private Button mFinishBtn;
	private TextView cancelTv;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private ImageGridAdapter mAdapter;
	// 存放已经选中的图片的内容
	private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();
	/**
	 * Read from the can_add_image_size extra, defaulting to 9; a new selection is refused once the
	 * map holds this many items.
	 */
	private int availableSize;// 可以再选几章图片
	private String phone;//用一个phone字段来存放电话号码操作
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_image_choose);
		phone = getIntent().getStringExtra("phone");
		//尝试从前一个activity中获取一个list集合图片对象
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");

		// A missing extra leaves an empty list, so the adapter and the click handler still have a
		// list to read.
		if (mDataList == null) {
			mDataList = new ArrayList<ImageItem>();
		}

		mBucketName = getIntent().getStringExtra("buck_name");
		if (TextUtils.isEmpty(mBucketName)) {
			mBucketName = "请选择";
		}

		// 我们只能最多再选择availableSize张图片
		availableSize = getIntent().getIntExtra("can_add_image_size", 9);

		initView();
		initListener();
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		mBucketNameTv = (TextView) findViewById(R.id.header_titlerbar_title);

		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageGridAdapter(ImageChooseActivity.this, mDataList);
		mGridView.setAdapter(mAdapter);

		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		cancelTv = (TextView) findViewById(R.id.action);
		cancelTv.setText(" ");
		// The label shows the selected count over the limit, for example (0/9) at start, and is
		// rebuilt after each toggle.
		mFinishBtn.setText("完成" + "(" + selectedImgs.size() + "/" + availableSize + ")");

		// 主动掉一次notifyDataSetChanged，更新选中图片的状态
		mAdapter.notifyDataSetChanged();
	}

	private void initListener() {

		// 完成选取
		mFinishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImageChooseActivity.this, PublishActivity.class);
				// Values are copied into an ArrayList so the extra is serializable; HashMap order
				// is unspecified, so the list need not follow grid order.
				intent.putExtra("image_list", new ArrayList<ImageItem>(selectedImgs.values()));
				intent.putExtra("phone", phone);
				startActivity(intent);
				finish();
			}
		});
		// 选中一张图片
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem tmpImage = mDataList.get(position);
				// Clicking a selected item deselects it and drops it from the map by imageId.
				if (tmpImage.isSelected) {
					tmpImage.isSelected = false;
					selectedImgs.remove(tmpImage.imageId);
				} else {
					// The limit check comes before any state change, so a refused click leaves the
					// item and the counter unchanged.
					if (selectedImgs.size() >= availableSize) {
						Toast.makeText(ImageChooseActivity.this, "最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					tmpImage.isSelected = true;
					String path = tmpImage.sourcePath;
					// On failure the helper returns an empty string, which then becomes this
					// item's sourcePath.
					path = revitionImageSize(path, 500);
					tmpImage.sourcePath = path;
					selectedImgs.put(tmpImage.imageId, tmpImage);
				}

				mFinishBtn.setText("完成" + "(" + selectedImgs.size() + "/" + availableSize + ")");

				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 这个方法是用来压缩图片的，宽高都不超过size
	 * @param path 要改变图片的路径
	 * @param size 改变后图片最大的尺寸是多少
	 * @return 压缩后图片的路径，失败时为空字符串
	 */
	private String revitionImageSize(String path, int size) {
		String new_path = "";
		// The file: prefix lets URL.openStream read the local file.
		path = "file:" + path;
		InputStream temp = null;

		try {
			temp = new BufferedInputStream(new URL(path).openStream(), 1024);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;// 如果这等于true,那么将返回的位图是空

			// With inJustDecodeBounds set, only outWidth and outHeight are filled; the stream is
			// consumed, so a second stream is opened for the real decode.
			BitmapFactory.decodeStream(temp, null, options);
			temp.close();
			// get options width and height
			int i = 0;
			String[] strs = path.split("/");
			String name = strs[strs.length - 1];
			// Finds the smallest shift that fits both sides within size. A 2000x1500 image with
			// size 500 stops at i=2, giving inSampleSize 4 and about 500x375.
			while (true) {
				if ((options.outWidth >> i <= size) && (options.outHeight >> i <= size)) {
					break;
				}
				i++;
			}
			temp = new BufferedInputStream(new URL(path).openStream(), 1024);

			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;

			Bitmap bitmap = BitmapFactory.decodeStream(temp, null, options);
			// The copy is saved under new_ plus the last path segment, and the returned path comes
			// from AboutImage.
			AboutImage about = new AboutImage(this, "new_" + name);
			about.saveImage(bitmap);
			new_path = about.getPath();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new_path;
	}

}
