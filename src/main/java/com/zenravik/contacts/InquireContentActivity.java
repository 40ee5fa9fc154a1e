/*
 * Shows one inquiry's detail and lets a member start a chat reply to its poster. onCreate reads
 * the stored phone, user id and user type plus the "type" and "messageid" extras, then posts the
 * id to the getinfo URL. handler3 parses the response into inquireBeen and calls inItData.
 * inItData starts one download thread per attachment, each delivering a bitmap to handler. For
 * type 0 it also fetches the poster's profile, which handler's branch for what 0 turns into
 * mUserName, toChatId and the avatar bitmap. Tapping reply fetches the inquiry again through
 * handler2. If the inquiry is still open, handler2 sends a chat notice, posts a reply record and
 * opens ChatActivity.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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
import com.sk.Been.PersonalDataInfo;
import com.sk.friends.ImageHttp;
import com.sk.http.GetJsonHttp;
import com.sk.http.PostJsonHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class InquireContentActivity extends Activity implements View.OnClickListener{
	/**
	 * Base URL for the poster lookup; inItData appends the mobiles query to this field itself.
	 */
	String mURl = "http://api.example/RiverService/mobileUser/v3/user/mobiles";
	/**
	 * Receives the reply record that handler2 posts.
	 */
	String mURL="http://api.example/RiverService/mobileUser/inquiryprice/recever";
	/**
	 * Fetched with "id=" twice: once at start, handled by handler3, and again on reply, handled by
	 * handler2.
	 */
	String mXunJiaUrl = "http://api.example/RiverService/mobileUser/inquiryprice/getinfo";
	
	RelativeLayout mTitleBack;
	TextView mInterface;
	GridView mGridView;
	TextView mEContent;
	Button mHuiFu;
	TextView mTiShi;
	
	
 	/**
 	 * Inquiry text set by handler3 and shown read-only in mEContent.
 	 */
 	String mContent;
	String mUserPhoneNumber;
	
	/**
	 * Sent as userid in the reply record.
	 */
	int mMyId;
	
	/**
	 * From the extra: 0 allows replying, 1 shows an ended inquiry, and 2 hides the reply button.
	 * Type 0 also changes back navigation.
	 */
	int type;
	
	int mMessageId;
	/**
	 * Only a value of 1 may reply; other values get a toast.
	 */
	int usertype;
	/**
	 * Poster's passport from the user lookup. It stays null until that lookup succeeds, and
	 * onClick ignores reply taps while it is null.
	 */
	String toChatId;
	
	String mUserName;
	/**
	 * Poster avatar, set by a background download or the noicon fallback. handler2 falls back to
	 * noicon if it is still null.
	 */
	Bitmap bitmap;
	
	private EMConversation conversation;
	private EMChatManager mEmChatManager;
	
	ImageHttp imageHttpp;
	
	/**
	 * Set by handler3; inItData reads its attachments, so it must run after that parse.
	 */
	InquireBeen inquireBeen;
	
	/**
	 * Poster's passport taken from the inquiry and used as the mobiles query value.
	 */
	String mPassport;
	int person;
	/**
	 * Attachment images in order of arrival, not in attachment order, since each downloads on its
	 * own thread.
	 */
	List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_inquirecontent);
		ContactPreferenceManager managerr = ContactPreferenceManager.getInstance(this);
		mUserPhoneNumber = managerr.getmUserPhoneNumber();   
		mMyId = managerr.getmUserid();
		usertype = managerr.getmUserType();
		// Extras must be present and carry "type" and "messageid".
		Bundle bundle = this.getIntent().getExtras();
		type = bundle.getInt("type");
		mMessageId = bundle.getInt("messageid");
		
		String content = "id="+mMessageId;
		// handler3 is a Handler created on the main thread, so a message it receives is processed
		// only after onCreate returns and the views below are bound.
		PostJsonHttp http = new PostJsonHttp(mXunJiaUrl, handler3, content, this);
		http.start();
		
		inItView();
		inItEvent();
	}
	private void inItView() {
		mTitleBack = (RelativeLayout)findViewById(R.id.title_back);
		mInterface = (TextView)findViewById(R.id.interface_name);
		mGridView = (GridView)findViewById(R.id.gridview);
		mEContent = (TextView)findViewById(R.id.act_public_content);
		mHuiFu = (Button)findViewById(R.id.publish_button);
		mTiShi = (TextView)findViewById(R.id.publishi_tishi);
		
		
		
		// Disabled so the inquiry text is display-only.
		mEContent.setEnabled(false);
		
	}
	

	/**
	 * Every type downloads the attachments. Type 0 also looks up the poster and labels the button,
	 * type 2 hides the button and type 1 disables it. Any other type only sets the text.
	 */
	private void inItData() {
		if (type == 0) {
			for (int i = 0; i < inquireBeen.getAttachs().size(); i++) {
				String url = inquireBeen.getAttachs().get(i).getFilepath();
				getBetmap(url);
			}
			// Only this branch fills toChatId, so replying is possible only for type 0.
			mURl = mURl+"?mobiles="+mPassport;
			GetJsonHttp getJsonHttp = new GetJsonHttp(mURl, handler, this);
			getJsonHttp.start();
			
			mHuiFu.setText("回复");
			mTiShi.setText("提示：恶意抢单将被取消回复资格！");
		}else if(type == 2){
			for (int i = 0; i < inquireBeen.getAttachs().size(); i++) {
				String url = inquireBeen.getAttachs().get(i).getFilepath();
				getBetmap(url);
			}
					
			mHuiFu.setVisibility(View.GONE);
		}else if (type == 1) {
			for (int i = 0; i < inquireBeen.getAttachs().size(); i++) {
				String url = inquireBeen.getAttachs().get(i).getFilepath();
				getBetmap(url);
			}
			mHuiFu.setEnabled(false);
			mHuiFu.setText("已结束");
		}
		
		
		mEContent.setText(mContent);
	}
	private void inItEvent() {
		mTitleBack.setOnClickListener(this);
		mHuiFu.setOnClickListener(this);
		
	}
	/**
	 * Starts one thread per URL and sets only a read timeout of 5000 ms. On success the decoded
	 * bitmap goes to handler with what 1, so the grid is touched only on the main thread. A failed
	 * request prints the stack trace and sends nothing.
	 */
	private void getBetmap(final String url) {
		Thread down = new Thread(new Runnable() {
			public void run() {
				InputStream in = null;
				HttpURLConnection conn = null;
				URL httpUrl;

				try {
					httpUrl = new URL(url);
					conn = (HttpURLConnection) httpUrl.openConnection();
					conn.setReadTimeout(5000);
					conn.setRequestMethod("GET");
					in = conn.getInputStream();
					// decodeStream returns null for data it cannot decode, and that null is still
					// sent on.
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					handler.sendMessage(handler.obtainMessage(1, bitmap));
				} catch (MalformedURLException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();

				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();

						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}

			}
		});
		down.start();
	}

	@Override
	public void onClick(View view) {
		if (view == mTitleBack) {
			// InquireFragment finishes InquireActivity when opening a type 0 inquiry, so going
			// back recreates it. The "home" extra is not "发布", so it opens on the pending tab.
			if (type == 0) {
				Intent intent = new Intent(this, InquireActivity.class);
				intent.putExtra("phone", "home");
				startActivity(intent);
			}
			finish();
		} else if(view == mHuiFu && toChatId != null){
			// Compares the poster's passport with the user's own phone number to detect a user's
			// own post.
			if (toChatId.equals(mUserPhoneNumber)) {
				Toast.makeText(this, "该条信息是您自己发布的", Toast.LENGTH_SHORT).show();
			}else {
				// The inquiry is fetched again so handler2 can check whether someone else has
				// already replied.
				if (usertype == 1) {
					String content = "id="+mMessageId;
					PostJsonHttp http = new PostJsonHttp(mXunJiaUrl, handler2, content, this);
					http.start();
				}else {
					Toast.makeText(this, "该功能只有会员能使用", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each bitmap appends to bitmaps and replaces the adapter. Example: three attachments
			// produce three adapters, and the last one shows all three images.
			if (msg.what == 1) {
				bitmaps.add((Bitmap) msg.obj);
				InquireContentAdapter adapter = new InquireContentAdapter(bitmaps, InquireContentActivity.this);
				mGridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else if(msg.what == 0){

				String json = msg.getData().getString("json");

				ParseJsonManager jsonManager = new ParseJsonManager();

				List<PersonalDataInfo> list = jsonManager.parseUser(json);
				
				// An empty lookup result disables replying, and toChatId stays null.
				if (list.size() == 0) {
					
					Toast.makeText(InquireContentActivity.this, "该条为测试信息！", Toast.LENGTH_SHORT).show();
					mHuiFu.setEnabled(false);
				}else {
					// An empty nickname is shown as "--".
					if(!list.get(0).getNickname().equals("")){
						mUserName = list.get(0).getNickname();
					}else {
						mUserName = "--";
					}
					final String icon = list.get(0).getHeadingUrl();
					toChatId = list.get(0).getPassport();
					
					list.get(0).getRemark();
					// The avatar thread writes bitmap directly and sends no message. If reply is
					// tapped before it finishes, handler2 uses the noicon fallback.
					if(!icon.equals("")){
						Thread down = new Thread(new Runnable() {
							public void run() {
								InputStream in = null;
								HttpURLConnection conn = null;
								URL httpUrl;

								try {
									httpUrl = new URL(icon);
									conn = (HttpURLConnection) httpUrl.openConnection();
									conn.setReadTimeout(5000);
									conn.setRequestMethod("GET");
									in = conn.getInputStream();
									bitmap = BitmapFactory.decodeStream(in);
								} catch (MalformedURLException e) {
									e.printStackTrace();

								} catch (IOException e) {
									e.printStackTrace();

								} finally {
									if (in != null) {
										try {
											in.close();
										} catch (IOException e) {
											e.printStackTrace();

										}
									}
									if (conn != null) {
										conn.disconnect();
									}
								}

							}
						});
						down.start();
					}else {
						// An empty icon URL uses the bundled noicon image instead.
						Drawable db = getResources().getDrawable(R.drawable.noicon);
						BitmapDrawable bds = (BitmapDrawable)db;
						bitmap = bds.getBitmap();
						
					}
					
				}
				
			}
			
		
			
		}
	};
	
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String data = msg.getData().getString("json");
			ParseJsonManager manager = new ParseJsonManager();
			// A fresh parse that shadows the field; status 0 means the inquiry is still open to a
			// reply.
			InquireBeen inquireBeen = manager.parseInquireOne(data);
			if(inquireBeen.getStatus()==0){
			// The chat notice is sent first; it relies on toChatId, which onClick has already
			// checked is non-null.
			sentMassage();
			String content = "inquirypriceid="+inquireBeen.getId()+"&userid="+mMyId+"&content=回复内容";
			// The response goes to a bare Handler with no handleMessage override, so it is not
			// acted on.
			PostJsonHttp http = new PostJsonHttp(mURL, new Handler(), content, InquireContentActivity.this);
			
			http.start();
			Intent intent = new Intent(InquireContentActivity.this, ChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(
					"username",
					mUserName);
			bundle.putString(
					"userid",
					toChatId);
			if(bitmap==null){
				Drawable db = getResources().getDrawable(R.drawable.noicon);
				BitmapDrawable bds = (BitmapDrawable)db;
				bitmap = bds.getBitmap();
				
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			// Passes the avatar to ChatActivity as PNG bytes; PNG is lossless, so the quality
			// argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
			byte[] bitmapByte =  baos.toByteArray();
			intent.putExtra("bitmap", bitmapByte);  
			intent.putExtras(bundle);
			startActivity(intent);
			}
			else {
				Toast.makeText(InquireContentActivity.this, "手慢了,已被其他用户回复", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				String data = msg.getData().getString("json");
				Log.v("this", "获取到的数据"+data);
				ParseJsonManager manager = new ParseJsonManager();
				inquireBeen = manager.parseInquireOne(data);
				// getUser must be non-null, because its passport feeds the lookup in inItData.
				mContent = inquireBeen.getContent();
				mPassport = inquireBeen.getUser().getPassport();
				
				inItData();
			
		}
	};
/**
 * Builds a text message of the user's phone number followed by a fixed text, addresses it to
 * toChatId and adds it to the local conversation before sending. The callbacks are empty, so the
 * send outcome is not reported.
 */
private void sentMassage() {
		
		conversation = EMChatManager.getInstance().getConversation(toChatId);
		
		
		

		conversation = EMChatManager.getInstance().getConversation(
				toChatId);

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(mUserPhoneNumber +"正在回复您发布的询价");

		message.addBody(txtBody);
		message.setReceipt(toChatId);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			
			@Override
			public void onSuccess() {

			
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				
				
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
				
			}
		});
		
		
	}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// For type 0, Back recreates InquireActivity on the pending tab and skips the default
	// handling; other keys and types fall through.
	if (type == 0&&keyCode==KeyEvent.KEYCODE_BACK) {
	Intent intent = new Intent(this, InquireActivity.class);
	intent.putExtra("phone", "home");
	startActivity(intent);
	finish();
	return false;
	}
	return super.onKeyDown(keyCode, event);
}
}
