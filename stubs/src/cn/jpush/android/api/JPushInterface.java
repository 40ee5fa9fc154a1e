/*
 * Only constants, with strings unlike JPush's own, and no init or other JPush calls.
 */
package cn.jpush.android.api;

/**
 * 极光推送（JPush）Android 客户端的替身(stand-in)，按应用的调用写成：推送服务拿不到，这里只有 JiGuangReseiver 读的
 * 广播动作名和附加数据名，值是这里按名字定的（类名加字段名）（清单里 JiGuangReseiver
 * 的过滤器用同样的值）。推送客户端本该发来的广播，由运行或测试按这些名字自己发出。
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.JPushInterface.ACTION_REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED";
	// 自定义消息的内容
	public static final String EXTRA_MESSAGE = "cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE";
}
