/*
 * Value object for one row of a message list, holding an int icon id plus name, time and text
 * strings, all set together by the constructor and replaceable through setters.
 */
package com.sk.Been;

/**
 * 类名Message_ListCountentBeen 消息list
 */
public class Message_ListCountentBeen {
	private int mIocnId;// 头像
	private String mName;// 名字
	private String mTime;// 时间
	private String mCountent;// 内容

	/**
	 * Arguments are stored in the order icon id, name, time, content; none is checked, so null
	 * strings are kept as given.
	 */
	public Message_ListCountentBeen(int iocnId, String name, String time,
			String countent) {
		this.mIocnId = iocnId;
		this.mName = name;
		this.mTime = time;
		this.mCountent = countent;
	}

	public int getmIocnId() {
		return mIocnId;
	}

	public void setmIocnId(int mIocnId) {
		this.mIocnId = mIocnId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getmCountent() {
		return mCountent;
	}

	public void setmCountent(String mCountent) {
		this.mCountent = mCountent;
	}

}
