/*
 * Wraps a private SharedPreferences file that holds the logged-in user's phone number, password,
 * id and type, and reads or clears the chosen city kept in the my_city table of login.db. Getters
 * fall back to defaults when nothing is saved: "" for texts, 0 for the user id and city id, and -1
 * for the type. Setters use commit, so the value is written before the call returns. getInstance
 * builds a new object each time, but all of them share the same file and table.
 */
package com.zenravik.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 保存登录用户的手机号、密码、用户 id 和身份类型；读选过的城市
 */
public class ContactPreferenceManager {
	private static final String PREFERENCE_NAME = "contact_user";
	private static final String USER_PHONE_NUMBER = "user_phone_number";
	private static final String USER_PASSWD = "user_passwd";
	private static final String USER_ID = "user_id";
	private static final String USER_TYPE = "user_type";
	private SharedPreferences mSharedPreferences;
	private Context mContext;

	private ContactPreferenceManager(Context context) {
		// Only the application context is kept, so the object holds no reference to an Activity
		// passed in.
		mContext = context.getApplicationContext();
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
		// 0 is also LoginActivity's visitor id, so an id that was never saved reads the same as a
		// visitor.
		return mSharedPreferences.getInt(USER_ID, 0);
	}

	public void setmUserid(int userid) {
		mSharedPreferences.edit().putInt(USER_ID, userid).commit();
	}

	// 身份类型（注册时选的 role_type）
	public int getmUserType() {
		return mSharedPreferences.getInt(USER_TYPE, -1);
	}

	public void setmUserType(int type) {
		mSharedPreferences.edit().putInt(USER_TYPE, type).commit();
	}

	// 选过的城市（表 my_city）的 id，没选过时为 0
	public int getmCityID() {
		SQLiteDatabase database = new MySQL(mContext, "login.db").getReadableDatabase();
		Cursor c = database.rawQuery("select*from my_city", null);
		// Only the first row is read; saveCity in CityChioseActivity keeps the table at one row.
		int cityId = c.moveToFirst() ? c.getInt(c.getColumnIndex("cityid")) : 0;
		c.close();
		database.close();
		return cityId;
	}

	// 选过的城市的名字，没选过时为 ""
	public String getmCityName() {
		SQLiteDatabase database = new MySQL(mContext, "login.db").getReadableDatabase();
		Cursor c = database.rawQuery("select*from my_city", null);
		String cityName = c.moveToFirst() ? c.getString(c.getColumnIndex("city")) : "";
		c.close();
		database.close();
		return cityName;
	}

	public void reMoveUserPhoneNumber() {
		mSharedPreferences.edit().remove(USER_PHONE_NUMBER).commit();
	}

	public void reMoveUserPassWd() {
		mSharedPreferences.edit().remove(USER_PASSWD).commit();
	}

	// 城市 id 和名字在表 my_city 的同一行里：删掉这一行
	public void reMoveCityId() {
		SQLiteDatabase database = new MySQL(mContext, "login.db").getWritableDatabase();
		// A null where clause deletes every row, clearing both the id and the name.
		database.delete("my_city", null, null);
		database.close();
	}

	public void reMoveCityName() {
		// Because both values live in one row, this is the same as reMoveCityId.
		reMoveCityId();
	}

	public void reMoveUserid() {
		mSharedPreferences.edit().remove(USER_ID).commit();
	}

	public void reMoveUserType() {
		mSharedPreferences.edit().remove(USER_TYPE).commit();
	}
}
