/*
 * Shows a company's service contacts in a list and opens a chat with the contact tapped.
 * onCreateView either parses the JSON passed in the "server_json" argument or, if that is absent,
 * fetches the list by company id. For a fetch, handler first unwraps the "rows" field. Both paths
 * end in initList, which sets the adapter. A tap loads the contact's head image on a background
 * thread through IconHttpBack, with handler2 as callback. handler2 then sends the first bitmap as
 * PNG bytes to ChatActivity, together with the contact's passport, name and the user's own id.
 */
package com.zenravik.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.sk.friends.IconHttpBack;
import com.sk.parseJson.ParseJsonManager;
import com.sk.adapter.ServerAdapter;
import com.sk.Been.ServerInfo;
import com.sk.http.GetJsonHttp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDetails_company_serve_Fragment extends Fragment {
	private ListView list;
	private int id;
	private int count;
	private int mMyId;
	private String json;
	private List<ServerInfo> data;
	private GetJsonHttp http;
	private String str;
	private ServerAdapter adapter;
	private ParseJsonManager manager;
	private String url = "http://service.example/RiverService/mobileUser/contact/customer/service/list";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.home_car_details_company_service_fragment, null);

		// 标记公司的id
		id = getArguments().getInt("id");

		ContactPreferenceManager preferenceManager = ContactPreferenceManager
				.getInstance(getActivity());
		// The stored user id. A value of 0 marks a guest, whom the item-click listener refuses
		// with a toast.
		mMyId = preferenceManager.getmUserid();
		json = getArguments().getString("server_json");
		list = (ListView) view
				.findViewById(R.id.home_car_details_company_profile_service_listview);

		// The argument JSON is already the list, while a fetched response is wrapped in an object
		// with "total" and "rows" and is unwrapped in handler.
		if (json == null) {
			http = new GetJsonHttp(url + "?companyid=" + id, handler, getActivity());
			http.start();
		} else {
			manager = new ParseJsonManager();
			data = manager.parseServer(json);
			initList(data);
		}
		intentchat listener = new intentchat();
		list.setOnItemClickListener(listener);
		return view;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			json = bundle.getString("json");
			try {
				JSONObject object = new JSONObject(json);
				// A "total" of 0 leaves the list without an adapter, so nothing is shown. A
				// response that fails to parse is only logged.
				count = object.getInt("total");
				if (count != 0) {
					str = object.getString("rows");
					manager = new ParseJsonManager();
					data = manager.parseServer(str);
					initList(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void initList(List<ServerInfo> data) {
		adapter = new ServerAdapter(data, getActivity());
		list.setAdapter(adapter);
	}

	private List<String> listUrl = new ArrayList<String>();
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	EMChatManager mEMChatManager;
	String userName, userId;
	EMConversation conversation;

	// 点击跳转
	public class intentchat implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mMyId == 0) {
				// 当客户的id为0的时候，提示
				Toast.makeText(getActivity(), "该功能未对游客开放", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Exactly one URL is queued per tap. A null or empty head URL is replaced by the
				// marker "notIcon" before it reaches IconHttpBack.
				listUrl.clear();
				if(data.get(position).getHeadurl() == null || data.get(position).getHeadurl().equals("")){
					listUrl.add("notIcon");
				}else{
					listUrl.add(data.get(position).getHeadurl());
				}
				userId = data.get(position).getPassport();
				userName = data.get(position).getName();
				// The image is fetched off the main thread, and handler2 is handed to IconHttpBack
				// so the result can be handled on the UI thread.
				Thread thread = new Thread() {
					public void run() {
						super.run();
						bitmaps.clear();
						IconHttpBack iconHttpBack = new IconHttpBack(listUrl,
								getActivity(), handler2);
						bitmaps = iconHttpBack.getIcon();
						Log.v("this", "头像的地址" + bitmaps.size());
					};
				};
				thread.start();

			}
		}

	}

	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.v("this", "头像的地址" + bitmaps.size());

			// If no bitmap came back, the bundled noicon drawable is added so the chat screen
			// always receives an image.
			if (bitmaps.size() == 0) {
				// 设置默认头像
				Drawable db = getActivity().getResources().getDrawable(
						R.drawable.noicon);
				BitmapDrawable bds = (BitmapDrawable) db;
				Bitmap bitmap = bds.getBitmap();
				bitmaps.add(bitmap);
				Log.v("this", "bitmaps为空");
			}

			if (bitmaps.size() != 0) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userid", userId);
				bundle.putString("username", userName);
				bundle.putInt("id", mMyId);
				intent.putExtras(bundle);
				// 图转为数组
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Log.v("this", "bitmaps为空" + bitmaps.get(0));
				// The first bitmap is compressed to PNG at quality 100 and sent as a byte array
				// under the "bitmap" extra, not as the Bitmap object.
				bitmaps.get(0).compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bitmapByte = baos.toByteArray();
				intent.putExtra("bitmap", bitmapByte);
				startActivity(intent);
			}

		};
	};
}
