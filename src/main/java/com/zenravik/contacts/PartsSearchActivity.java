/*
 * Lets the user search parts by number for the brand whose name and id arrive in the launching
 * intent. The search button POSTs kindid and key to the search endpoint, and the reply comes back
 * through a Handler that fills the parts list. Tapping a part opens PartDetail with its fields. A
 * failed search opens a dialog offering a replacement-code lookup, which the second button also
 * starts. That lookup is a GET whose reply becomes a list of codes, and tapping a code searches
 * again with it. The handlers and click paths share key, brandId, json and the two adapters.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.parseJson.ParseJsonManager;
import com.sk.adapter.PartsAdapter;
import com.sk.Been.CommonalityBackBeen;
import com.sk.Been.PartInfo;
import com.sk.http.GetJsonHttp;
import com.sk.http.PostJsonHttp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartsSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private EditText mInput;        //数据输入
	private TextView mTitle;        //显示标题
	private Button mToFind;         //查询零件
	private ListView mList;         //数据加载
	private ListView mChangeNum;    //替代代码数据加载
	private Button mFindChanceBtn;  //查询替代代码
	private RelativeLayout mBack;
	
	/**
	 * Set from the intent in onCreate; brandId is sent as kindid with every search and lookup.
	 */
	private String name;
	/**
	 * Raw body of the latest reply; each of the three handlers overwrites it.
	 */
	private String json;
	private String key;   //搜索关键词
	private int brandId;
	private String url = "http://parts-api.example/RiverService/mobileUser/info_library/library/searchkey";  //配件查询连接
	/**
	 * Extended with a query string for each lookup and restored right after; see findChangeNum.
	 */
	private String url_change_num = "http://parts-api.example/RiverService/mobileUser/partscode/find";       //替代代码搜索
	private PostJsonHttp http;
	private ParseJsonManager manager;
	private List<PartInfo> data;
	private PartsAdapter adapter;
	private SimpleAdapter simAdapter;
	private InputMethodManager inputManager;  //虚拟键盘
	private String nums[];   //替代代码内容
	private WindowManager Wmanager;
	
	//自定义消息处理
	private Handler second_find = new Handler(){
		public void handleMessage(Message msg){
			Bundle bundle = msg.getData();
			json = bundle.getString("json");
			
			manager = new ParseJsonManager();
			CommonalityBackBeen error = manager.parseBack(json);
			System.out.println(error);
			
			// A null display field in the parsed envelope selects the success path; any other
			// value is treated as an error carrying a message.
			if(error.getDisplay() == null){
				data = manager.parseParts(json);
				adapter = new PartsAdapter(data,PartsSearchActivity.this);
				mList.setAdapter(adapter);
				
				hideMode();
				mList.setVisibility(View.VISIBLE);
				mList.setOnItemClickListener(PartsSearchActivity.this);
			}else{
				String Error = error.getMsg();
				Toast.makeText(PartsSearchActivity.this, Error, Toast.LENGTH_SHORT).show();
				
				adapter = null;
				mList.setAdapter(adapter);  //清空listview的内容
			}
		}
	};
	//自定义消息处理
private Handler handler = new Handler(){
	public void handleMessage(Message msg){
		Bundle bundle = msg.getData();
		json = bundle.getString("json");
		
		manager = new ParseJsonManager();
		CommonalityBackBeen error = manager.parseBack(json);
		System.out.println(error);
		
		if(error.getDisplay() == null){
			data = manager.parseParts(json);
			adapter = new PartsAdapter(data,PartsSearchActivity.this);
			mList.setAdapter(adapter);
			
			hideMode();
			mList.setVisibility(View.VISIBLE);
		}else{
			String Error = error.getMsg();
			initToast(Error);
		}
	}
};

//自定义消息处理
Handler handler_change = new Handler(){

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		json = bundle.getString("json");
		
		//解析json数据
		try {
			// The data field is read as text. The literal [] means no codes were found. Otherwise
			// only a one-element array is turned into rows, and its codes field must be a JSON
			// list of strings.
			JSONObject obj = new JSONObject(json);
			String msg_codes = obj.getString("data");
			if(msg_codes.equals("[]")){   //未查询到对应替代代码
				Toast.makeText(PartsSearchActivity.this, "未查询到对应的替代码",Toast.LENGTH_SHORT).show();
			}else{
			JSONArray array = new JSONArray(msg_codes);
			if(array.length() == 1){        //只有一个内容
				String data_codes = array.getJSONObject(0).getString("codes");
				
				//json转list<map>
				Gson gson = new Gson();
				Type type = new TypeToken<List<String>>(){}.getType();
				List<String> codes_list = gson.fromJson(data_codes, type);
				List<Map<String,String>> map_list = new ArrayList<Map<String,String>>();
				// For example, codes ["A","B"] give rows {nums=A, names=替代码-1} and {nums=B,
				// names=替代码-2}.
				for(int i = 0;i<codes_list.size();i++){
					Map<String,String> map = new HashMap<String, String>();
					map.put("nums", codes_list.get(i));
					map.put("names", "替代码-"+(i+1));
					map_list.add(map);
				}
				
				//展示该数据
				initChangeList(map_list);
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// A null list hides the code list. Otherwise the rows are bound and the parts list is emptied,
	// so only the codes stay on screen.
	private void initChangeList(List<Map<String, String>> map_list) {
		if(map_list==null){
			mChangeNum.setVisibility(View.GONE);
		}else{
		//map与Id的映射关系
		mChangeNum.setVisibility(View.VISIBLE);
		// nums is shown in vindetail_two_content and names in vindetail_two_nums.
		simAdapter = new SimpleAdapter(PartsSearchActivity.this, map_list, R.layout.vindetail_two, new String[]{"nums","names"}, new int[]{R.id.vindetail_two_content,R.id.vindetail_two_nums});
		mChangeNum.setAdapter(simAdapter);
		
		adapter = null;  //部件查询信息清空
		mList.setAdapter(adapter);  //部件查询信息清空
		
		//替代代码列表的点击响应
		mChangeNum.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//listview的点击件位置处理
				simAdapter= (SimpleAdapter) parent.getAdapter();
				// The tapped row's nums value is used as the key in a new POST to the search URL,
				// and the reply goes to second_find.
				Map<String,String> map=(Map<String, String>) simAdapter.getItem(position);
				String code = map.get("nums");
				
				String content = "kindid="+brandId+"&key="+code;
				http = new PostJsonHttp(url,second_find,content,PartsSearchActivity.this);
				http.start();
			}
			
		});
		}
	}
};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partsearch);
		
		Intent intent = getIntent();
		// The launching intent must carry extras with a name string and an int id.
		Bundle bundle = intent.getExtras();
		name = bundle.getString("name");
		brandId = bundle.getInt("id");
		
		// initView must run before initEvent, because initEvent uses the views it looks up.
		initView();
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mToFind.setOnClickListener(this);
		mList.setOnItemClickListener(this);
		mFindChanceBtn.setOnClickListener(this);
	}

	private void initView() {
		mBack = (RelativeLayout)findViewById(R.id.title_back);
		
		mTitle = (TextView) findViewById(R.id.interface_name);
		mInput = (EditText) findViewById(R.id.part_search_edit);
		mToFind = (Button) findViewById(R.id.part_search_btn);
		mList = (ListView) findViewById(R.id.parts_search_listview);
		mChangeNum = (ListView)findViewById(R.id.parts_search_chance_num_listview);
		mFindChanceBtn = (Button)findViewById(R.id.part_search_chance_nums_btn);
		
		mTitle.setText(name);
		mInput.setHint("请输入零件号");
		mList.setVisibility(View.GONE);
		mChangeNum.setVisibility(View.GONE);  //刚开始隐藏该listview
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's adapter is cast to PartsAdapter. The tapped PartInfo's fields are passed to
		// PartDetail under the keys num, name, scale, replace, use and image.
		adapter = (PartsAdapter) parent.getAdapter();
		PartInfo Parts= (PartInfo) adapter.getItem(position);
		String num = Parts.getComId();
		String name = Parts.getComName();
		String scale = Parts.getSale();
		String replace = Parts.getReplace_com();
		String use = Parts.getUse_car();
		String com_image = Parts.getComImage();    //零件图片
		
		Bundle bundle = new Bundle();
		bundle.putString("num", num);
		bundle.putString("name", name);
		bundle.putString("scale", scale);
		bundle.putString("replace", replace);
		bundle.putString("use", use);
		bundle.putString("image", com_image);
		
		Intent intent = new Intent(this, PartDetail.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.part_search_btn:
			// The typed text is sent as the key without encoding.
			key = mInput.getText().toString();
			
			String content = "kindid="+brandId+"&key="+key;
			http = new PostJsonHttp(url, handler, content, this);
			http.start();
			
			// Both lists are cleared at once, while the request runs. The reply later sets a new
			// adapter through handler.
			adapter = null;  //部件查询信息清空
			simAdapter = null;
			mList.setAdapter(adapter);
			mChangeNum.setAdapter(simAdapter);
			break;
			
		case R.id.title_back:
			finish();
			// Slides this screen out to the right as it closes.
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);		
			break;
			
		case R.id.part_search_chance_nums_btn:  //显示替代代码
			key = mInput.getText().toString();
			//空格处理
			key = key.replaceAll(" ", "%20");
			findChangeNum();
			break;
		}
	}

	/**
	 * 查找对应的替代代码
	 */
	private void findChangeNum() {
		// The query is appended to the base URL. The base is then restored, so the next lookup
		// does not stack a second query onto it. The request keeps the full string it was given.
		url_change_num += ("?kindid="+brandId+"&code="+key);
		GetJsonHttp get = new GetJsonHttp(url_change_num,handler_change,this);
		get.start();
		url_change_num = "http://parts-api.example/RiverService/mobileUser/partscode/find";  //初始化url的内容
	}

	/**
	 * 隐藏虚拟键盘
	 */
	private void hideMode() {
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the window token of the view that currently has focus.
		inputManager.hideSoftInputFromWindow(PartsSearchActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 查询失败时弹出对话框，并清空零件列表
	 * @param error
	 */
	private void initToast(String error) {
		// The error text is not used here; the dialog offers a replacement-code lookup instead,
		// and the parts list is cleared and hidden.
		showDialog();
		adapter = null;
		mList.setAdapter(adapter);
		mList.setVisibility(View.GONE);
	}

	/**
	 * 弹出对话框，询问是否查询替代代码
	 */
	private void showDialog() {
		final View view = LayoutInflater.from(PartsSearchActivity.this).inflate(R.layout.dialog_show_get_change_num, null); 
		
		final Dialog dialog = new AlertDialog.Builder(PartsSearchActivity.this).create();
		//设置点击对话框外边缘不消失
		dialog.setCanceledOnTouchOutside(false);
		// The content view is set after show(), once the dialog's window exists.
		dialog.show();
		dialog.getWindow().setContentView(view);
		
		//设置布局大小
		Wmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = Wmanager.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();//获取对话框当前的参数值
		// On a 1080x1920 screen the dialog becomes 576 pixels high and 540 pixels wide.
		p.height=(int)(d.getHeight()*0.3);   		//高度设置为屏幕的0.3
        p.width=(int)(d.getWidth()*0.5);    //宽度设置为屏幕的0.5
        dialog.getWindow().setAttributes(p);     	//设置生效
        
        //获取对话框判定内容
        Button yes = (Button)view.findViewById(R.id.dialog_change_num_yes);
        Button no = (Button)view.findViewById(R.id.dialog_change_num_no);
        
        //点击确定查询替代代码
        yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Rereads the input when the button is tapped and applies the same space encoding
				// as the replacement-code button before the lookup.
				key = mInput.getText().toString();
				
				//空格处理
				key = key.replaceAll(" ", "%20");
				
				findChangeNum();
				dialog.dismiss();
			}
		});
        
      //点击取消关闭对话框
        no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closes the dialog without starting any request.
				dialog.dismiss();
			}
		});
	}
}
