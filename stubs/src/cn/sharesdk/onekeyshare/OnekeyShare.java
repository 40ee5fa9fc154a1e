/*
 * Setters each store one params entry, show() only records the instance, and
 * disableSSOWhenAuthorize only sets a flag.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ShareSDK 一键分享的替身(stand-in)，按应用的调用写成：不打开分享界面，只记下要分享的内容
 * (title、titleUrl、text、imageUrl、url、comment、site、siteUrl)，show() 之后放在 lastShown 里供运行时查看。
 */
public class OnekeyShare {

	/** 最近一次 show() 的分享 */
	public static OnekeyShare lastShown;

	/** 要分享的内容：名字 -> 值 */
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public boolean ssoDisabled;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void show(Context context) {
		lastShown = this;
	}
}
