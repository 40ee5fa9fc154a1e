/*
 * Carries the result of an upgrade check: a version name string, an integer version number and the
 * install package URL, each with a plain getter and setter.
 */
package com.sk.Been;

/**
 * 版本升级信息（Gson解析）
 */
public class VersionInfo {

	private String versionCode;// 版本名
	private int versionInt;// 版本号
	private String url;// 安装包下载地址

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public int getVersionInt() {
		return versionInt;
	}

	public void setVersionInt(int versionInt) {
		this.versionInt = versionInt;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
