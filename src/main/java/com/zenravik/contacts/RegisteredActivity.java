/*
 * Registers a new account from a form of company name, address, phone, SMS code, password and
 * role, with an optional cropped avatar picked from the gallery. Taps on the back link, send-code
 * button, avatar and register button all go through mRegisterListener, while the role button opens
 * a choice dialog that stores the picked index in role_new. Registration runs on a background
 * thread that POSTs the form and hands the raw reply to handler. The handler parses the reply with
 * Gson, re-enables the register button, shows any server message, and on success creates the chat
 * account in the background and closes the screen.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.sk.Been.CommonalityBackBeen;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.SendCodeHttp;
import com.sk.http.UpLoadFileHttp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;

public class RegisteredActivity extends Activity implements View.OnClickListener{
	static final int CAMERA_REQUEST_CODE = 1;
	static final int IMAGE_REQUEST_CODE = 0;
	static final int RESIZE_REQUEST_CODE = 2;
	private ImageView mAvatar;
	private EditText mCompany,mAddress,mPhone,mCode,mPassword,mMakeSure;
	private Button mChoice,mSendMessage,mEnsure;
	private LinearLayout mToLogin;
	private String mResponseContent;
	private File sdcardTempFile;
	private String url;
	private UpLoadFileHttp http_upFile;
    /**
     * Side length in pixels of the cropped avatar; it is passed as both outputX and outputY, so
     * the result is a 180 by 180 square.
     */
    private int crop = 180;//剪裁
    HttpResponse response;
    int role_type;
    
    //下拉框
    private int role_new;//角色类型
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;//适配器
    /**
     * The dialog shows these labels, and the chosen position is stored in role_new and sent as
     * role_type, so the order here defines the numeric role codes (0, 1, 2); if the dialog is
     * never used, role_new keeps its default of 0.
     */
    private String[] Type = {"供应商","修理厂","个人车主"};
    
        
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        
        mAvatar=(ImageView) findViewById(R.id.register_avatar_add);
        mCompany=(EditText) findViewById(R.id.register_company_name);
        mAddress=(EditText) findViewById(R.id.register_company_address);
        mPhone=(EditText) findViewById(R.id.register_phone);
        mCode=(EditText) findViewById(R.id.register_message_code);
        mPassword=(EditText) findViewById(R.id.register_password);
        mMakeSure=(EditText) findViewById(R.id.register_makesure_password);
        mChoice=(Button) findViewById(R.id.register_user_type_choice);
        mSendMessage=(Button) findViewById(R.id.register_send_message);
        mEnsure=(Button) findViewById(R.id.register_ensure);
        mToLogin=(LinearLayout) findViewById(R.id.registered_to_login);
        //实例化sdcardTempFile
		sdcardTempFile = new File("/mnt/sdcard/", "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
        // These four views share mRegisterListener, which dispatches on view id; the role button
        // is the only one that uses the activity's own onClick.
        mToLogin.setOnClickListener(mRegisterListener);
        mSendMessage.setOnClickListener(mRegisterListener);
        mEnsure.setOnClickListener(mRegisterListener);
        mAvatar.setOnClickListener(mRegisterListener);
        mChoice.setOnClickListener(this);
    }
    View.OnClickListener mRegisterListener =new View.OnClickListener(){
    	@Override
        public void onClick(View v) {
    		switch (v.getId()) {
			//到登陆页面
			case R.id.registered_to_login:
				finish();
				break;
			//发送验证码
			case R.id.register_send_message:
				String phone = mPhone.getText().toString();
				// The only phone check is the length: "13800000000" (11 digits) starts the
				// send-code request, while "12345" only shows the warning toast.
				if(phone.length()==11){
					//发送验证码
					new SendCodeHttp("http://203.0.113.10/RiverService/mobileUser/sendsmscode", phone, handler,RegisteredActivity.this).start();
				}else{
					Toast.makeText(RegisteredActivity.this, "请确认您输入的手机号码正确无误", Toast.LENGTH_SHORT).show();
				}
				break;
			//点击头像
			case R.id.register_avatar_add:
				// Opens the gallery picker with crop extras for a square 1:1 crop, asking for the
				// cropped image to be written to sdcardTempFile; onActivityResult then reads the
				// image back from that path.
				Intent intent = new Intent("android.intent.action.PICK");
			      intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			      intent.putExtra("output", Uri.fromFile(sdcardTempFile));
			      intent.putExtra("crop", "true");
				  intent.putExtra("aspectX", 1); //裁剪框比例
			      intent.putExtra("aspectY", 1);
				  intent.putExtra("outputX", crop);// 输出图片大小
			      intent.putExtra("outputY", crop);
			      startActivityForResult(intent,100);
			      break;
			//注册请求
			case R.id.register_ensure:
				url="http://203.0.113.10/RiverService/mobileUser/v3/user/newRegister";
				// Every text field except the confirmation must be non-empty; the confirmation is
				// checked in the next step against the password.
				if(!mPhone.getText().toString().equals("")&&!mCode.getText().toString().equals("")&&!mPassword.getText().toString().equals("")
						&&!mCompany.getText().toString().equals("")&&!mAddress.getText().toString().equals("")&&!sdcardTempFile.equals("")
						&&sdcardTempFile!=null){
					if(mPassword.getText().toString().equals(mMakeSure.getText().toString())&&mPassword!=null){
						// The button is disabled and relabelled so that repeated taps cannot send
						// duplicate registrations; handler restores it when any reply or failure
						// message arrives.
						mEnsure.setText("请求中，请稍后");
						mEnsure.setEnabled(false);
						//发送请求
						Thread thread = new Thread(){
							public void run() {
								 HttpURLConnection conn = null;
								  BufferedReader reader = null;
								  try {
								   URL httpUrl = new URL(url);
								   conn = (HttpURLConnection) httpUrl.openConnection();
								   conn.setRequestMethod("POST");
								   conn.setDoOutput(true);
								   conn.setReadTimeout(5000);   //设置读取时间
								      OutputStream out = conn.getOutputStream();
								      // Builds an application/x-www-form-urlencoded body; each
								      // text value is URL-encoded as UTF-8, while role_new is a
								      // plain integer and needs no encoding.
								      String content = "headimagefile=" + URLEncoder.encode(sdcardTempFile.toString(), "UTF-8")
								        + "&passport=" + URLEncoder.encode(mPhone.getText().toString(), "UTF-8")
								        + "&smscode=" + URLEncoder.encode(mCode.getText().toString(), "UTF-8")
								        + "&password=" + URLEncoder.encode(mPassword.getText().toString(), "UTF-8")
								        + "&role_type=" + role_new
								        + "&companyname=" + URLEncoder.encode(mCompany.getText().toString(), "UTF-8")
								        + "&location=" + URLEncoder.encode(mAddress.getText().toString(), "UTF-8");
								      out.write(content.getBytes());//向服务器写内容
								      if(conn.getInputStream() == null){   //判断写成功否
								       finish();
								       return;  //if成立,跳出
								      }
								      reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
								      StringBuffer sb = new StringBuffer();
								      String str = null;
								      // Lines are joined without separators, which leaves a JSON
								      // reply intact because line breaks in JSON carry no meaning.
								      while ((str = reader.readLine()) != null) {
								    	  sb.append(str);
								      }
								      String mDate = sb.toString();
								      
								      // The reply is stored under the "value" key, which is the
								      // key handleMessage reads.
								      Message msg = new Message();  
								      Bundle data = new Bundle();  
								      data.putString("value", mDate);   //接返回数据
								      msg.setData(data); 
								      handler.sendMessage(msg);  
								      
								  } catch (MalformedURLException e) {  //URL转换错误
									  Log.v("this", "e.printStackTrace()+MalformedURLException");
								   e.printStackTrace();
								   
								  } catch (IOException e) {  //IO流错误
									  Log.v("this", "e.printStackTrace()+");
								   e.printStackTrace();
								   // This empty message carries no data, so handleMessage reads a
								   // null string, Gson turns that into a null bean, and the user
								   // sees the connection-failed toast while the button is
								   // restored.
								   handler.sendEmptyMessage(0);  //没有回答：提示链接服务器失败，按钮恢复
								   
								  }finally {
								   // Errors while closing are caught and only printed, so the
								   // thread always ends quietly.
								   try {
								    reader.close();         //关闭流
								    conn.disconnect();      //关闭Http连接
								    
								   } catch (Exception e) {
								    e.printStackTrace();
								   
								   }
								  }
							};
						};
						thread.start();
						
						
					}else{
						Toast.makeText(RegisteredActivity.this, "两次密码输入不一致！", Toast.LENGTH_LONG).show();
					}
					
				}else{
					Toast.makeText(RegisteredActivity.this, "请输入完整信息！", Toast.LENGTH_LONG).show();
				}
				
				
				break;
			default:
				break;
			}  
       }
    };
      
      //获得验证码handler
      Handler handler =new Handler(){
    	  
    	  // The reply is first parsed as a generic bean: a non-null display field means the server
    	  // sent a message to show, and display "1" shows its text. A null display means the body
    	  // is parsed again as user data.
    	  public void handleMessage(Message msg){
    		  String str =msg.getData().getString("value");
    		  Gson gson = new Gson();
    		  CommonalityBackBeen cBeen = gson.fromJson(str, CommonalityBackBeen.class);
    		  Log.v("this", "数据已返回"+cBeen);
    		  // The button is restored before the reply is examined, so every outcome, including
    		  // failure, re-enables it.
    		  mEnsure.setText("注册");
    		  mEnsure.setEnabled(true);
    		  if(cBeen==null){
    			  Toast.makeText(RegisteredActivity.this, "链接服务器失败", Toast.LENGTH_SHORT).show();
    		  }else{
    			  if(cBeen.getDisplay()!=null){
    				  if(cBeen.getDisplay().equals("1")){
    					  Toast.makeText(RegisteredActivity.this, cBeen.getMsg(), Toast.LENGTH_LONG).show();
    				  }
    			  }else if(cBeen.getDisplay()==null){
    				  PersonalDataInfo pdInfo = gson.fromJson(str, PersonalDataInfo.class);
    				  // An empty passport in the parsed user data is treated as a failed request
    				  // and only shows the timeout toast.
    				  if(pdInfo.getPassport().equals("")){
    					  Toast.makeText(RegisteredActivity.this, "网络连接超时，请检查网络后再试！", Toast.LENGTH_SHORT).show();
    				  }else{
    					  // The chat account is created with the same phone and password on a
    					  // separate thread because the SDK call does network work; an
    					  // EaseMobException is caught and dropped, and the activity finishes
    					  // without waiting for this thread.
    					  Thread thread2 = new Thread(new Runnable() {
    						public void run() {
    							 try {
    					                // 调用sdk注册方法
    					                EMChatManager.getInstance().createAccountOnServer(mPhone.getText().toString(),
    					                        mPassword.getText().toString());
    					            } catch (final EaseMobException e) {
    					                e.getErrorCode();
    					            }
    						}
    					});
    					 thread2.start();
    					 Toast.makeText(RegisteredActivity.this, "注册成功!", Toast.LENGTH_SHORT).show();
    					  finish();
    				  }
    			  }
    			  
    		  }
    	  };
      };
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any successful result decodes whatever is at the temp file path into the avatar view;
		// the request code is not examined.
		if(resultCode==RESULT_OK){
		    Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
		    mAvatar.setImageBitmap(bmp);
		}
	}

	// 角色选择事件逻辑处理
	@Override
	public void onClick(View v) {
		
		// Each tap builds a new list dialog over the three role labels.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		//设置弹窗上的填充内容
		dialog.setItems(Type,new android.content.DialogInterface.OnClickListener() {
			// 点击事件
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the zero-based position of the tapped label, so it indexes Type
				// directly and becomes the role code sent at registration.
				role_new= which;
				mChoice.setText(Type[which]);
			}
		});
		dialog.show();
	}
	
}
