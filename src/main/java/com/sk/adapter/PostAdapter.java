/*
 * Feeds a list view with post rows: the poster's avatar, nickname, subject, body, reply count,
 * formatted creation time and an optional grid of attached images. Avatars are loaded through
 * AboutImage, keyed by the poster's id. For a post with images, getView fills a new GridAdapter
 * with one placeholder per comma-separated URL and starts an ImageLoadingTask on it with the post
 * id. Tapping a cell opens CircleofFriendImage with that cell's bitmap.
 */
package com.sk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenravik.contacts.R;
import com.sk.Been.ImageEntity;
import com.sk.Been.PersonalDataInfo;
import com.sk.Been.PostInfo;
import com.sk.friends.CircleofFriendImage;
import com.sk.http.AboutImage;
import com.sk.parseJson.SplitTime;
import com.sk.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<PostInfo> data;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private Handler handler = new Handler();
	/**
	 * Shared by all rows and replaced by each getView that has images, so the click listener reads
	 * the adapter back from the grid itself.
	 */
	private GridAdapter adapter;
	private String[] image_urls;
	private Bitmap bit;
	private File filePath = null;
	private File fileName = null;
	private int id;

	public PostAdapter(Context mContext, List<PostInfo> data) {
		this.data = data;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		// Prefers the external cache directory and falls back to the internal files directory when
		// getExternalCacheDir returns null because external storage is unavailable.
		if (mContext.getExternalCacheDir() == null) {
			filePath = mContext.getFilesDir();
		} else {
			filePath = mContext.getExternalCacheDir();
		}
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled: an inflated view keeps its ViewHolder as a tag, so each field is
	 * rewritten here to replace what the previous post left.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.post_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}
		final PersonalDataInfo pers = data.get(position).getPost_user();

		// An empty heading URL selects the default avatar. Otherwise the relative URL is appended
		// to the service base and also stored as the icon's tag. The value must not be null, since
		// equals is called on it.
		if (!pers.getHeadingUrl().equals("")) {
			final String url = "http://203.0.113.10/service/"
					+ pers.getHeadingUrl();
			holder.icon.setTag(url);
			AboutImage about = new AboutImage("icon_" + pers.getId(),
					url, mContext, handler, holder.icon);
			about.saveOrFindBitmap();
		} else {
			holder.icon.setImageResource(R.drawable.personal_data_avatar);
		}
		String str_name = pers.getNickname();
		holder.name.setText(str_name);
		holder.title.setText(data.get(position).getSubject());
		holder.content.setText(data.get(position).getPost_content());
		// Appending an empty string turns the count into text, because an int passed to setText
		// would be taken as a string resource id.
		holder.reply_nums.setText(data.get(position).getReply_amount() + "");
		String time = data.get(position).getCreate_at();
		String create = new SplitTime(time).getTime();
		holder.create_time.setText(create);
		String images = data.get(position).getPost_images();
		if (!images.equals("")) {
			holder.gridView.setVisibility(View.VISIBLE);
			ArrayList<ImageEntity> imageList = new ArrayList<ImageEntity>();
			image_urls = convertStrToArray(images);
			// placeholder images until the task has loaded the real ones
			for (int i = 0; i < image_urls.length; i++) {
				ImageEntity b = new ImageEntity();
				b.setImage(BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.redact_personal_data_avatar_update));
				imageList.add(b);
			}
			adapter = new GridAdapter(mContext, imageList);
			holder.gridView.setAdapter(adapter);
			int post_id = data.get(position).getId();
			ImageLoadingTask task = new ImageLoadingTask(mContext, adapter,
					post_id);
			task.execute(image_urls);
			holder.gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Taking the adapter from parent ties the tap to the grid that was
							// clicked, not to whichever row last set the shared field.
							adapter = (GridAdapter) parent.getAdapter();
							ImageEntity entity = (ImageEntity) adapter
									.getItem(position);
							Bitmap bitmap = entity.getImage();
							Intent intent = new Intent(mContext,
									CircleofFriendImage.class);
							intent.putExtra("bitmap", bitmap);
							mContext.startActivity(intent);
						}
					});
		} else {
			holder.gridView.setVisibility(View.GONE);
		}
		return view;

	}

	/**
	 * Splits on commas: "a.jpg,b.jpg" gives two URLs, while "a.jpg," gives one because
	 * String.split drops trailing empty strings.
	 */
	private String[] convertStrToArray(String images) {
		return images.split(",");
	}

	/**
	 * Holds the row's child views, found once when the row is inflated, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		private CircleImageView icon;
		private TextView name;
		private TextView title;
		private TextView content;
		private GridView gridView;
		private TextView reply_nums;
		private TextView create_time;

		public ViewHolder(View view) {
			icon = (CircleImageView) view.findViewById(R.id.post_item_avatar);
			name = (TextView) view.findViewById(R.id.post_item_name);
			title = (TextView) view.findViewById(R.id.post_item_title);
			content = (TextView) view.findViewById(R.id.post_item_content);
			gridView = (GridView) view.findViewById(R.id.post_item_gridview);
			reply_nums = (TextView) view
					.findViewById(R.id.post_item_reply_nums);
			create_time = (TextView) view
					.findViewById(R.id.post_item_create_time);
		}
	}

}
