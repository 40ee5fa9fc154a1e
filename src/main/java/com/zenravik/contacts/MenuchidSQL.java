/*
 * Overwrites seven menu tables in the login.db database with the child entries of a grouped list,
 * one table per group. The constructor only stores the context and the list. savechlidSQL does all
 * the work in one call: it first clears every table, then writes the groups in order, group 0 into
 * menu_one through group 6 into menu_seven. Each row holds an entry's name in the chlid column and
 * its id in childid.
 */
package com.zenravik.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sk.Been.AppInfo;

import java.util.List;

/**
 * 菜单子菜单保存List<List<AppInfo>>
 */
public class MenuchidSQL {
	private Context context;
	/**
	 * The outer list must hold at least seven groups, because savechlidSQL reads indexes 0 to 6
	 * without checking the size. A shorter list throws IndexOutOfBoundsException partway through,
	 * after the tables have already been emptied.
	 */
	private List<List<AppInfo>> mChild;
	
	public MenuchidSQL(Context context,List<List<AppInfo>> mChild) {
		super();
		this.context = context;
		this.mChild = mChild;
	}
	public void savechlidSQL() {
		MySQL mysql=new MySQL(context, "login.db");//创建数据库
		// Opening the database for writing runs MySQL.onCreate the first time the file is used, so
		// the menu tables exist before the deletes below.
		SQLiteDatabase db=mysql.getWritableDatabase();
		// Clearing all seven tables first makes each call a full replacement rather than an
		// append. There is no transaction, so an exception later leaves the remaining tables
		// empty.
		db.delete("menu_one", null, null);
		db.delete("menu_two", null, null);
		db.delete("menu_three", null, null);
		db.delete("menu_four", null, null);
		db.delete("menu_five", null, null);
		db.delete("menu_six", null, null);
		db.delete("menu_seven", null, null);
		Cursor cursor1=db.rawQuery("select*from menu_one", null);
		// The table was just emptied, so moveToFirst returns false and the inserts run. For
		// example, a group with three entries adds three rows in list order.
		if (!cursor1.moveToFirst()) {
			for (int j = 0; j < mChild.get(0).size(); j++) {
				ContentValues values=new ContentValues();
				values.put("chlid", mChild.get(0).get(j).getName());
				values.put("childid",mChild.get(0).get(j).getId());
				db.insert("menu_one", null, values);
			}
			cursor1.close();
		}
		
		Cursor cursor2=db.rawQuery("select*from menu_two", null);
		if (!cursor2.moveToFirst()) {
			for (int j = 0; j < mChild.get(1).size(); j++) {
				ContentValues values=new ContentValues();
				values.put("chlid", mChild.get(1).get(j).getName());
				values.put("childid",mChild.get(1).get(j).getId());
				db.insert("menu_two", null, values);
			}
			cursor2.close();
		}
		
		Cursor cursor3=db.rawQuery("select*from menu_three", null);
		if (!cursor3.moveToFirst()) {
			for (int j = 0; j < mChild.get(2).size(); j++) {
				ContentValues values=new ContentValues();
				values.put("chlid", mChild.get(2).get(j).getName());
				values.put("childid",mChild.get(2).get(j).getId());
				db.insert("menu_three", null, values);
			}
			cursor3.close();
		}
		
		Cursor cursor4=db.rawQuery("select*from menu_four", null);
		if (!cursor4.moveToFirst()) {
			for (int j = 0; j < mChild.get(3).size(); j++) {
				ContentValues values=new ContentValues();
				values.put("chlid", mChild.get(3).get(j).getName());
				values.put("childid",mChild.get(3).get(j).getId());
				db.insert("menu_four", null, values);
			}
			cursor4.close();
		}
		
		Cursor cursor5=db.rawQuery("select*from menu_five", null);
		if (!cursor5.moveToFirst()) {
			for (int j = 0; j < mChild.get(4).size(); j++) {
				ContentValues values=new ContentValues();
				values.put("chlid", mChild.get(4).get(j).getName());
				values.put("childid",mChild.get(4).get(j).getId());
				db.insert("menu_five", null, values);
			}
			cursor5.close();
		}
		
		Cursor cursor6=db.rawQuery("select*from menu_six", null);
		if (!cursor6.moveToFirst()) {
			for (int j = 0; j < mChild.get(5).size(); j++) {
				ContentValues values=new ContentValues();
				values.put("chlid", mChild.get(5).get(j).getName());
				values.put("childid",mChild.get(5).get(j).getId());
				db.insert("menu_six", null, values);
			}
			cursor6.close();
		}
		
		Cursor cursor7=db.rawQuery("select*from menu_seven", null);
		if (!cursor7.moveToFirst()) {
			for (int j = 0; j < mChild.get(6).size(); j++) {
				ContentValues values=new ContentValues();
				values.put("chlid", mChild.get(6).get(j).getName());
				values.put("childid",mChild.get(6).get(j).getId());
				db.insert("menu_seven", null, values);
			}
			cursor7.close();
		}
		// Closes the connection opened above; nothing is returned to the caller.
		db.close();
	}
}
