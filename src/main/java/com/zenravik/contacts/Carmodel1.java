/*
 * Shows a grid of brands for the user's city and for the menu id passed in the "id" argument, and
 * opens ProviderListActivity for the brand tapped. onCreateView binds the grid, starts the fetch
 * and registers the fragment as click listener, in that order. handler parses the response into
 * beens and only then attaches MyAdapter, so the adapter and the click handler read beens after it
 * has been filled.
 */
package com.zenravik.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.http.AboutImage;
import com.sk.parseJson.ParseJsonManager;
import com.sk.Been.BrandInfo;
import com.sk.http.GetJsonHttp;

import java.util.ArrayList;
import java.util.List;

public class Carmodel1 extends Fragment implements AdapterView.OnItemClickListener {
	View view;
	GridView gridView;
	private int mCityId;
	List<BrandInfo> beens;
	private static String ICON = "caricon";
	String URl = "http://service.example/RiverService/mobileUser/brand/v3/list";
	private int mId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ContactPreferenceManager manager = ContactPreferenceManager
				.getInstance(getActivity());
		mCityId = manager.getmCityID();
		view = inflater.inflate(R.layout.gridview, null);
		// 找到所在的位置
		mId = getArguments().getInt("id");

		initView();
		initDatas();
		initEvent();
		return view;
	}

	private void initView() {
		gridView = (GridView) view.findViewById(R.id.gridview);
	}

	private void initDatas() {
		// For city id 12 and menu id 3, the request is URl + "?cityid=12&menuid=3".
		new GetJsonHttp(URl + "?cityid=" + mCityId + "&menuid=" + mId, handler, getActivity()).start();
	}

	private void initEvent() {
		gridView.setOnItemClickListener(this);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 0 is handled. Any other code leaves the grid without an adapter.
			if (msg.what == 0) {
				String datas = msg.getData().getString("json");
				beens = new ArrayList<BrandInfo>();
				beens = new ParseJsonManager().parseBrandFromMenu(datas);
				MyAdapter adapter = new MyAdapter();
				gridView.setAdapter(adapter);
			}
		}
	};

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return beens.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.home_gritview, null);
				holder.imageView = (ImageView) view
						.findViewById(R.id.imageview);
				holder.textView = (TextView) view.findViewById(R.id.textview);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// A brand with an empty head image shows the bundled zhongqi picture. Otherwise
			// AboutImage is keyed by "caricon" plus the brand id, e.g. "caricon7" for id 7, and
			// the image view is tagged with the image URL.
			if (beens.get(position).getHead_image().equals("")) {
				holder.imageView.setImageResource(R.drawable.zhongqi);
			} else {
				holder.imageView.setTag(beens.get(position).getHead_image());
				AboutImage image = new AboutImage(ICON
						+ beens.get(position).getId(), beens.get(position)
						.getHead_image(), getActivity(), new Handler(),
						holder.imageView);
				image.saveOrFindBitmap();
			}
			holder.textView.setText(beens.get(position).getName());
			return view;
		}
	}

	/**
	 * Holds a cell's views so that recycled grid cells skip findViewById.
	 */
	private class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ProviderListActivity.class);
		// 给后一个界面的bundle打标记
		Bundle bundle = new Bundle();
		// The tapped brand's id and name are passed to the next screen as "companyid" and
		// "companyname".
		bundle.putInt("companyid", beens.get(position).getId());
		bundle.putString("companyname", beens.get(position).getName());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
