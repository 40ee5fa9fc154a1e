package com.sk.Been;

public class MyfriendsListBeen {
	private int mIocnId;// 头像
	private String mName;// 名字
	private String mTime;// 时间
	private String mCountent;// 内容
}
