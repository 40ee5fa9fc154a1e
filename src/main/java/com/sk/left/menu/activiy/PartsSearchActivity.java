package com.sk.left.menu.activiy;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenravik.contacts.R;
import com.sk.Been.CommonalityBackBeen;
import com.sk.Been.PartInfo;
import com.sk.adapter.PartsAdapter;
import com.sk.http.GetJsonHttp;
import com.sk.http.PostJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartsSearchActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String name;
	private ImageView mBack;
	private TextView mTitle;
	private EditText mInput;
	private int brandId;
	// 查询获得的数据结果
	private List<PartInfo> data;
	private Button mToFind;
	private ListView mList;
	private PartsAdapter adapter;
	private InputMethodManager inputManager;
	private ParseJsonManager manager;
	private PostJsonHttp http;
    private String key;
    private String[] nums;
    private String url="http://203.0.113.10/RiverService/mobileUser/info_library/library/searchkey";
    private String json;	
    private ListView mChangeNum;
    
    private Button mFindChanceBtn;
    
    private String url_change_num="http://parts-service.example/RiverService/mobileUser/partscode/find";
    
    private WindowManager Wmanager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partsearch);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		name = bundle.getString("name");
		brandId = bundle.getInt("id");
		initView();
		initEvent();

	}
    /**
     * 初始化事件监听
     */
	private void initEvent() {
		mBack.setOnClickListener(this);
		mToFind.setOnClickListener(this);
		mList.setOnItemClickListener(this);
		mFindChanceBtn.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mTitle = (TextView) findViewById(R.id.title_no_redact_title);
		mInput = (EditText) findViewById(R.id.part_search_edit);
		mToFind = (Button) findViewById(R.id.part_search_btn);
		mList = (ListView) findViewById(R.id.parts_search_listview);
		mChangeNum = (ListView)findViewById(R.id.parts_search_chance_num_listview);
		mFindChanceBtn = (Button)findViewById(R.id.part_search_chance_nums_btn);
		mTitle.setText(name);
		mInput.setHint("请输入零件号");
		mList.setVisibility(View.GONE);
		mChangeNum.setVisibility(View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		adapter = (PartsAdapter) parent.getAdapter();
		PartInfo item = (PartInfo) adapter.getItem(position);
		String num = item.getComId();
		String name = item.getComName();
		String scale = item.getSale();
		String replace = item.getReplace_com();
		String use = item.getUse_car();
		String com_image = item.getComImage();
		Bundle bundle = new Bundle();
		bundle.putString("num", num);
		bundle.putString("name", name);
		bundle.putString("scale", scale);
		bundle.putString("replace", replace);
		bundle.putString("use", use);
		bundle.putString("image", com_image);
		Intent intent = new Intent(PartsSearchActivity.this, PartDetail.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_no_redact_back:
			finish(); // 结束Activity
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.part_search_btn:
			key = mInput.getText().toString();
			String content = "kindid=" + brandId + "&key=" + key;
			http = new PostJsonHttp(url, handler, content,
					PartsSearchActivity.this);
			http.start();
			adapter = null;
			simAdapter = null;
			mList.setAdapter(adapter);
			mChangeNum.setAdapter(simAdapter);
			break;
		case R.id.part_search_chance_nums_btn:
			key = mInput.getText().toString();	
			key = key.replaceAll(" ", "%20");
            findChangeNum();
			break;
		}
	}
      /**
       * 查询替代码列表
       */
	private void findChangeNum() {	
		url_change_num = url_change_num +"?kindid="+brandId
		                                 +"&code="+key;
		GetJsonHttp get = new GetJsonHttp(url_change_num, handler_change, PartsSearchActivity.this);
		get.start();
		url_change_num = "http://parts-service.example/RiverService/mobileUser/partscode/find";
	}
	
	
	/**
	 * 关闭软键盘
	 */
	private void hideMode() {
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getCurrentFocus()
				.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 处理按替代码查询零件的结果
	 */
	private Handler second_find = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			json = bundle.getString("json");
			manager = new ParseJsonManager();
			CommonalityBackBeen error = manager.parseBack(json);
			System.out.println(error);
			// 判断返回的json数据中是否存在错误数据
			if (error.getDisplay() == null) {
				data = manager.parseParts(json);
				adapter = new PartsAdapter(data, PartsSearchActivity.this);
				mList.setAdapter(adapter);
				hideMode();
				mList.setVisibility(View.VISIBLE);
				mList.setOnItemClickListener(PartsSearchActivity.this);
			} else {
				String Error = error.getMsg();
				Toast.makeText(PartsSearchActivity.this, Error,
						Toast.LENGTH_SHORT).show();
				adapter = null;
				mList.setAdapter(adapter);
			}
		};
	};

	private void initToast(String error) {
		showDialog();
		adapter = null;
		mList.setAdapter(adapter);
	    mList.setVisibility(View.GONE);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			json = bundle.getString("json");
			manager = new ParseJsonManager();
			CommonalityBackBeen error = manager.parseBack(json);
			System.out.println(error);
			// 判断返回的json数据中是否存在错误数据
			if (error.getDisplay() == null) {
				data = manager.parseParts(json);
				adapter = new PartsAdapter(data, PartsSearchActivity.this);
				mList.setAdapter(adapter);
				hideMode();
				mList.setVisibility(View.VISIBLE);				
			} else {
				String Error = error.getMsg();
				initToast(Error);				
			}
		};
	};
	
	private void showDialog(){
		LayoutInflater inflater = LayoutInflater.from(PartsSearchActivity.this);
		View view = inflater.inflate(R.layout.dialog_show_get_change_num, null);
		final Dialog dialog = new AlertDialog.Builder(PartsSearchActivity.this).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setContentView(view);
		Wmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = Wmanager.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参值
		p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		p.width = (int) (d.getWidth() * 0.5); // 宽度设置为屏幕的0.5
		dialog.getWindow().setAttributes(p); // 设置生效
		Button yes = (Button) view.findViewById(R.id.dialog_change_num_yes);
		Button no = (Button) view.findViewById(R.id.dialog_change_num_no);
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				key = mInput.getText().toString();	
				key = key.replaceAll(" ", "%20");
                findChangeNum();
                dialog.dismiss();
			}
		});
		
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	
	Handler handler_change = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			json = bundle.getString("json");
			try {
			JSONObject jsonObject = new JSONObject(json);
			String msg_codes = jsonObject.getString("data");
			if(!msg_codes.equals("[]")){
			     JSONArray array = new JSONArray(msg_codes);
			if(array.length()==1){
			     String data_codes = array.getJSONObject(0).getString("codes");
			     Gson gson = new Gson();
			     Type type = new TypeToken<List<String>>() {}.getType();
			     List<String> codes_list = gson.fromJson(data_codes,type);
			     List<Map<String,String>> map_list = new ArrayList<Map<String,String>>();
			     for(int i=0;i<codes_list.size();i++){
			    	 	Map<String,String> map = new HashMap<String,String>();
			    	 	map.put("nums",codes_list.get(i));
			    	 	map.put("names","替代码-"+(i+1));
			    	 	map_list.add(map);
			     }
			     initChangeList(map_list);
			}
			}else{
				Toast.makeText(PartsSearchActivity.this, "未查询到对应的替代码", Toast.LENGTH_SHORT).show(); 
				
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
		private void initChangeList(List<Map<String, String>> map_list) {
			//完成适配的条件 key 键名+ 匹配布局 + 控件id
			 if(map_list==null){
				 mChangeNum.setVisibility(View.GONE);
			 }else{
				 mChangeNum.setVisibility(View.VISIBLE);
			 simAdapter = new SimpleAdapter(PartsSearchActivity.this, map_list, R.layout.vindetail_two, new String[]{"nums","names"},new int[]{R.id.vindetail_two_content,R.id.vindetail_two_nums});
			 mChangeNum.setAdapter(simAdapter);
			 adapter = null;
		     mList.setAdapter(adapter);
			 mChangeNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
                    simAdapter = (SimpleAdapter)parent.getAdapter();
                    Map<String,String> map = (Map<String, String>) simAdapter.getItem(position);
                    String code = map.get("nums");
                    String content = "kindid=" + brandId + "&key=" + code;
        			http = new PostJsonHttp(url, second_find, content,
        					PartsSearchActivity.this);
        			http.start();     
				}
			});
		 } 
		};
	};
	
	private SimpleAdapter simAdapter;
}
