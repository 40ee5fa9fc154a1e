/*
 * Binds a list of OneBrandInfo entries to rows that show a name, a detail, a third text field and
 * a head image, and each row has a phone icon. Tapping the icon splits the entry's comma-separated
 * numbers, parses its customer-service accounts and opens a dialog that lists the numbers. Picking
 * a number sends a chat text to each of those accounts, appends the company id to a local file,
 * sends a call report to the server and then starts the call. When a user id is stored, user info
 * is fetched first and the handler adds passport and company name to the shared map before it
 * sends the report; otherwise the report goes out at once. The tap path passes its state through
 * the fields many_nums, data, name, called and map, so each tap overwrites what the previous one
 * left.
 */
package com.example.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sk.adapter.DialogAdapter;
import com.sk.http.AboutImage;
import com.sk.http.AsyncHttpGet;
import com.sk.car_datails.Collect;
import com.zenravik.contacts.ContactPreferenceManager;
import com.sk.url.CurrentVersion;
import com.sk.parseJson.ParseJsonManager;
import com.sk.http.SaveReferrer;
import com.sk.Been.OneBrandInfo;
import com.sk.Been.PersonalDataInfo;
import com.sk.Been.ServerInfo;
import com.sk.http.GetJsonHttp;
import com.example.widget.FilletImageview;
import com.google.gson.Gson;
import com.zenravik.contacts.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListViewAdapter extends BaseAdapter{

	private List<OneBrandInfo> mDatas;
	private Context context;
	/**
	 * Customer-service accounts parsed on the last icon tap; each one gets a chat message when a
	 * number is picked.
	 */
	private List<ServerInfo> data;
	private EMConversation conversation;
	private EMChatManager mEmChatManager;
	/**
	 * Numbers of the tapped entry, in the same order as the dialog rows, so a clicked row index
	 * selects its number here.
	 */
	private String[] many_nums;
	private Collect cl;//收藏管理器
	private String FILE_NAME_CALLES = "called";//收藏文件名
	private Collect called;//收藏管理器
	/**
	 * Report parameters, rebuilt on every number pick; for a logged-in user the handler adds to
	 * them before sending.
	 */
	Map<String, String> map;
	private String call_url = "http://api.example/RiverService/mobileUser/datainfo1/create";
	/**
	 * Seconds since midnight at the moment the call intent was started.
	 */
	private int Time1;
	private String name ;
	/**
	 * Read once in the constructor; zero skips the user-info request and sends the report straight
	 * away.
	 */
	int userId;
	/**
	 * Runs with the JSON that GetJsonHttp returns under the key "json". It relies on map, which
	 * the item click fills before it starts that request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			Gson gson = new Gson();
			PersonalDataInfo info = gson.fromJson(json, PersonalDataInfo.class);
			String info2 = info.getPassport();
			String info3 = info.getCompanyname();
			map.put("info2", info2);
			map.put("info3", info3);
			AsyncHttpGet http =	new AsyncHttpGet(call_url, map);
			http.execute();
		};
	};

	public UserListViewAdapter(Context context,List<OneBrandInfo> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
		ContactPreferenceManager mContactPreference = ContactPreferenceManager
				.getInstance(context);
		userId = mContactPreference.getmUserid();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.userlist,
					null);
			holder.imageView = (FilletImageview) convertView.findViewById(R.id.usericon);
			holder.imageView2=(ImageView)convertView.findViewById(R.id.phone);
			holder.textView1=(TextView)convertView.findViewById(R.id.user1);
			holder.textView2=(TextView)convertView.findViewById(R.id.user2);
			holder.textView3=(TextView)convertView.findViewById(R.id.user3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind so that a recycled row never shows the previous entry's
		// text.
		holder.textView1.setText(mDatas.get(position).getName());
		holder.textView2.setText(mDatas.get(position).getDetail());
		if(!mDatas.get(position).getQqnum().equals("")){
			holder.textView3.setText(mDatas.get(position).getQqnum());
		}else{
			holder.textView3.setText("");
		}
		
		
		// The listener is replaced on each bind so that it captures this row's position and not
		// that of the entry the recycled view last showed.
		holder.imageView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				many_nums = convertStrToArray(mDatas.get(position).getNumbers());
				ParseJsonManager manager = new ParseJsonManager();
				data = manager.parseServer(mDatas.get(position).getCompanyCustomerService());
				name = mDatas.get(position).getName();
				telephone(mDatas.get(position).getId());
			}
		});
		OneBrandInfo info = mDatas.get(position);
		String url = info.getHead_image();
		if(!url.equals("")){
			holder.imageView.setTag(url);
			// The last path segment becomes the image file name; for example ".../img/a.png" gives
			// "a.png".
			String[] s = url.split("/");
			String imageName = s[s.length-1];
			AboutImage about = new AboutImage(imageName, url, context, new Handler(),holder.imageView);
			about.saveOrFindBitmap();
		}else{
			// Rows with no image URL show a placeholder, which replaces any image left by a
			// recycled view.
			holder.imageView.setImageResource(R.drawable.textviewpager);
		}
		
		return convertView;
	}

	/**
	 * 拨打电话
	 * @param mCompanyId
	 */
	private void telephone(final int mCompanyId) {
		// Stores the company id under the "called" file.
		called = new Collect(mCompanyId, context, FILE_NAME_CALLES);
		View view2 = ((Activity)context).getLayoutInflater().inflate(R.layout.dialog_item, null);
		final Dialog dialog1 = new AlertDialog.Builder(context).create();
		dialog1.setCanceledOnTouchOutside(false);
		dialog1.show();
		// The content view is set after show() because an AlertDialog installs its own layout when
		// it is first shown.
		dialog1.getWindow().setContentView(view2);
		WindowManager manager11 = ((Activity)context).getWindowManager();
		Display d1 = manager11.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p1 = dialog1.getWindow()
				.getAttributes();
		// The dialog takes 60% of the screen height and 75% of its width; a 720x1280 display gives
		// 540x768.
		p1.height = (int) (d1.getHeight() * 0.6);
		p1.width = (int) (d1.getWidth() * 0.75);
		dialog1.getWindow().setAttributes(p1);
		ListView mList1 = (ListView) view2.findViewById(R.id.call_dialog_listview);
		DialogAdapter adapter1 = new DialogAdapter(context, many_nums);
		mList1.setAdapter(adapter1);
		Button btn1 = (Button) view2.findViewById(R.id.call_dialog_close);
		mList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog1.dismiss();
				//点击拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + many_nums[position]));
				// Sends one text message to each parsed customer-service account, and the message
				// includes the dialed number.
				for (int i = 0; i < data.size(); i++) {
					String name = data.get(i).getPassport();
					conversation = EMChatManager.getInstance()
							.getConversation(name);
					sentmessage(
							name,
							"我使用示例软件拨打了贵公司客服"
									+ many_nums[position]);
				}
				//收藏
				SaveReferrer referrer = new SaveReferrer(context, "referrer");
				// The referrer is read only when its file exists; otherwise an empty string is
				// sent as info1.
				Boolean result = referrer.findFile();
				String refe="";
				if (result) {
					refe = referrer.readFile();
				}
				// Appends the id with a trailing comma, so repeated calls build a comma-separated
				// list.
				called.writeFile(mCompanyId + ",");
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				String currentCode = CurrentVersion.getVerName(context);
				String info4 = many_nums[position]; 
				// This name is the adapter field set on the icon tap, because the loop's local
				// name is out of scope here.
				String info5 = name;
				String info6 = str;
				String info7 = currentCode;
				map = new HashMap<String, String>();
				map.put("info1", refe);
				map.put("info4", info4);
				map.put("info5", info5);
				map.put("info6", info6);
				map.put("versionname", info7);
				// With a user id the report waits for the user-info response, and the handler
				// sends it. Without one, the report is sent here.
				if(userId!=0){
					String url = "http://api.example/RiverService/mobileUser/v3/user/getinfo";
					url = url+"?userid="+userId;
					GetJsonHttp	getJsonHttp = new GetJsonHttp(url, handler, context);
					getJsonHttp.start();
				}else{
					AsyncHttpGet http =	new AsyncHttpGet(call_url, map);
					http.execute();
				}
				
				// The call starts right after the requests are launched and does not wait for them
				// to finish.
				context.startActivity(intent);
				Time1 = getTime();
			}
		});
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
	}
	
	/**
	 * For example "110,120" gives ["110","120"]. Trailing empty parts are dropped, and an empty
	 * string gives one empty element.
	 */
	private static String[] convertStrToArray(String str) {
		return str.split(","); // 按","拆分字符串
	}
	/**
	 * 发送消息
	 * @param name
	 * @param content
	 */
	public void sentmessage(String name, String content) {
		// Adds the message to the recipient's local conversation before sending it, and ignores
		// the outcome because every callback is empty.
		conversation = EMChatManager.getInstance().getConversation(name);
		EMMessage message = EMMessage
				.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);
		message.setReceipt(name);
		
		conversation.addMessage(message);
		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String error) {

			}

		});
	}
	
	/*
	 * 获取时间（s为单位）
	 */
	public int getTime() {
		// The pattern puts a space between date and time, so the second piece after splitting is
		// the time. For example "13:05:09" gives 13*3600+5*60+9 = 47109.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");  
        Date curDate = new Date(System.currentTimeMillis());  
        String time=formatter.format(curDate);  
        String[] times = time.split(" ");  
        String[] times1 = times[1].split(":");  
		return Integer.parseInt(times1[0]) * 3600 + Integer.parseInt(times1[1]) * 60 + Integer.parseInt(times1[2]);
	}
	
	
	/**
	 * Holds the row views found once per inflated layout, so that rebinding skips findViewById.
	 */
	private class ViewHolder {
		FilletImageview imageView;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		ImageView imageView2;
	}

}
