/*
 * Fragment for writing and publishing a price inquiry with up to nine photos. The static mDataList
 * of chosen images is loaded from SharedPreferences key "pref_temp_images" and extended with any
 * "image_list" passed in the host intent. It is saved back on pause and on state save, so it
 * survives going to the image picker, which finishes the host. Tapping one past the last image
 * opens a popup to choose photos, and tapping an image opens the zoom screen. Publishing uploads
 * the text, ids and image files. handler then unlocks the form on failure, or on success clears
 * the cache and moves to InquireActivity.
 */
package com.zenravik.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sk.Been.ImageItem;
import com.example.CommonClass.InquireImageZoomActivity;
import com.example.adapter.ImagePublishAdapter;
import com.example.http.InquirePublshHttp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InquirePublishActivity extends Fragment implements View.OnClickListener {
	
	GridView mGridView;
    EditText mEditText;
    Button mButton;
	/**
	 * Static, so it is shared by every instance; getTempFromPref may replace the whole list
	 * object.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	String filelis;
	private ImagePublishAdapter mAdapter;
	private List<File> image_list=new ArrayList<File>();
	int mUserId;//用户id
	int mCityID;//城市ID
	String phone=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ContactPreferenceManager manager=ContactPreferenceManager.getInstance(getActivity());
		//获取用户id
		mUserId=manager.getmUserid();
		mCityID=manager.getmCityID();
		// Sent to InquireActivity and to the picker under the extra name "phone".
		phone="发布";
		View view=inflater.inflate(R.layout.activity_inquirepublish, null);
		mGridView=(GridView)view.findViewById(R.id.gridview);
		mEditText=(EditText)view.findViewById(R.id.act_public_content);
		mButton=(Button)view.findViewById(R.id.publish_button);
		inItData();
		return view;
	}

	private void inItData() {
		
		// The saved list must load first, because it replaces mDataList, and incoming images are
		// then appended: e.g. 2 saved plus 3 passed in gives 5.
		getTempFromPref();
		// 从其他页面传递过来的图片
		List<ImageItem> incomingDataList = (List<ImageItem>) getActivity().getIntent()
				.getSerializableExtra("image_list");
		
		if (incomingDataList != null) {
			mDataList.addAll(incomingDataList);
		}
		
		mButton.setOnClickListener(this);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(getActivity(), mDataList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the image count is the cell after the last image, which
				// opens the picker popup; any lower position opens that image in the zoom screen.
				if (position == getDataSize()) {
					new PopupWindows(getActivity(), mGridView);
					//键盘的隐藏
					InputMethodManager imm =(InputMethodManager) getActivity().getSystemService(  
				                Context.INPUT_METHOD_SERVICE);  
				        // Hides the keyboard only when a view has focus and has a window token, so
				        // the popup is not covered.
				        if (imm.isActive() && getActivity().getCurrentFocus() != null) {  
				            if (getActivity().getCurrentFocus().getWindowToken() != null) {  
				                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),  
				                        InputMethodManager.HIDE_NOT_ALWAYS);  
				            }  
				        }  
				} else {
					Intent intent = new Intent(getActivity(),
							InquireImageZoomActivity.class);
					intent.putExtra("image_list", (Serializable) mDataList);
					intent.putExtra("current_img_position", position);
					startActivity(intent);

				}
			}
		});
		
	}
	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}
	/**
	 * Free slots out of nine: e.g. 7 chosen gives 2, and more than nine gives 0. A null list is
	 * replaced by an empty one first.
	 */
	private int getAvailableSize() {
		if (null == mDataList) {
			mDataList = new ArrayList<ImageItem>();
		}
		final int maxSize = 9;
		int availSize = maxSize - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}
	/**
	 * 从SharedPreferences中获得临时文件路径
	 */
	private void getTempFromPref() {
		SharedPreferences sp = getActivity().getSharedPreferences("myApp",Context.MODE_PRIVATE);
		String prefStr = sp.getString("pref_temp_images", null);
		// A missing or empty entry leaves mDataList as it is.
		if (!TextUtils.isEmpty(prefStr)) {
			List<ImageItem> tempImages = JSON.parseArray(prefStr,
					ImageItem.class);
			mDataList =  tempImages;
		}
	}
	String mURL="http://api.example/RiverService/mobileUser/inquiryprice/create";
	@Override
	public void onClick(View view) {
		if(view==mButton){
			if(!mEditText.getText().toString().equals("")){
				// Cleared each time so a retry after failure does not send the same files twice.
				image_list.clear();
				if (mDataList != null) {
					for(int i=0;i<mDataList.size();i++){
						// Each sourcePath becomes a File without checking that it exists.
						String path=mDataList.get(i).sourcePath;
						File file=new File(path);
						image_list.add(file);
					}
				}
				// Sends the trimmed text with the user and city ids; the result comes back to
				// handler.
				InquirePublshHttp http=new InquirePublshHttp(mURL, image_list, mUserId,mCityID, mEditText.getText().toString().trim(), handler, getActivity());
				http.start();
				//隐藏按钮防止重复发布
				mEditText.setEnabled(false);
				mButton.setEnabled(false);
				mButton.setText("发布中……");
			}else{
				Toast.makeText(getActivity(), "询价内容不能为空", Toast.LENGTH_SHORT).show();
			}
		}
	}
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			//已离开发布页面
			if (getActivity() == null) {
				return;
			}
			//发布失败：恢复按钮，可以再发布
			if (msg.what != 0x01) {
				Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
				mEditText.setEnabled(true);
				mButton.setEnabled(true);
				mButton.setText("发布");
				return;
			}
			Toast.makeText(getActivity(), "发布成功", Toast.LENGTH_SHORT).show();

			//把缓存中的删除
			removeTempFromPref();
			mDataList=new ArrayList<ImageItem>();
			mAdapter=new ImagePublishAdapter(getActivity(), mDataList);
			//绑定适配器
			mGridView.setAdapter(mAdapter);
			mEditText.setText("");
			mButton.setText("发布");
			mAdapter.notifyDataSetChanged();
			mEditText.setEnabled(true);
			mButton.setEnabled(true);
			
			//更新界面
			Intent intent=new Intent(getActivity(),InquireActivity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			// Finishes the host so InquireActivity is shown in its place.
			getActivity().finish();
		};
	};
	/** 
	 * 保存当前图片路径至SharedPreferences
	 */
	private void saveTempToPref() {
		SharedPreferences sp = getActivity()
				.getSharedPreferences("myApp",
						Context.MODE_PRIVATE);
		String prefStr = JSON.toJSONString(mDataList);
		sp.edit().putString("pref_temp_images", prefStr)
				.commit();
	}
	
	/**
	 * 删除临时路径
	 */
	private void removeTempFromPref() {
		SharedPreferences sp = getActivity().getSharedPreferences(
				"myApp", Context.MODE_PRIVATE);
		sp.edit().remove("pref_temp_images").commit();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the grid with the current list when the fragment returns to view.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 保存当前图片路径
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveTempToPref();
	}

	/**
	 * 保存当前图片路径至临时文件
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Saved on every pause so images chosen so far survive the picker finishing this host.
		saveTempToPref();
	}
	
	/**
	 * Shows itself when constructed: full screen, anchored at the bottom of parent, focusable,
	 * with a photo button and a cancel button.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			View view = View
					.inflate(mContext, R.layout.item_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ImageBucketChooseActivity.class);
					// Passes the free slot count to the picker and finishes the host; the list is
					// reloaded from preferences when the fragment is built again.
					intent.putExtra("can_add_image_size", getAvailableSize());
					intent.putExtra("phone",phone);
					startActivity(intent);
					getActivity().finish();
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
