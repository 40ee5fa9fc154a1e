/*
 * Shows one community post, passed in through Intent extras, together with its replies, and lets
 * the user add a reply. onCreate reads the extras, then initView fills the post header, loads the
 * post images into the grid, and starts a background request for the reply list whose response
 * reaches handler. handler and replyHandler both append to the shared data list and rebuild the
 * list adapter from it, so fetched replies and newly posted ones appear together. A reply is sent
 * only from the confirm button, with the post id, the URL-encoded text and the phone number from
 * the extras.
 */
package com.sk.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenravik.contacts.R;
import com.sk.Been.ImageEntity;
import com.sk.Been.ReplyInfo;
import com.sk.adapter.GridAdapter;
import com.sk.adapter.ImageLoadingTask;
import com.sk.adapter.ReplyAdapter;
import com.sk.http.AboutImage;
import com.sk.http.PostJsonHttp;
import com.sk.widget.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends Activity implements View.OnClickListener {
	
	//标题栏
	private ImageView mBack;
	
	/**
	 * Base address for fetching replies; the form body with the post id and paging is built in
	 * initView.
	 */
	private String url_get_reply_list = "http://service.example/RiverService/mobileUser/community/reply/list";
	
	/**
	 * Endpoint for creating a reply; onClick sends content_creat_reply to it.
	 */
	private String url_add_reply = "http://203.0.113.10/RiverService/mobileUser/community/post/reply";
	
	//消息栏
	private CircleImageView mIcon;
	
	private TextView mName;
	
	private TextView mTitle;
	
	private TextView mContent;
	
	private TextView mreply_nums;
	
	private GridView gridView;
	
	//回复列表
	private ListView mReplyList;
	
	/**
	 * Single list that collects replies from both handlers; every update builds a new ReplyAdapter
	 * over this same list.
	 */
	private List<ReplyInfo> data=new ArrayList<ReplyInfo>();
	
	//输入框
	private EditText mInput;
	
	private Button mSure;
	
	//传递来的DATA数据
	private String image_url,name,title,content,phone,imags;
	/**
	 * self_id is passed to ReplyAdapter; userid only forms the avatar cache key "icon_" + userid.
	 */
	private int post_id,reply_nums,userid,self_id;
	
	private String content_get_reply_list,content_creat_reply;
	
	private PostJsonHttp http;
	private ReplyAdapter adapter;
	private Bitmap bitmap;
	private ArrayList<ImageEntity>imageList=new ArrayList<ImageEntity> ();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_list);
		//接收传递来的数据
		Intent intent=this.getIntent();
		Bundle bundle=intent.getExtras();
		image_url=bundle.getString("image_url");
		name=bundle.getString("name");
		reply_nums=bundle.getInt("reply_nums");
		title=bundle.getString("title");
		content=bundle.getString("content");
		post_id=bundle.getInt("post_id");
		phone=bundle.getString("phone");
		imags=bundle.getString("images");
		userid=bundle.getInt("userid");
		self_id=bundle.getInt("self_id");
		initView();
		initEvent();

		
	}
	private void initEvent(){
		mBack.setOnClickListener(this);
		mSure.setOnClickListener(this);
	}
	/**
	 * Expects a JSON object whose "data" field holds an array of replies; parsed items are
	 * appended, so replies already in data are kept.
	 */
	private Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String json=msg.getData().getString("json");
			try{
				JSONObject object=new JSONObject(json);
				String data=object.getString("data");
				Gson gson=new Gson();
				// The anonymous TypeToken subclass keeps the generic List<ReplyInfo> type that
				// erasure would otherwise lose, so Gson builds ReplyInfo elements.
				Type type=new TypeToken<List<ReplyInfo>>() {}.getType();
				List<ReplyInfo> data_list=gson.fromJson(data, type);
				for(int i=0;i<data_list.size();i++)
				{
					ReplyActivity.this.data.add(data_list.get(i));
				}
				 // The adapter is rebuilt over the whole accumulated list rather than only the new
				 // items.
				 initList(ReplyActivity.this.data);
				
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		
		}
		
	};
	
	/**
	 * A fresh adapter is made on each call and attached with setAdapter, which redraws the list
	 * from its current contents.
	 */
	private void initList(List<ReplyInfo> list){
		adapter=new ReplyAdapter(ReplyActivity.this,list, self_id);
		adapter.notifyDataSetChanged();
		
		mReplyList.setAdapter(adapter);
		
	}
	
	private void initView(){
		mBack=(ImageView)findViewById(R.id.title_no_redact_back);
		//消息栏
	    mIcon=(CircleImageView)findViewById(R.id.post_item_avatar);
	    mName=(TextView)findViewById(R.id.post_item_name);
	    mTitle=(TextView)findViewById(R.id.post_item_title);
	    mContent=(TextView)findViewById(R.id.post_item_content);
	    mreply_nums=(TextView)findViewById(R.id.post_item_reply_nums);
	    gridView=(GridView)findViewById(R.id.post_item_gridview);
		mReplyList=(ListView)findViewById(R.id.reply_list);
		mInput=(EditText)findViewById(R.id.comment_input_editview);
		mSure=(Button)findViewById(R.id.comment_edit_sure);
		mInput.setHint("");
	    // An empty path shows the bundled default avatar; otherwise the relative path is prefixed
	    // with the service base, also set as the view tag, and handed to AboutImage with this
	    // activity's handler.
	    if(!image_url.equals(""))
	    {
	    	mIcon.setTag("http://203.0.113.10/RiverService/"+image_url);
	    	AboutImage ai=new AboutImage("icon_"+userid,"http://203.0.113.10/RiverService/"+image_url,this,handler,mIcon);
	    	ai.saveOrFindBitmap();
	    }
	    else
	    {
	    	mIcon.setImageResource(R.drawable.personal_data_avatar);
	    }
	    mName.setText(name);
	    mTitle.setText(title);
	    mContent.setText(content);
	    mreply_nums.setText(reply_nums + "");
	    // imags is a comma-separated path list; for example "a.jpg,b.jpg" gives two placeholder
	    // entries, and ImageLoadingTask then receives both paths together with the adapter and
	    // post id.
	    if(!imags.equals(""))
	    {
	    	String[] image_urls=convertStrToArray(imags);
	    	 for (int i = 0; i < image_urls.length; i++) {  
	                ImageEntity entity = new ImageEntity();  
	                // 先用默认图片占位，网络图片加载完成后再替换  
	        	entity.setImage(BitmapFactory.decodeResource(getResources(), R.drawable.redact_personal_data_avatar_update));  
	        	imageList.add(entity);  
		 }  
		 GridAdapter adapter = new GridAdapter(this, imageList);  
		 gridView.setAdapter(adapter);  
		 new ImageLoadingTask(this, adapter,post_id).execute(image_urls);  
	    }
	    // Requests page 1 with size 100, so at most the first 100 replies are asked for.
	    content_get_reply_list="postid="+post_id+"&page=1&size=100";
	    http=new PostJsonHttp(url_get_reply_list,handler,content_get_reply_list,this);
	    http.start();
		
	}
	private String [] convertStrToArray(String images){
		// String.split drops trailing empty strings, so "a.jpg,b.jpg," yields two entries.
		return images.split(","); //按","拆分字符串
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		
		case R.id.title_no_redact_back:{
			finish();
			break;
		}
		case R.id.comment_edit_sure:{
			String input=mInput.getText().toString();
			// Only a completely empty field is rejected; text made of spaces is sent.
			if(!input.equals(""))
			{
				try {
					// The reply text is URL-encoded, while post_id and the phone number are
					// appended unencoded.
					content_creat_reply="post_id="+post_id+"&reply_content="+URLEncoder.encode(input, "UTF-8")+"&cellphone="+phone;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
                // A new request object is made for each submission, separate from the http field
                // used for the list.
                PostJsonHttp http=new PostJsonHttp(url_add_reply,replyHandler,content_creat_reply,this);
                http.start();
				
			}
			else
			{
				Toast.makeText(this, "您还没有输入任何回复哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
		
	}
	
	/**
	 * Expects a boolean "result"; when true, "data" holds a single reply object, which is appended
	 * and shown. The input is cleared on both success and failure.
	 */
	Handler replyHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String json=msg.getData().getString("json");
			try{
			   JSONObject object=new JSONObject(json);
			   Boolean result=object.getBoolean("result");
			   if(result)
			   {
				   String data=object.getString("data");
		    	   Gson gson=new Gson();
				   ReplyInfo data_list=gson.fromJson(data, ReplyInfo.class);
				   ReplyActivity.this.data.add(data_list);
				   initList(ReplyActivity.this.data);
				   mInput.setText("");
			   }
			   else
			   {
				   Toast.makeText(ReplyActivity.this, "回复失败，请您稍后再试", Toast.LENGTH_SHORT).show();
				   mInput.setText("");
			   }
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			
		}
		
	};
	

}
