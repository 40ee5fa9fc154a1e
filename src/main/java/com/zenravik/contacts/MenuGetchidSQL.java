/*
 * Reads child menu names and ids from the seven menu tables of login.db once, in the constructor,
 * and keeps them as two parallel nested lists.
 */
package com.zenravik.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取MenuchidSQL保存的菜单子项 每个菜单组一个List
 */
public class MenuGetchidSQL {
	/**
	 * Outer list index i in both results matches this order, e.g. index 0 holds menu_one's rows.
	 */
	private static final String[] TABLES = { "menu_one", "menu_two",
			"menu_three", "menu_four", "menu_five", "menu_six", "menu_seven" };
	private List<List<String>> chlid = new ArrayList<List<String>>();
	private List<List<Integer>> idchid = new ArrayList<List<Integer>>();

	public MenuGetchidSQL(Context context) {
		super();
		MySQL mysql = new MySQL(context, "login.db");
		SQLiteDatabase db = mysql.getReadableDatabase();
		for (String table : TABLES) {
			List<String> names = new ArrayList<String>();
			List<Integer> ids = new ArrayList<Integer>();
			Cursor cursor = db.rawQuery("select chlid,childid from " + table
					+ " order by id", null);
			// Rows come ordered by id, and names.get(j) and ids.get(j) always come from the same
			// row.
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
				ids.add(cursor.getInt(1));
			}
			cursor.close();
			chlid.add(names);
			idchid.add(ids);
		}
		db.close();
	}

	// 子菜单名字
	public List<List<String>> getchlid() {
		return chlid;
	}

	// 子菜单id
	public List<List<Integer>> getidchid() {
		return idchid;
	}
}
