/*
 * Shows one price inquiry opened from a push notification and lets the user claim and reply to it.
 * onCreate reads the inquiry id from a JSON extra and posts it to the info endpoint. handler then
 * parses the inquiry and starts one download thread per attachment, whose bitmaps return to the
 * same handler as what==0. It also asks for the poster's profile, which handler2 turns into
 * mUserName, toChatId and the avatar field bitmap. The reply button acts only once toChatId is
 * set: it re-fetches the inquiry, and handler3 either claims it and opens the chat screen or
 * reports that it is taken.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sk.parseJson.ParseJsonManager;
import com.example.adapter.InquireContentAdapter;
import com.example.been.InquireBeen;
import com.example.been.JGMMessageBeen;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.GetJsonHttp;
import com.sk.http.PostJsonHttp;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class InquireFromJGActivity extends Activity implements View.OnClickListener {
	RelativeLayout mTitleBack; //返回
	TextView mInterface;  //标题
	GridView mGridView;//发布照片 
    TextView mEContent;//输入框
	Button mHuiFu; //回复
	TextView  mTiShi;//提示信息
	
	String mURL="http://api.example/RiverService/mobileUser/inquiryprice/getinfo"; 
	/**
	 * The query string is appended to this field in place each time a what==1 message arrives, so
	 * the field grows with each one.
	 */
	String mURl="http://api.example/RiverService/mobileUser/v3/user/mobiles";
	String mHuiFuURL="http://api.example/RiverService/mobileUser/inquiryprice/recever";
	
	/**
	 * Each what==1 message appends here, but every later read uses index 0, the first inquiry
	 * received.
	 */
	List<InquireBeen> list=new ArrayList<InquireBeen>();
	/**
	 * Filled in the order downloads finish, not the order of the attachments, because each thread
	 * posts its bitmap as soon as it is decoded.
	 */
	List<Bitmap> bitmaps=new ArrayList<Bitmap>();
	
	int mMessageId;
	int mMyId;         //自己的id
	String mUserName;
	String mUserPassport;
	String mUserPhoneNumber;
	String toChatId;//集成环信登陆得id
	
	  /**
     * 登陆的信息
     */
    private EMChatManager mEmChatManager;
    private  EMConversation conversation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquirecontent);
		// The "messagId" extra holds JSON for a JGMMessageBeen; only its inquiryPriceId is used.
		String messageJson=getIntent().getStringExtra("messagId");
		Gson gson=new Gson();
		JGMMessageBeen been=gson.fromJson(messageJson, JGMMessageBeen.class);
		mMessageId=been.getInquiryPriceId();
		ContactPreferenceManager manager=ContactPreferenceManager.getInstance(this);
		mMyId=manager.getmUserid();
		mUserPhoneNumber=manager.getmUserPhoneNumber();
		NotificationManager nm =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted with id 1000, the one that led here.
        nm.cancel(1000);
		initView();
		initData();
		
	}
	private void initView() {
		mTitleBack=(RelativeLayout)findViewById(R.id.title_back);
		mInterface=(TextView)findViewById(R.id.interface_name);

		mGridView=(GridView)findViewById(R.id.gridview);
	    mEContent=(TextView)findViewById(R.id.act_public_content);
	    mHuiFu=(Button)findViewById(R.id.publish_button);
	    mTiShi=(TextView)findViewById(R.id.publishi_tishi);

	    // The inquiry text is shown read-only.
	    mEContent.setEnabled(false);
	    
	    mTitleBack.setOnClickListener(this);
	}
	
	private void initData() {
		//textview设置值
		mHuiFu.setText("回复");
		mTiShi.setText("提示：恶意抢单将被取消回复资格！");
		// Form-encoded body, e.g. mMessageId 42 gives "id=42".
		String content="id="+mMessageId;
		//网络请求
		PostJsonHttp http=new PostJsonHttp(mURL, handler, content, InquireFromJGActivity.this);
		// The button is live before any data arrives, but onClick ignores it until handler2 has
		// set toChatId.
		mHuiFu.setOnClickListener(this);
		http.start();
	}
	//网络请求，根据id数据
	Handler handler=new Handler(){
		// what==1 carries the inquiry JSON from PostJsonHttp and what==0 carries one bitmap from
		// getBetmap; other codes are ignored.
		public void handleMessage(Message msg) {
			if(msg.what==1){
			String  data=msg.getData().getString("json");
			Log.v("this", "极光推送来的消息根据id获取的数据"+data);
			ParseJsonManager manager=new ParseJsonManager();
			InquireBeen inquireBeen=manager.parseInquireOne(data);
			list.add(inquireBeen);
			//读取图片
			for(int i=0;i<list.get(0).getAttachs().size();i++){
				String url=list.get(0).getAttachs().get(i).getFilepath();
				getBetmap(url);
			}
			mUserPassport=list.get(0).getUser().getPassport();
			// E.g. passport "abc" gives "...mobiles?mobiles=abc"; the GET result goes to handler2.
			mURl=mURl+"?mobiles="+mUserPassport;
			GetJsonHttp getJsonHttp=new GetJsonHttp(mURl, handler2, InquireFromJGActivity.this);
			//调用start方法
			getJsonHttp.start();
			//显示内容
			mEContent.setText(inquireBeen.getContent());
			//判断极光订单，是否可以回复
				if(inquireBeen.getStatus()==1){
					// Status 1 marks an ended inquiry, so the reply button is disabled and
					// relabelled.
					mHuiFu.setEnabled(false);
					mHuiFu.setText("已结束");
				}
			}else if(msg.what==0){
				// A new adapter is built over the whole list on each arrival, so the grid shows
				// every image downloaded so far.
				bitmaps.add((Bitmap) msg.obj);
				//适配器
				InquireContentAdapter adapter=new InquireContentAdapter(bitmaps,InquireFromJGActivity.this);
				//绑定适配器
				mGridView.setAdapter(adapter);
				//刷新
				adapter.notifyDataSetChanged();
			}
		};
	};
	
	//handler2获取发货人的头像等昵称等信息
		Handler handler2=new Handler(){
			// Reads the profile list returned for the poster's passport.
			public void handleMessage(Message msg) {
				
				String json=msg.getData().getString("json");
				ParseJsonManager jsonManager=new ParseJsonManager();
				List<PersonalDataInfo> list=jsonManager.parseUser(json);
				if(list.size()==0){
					Toast.makeText(InquireFromJGActivity.this, "该条为测试信息！", Toast.LENGTH_SHORT).show();
					// With no profile, toChatId stays null, so the reply branch of onClick never
					// runs.
					mHuiFu.setEnabled(false);
				}else{
				if(!list.get(0).getNickname().equals("")){
					mUserName=list.get(0).getNickname();
				}else{
					// An empty nickname is shown as "--".
					mUserName="--";
				}
				//头像
				String icon=list.get(0).getHeadingUrl();
				//环信id
				toChatId=list.get(0).getPassport();
				// Read but not used further.
				String remark=list.get(0).getRemark();
				//头像地址不为空时从网络下载，否则使用默认头像
				if(!icon.equals("")){
					//手机网络获取图片，网络请求在子线程中执行
					Thread down=new Thread(new Runnable() {
						public void run() {
							InputStream in=null;
							HttpURLConnection conn=null;
							try {
								URL httpUrl=new URL(icon);
								conn=(HttpURLConnection)httpUrl.openConnection();
								//网络超时反应
								conn.setReadTimeout(5000);
								//请求方式
								conn.setRequestMethod("GET");
								in=conn.getInputStream();
								bitmap=BitmapFactory.decodeStream(in);
								
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}finally{
								if(in!=null){
									try {
										in.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if(conn!=null){
									conn.disconnect();
								}
							}
						}
					});
					//启动线程
					down.start();
					
				}else{
					//获取默认头像
					Drawable db=getResources().getDrawable(R.drawable.noicon);
					BitmapDrawable bds=(BitmapDrawable)db;
					bitmap=bds.getBitmap();
				}
				}
			};
		};
	
		/**根据图片地址下载bitmap并加入bitmaps列表
		 * @param url 图片地址
		 */
		private void getBetmap(final String url){
			Thread down=new Thread(new Runnable() {
				public void run() {
					InputStream in=null;
					HttpURLConnection conn=null;
					try {
						URL httpUrl=new URL(url);
						conn=(HttpURLConnection)httpUrl.openConnection();
						//网络超时反应
						conn.setReadTimeout(5000);
						//请求方式
						conn.setRequestMethod("GET");
						in=conn.getInputStream();
						Bitmap bitmap=BitmapFactory.decodeStream(in);
						handler.sendMessage(handler.obtainMessage(0, bitmap));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						if(in!=null){
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if(conn!=null){
							conn.disconnect();
						}
					}
				}
			});
			//启动线程
			down.start();
		}
		 /**
		  * Avatar shared by handler2's download thread and handler3; null until a download or the
		  * default fills it.
		  */
		 Bitmap bitmap;
		@Override
		public void onClick(View view) {
			if(view==mTitleBack){
				finish();
			}else if(view==mHuiFu && toChatId!=null){
				String content="id="+mMessageId;
				//网络请求
				PostJsonHttp http=new PostJsonHttp(mURL, handler3, content, InquireFromJGActivity.this);
				http.start();
			}
			
		}
		Handler  handler3=new Handler(){
			public void handleMessage(android.os.Message msg) {

				String data=msg.getData().getString("json");

				ParseJsonManager manager=new ParseJsonManager();
				InquireBeen inquireBeen=manager.parseInquireOne(data);
				// Status 0 means still open: the chat notice is sent, the reply record is posted
				// and the chat screen opens. Any other status shows the "too slow" toast.
				if(inquireBeen.getStatus()==0){
					sentMassage();
					// E.g. inquiry id 42 and user 7 give
					// "inquirypriceid=42&userid=7&content=回复内容"; the content text is fixed.
					String content="inquirypriceid="+inquireBeen.getId()+"&userid="+mMyId+"&content=回复内容";
					// A bare Handler receives the response, so the result of the reply post is not
					// checked.
					PostJsonHttp http=new PostJsonHttp(mHuiFuURL, new Handler(), content, InquireFromJGActivity.this);
					http.start();
					
					Intent intent=new Intent(InquireFromJGActivity.this, ChatActivity.class);
		            Bundle bundle=new Bundle();
		            bundle.putString("username", mUserName);
		            bundle.putString("userid", toChatId);
		            // Falls back to the default icon if the avatar download has not finished or
		            // failed.
		            if(bitmap==null){
		            	Drawable db=getResources().getDrawable(R.drawable.noicon);
						BitmapDrawable bds=(BitmapDrawable)db;
						bitmap=bds.getBitmap();
		            }
					ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					// The avatar goes to ChatActivity as PNG bytes under "bitmap"; PNG is
					// lossless, so the quality value of 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte [] bitmapByte =baos.toByteArray();
		            intent.putExtra("bitmap", bitmapByte);
		            intent.putExtras(bundle);
		            startActivity(intent);
					
				}else{
					Toast.makeText(InquireFromJGActivity.this, "手慢了,已被其他用户回复", Toast.LENGTH_SHORT).show();
				}
			};
		};
		/**
		 * Builds a text message naming the user's phone number, adds it to the local conversation
		 * with toChatId, then sends it. All three callbacks are empty, so a failed send is not
		 * reported.
		 */
		private void sentMassage() {
			 /**
                 * 发布信息
                 */
                conversation= EMChatManager.getInstance().getConversation(toChatId);
                conversation = EMChatManager.getInstance().getConversation(toChatId);
                //发送文字信息
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    TextMessageBody txtBody = new TextMessageBody(mUserPhoneNumber+"正在回复您发布的询价");
                    // 设置消息body
                    message.addBody(txtBody);
                    // 设置接收人
                    message.setReceipt(toChatId);
                    // 把消息加入到此会话对象中
                    conversation.addMessage(message);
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

}
