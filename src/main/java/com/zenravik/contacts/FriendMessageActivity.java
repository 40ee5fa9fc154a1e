/*
 * Shows the profile of another user whose account is passed in the "userid" extra. onCreate binds
 * the views and starts a GetJsonHttp request to the mobiles endpoint. The reply arrives at
 * handler2, which parses the "json" string with ParseJsonManager.parseUser and fills the views
 * from the first entry. If an avatar path is present, ImageHttp loads it into the round avatar
 * view and reports to a handler that only logs. Tapping the phone text opens the dialer with that
 * number.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.parseJson.ParseJsonManager;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.GetJsonHttp;
import com.sk.friends.ImageHttp;
import com.sk.widget.CircleImageView;

import java.util.List;

public class FriendMessageActivity  extends Activity implements View.OnClickListener{
	
	private CircleImageView mIocn;
	
	private TextView mTopName;
	private TextView mCompany_name;
	private TextView mCompany_type;
	private TextView mUsername;
	
	private TextView mAge;
	private TextView mPhone;
	private TextView mSign;


	private ListView	mFindUser;
	
	
	String tousername;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.acrivity_myfriendmessaf);
		Intent intent=getIntent();
		// getExtras() is used without a check, so the starting intent must carry extras.
		tousername=intent.getExtras().getString("userid");
		
		Log.v("this", "tousername"+tousername);
		
		mTopName=(TextView) findViewById(R.id.sfriend_data_top_name);
		mIocn=(CircleImageView) findViewById(R.id.sfriend_data_avatar);
		
		mCompany_name=(TextView)findViewById(R.id.sfriendl_data_company_name);
		mCompany_type=(TextView)findViewById(R.id.sfriend_data_company_type);
		mUsername=(TextView)findViewById(R.id.sfriend_data_name);
		
		mAge=(TextView) findViewById(R.id.sfriend_data_age);
		mPhone=(TextView) findViewById(R.id.sfriend_data_phone);
		mSign=(TextView) findViewById(R.id.sfriend_data_sign);

		// mUrl is set by its field initializer before onCreate runs, so this appends the query to
		// the base. The result is ".../mobiles?mobiles=" followed by the passed id.
		mUrl+="?mobiles="+tousername;
		GetJsonHttp getJsonHttp =new 	GetJsonHttp(mUrl, handler2, FriendMessageActivity.this);
		getJsonHttp.start();
		
	    Log.v("this", "已经获取返回数据");
	    
	}
	
	String mUrl="http://service.example/RiverService/mobileUser/v3/user/mobiles";
     /**
      * Created on the thread that builds the activity, so handleMessage runs on that thread and
      * can update the views directly.
      */
     Handler handler2=new Handler(){
    	 
    	 public void handleMessage(Message mess){
    		  Log.v("this", "已经获取返回数据");
    		 
    		 
    		  String json=mess.getData().getString("json");				 //返回的用户信息数据
    		  ParseJsonManager jsonManager = new ParseJsonManager();
    		 
				List<PersonalDataInfo> list = jsonManager.parseUser(json);
				// An empty result leaves every view at its layout default and attaches no phone
				// listener.
				if (list.size() == 0) {// 查不到这个用户
					return;
				}
				
				String name = list.get(0).getNickname(); //返回昵称
				
				String icon = list.get(0).getHeadingUrl(); //返回头像图片
				
				String  comname = list.get(0).getCompanyname(); //返回公司名字
				
				int role = list.get(0).getRole_type();//返回角色类型
				
				int age = list.get(0).getAge();//返回年龄
				
				String phone = list.get(0).getPassport();//返回账号
				
				String sign = list.get(0).getRemark();//返回签名
    		 
				 
				// The icon is a relative path joined to the service base; a null or empty path
				// skips the image load.
				if(icon != null && !icon.equals("")){//初始化用户头像
					 String urlIcon = "http://service.example/RiverService/"+icon;
					   ImageHttp imageHttp = new ImageHttp( mIocn, urlIcon, handler);
			            imageHttp.start();
				 }
				mCompany_name.setText(comname);//公司名字 
				
				mTopName.setText(name);//顶部说明
				
				// age+"" turns the int into text, because setText(int) would instead look up a
				// string resource with that id.
				mAge.setText(age+"");//年龄 
				
				mPhone.setText(phone);//电话
				
				// The click listener is attached only after data arrives, so a tap on the phone
				// before that does nothing.
				mPhone.setOnClickListener(FriendMessageActivity.this);
				
				mSign.setText(sign);//签名
				 
				mUsername.setText(name);//姓名
				 
				 // Role types other than 0, 1 and 2 leave the company type text unchanged.
				 switch (role) {
				 case 0:
				 mCompany_type.setText("供应商");
				 break;
				 case 1:
				 mCompany_type.setText("修理厂");
				 break;
				 case 2:
				 mCompany_type.setText("个人车主");
				 break;
				 }
    	}
    };
    
         Handler handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				
				Log.v("this", "已经获取所有数据");
				
			}
         	
         };
	
	@Override
	public void onClick(View v) {
		
		if(v==mPhone){
			// A blank number ends the click without opening anything.
			if (mPhone.getText().toString().trim().equals("")) {
				return;
			}
			// ACTION_DIAL only fills in the number in the dialer; the user still places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ mPhone.getText().toString().trim()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
}
