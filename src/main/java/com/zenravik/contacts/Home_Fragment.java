/*
 * Shows a home screen of car brands in six grid sections, with a user header and a brand search.
 * onCreateView binds the views, hides every section and, unless saved brand JSON is already in the
 * arguments, starts a HomeHttp request that receives the adapters, grids, labels and label texts
 * and posts to the shared handler. For non-visitor users a GetJsonHttp request also loads the
 * profile. The handler keeps the brand JSON in the json field; onDestroyView saves it into the
 * arguments so onActivityCreated can rebuild the grids locally when the view is recreated.
 */
package com.zenravik.contacts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sk.Been.BrandInfo;
import com.sk.Been.PersonalDataInfo;
import com.sk.adapter.BrandAdapter;
import com.sk.car_datails.CompanyList_Activity;
import com.sk.http.AboutImage;
import com.sk.http.DeletHead;
import com.sk.http.GetJsonHttp;
import com.sk.http.HomeHttp;
import com.sk.http.PostJsonHttp;
import com.sk.parseJson.ParseJsonManager;
import com.sk.widget.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class Home_Fragment extends Fragment {
	
	/**
	 * userId, cityId and cityName are read back from the arguments in onCreate, so they survive
	 * re-creation; userId equal to VISITOR_ID (0) marks a visitor.
	 */
	private int userId;
	private int cityId;
	private String cityName;
	private Button mCityChoice;
	/**
	 * Bundle kept in the arguments under key "b"; it holds the brand JSON under key "json".
	 */
	private Bundle savedState;
	
     private GridView mChina;
     private GridView mJapan;
     private GridView mAmerica;
	 private GridView mKorea;
     private GridView mImport;
	 private GridView mMicrovan;
     private LinearLayout mGroup;
	 
     private Button find;
	 private EditText input;
     private HomeHttp http;
     private GetJsonHttp get_http;
     private TextView name;
	 private CircleImageView icon;
	 private TextView num;
	 private RatingBar stars;
	 /**
	  * Raw brand-list JSON delivered through the handler with what 3; it is the only data saved
	  * across view re-creation and is reparsed into per-section lists whenever grids are rebuilt.
	  */
	 private String json;
	 /**
	  * gridviewList, textList and adapterList are parallel: index i of each belongs to the same
	  * section, and text[i] labels it.
	  */
	 private List<GridView> gridviewList;
	 private List<TextView> textList;
     private TextView T1;
	 private TextView T2;
	 private TextView T3;
	 private TextView T4;
	 private TextView T5;
	 private TextView T6;
	 /**
	  * Search results filled by find_Handler; shown in the first grid when there is more than one
	  * match.
	  */
	 private List<BrandInfo> Find_data;
	 private int VISITOR_ID = 0;//游客用户
	 
	
	/**
	 * Section labels used by index; the rebuild loops in this class apply indexes 0 to 5 only.
	 */
	String[] text = {"国产","欧美","韩系","日系","高档进口","微型面包","润滑油"};
	private List<BrandAdapter> adapterList;
	private String url = "http://service.example/RiverService/mobileUser/brand/v3/list";
	
	/**
	 * Lets the system re-create the fragment; it only makes sure an arguments Bundle exists, so
	 * onCreate's getArguments reads have something to read.
	 */
	public Home_Fragment() {
        super();
        if(getArguments() == null) {
                setArguments(new Bundle());
        }
	}  
	public Home_Fragment(int userId,int cityId,String cityName) {
        super();
        this.userId = userId;
        this.cityId = cityId;
        this.cityName = cityName;
        if(getArguments() == null) {
                setArguments(new Bundle());
        }
        // 存进Argument，碎片被系统重建时还能取回
        getArguments().putInt("userId", userId);
        getArguments().putInt("cityId", cityId);
        getArguments().putString("cityName", cityName);
      }
	                          
	@SuppressLint("ResourceAsColor") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main, null);
		adapterList = new ArrayList<BrandAdapter>();
		gridviewList = new ArrayList<GridView>();
		textList = new ArrayList<TextView>();
		mChina = (GridView) view.findViewById(R.id.main_gridview_brand_china);
		mJapan = (GridView) view.findViewById(R.id.main_gridview_brand_japan);
		mAmerica = (GridView) view.findViewById(R.id.main_gridview_brand_America);
		mKorea = (GridView) view.findViewById(R.id.main_gridview_brand_Korea);
		mImport = (GridView) view.findViewById(R.id.main_gridview_brand_import);
		mMicrovan = (GridView) view.findViewById(R.id.main_gridview_brand_Microvan);
		mGroup = (LinearLayout) view.findViewById(R.id.home_group_brands);
		T1 = (TextView) view.findViewById(R.id.main_page_brand_1);
		T2 = (TextView) view.findViewById(R.id.main_page_brand_2);
		T3 = (TextView) view.findViewById(R.id.main_page_brand_3);
		T4 = (TextView) view.findViewById(R.id.main_page_brand_4);
		T5 = (TextView) view.findViewById(R.id.main_page_brand_5);
		T6 = (TextView) view.findViewById(R.id.main_page_brand_6);
		input = (EditText) view.findViewById(R.id.home_find);
		find = (Button) view.findViewById(R.id.home_to_find);
		name = (TextView) view.findViewById(R.id.title_user_name);
		icon = (CircleImageView) view.findViewById(R.id.title_user_picture);
		stars = (RatingBar) view.findViewById(R.id.title_user_ratingbar);
		num = (TextView) view.findViewById(R.id.title_user_integral_num);
		mCityChoice = (Button) view.findViewById(R.id.main_city_choice_button);
		// cityName was set in onCreate, which runs before onCreateView, so the button shows the
		// value kept in the arguments.
		mCityChoice.setText(cityName);
		/**
		 * 最开始应隐藏控件 
		 */
		stars.setVisibility(View.GONE);
		num.setVisibility(View.GONE);
		mChina.setVisibility(View.GONE);
		mAmerica.setVisibility(View.GONE);
		mKorea.setVisibility(View.GONE);
		mJapan.setVisibility(View.GONE);
		mImport.setVisibility(View.GONE);
		mMicrovan.setVisibility(View.GONE);
		T1.setVisibility(View.GONE);
		T2.setVisibility(View.GONE);
		T3.setVisibility(View.GONE);
		T4.setVisibility(View.GONE);
		T5.setVisibility(View.GONE);
		T6.setVisibility(View.GONE);
		/** 
		 * 添加集合控件
		 */
		textList.add(T1);
		textList.add(T2);
		textList.add(T3);
		textList.add(T4);
		textList.add(T5);
		textList.add(T6);
		// Grids are added as China, America, Korea, Japan, import, microvan, not in declaration
		// order; index i pairs grid i with label T(i+1) and text[i], so reordering breaks that
		// pairing.
		gridviewList.add(mChina);
		gridviewList.add(mAmerica);
		gridviewList.add(mKorea);
		gridviewList.add(mJapan);
		gridviewList.add(mImport);
		gridviewList.add(mMicrovan);
		
		/**
		 * 设置adapter数量
		 */
		for(int i=0;i<gridviewList.size();i++){
			 BrandAdapter adapter =new BrandAdapter(getActivity());
			 adapterList.add(adapter);
		}
		// When saved JSON is already in the arguments, no network fetch runs; onActivityCreated
		// rebuilds the grids from that JSON instead, for example when the fragment returns after
		// onDestroyView.
		if (!restoreStateFromArguments()) {
		 http = new HomeHttp(url,adapterList,gridviewList,textList,text,handler,cityId,getActivity());	  
		 http.start();
		}
		/**
		 * 在顶部显示用户信息，游客用户不需要
		 */
		if(userId!= VISITOR_ID){
		String get_url = "http://service.example/RiverService/mobileUser/v3/user/getinfo?userid="+userId;
		get_http = new GetJsonHttp(get_url,handler, getActivity());
		get_http.start();
	 } 
	
		// One listener serves all six grids, because it reads the adapter from the clicked parent.
		onItemClickListener on = new onItemClickListener();
		mChina.setOnItemClickListener(on);
		mJapan.setOnItemClickListener(on);
		mAmerica.setOnItemClickListener(on);
		mKorea.setOnItemClickListener(on);
		mImport.setOnItemClickListener(on);
		mMicrovan.setOnItemClickListener(on);
		/**
		 * 点击城市选择按钮跳转
		 */
		mCityChoice.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passes userId and num 2 to the city chooser and finishes the host activity
				// before starting it, so the home screen is not kept behind it.
				Intent intent = new Intent(getActivity(), CityChioseActivity.class);
				Bundle bunlde = new Bundle();
				bunlde.putInt("userId",userId);
				bunlde.putInt("num", 2);
				intent.putExtras(bunlde);
				getActivity().finish();
				startActivity(intent);
			}});
	
	   
		/**
		 * 对输入搜索的内容进行处理
		 */
		find.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
			      String str = input.getText().toString();
			      // Empty input runs no search; it shows a toast and rebuilds all six sections
			      // from the last brand JSON.
			      if(!str.equals("")){
				       String find_url = "http://203.0.113.10/RiverService/mobileUser/brand/v2/list";
				       try {
				           // The key is URL-encoded as UTF-8 so spaces and Chinese text survive
				           // the form body; cityId 5 and key "a b" give "cityid=5&searchkey=a+b".
				           String content ="cityid="+cityId+"&searchkey="+URLEncoder.encode(str, "UTF-8");
				           PostJsonHttp http = new PostJsonHttp(find_url,find_Handler,content,getActivity());
				           http.start();
				       } catch (UnsupportedEncodingException e) {
				           e.printStackTrace();
				       }
			           // Cleared right after the request starts, whether or not encoding
			           // succeeded.
			           input.setText("");
			           
			      }else{
					   Toast.makeText(getActivity(), "您并未输入任何内容", Toast.LENGTH_SHORT).show();
					   resetGroup();	   
				  }
			}

			// Parses the stored json into one list per section, then for each of six sections
			// makes grid and label visible, sets the label text and binds the adapter; parseBrand
			// must return at least six lists.
			private void resetGroup() {
				
				ParseJsonManager manager = new ParseJsonManager();
				List<List<BrandInfo>> data = manager.parseBrand(json);
				for(int i=0;i<6;i++){
					GridView mG = gridviewList.get(i);
					BrandAdapter mA= adapterList.get(i);
					mG.setVisibility(View.VISIBLE);
					textList.get(i).setVisibility(View.VISIBLE);
					textList.get(i).setText(text[i]);
					mA.setData(data.get(i));
					mG.setAdapter(mA);
				}
				
			}});
		return view;		
	}                                                       
	


    

	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Filled by the three-argument constructor; after a system re-create through the
            // no-argument constructor, the same bundle still holds these values.
            userId = getArguments().getInt("userId");
            cityId = getArguments().getInt("cityId");
            cityName = getArguments().getString("cityName");
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            //初始化一些设置
            if (!restoreStateFromArguments()) {
                    onFirstTimeLaunched();
            }else{
            	restoreState();
            }
    }
    
    /**
     * 没有保存的状态时调用
     */
    protected void onFirstTimeLaunched() {
           
            
    }
    
    @Override
    public void onDestroyView() {
            super.onDestroyView();
            //当碎片被销毁时调用
            saveStateToArguments();
            adapterList = null;
            gridviewList = null;
            textList = null;
    }
    
    /**
     * 保存信息到Argument
     */
    private void saveStateToArguments() {
            // A new state is taken only while a view exists; otherwise the previous savedState, if
            // any, is written again.
            if(getView() != null)
            	savedState = saveState();
            if(savedState != null) {
                    Bundle b = getArguments();
                    b.putBundle("b", savedState);
            }               
    }
    
    /**
     * 从Argument中还原信息
     */
    private boolean restoreStateFromArguments() {
            savedState = getArguments().getBundle("b");
            // True only when the "b" bundle exists and holds a non-null "json"; a bundle saved
            // before brand data arrived has null json and counts as no state.
            if (savedState != null && savedState.getString("json") != null) {
                 return true;              
            } else {
            	return false;
            }
            
    }
    /**
     * 用保存的json还原品牌列表
     */
    private void restoreState() {
    	// Same rebuild as resetGroup but from the saved bundle, doing nothing when its JSON is
    	// null; find_Handler also calls it when a search finds nothing.
    	String str = null;
		if (savedState != null) {
		  str = savedState.getString("json");
		}
		if(str!=null){
		  	ParseJsonManager manager = new ParseJsonManager();
			List<List<BrandInfo>> data = manager.parseBrand(str);
			for(int i=0;i<6;i++){
				GridView mG = gridviewList.get(i);
				BrandAdapter mA= adapterList.get(i);
				mG.setVisibility(View.VISIBLE);
				textList.get(i).setVisibility(View.VISIBLE);
				textList.get(i).setText(text[i]);
				mA.setData(data.get(i));
				mG.setAdapter(mA);
			}
		}
    }
    
    protected void onRestoreState(Bundle savedInstanceState) {
    }
    
    private Bundle saveState() {
            Bundle state = new Bundle();
            // json is still null here if the brand request has not answered yet.
            state.putString("json", json);
            onSaveState(state);
            return state;
    }
    
    
    protected void onSaveState(Bundle outState) {
            super.onSaveInstanceState(outState);
    }
    
    
    
	private Handler find_Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The search reply arrives as JSON text; "[]" means no match.
			String json = msg.getData().getString("json");
			if(!json.equals("[]")){
			ParseJsonManager manager = new ParseJsonManager();
			Find_data = manager.parseBrandFromMenu(json);
			// Exactly one match skips the list and opens the company list for that brand with
			// userId, brand id and name.
			if(Find_data.size()==1){
				BrandInfo item = Find_data.get(0);
			    String name = item.getName();
			    int brandid = item.getId();
			    Intent intent = new Intent(getActivity(), CompanyList_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("userId", userId);
				bundle.putInt("id", brandid);
				bundle.putString("name", name);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				 initFind();
			}}else{
				Toast.makeText(getActivity(), "未查询到相关信息，请确认您输入的内容无误", Toast.LENGTH_SHORT).show();
				restoreState();
			}
		}
		// Hides every section except the first grid, makes T1 invisible while keeping its space,
		// and binds a new adapter over Find_data to that grid.
		private void initFind() {
			 mAmerica.setVisibility(View.GONE);
			 mKorea.setVisibility(View.GONE);
			 mJapan.setVisibility(View.GONE);
			 mImport.setVisibility(View.GONE);
			 mMicrovan.setVisibility(View.GONE);
			 T1.setVisibility(View.INVISIBLE);
			 T2.setVisibility(View.GONE);
			 T3.setVisibility(View.GONE);
			 T4.setVisibility(View.GONE);
			 T5.setVisibility(View.GONE);
			 T6.setVisibility(View.GONE);
			 BrandAdapter adapter = (BrandAdapter) mChina.getAdapter();
			 BrandAdapter adapter1 = new BrandAdapter(Find_data,getActivity());
			 mChina.setAdapter(adapter1);
			
		}
    };
	
    /**
     *品牌列表设置点击事件 
     */
   public class onItemClickListener implements AdapterView.OnItemClickListener{
        BrandAdapter adapter;
	    String name;
	    BrandInfo item ;
	    int brandid;
   
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the adapter from the clicked grid, so the item comes from whatever that grid
		// shows, search results included.
		adapter = (BrandAdapter) parent.getAdapter();
		item = (BrandInfo) adapter.getItem(position);
	    name = item.getName();
	    brandid = item.getId();
			Intent intent = new Intent(getActivity(), CompanyList_Activity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("userId", userId);
			bundle.putInt("id", brandid);
			bundle.putString("name", name);
			intent.putExtras(bundle);
			startActivity(intent);
		}
   }
	private Handler handler = new Handler(){
		 public void handleMessage(android.os.Message msg) {
				// what 0 carries the user profile JSON; what 3 carries the brand-list JSON, which
				// is only stored; other codes are ignored.
				switch(msg.what){
				case 0:
					String json = msg.getData().getString("json");
					resetPersonal(json);
					break;
				case 3:
					String json1 = msg.getData().getString("json");
					initJson(json1);
					break;
				}
				
		};
		
		private void initJson(String json) {
			
			// Stores the text only; the grids are not touched here.
			Home_Fragment.this.json =json;
		}
		private void resetPersonal(String json) {
			Gson gson = new Gson();
			PersonalDataInfo data = gson.fromJson(json,PersonalDataInfo.class);
			String icon_url = data.getHeadingUrl();
			
			// A non-empty head path first deletes this user's stored head through DeletHead, then
			// AboutImage saves or finds the image under key "icon_"+userId for icon, whose tag is
			// set to the same full URL.
			if(!icon_url.equals("")){	
			DeletHead delet = new DeletHead(getActivity(),userId);
			delet.doDelet();
			icon.setTag("http://203.0.113.10/RiverService/"+icon_url);
			AboutImage about = new AboutImage("icon_"+userId,"http://203.0.113.10/RiverService/"+icon_url,getActivity(),handler,icon);
			about.saveOrFindBitmap();
			}
			// Without a nickname the passport value is shown as the name.
			if(data.getNickname()==null){
				
				name.setText(data.getPassport());
			}else{
				name.setText(data.getNickname());
			}
			// Clears the score text and keeps the rating bar hidden.
			num.setText("");
			stars.setVisibility(View.GONE);
		};
	};
     

}
