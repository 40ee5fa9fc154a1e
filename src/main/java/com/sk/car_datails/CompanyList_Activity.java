/*
 * Lists the companies of one brand, whose id, name and userId come from the intent extras.
 * OneBrandHttp starts loading on creation with the list, an empty adapter and handler. The search
 * button posts brandid, plus a URL-encoded search key when text is entered, to the same URL
 * through PostJsonHttp, which reports to handler. Handler parses the JSON into OneBrandInfo items
 * and swaps in a new adapter, or shows a toast for "[]". Tapping a row opens
 * CompanyDetails_Activity with the extras that activity reads.
 */
package com.sk.car_datails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravik.contacts.R;
import com.sk.Been.OneBrandInfo;
import com.sk.adapter.OneBrandAdapter;
import com.sk.http.OneBrandHttp;
import com.sk.http.PostJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 品牌详情界面（供应商集合界面）
 */
public class CompanyList_Activity extends Activity implements View.OnClickListener{

    private int brandid,userId;
    private OneBrandHttp http;
    private ListView list;
    private OneBrandAdapter adapter;
    private PostJsonHttp http_post;
    private LinearLayout mAd;
    private String name;
    private ParseJsonManager manager;
    private ImageView mBackLog;
    private TextView mBrandName;
    private ImageView mCompanyLog;
    private TextView mCompanyIntroduce;
    private EditText mSearch;
    private ImageButton mSearchFind;
    private InputMethodManager inputManager;
    private String url="http://203.0.113.10/RiverService/mobileUser/brand/v2/contacts/list";
    
    /**
     * A "[]" reply means nothing matched: a toast is shown and the current list stays; any other
     * reply replaces the adapter and hides the keyboard.
     */
    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String json = b.getString("json");
            manager= new ParseJsonManager();
            if (!json.equals("[]")) {
                List<OneBrandInfo> data=manager.parseOneBrand(json);
                adapter = new OneBrandAdapter(data, CompanyList_Activity.this);
                list.setAdapter(adapter);
                hideMode();
            } else {
                Toast.makeText(CompanyList_Activity.this,"未查询到相关信息" , Toast.LENGTH_SHORT).show();
            }
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        brandid=bundle.getInt("id");
        name=bundle.getString("name");
        userId=bundle.getInt("userId");
        // The layout is set before initView because every findViewById there needs it.
        setContentView(R.layout.activity_car_details);
        initView();
        // This empty adapter and the list are handed to OneBrandHttp, which receives the list to
        // fill.
        adapter = new OneBrandAdapter(this);
        http = new OneBrandHttp(url,handler,list,adapter,brandid,this);
        http.start();
        onItemClickListener oClickListener = new onItemClickListener();
        list.setOnItemClickListener(oClickListener);
        mBackLog.setOnClickListener(this);
        mSearchFind.setOnClickListener(this);
    }
    
    private void initView(){
    	mBackLog = (ImageView) findViewById(R.id.car_details_back);
    	mBrandName = (TextView) findViewById(R.id.car_details_name);
    	mCompanyLog = (ImageView) findViewById(R.id.car_details_ad_avatar);
    	mCompanyIntroduce = (TextView) findViewById(R.id.car_details_ad_content);
    	mSearch = (EditText) findViewById(R.id.find_something);
    	mSearchFind = (ImageButton) findViewById(R.id.find_to_find);
    	list = (ListView) findViewById(R.id.car_details_list);
    	mAd = (LinearLayout) findViewById(R.id.car_details_ad);
    	// The ad panel is always hidden here; its logo and text views are looked up but not
    	// filled.
    	mAd.setVisibility(View.GONE);
    	mBrandName.setText(name);
    }
    
    /**
     * Bundle keys match what CompanyDetails_Activity.onCreate reads: userId, companyname, image,
     * id, nums and companyCustomerService.
     */
    public class onItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent=new Intent(CompanyList_Activity.this,CompanyDetails_Activity.class);
            OneBrandAdapter adapter=(OneBrandAdapter)parent.getAdapter();
            OneBrandInfo item=(OneBrandInfo)adapter.getItem(position);
            String name=item.getName();
            String image=item.getSmall_head_image();
            String nums = item.getNumbers();
            String companyCustomerService = item.getCompanyCustomerService();
            int companyid=item.getId();
            Bundle bundle=new Bundle();
            bundle.putInt("userId", userId);
            bundle.putString("companyname", name);
            bundle.putString("image", image);
            bundle.putInt("id", companyid);
            bundle.putString("nums", nums);
            bundle.putString("companyCustomerService", companyCustomerService);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
    	
        switch (v.getId()) {
        case R.id.car_details_back:
            finish();
            break;
        case R.id.find_to_find:
            String input=mSearch.getText().toString();
            // Empty input sends only brandid, listing the whole brand again; e.g. input "a b" with
            // brand 3 sends "brandid=3&searchkey=a+b", since URLEncoder turns spaces into '+'.
            if (input.equals("")) {
                String content="brandid="+brandid;
                http_post = new PostJsonHttp(url, handler, content,CompanyList_Activity.this);
                http_post.start();
                mSearch.setText("");
            } else {
                try {
                    String content="brandid="+brandid+"&searchkey="+URLEncoder.encode(input, "UTF-8");
                    http_post = new PostJsonHttp(url, handler, content,CompanyList_Activity.this);
                    http_post.start();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The field is cleared in both branches once the request starts.
                mSearch.setText("");
            }
            break;
        }
    }
    
    /**
     * Hides the soft keyboard using the window token of the view that has focus.
     */
    private void hideMode(){
        inputManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
}
