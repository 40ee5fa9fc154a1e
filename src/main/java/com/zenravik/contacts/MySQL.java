/*
 * SQLiteOpenHelper that defines the schema of the app's local database. The two-argument
 * constructor sets version 1 and the default cursor factory. onCreate builds every table the first
 * time the file is opened. onUpgrade does nothing, so raising the version leaves existing tables
 * unchanged.
 */
package com.zenravik.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库
 */
public class MySQL extends SQLiteOpenHelper{

	public MySQL(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	/**
	 * MenuchidSQL uses this form with the name login.db.
	 */
	public MySQL(Context context, String name) {
		super(context, name, null, 1);
	}

	/**
	 * Runs only when the database file does not yet exist, so changes to these statements reach
	 * fresh installs only.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//用户登录信息表创建
		db.execSQL("create table user_login(id integer PRIMARY KEY AUTOINCREMENT,phone text,password text)");
		//消息发送者记录
		db.execSQL("create table message_recever(id integer PRIMARY KEY AUTOINCREMENT,fromname text,flag text,type text)");
		//公共群组id和昵称
		db.execSQL("create table publicgroup_list(id integer PRIMARY KEY AUTOINCREMENT,groupid text,groupname text)");
		//菜单子项表
		db.execSQL("create table menu_one(id integer PRIMARY KEY AUTOINCREMENT,chlid text,childid integer)");
		// The seven menu tables share one layout, matching the chlid and childid values that
		// MenuchidSQL writes for each group.
		db.execSQL("create table menu_two(id integer PRIMARY KEY AUTOINCREMENT,chlid text,childid integer)");
		db.execSQL("create table menu_three(id integer PRIMARY KEY AUTOINCREMENT,chlid text,childid integer)");
		db.execSQL("create table menu_four(id integer PRIMARY KEY AUTOINCREMENT,chlid text,childid integer)");
		db.execSQL("create table menu_five(id integer PRIMARY KEY AUTOINCREMENT,chlid text,childid integer)");
		db.execSQL("create table menu_six(id integer PRIMARY KEY AUTOINCREMENT,chlid text,childid integer)");
		db.execSQL("create table menu_seven(id integer PRIMARY KEY AUTOINCREMENT,chlid text,childid integer)");
		//我的城市和cityid
		db.execSQL("create table my_city(id integer PRIMARY KEY AUTOINCREMENT,city text,cityid integer)");
		//公告地址
		db.execSQL("create table message(id integer PRIMARY KEY AUTOINCREMENT,message text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
