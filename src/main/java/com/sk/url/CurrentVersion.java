/*
 * Reads the installed package's versionCode and versionName from PackageManager, returning -1 or
 * "" when the package info is not found.
 */
package com.sk.url;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 当前安装的版本号和版本名
 */
public class CurrentVersion {

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return -1;
		}
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
