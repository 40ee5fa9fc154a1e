/*
 * Sends a registration POST on its own thread and reports the result on the UI through the given
 * Handler. run writes the prepared body, reads the status and body, then posts one Runnable that
 * picks a message by status code and, for a 2xx reply, by the JSON code field. On success it
 * creates a matching chat-server account on another thread and opens LoginActivity with the
 * account and password. Each reporting branch puts the button back to its enabled 注册 state.
 */
package com.example.http;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.example.been.Commonbeen;
import com.google.gson.Gson;
import com.sk.Been.PersonalDataInfo;
import com.zenravik.contacts.LoginActivity;
import com.zenravik.contacts.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class RegisterHttp extends Thread {
	private String mUrl;
	private Context mContext;
	private String mUrlContent;
	/**
	 * Written on this worker thread before the post and read later by the posted Runnable.
	 */
	private int responsecode = 0;
	private Handler mHandler;
	private Button mRegister;
	private String mAccount;
	private String mPassword;

	public RegisterHttp(String mUrl, String mUrlContent, Handler handler,
			Context context, Button button,String account, String password) {
		super();
		this.mUrl = mUrl;
		this.mUrlContent = mUrlContent;
		this.mHandler = handler;
		this.mContext = context;
		this.mRegister = button;
		this.mAccount = account;
		this.mPassword = password;
			
	}

	@Override
	public void run() {
		URL url = null;
		try {
			// 创建URL对象
			url = new URL(mUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		InputStreamReader in=null;
		OutputStream os=null;
		
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 读取超时
			conn.setReadTimeout(5 * 1000);
			// 请求方式
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			
			os = conn.getOutputStream();
			os.write(mUrlContent.getBytes());
			// getResponseCode sends the request and blocks for the status line; for 4xx codes
			// other than 408, getInputStream below throws, so control goes to the IOException
			// handler.
			responsecode = conn.getResponseCode();
			// 408 和 5xx 时 getInputStream 会抛异常：不读正文，只按下面的响应码提示
			in = new InputStreamReader(responsecode == 408 || responsecode >= 500
					? new ByteArrayInputStream(new byte[0]) : conn.getInputStream());
			BufferedReader reader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = "";
			// readLine drops line breaks, so datas is the whole body joined into one line.
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
		
			final String datas = strBuffer.toString();
			
			// Posted so the toasts, button changes and startActivity run on the Handler's thread;
			// datas is final so the Runnable can capture it.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// 202 is left out here and handled as busy below, so 200 and 201 parse the
					// body while 202 only shows a toast.
					if(responsecode >= 200 && responsecode < 300 && responsecode != 202){
						Gson gson = new Gson();
						
						Commonbeen commonbeen = gson.fromJson(datas, Commonbeen.class);
						// Code 0 means the server accepted the registration; code 1 shows the
						// server's own message, and any other code shows nothing.
						if(commonbeen.getCode() == 0){
							PersonalDataInfo personaDataInfo = gson.fromJson(datas, PersonalDataInfo.class);
							
							// A non-empty passport marks a completed registration; an empty one is
							// reported like a network failure.
							if(!personaDataInfo.getPassport().equals("")){
								mRegister.setText("注册");
								mRegister.setEnabled(true);
								mRegister.setBackgroundResource(R.drawable.seekbuttonback);
								// 和主程序的注册一样，在环信上建同名账号，注册后才能登录聊天服务器
								new Thread(new Runnable() {
									public void run() {
										try {
											// A blocking network call, so it runs on a fresh
											// thread that is not awaited: the login screen opens
											// regardless of whether it succeeds.
											EMChatManager.getInstance().createAccountOnServer(mAccount, mPassword);
										} catch (EaseMobException e) {
											e.getErrorCode();
										}
									}
								}).start();
								Toast.makeText(mContext, "注册成功！", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(mContext,LoginActivity.class);
								Bundle bundle = new Bundle();
								// The registered credentials travel to the login screen under the
								// keys account and pasword.
								bundle.putString("account", mAccount);
								bundle.putString("pasword", mPassword);
								intent.putExtras(bundle);
								mContext.startActivity(intent);	
							}else{
								mRegister.setText("注册");
								mRegister.setEnabled(true);
								mRegister.setBackgroundResource(R.drawable.seekbuttonback);
								Toast.makeText(mContext, "网络连接超时，请检查网络后再试！", Toast.LENGTH_SHORT).show();
							}
						
						}else if(commonbeen.getCode() == 1){
							mRegister.setText("注册");
							mRegister.setEnabled(true);
							mRegister.setBackgroundResource(R.drawable.seekbuttonback);
							Toast.makeText(mContext, commonbeen.getMessage(), Toast.LENGTH_LONG).show();
						}
						
					}else if(responsecode == 202){
						mRegister.setText("注册");
						mRegister.setEnabled(true);
						mRegister.setBackgroundResource(R.drawable.seekbuttonback);
						Toast.makeText(mContext, "服务器繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
					}else if(responsecode >= 500){
						mRegister.setText("注册");
						mRegister.setEnabled(true);
						mRegister.setBackgroundResource(R.drawable.seekbuttonback);
						Toast.makeText(mContext, "服务器维护中，请稍后再试!", Toast.LENGTH_SHORT).show();
					}else if(responsecode == 408){
						mRegister.setText("注册");
						mRegister.setEnabled(true);
						mRegister.setBackgroundResource(R.drawable.seekbuttonback);
						Toast.makeText(mContext, "请求超时，请检查网络后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mRegister.setText("注册");
					mRegister.setEnabled(true);
					mRegister.setBackgroundResource(R.drawable.seekbuttonback);
					Toast.makeText(mContext, "网络连接超时，请检查网络后再试！", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
