/*
 * Lists a company's customer-service contacts and opens a chat with the contact that is tapped. If
 * no JSON was given to the constructor, onCreateView fetches the list over HTTP and handler parses
 * the reply. Otherwise it parses the given JSON directly, and both paths end by binding a
 * ServerAdapter. When a signed-in user taps a row, a background thread fetches that contact's
 * avatar into the shared bitmaps list, and IconHttpBack is given handler2, whose message starts
 * ChatActivity. The fields data, listUrl, bitmaps, chatUserId and chatUserName carry state from
 * the click through the thread to handler2.
 */
package com.sk.car_datails;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.zenravik.contacts.ChatActivity;
import com.zenravik.contacts.R;
import com.sk.Been.ServerInfo;
import com.sk.adapter.ServerAdapter;
import com.sk.friends.IconHttpBack;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CarDetails_company_serve_Fragment extends Fragment {
	private ListView list;
	private String rows;
	private GetJsonHttp http;
	private String url = "http://contacts-api.example/AppService/mobileUser/contact/customer/service/list";
	private List<ServerInfo> data;
	private ParseJsonManager manager;
	private ServerAdapter adapter;
	private int count;
	private String json;
	private int id;
	private List<String> listUrl=new ArrayList<String>();
	private List<Bitmap> bitmaps=new ArrayList<Bitmap>();
	private int mMyId;
	String chatUserId;
	String chatUserName;
	EMChatManager mEMChatManager;
	EMConversation conversation;

	public CarDetails_company_serve_Fragment() {
		super();
	}

	public CarDetails_company_serve_Fragment(int id) {
		super();
		this.id = id;
	}

	public CarDetails_company_serve_Fragment(String json) {
		super();
		this.json = json;
	}
	//创建视图，获取传过来的id，判断是1通过联网获取数据，还是2直接读取，联网时由handler处理返回数据
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.home_car_details_company_service_fragment, null);
	    // The caller must set an "id" argument; a value of 0 marks a guest and later blocks chat.
	    // This is separate from the company id field that is used in the request URL.
	    mMyId = getArguments().getInt("id");

		list = (ListView) view.findViewById(
				R.id.home_car_details_company_profile_service_listview);
		
		if (json == null) {
			// With company id 7 the request goes to url + "?companyid=7"; after the default
			// constructor, id stays 0.
			http = new GetJsonHttp(url + "?companyid=" + id, handler, getActivity());
			http.start();//调用http方法，handler返回从服务器获得的数据
		} else {
			manager = new ParseJsonManager();
			data = manager.parseServer(json);
			initList(data);
		}
		intentchat listener=new intentchat();
		list.setOnItemClickListener(listener);
		return view;
	}

	private void initList(List<ServerInfo> data) {
		adapter = new ServerAdapter(data, getActivity());
		list.setAdapter(adapter);
	}

	//接收联网获取的数据，解析后装载列表
	private Handler handler = new Handler() {
		// Expects a "json" string holding "total" and "rows". If total is 0 no adapter is set, and
		// a parse error is only printed, so in both cases the list stays empty.
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			JSONObject object = null;
			try {
				object = new JSONObject(json);
				count = object.getInt("total");
				if (count != 0) {
					rows = object.getString("rows");
					manager = new ParseJsonManager();
					data = manager.parseServer(rows);
					Log.v("this", "\u63a5\u53e3\u83b7\u53d6\u7684\u6570\u636edata" + data);
					initList(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
		// Because this method is declared inside the anonymous Handler, the call in handleMessage
		// resolves here rather than to the fragment's initList; both do the same binding.
		private void initList(List<ServerInfo> data) {
			adapter = new ServerAdapter(data, getActivity());//将数据传入adapter，装载list
			list.setAdapter(adapter);//给视图设置适配器
		}
	};public class intentchat implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(mMyId==0){
				Toast.makeText(getActivity(), "\u8be5\u529f\u80fd\u672a\u5bf9\u6e38\u5ba2\u5f00\u653e", Toast.LENGTH_SHORT).show();		
			}else{
				// Clearing first leaves exactly one URL, the tapped contact's, and "notIcon"
				// stands in when the head URL is null.
				listUrl.clear();
				if(data.get(position).getHeadurl()==null){
					listUrl.add("notIcon");//总url集合
				}else{
					listUrl.add(data.get(position).getHeadurl());//总url集合
				}
				// These are stored in fields because handler2 reads them later, in a separate
				// callback.
				chatUserId=data.get(position).getPassport();
				chatUserName=data.get(position).getName();
					// The avatar download runs off the main thread, and bitmaps is replaced with
					// whatever getIcon returns.
					Thread thread=new Thread(){
						public void run() {//在子线程中获取头像
							super.run();
							bitmaps.clear();//清空bitmap数组
							IconHttpBack back = new IconHttpBack(listUrl,getActivity(),handler2);
							bitmaps=back.getIcon();
							//然后在得到头像后由handler2跳转聊天界面传入头像
							Log.v("this", "\u5934\u50cf\u7684\u5730\u5740"+bitmaps.size());
						};
					};
					thread.start();
			}
		}
	}
	//拿到头像图片集合后，跳转ChatActivity，建立聊天
	Handler handler2=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Log.v("this", "\u5934\u50cf\u7684\u6570\u7ec4\u957f\u5ea6"+bitmaps.size());
			// When the list is empty the noicon drawable is added, so bitmaps.get(0) below always
			// has an element; the cast assumes that resource is a bitmap image.
			if (bitmaps.size()==0) {
				Drawable db=getActivity().getResources().getDrawable(R.drawable.noicon);
				BitmapDrawable bds = (BitmapDrawable)db;
				Bitmap bitmap = bds.getBitmap();
				bitmaps.add(bitmap);
				Log.v("this", "\u6ca1\u6709\u5934\u50cf\uff0c\u52a0\u8f7d\u9ed8\u8ba4\u5934\u50cf");
			}
			Intent intent=new Intent(getActivity(),ChatActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("userid", chatUserId);
			bundle.putString("username", chatUserName);
			bundle.putInt("id", mMyId);
			intent.putExtras(bundle);
			// Only the first bitmap is passed, which matches the single URL put in listUrl.
			intent.putExtra("bitmap", bitmaps.get(0));
			startActivity(intent);
		};
	};
}
