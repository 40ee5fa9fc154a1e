/*
 * Supplies one post_item row per PostInfo in the given list, reusing recycled rows through a
 * ViewHolder kept in the view's tag. Each bind fills the poster's avatar, nickname, subject, body,
 * reply count and a shortened creation time. When the post carries images, it builds a fresh
 * GridAdapter of placeholder bitmaps and hands it, with the URL array, to an ImageLoadingTask. The
 * list is held by reference, so changes to it show only after the list view asks for rows again.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sk.http.AboutImage;
import com.sk.Been.ImageEntity;
import com.sk.adapter.ImageLoadingTask;
import com.sk.parseJson.SplitTime;
import com.sk.Been.PersonalDataInfo;
import com.sk.Been.PostInfo;
import com.sk.adapter.GridAdapter;
import com.sk.widget.CircleImageView;
import com.zenravik.contacts.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends BaseAdapter {
	
	private List<PostInfo> data;
	private Context mContext;
	private LayoutInflater inflater;
	private String[] image_urls;
	private GridAdapter adapter;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private Handler handler = new Handler();
	private Bitmap bit;
	private int id;
	private File filePath = null;
	private File fileName = null;
	
	/**
	 * filePath takes the external cache directory and falls back to the internal files directory
	 * when getExternalCacheDir returns null, as it does when shared storage is unavailable.
	 */
	public PostAdapter(Context context, List<PostInfo> data){
		this.data = data;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		
		if (mContext.getExternalCacheDir() == null) {
			filePath = mContext.getFilesDir();
		}else {
			filePath = mContext.getExternalCacheDir();
		}
		
	}
	
	@Override
	public int getCount() {
		
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder holder;
		if(view == null){
			view = inflater.inflate(R.layout.post_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}

		// getHeadUrl, getCreate_at and getPost_images are compared or split directly, so a null
		// from any of them throws NullPointerException; the empty string is the "none" marker.
		PersonalDataInfo pers = data.get(position).getPost_user();
		if(!pers.getHeadUrl().equals("")){
			String url = "http://app-server.example/RiverService/"+pers.getHeadUrl();
			holder.icon.setTag(url);
			AboutImage about = new AboutImage("icon_"+pers.getId(), url, mContext, handler, holder.icon);
			about.saveOrFindBitmap();
		}else{
			holder.icon.setImageResource(R.drawable.personal_data_avatar);
		}
			
		String str_name = pers.getNickname();
		holder.name.setText(str_name);
		holder.title.setText(data.get(position).getSubject());
		holder.content.setText(data.get(position).getPost_content());
		holder.reply_nums.setText(data.get(position).getReply_amount()+"");
		
		String time = data.get(position).getCreate_at();
		SplitTime split = new SplitTime(time);
		String create = split.getTime();
		holder.create_time.setText(create);
		
		// 异步加载里面的图片
		String images = data.get(position).getPost_images();
		if (!images.equals("")) {
			
			holder.gridView.setVisibility(View.VISIBLE);
			ArrayList<ImageEntity> imageList = new ArrayList<ImageEntity>();
			// String.split drops trailing empty strings, so "a.jpg,b.jpg," yields two URLs. One
			// placeholder is decoded per URL, so the grid shows one cell per URL from the start.
			image_urls = convertStrToArray(images);
			for (int i = 0; i < image_urls.length; i++) {
				ImageEntity imageEntity = new ImageEntity();
				imageEntity.setImage(BitmapFactory.decodeResource(
						mContext.getResources(),
						R.drawable.redact_personal_data_avatar_update));
				imageList.add(imageEntity);
			}

			// adapter and image_urls are fields overwritten on every bind, so they hold only the
			// latest row's values. The task gets its own references as arguments, so earlier rows
			// keep theirs.
			adapter = new GridAdapter(mContext, imageList);
			holder.gridView.setAdapter(adapter);
			
			int post_id = data.get(position).getId();
			ImageLoadingTask task = new ImageLoadingTask(mContext, adapter,
					post_id);

			task.execute(image_urls);
		}else{
			// GONE rather than leaving it alone, so a recycled row neither shows the previous
			// post's grid nor keeps its space.
			holder.gridView.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**
	 * 方法描述 转化成一维数组
	 * 
	 */
	private String[] convertStrToArray(String str) {
		// An empty input splits to one empty element, which is why getView checks for "" before
		// calling this.
		return str.split(",");
	}
	
	class ViewHolder{
		private CircleImageView icon;
		private TextView name;
		private TextView title;
		private TextView content;
		private GridView gridView;
		private TextView reply_nums;
		private TextView create_time;
		
		public ViewHolder(View v){
			icon = (CircleImageView) v.findViewById(R.id.post_item_avatar);
			name = (TextView) v.findViewById(R.id.post_item_name);
			title = (TextView) v.findViewById(R.id.post_item_title);
			content = (TextView) v.findViewById(R.id.post_item_content);
			gridView = (GridView) v.findViewById(R.id.post_item_gridview);
			reply_nums = (TextView) v.findViewById(R.id.post_item_reply_nums);
			create_time = (TextView) v.findViewById(R.id.post_item_create_time);
		}
	}
	

}
