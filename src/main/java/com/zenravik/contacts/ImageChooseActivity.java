/*
 * Shows a grid of images passed in the launching intent and lets the user select images up to a
 * limit. It then forwards the chosen items to the next screen. onCreate reads the extras, then
 * initView builds the adapter over the same list that the click handler changes, so flag changes
 * appear after notifyDataSetChanged. Selecting an image saves a downscaled copy through AboutImage
 * and points the item's sourcePath at that copy. The selected map is what the finish button sends
 * on.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.http.AboutImage;
import com.sk.Been.ImageItem;
import com.sk.adapter.ImageGridAdapter;
import com.sk.friends.PublishActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageChooseActivity extends Activity {

    private GridView mGridView;
    private TextView mBucketNameTv;
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private Button mFinishBtn;
    private String mBucketName;
    private ImageGridAdapter mAdapter;
    private TextView cancelTv;
    private String phone ;
    /**
     * Upper bound on selections, read from the intent and defaulting to 9.
     */
    private int availableSize;
    /**
     * Selected items are keyed by imageId, so a deselect removes exactly the entry that the
     * matching select added.
     */
    private HashMap<String,ImageItem> selectedImgs = new HashMap<String,ImageItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_choose);
        phone = getIntent().getStringExtra("phone");
        // The cast expects the extra to be a serialized List of ImageItem; a missing extra falls
        // back to an empty list below.
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if(mDataList == null){
            mDataList = new ArrayList<ImageItem>();
        }
        mBucketName = getIntent().getStringExtra("buck_name");
        if(TextUtils.isEmpty(mBucketName)){
            mBucketName = "请选择";
        }
        availableSize = getIntent().getIntExtra("can_add_image_size",9);
        initView();
        initListener();
    }

    private void initView() {
        mBucketNameTv = (TextView) findViewById(R.id.header_titlerbar_title);
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImageGridAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mFinishBtn = (Button) findViewById(R.id.finish_btn);
        cancelTv = (TextView)findViewById(R.id.action);
        cancelTv.setText(" ");
        // The label shows the selected count over the limit, for example 0/9 at start, and the
        // grid click handler rewrites it on every toggle.
        mFinishBtn.setText("完成" + "(" + selectedImgs.size()+"/"+availableSize + ")");
        mAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone extra also acts as a mode flag: only the exact literal value routes to
                // InquireActivity, and any other value goes to PublishActivity.
                if(phone.equals("发布")) {
                    Log.v("this","发布"+mDataList.size());
                    Intent intent = new Intent(ImageChooseActivity.this, InquireActivity.class);
                    // The map values are copied into an ArrayList so that putExtra receives a
                    // Serializable list.
                    intent.putExtra("image_list", new ArrayList<ImageItem>(selectedImgs.values()));
                    intent.putExtra("phone",phone);
                    startActivity(intent);
                    finish();
                }
                else {
                    Log.v("this","发布朋友圈"+mDataList.size());
                    Intent intent = new Intent(ImageChooseActivity.this, PublishActivity.class);
                    intent.putExtra("image_list", new ArrayList<ImageItem>(selectedImgs.values()));
                    intent.putExtra("phone",phone);
                    startActivity(intent);
                    finish();
                }
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = mDataList.get(position);
                if(item.isSelected){
                    item.isSelected = false;
                    selectedImgs.remove(item.imageId);
                }else{
                    // The limit is checked only when adding, so deselecting still works when the
                    // count is at the cap.
                    if(selectedImgs.size() >= availableSize){
                        Toast.makeText(ImageChooseActivity.this,"最多选择"+availableSize+"张图片",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    item.isSelected = true;
                    String path = item.sourcePath;
                    // Each new selection replaces the item's sourcePath with the path of a scaled
                    // copy, so deselecting and reselecting scales that copy again.
                    String new_path = revitionImageSize(path, 400);
                    item.sourcePath = new_path;
                    selectedImgs.put(item.imageId,item);
                }
                mFinishBtn.setText("完成" + "(" + selectedImgs.size()+"/"+availableSize + ")");
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the path of a saved copy whose width and height are both at most size pixels, or the
     * initial empty string if opening or reading the file throws.
     */
    private String revitionImageSize(String path, int size) {
        String new_path = "";
        String s = "file:"+path;
        try {
            InputStream temp = new BufferedInputStream(new URL(s).openStream(), 1024);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the image dimensions; the stream is then closed and
            // reopened because the first decode consumed it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(temp, null, options);
            temp.close();
            int i = 0;
            String[] strs = s.split("/");
            String name = strs[strs.length - 1];
            // smallest power-of-two reduction that fits both sides within size
            while (true) {
                // For example, a 1600x1200 image with size 400 stops at i=2 (400x300), which gives
                // an inSampleSize of 4.
                if ((options.outWidth >> i <= size) && (options.outHeight >> i <= size)) {
                    break;
                }
                i++;
            }
            temp = new BufferedInputStream(new URL(s).openStream(), 1024);
            options.inSampleSize = (int) Math.pow(2.0D, i);
            options.inJustDecodeBounds = false;
            Bitmap bitmap1 = BitmapFactory.decodeStream(temp, null, options);
            // The copy's name is the last path segment of the source with new_ in front.
            AboutImage image = new AboutImage(ImageChooseActivity.this,"new_"+name);
            image.saveImage(bitmap1);
            new_path = image.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new_path;
    }

}
