package com.zenravik.contacts;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录用户的手机号、密码和用户 id
 */
public class ContactPreferenceManager {
	private static final String PREFERENCE_NAME = "contact_user";
	private static final String USER_PHONE_NUMBER = "user_phone_number";
	private static final String USER_PASSWD = "user_passwd";
	private static final String USER_ID = "user_id";
	private static final String CITY_ID = "city_id";
	private static final String CITY_NAME = "city_name";
	private static final String USER_TYPE = "user_type";
	private SharedPreferences mSharedPreferences;

	private ContactPreferenceManager(Context context) {
		mSharedPreferences = context.getApplicationContext()
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	// 每次取都读同一个偏好文件
	public static ContactPreferenceManager getInstance(Context context) {
		return new ContactPreferenceManager(context);
	}

	public String getmUserPhoneNumber() {
		return mSharedPreferences.getString(USER_PHONE_NUMBER, "");
	}

	public void setmUserPhoneNumber(String phoneNumber) {
		mSharedPreferences.edit().putString(USER_PHONE_NUMBER, phoneNumber).commit();
	}

	public String getmUserPassWd() {
		return mSharedPreferences.getString(USER_PASSWD, "");
	}

	public void setmUserPassWd(String passWd) {
		mSharedPreferences.edit().putString(USER_PASSWD, passWd).commit();
	}

	public int getmUserid() {
		return mSharedPreferences.getInt(USER_ID, 0);
	}

	public void setmUserid(int userid) {
		mSharedPreferences.edit().putInt(USER_ID, userid).commit();
	}

	public void reMoveUserPhoneNumber() {
		mSharedPreferences.edit().remove(USER_PHONE_NUMBER).commit();
	}

	public void reMoveUserPassWd() {
		mSharedPreferences.edit().remove(USER_PASSWD).commit();
	}

	public void reMoveCityId() {
		mSharedPreferences.edit().remove(CITY_ID).commit();
	}

	public void reMoveCityName() {
		mSharedPreferences.edit().remove(CITY_NAME).commit();
	}

	public void reMoveUserid() {
		mSharedPreferences.edit().remove(USER_ID).commit();
	}

	public void reMoveUserType() {
		mSharedPreferences.edit().remove(USER_TYPE).commit();
	}
}
