/*
 * Lists the contacts under one brand and lets the user search within that brand. The brand id and
 * name come from the launching intent's extras. initDatas sets the title and sends a GET for the
 * full list, while the search button posts the brand id plus an optional search key to the same
 * endpoint. Both replies land on one handler that tells them apart by msg.what, parses them with
 * ParseJsonManager into the shared data list, and binds a fresh UserListViewAdapter. Tapping a row
 * passes that entry's fields to ProviderActivity.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.parseJson.ParseJsonManager;
import com.example.adapter.UserListViewAdapter;
import com.sk.Been.OneBrandInfo;
import com.sk.http.GetJsonHttp;
import com.sk.http.PostJsonHttp;

import java.util.List;

public class ProviderListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	ListView 	mProviderList;	// 供应商列表
	RelativeLayout mTitleBack;// 标题返回键
	TextView	mName;// 标题
	EditText	mEdFind;// 搜索栏
	Button		mBTFind;// 搜索按钮
	/**
	 * GET base; initDatas appends the brandid query to it once per activity instance.
	 */
	String 		URL = "http://river.example/RiverService/mobileUser/brand/v2/contacts/list";// get请求Url
	/**
	 * Same endpoint without a query string; the search sends its parameters in the POST body.
	 */
	private String url ="http://river.example/RiverService/mobileUser/brand/v2/contacts/list";// post请求Url
	int 		mCompanyListId;// 此页面传过来的品牌Id
	String		mInterfaceName;// 标题（品牌名称）
	/**
	 * Replaced whole on each successful reply. onItemClick indexes it by row position, so it must
	 * be the list the current adapter was built from.
	 */
	List<OneBrandInfo> data;// 品牌列表集合数据
	UserListViewAdapter adapter;// 自定义原型适配器
	PostJsonHttp http_post;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_providerlist);
		// The caller must supply extras with companyid and companyname; a missing int key reads as
		// 0.
		mCompanyListId = this.getIntent().getExtras().getInt("companyid");
		mInterfaceName = this.getIntent().getExtras().getString("companyname");
		initView();
		initDatas();
		initEvent();
	}

	private void initView() 
	{
		mProviderList = (ListView) findViewById(R.id.provaider_list);// 供应商列表
		mTitleBack = (RelativeLayout) findViewById(R.id.title_back);// 标题返回键
		mName = (TextView) findViewById(R.id.interface_name);// 标题
		mEdFind = (EditText) findViewById(R.id.home_find);// 搜索栏
		mBTFind = (Button) findViewById(R.id.home_to_find);// 搜索按钮
	}

	private void initEvent() 
	{
		mProviderList.setSelector(new ColorDrawable(android.graphics.Color.WHITE));// 设置列表选中背景为白色
		mProviderList.setOnItemClickListener(this);// 列表事件
		mTitleBack.setOnClickListener(this);// 返回
		mBTFind.setOnClickListener(this);// 搜索
	}

	
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// what 0 is handled as the initial list reply and what 1 as a search reply.
			if (msg.what == 0)
			{
				String datas = msg.getData().getString("json");
				// An empty string is treated as a failed request, and the list keeps whatever
				// adapter it already had.
				if (!datas.equals("")) 
				{// 返回数据不为空时解析列表
					ParseJsonManager manager = new ParseJsonManager();
					data = manager.parseOneBrand(datas);// 解析json获取对应数据
					adapter = new UserListViewAdapter(
							ProviderListActivity.this, data);// 获得供应商列表，并设置适配器
					mProviderList.setAdapter(adapter);
				} 
				else 
				{
					Toast.makeText(ProviderListActivity.this, "数据请求失败！请检查网络后再试", Toast.LENGTH_SHORT).show();
				}
			}
			else if(msg.what == 1)
			{
				String json = msg.getData().getString("json");
				// Assigns the activity-level manager field, not a local variable.
				manager =new ParseJsonManager();
				// There are three outcomes. A non-empty result rebinds the list and hides the
				// keyboard. An empty reply is reported as a network failure. The literal [] is
				// reported as no matches, and the previous results stay on screen.
				if(!json.equals("[]") && !json.equals(""))
				{
					data = manager.parseOneBrand(json);
					adapter = new UserListViewAdapter(ProviderListActivity.this, data);// 获得供应商列表，并设置适配器
					mProviderList.setAdapter(adapter);
					hideMode();// 使软键盘隐藏
				}
				else if(json.equals(""))
				{
					Toast.makeText(ProviderListActivity.this, "数据请求失败！请检查网络后再试", Toast.LENGTH_SHORT).show();
				}
				else 
				{
					Toast.makeText(ProviderListActivity.this, "未查询到相关信息", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	@Override
	public void onClick(View view) 
	{
		if (view == mTitleBack) 
		{
			finish();// 返回
		}
		else if(view==mBTFind)
		{
			String input = mEdFind.getText().toString();
			// An empty search box still sends a post with brandid only, which reloads the
			// unfiltered brand list.
			if (input.equals(""))
			{// 未输入搜索条件
				String content = "brandid=" + mCompanyListId;
				http_post = new PostJsonHttp(url, handler, content, this);// 发送post请求
				http_post.start();
				mEdFind.setText("");// 清空搜索栏
			} 
			else 
			{
				// Example: brand 7 and input abc give the body brandid=7&searchkey=abc; the key is
				// appended as typed.
				String content = "brandid=" + mCompanyListId + "&searchkey="+input;
				http_post = new PostJsonHttp(url, handler, content, this);// 发送post请求
				http_post.start();
				// Clearing the box right after sending means the next tap on search sends the
				// brand-only request.
				mEdFind.setText("");// 清空搜索栏
			}
		}
		
	}

	private void initDatas() 
	{
		// Creates the parser before any reply can arrive; the search branch of the handler
		// replaces it with a new one.
		manager = new ParseJsonManager();
		mName.setText(mInterfaceName);// 设置标题为品牌名称
		// Example: brand 7 gives list?brandid=7.
		URL = URL + "?brandid=" + mCompanyListId;
		new GetJsonHttp(URL, handler, this).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		// Every extra is read from data at the tapped position, which matches the row because the
		// adapter was built from that same list.
		Intent intent = new Intent(this, ProviderActivity.class);// 目标Activity（供应商个人首页）
		Bundle bundle = new Bundle();
		bundle.putString("companyname", data.get(position).getName());// 公司名称
		
		bundle.putString("image", data.get(position).getSmall_head_image());// 公司头像Url地址
		bundle.putInt("companyid", data.get(position).getId());// 公司ID
		bundle.putString("nums", data.get(position).getNumbers());// 数量
		bundle.putString("companyCustomerService", data.get(position).getCompanyCustomerService());
		intent.putExtras(bundle);
		startActivity(intent);// 以上均为传值，传递给下一个页面
	}
	
	private InputMethodManager inputManager;// 输入管理器
	private ParseJsonManager manager;
	/**
	 * 隐藏软键盘
	 */
	private void hideMode() {
		// Hides the keyboard through the focused view's window token. HIDE_NOT_ALWAYS leaves it up
		// if it was shown with SHOW_FORCED.
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
				.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
