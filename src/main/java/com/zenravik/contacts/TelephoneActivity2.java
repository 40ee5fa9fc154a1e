/*
 * Lists a company's telephone call records. onCreate reads the company name from the
 * "mConpanyname" extra and posts it to the server, asking for page 1 with up to 10000 rows;
 * handler parses the JSON reply. The records are copied into list2 in reverse order and shown
 * through Myadapter, whose rows show company, number and date. Tapping the date text dials that
 * row's number. The title bar's back area closes the screen.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.parseJson.ParseJsonManager;
import com.example.been.TelephoneBeen;
import com.sk.http.PostJsonHttp;

import java.util.ArrayList;
import java.util.List;

public class TelephoneActivity2 extends Activity implements View.OnClickListener{

	String Url = "http://contacts-server.example/RiverService/mobileUser/datainfo1/list";
	RelativeLayout mTitileBack;
	TextView mInterfaceName;

	ListView mListView;
	List<TelephoneBeen> list;
	/**
	 * The adapter reads only this list, and each reply with code 1 appends to it without clearing
	 * it first.
	 */
	List<TelephoneBeen> list2 = new ArrayList<TelephoneBeen>();
	ImageView mBohao;
	String mConpanyName;
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			Log.v("this", "beenwhat"+msg.what);
			// Only code 1 carries a reply to parse; any other code is just logged.
			if ( msg.what == 1 ) {
				String jsonstring = msg.getData().getString("json");


				ParseJsonManager parseJsonManager = new ParseJsonManager();
				list = parseJsonManager.parseTelephone(jsonstring);
				// Walks the parsed list from the end, so records A, B, C are shown as C, B, A.
				for ( int i = list.size()-1; i >= 0 ; i-- ) {
					list2.add(list.get(i));
				}
				// The adapter is attached only after list2 is filled, so all rows appear at once.
				Myadapter myadapter = new Myadapter();
				mListView.setAdapter(myadapter);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		//获取企业管理员的companyname
		Intent intent = getIntent();
		mConpanyName = intent.getExtras().getString("mConpanyname");

		//获取控件
		mTitileBack = (RelativeLayout) findViewById(R.id.title_back);
		mInterfaceName = (TextView) findViewById(R.id.interface_name);
		mListView = (ListView) findViewById(R.id.news_list);
		mInterfaceName.setText("电话记录");

		//添加点击事件
		mTitileBack.setOnClickListener(this);

		//向服务器请求电话记录
		String content = "companyname="+mConpanyName+"&page=1&rows=10000";
		PostJsonHttp postHttp = new PostJsonHttp(Url, handler, content, this);
		postHttp.start();
	}
	private class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {

			return list2.size();
		}

		@Override
		public Object getItem(int position) {

			return list2.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a new row is inflated only when no convertView is passed in, and
			// the ViewHolder kept in its tag saves repeated findViewById calls.
			if ( convertView == null ) {
				convertView = LayoutInflater.from(TelephoneActivity2.this).inflate(R.layout.activity_telephone2, null);
				viewHolder = new ViewHolder();
				viewHolder.mConpanyname = (TextView) convertView.findViewById(R.id.conpanyname);
				viewHolder.mTelephone = (TextView) convertView.findViewById(R.id.telephone);
				viewHolder.mBohao = (TextView) convertView.findViewById(R.id.bohao);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// An empty company name is shown as "未知" instead.
			if ( list2.get(position).getCompanyname().equals("") ) {
				viewHolder.mConpanyname.setText("未知");
			} else {
				viewHolder.mConpanyname.setText(list2.get(position).getCompanyname());
			}

			viewHolder.mTelephone.setText(list2.get(position).getCellphone());
			// The bohao view shows the record's date and also works as the dial button.
			viewHolder.mBohao.setText(list2.get(position).getDate());
			// A new listener is set on every bind, so a recycled row dials the number for the
			// position it now shows.
			viewHolder.mBohao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty number does nothing; otherwise ACTION_CALL dials at once, which
					// needs the call-phone permission.
					if (!(list2.get(position).getCellphone().equals(""))) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list2.get(position).getCellphone()));
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}

	//用来储存listView的类
	private class ViewHolder {
		TextView mConpanyname;
		TextView mTelephone;
		TextView mBohao;
	}

	@Override
	public void onClick(View v) {
		// Only the back area is registered with this listener.
		if ( v == mTitileBack ) {
			TelephoneActivity2.this.finish();
		}
	}
}
