package cn.sharesdk.framework;

import android.content.Context;

/** ShareSDK 社会化分享的替身(stand-in)，按应用的调用写成：分享服务不在这里重建，初始化什么也不做。 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
