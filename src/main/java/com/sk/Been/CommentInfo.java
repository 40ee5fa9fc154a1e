/*
 * A comment on a merchant: its id, the target merchant's id, the text, the time, and the author as
 * a nested CommentUserInfo, each with a getter and setter.
 */
package com.sk.Been;

/**
 * 商家评论实体
 */
public class CommentInfo {

	private int id;// 评论id
	private int contact;// 被评论商家的id
	private String content;// 评论内容
	/**
	 * Kept as text and not parsed.
	 */
	private String time;// 评论时间
	private CommentUserInfo user;// 评论人信息

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getContact() {
		return contact;
	}

	public void setContact(int contact) {
		this.contact = contact;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public CommentUserInfo getUser() {
		return user;
	}

	public void setUser(CommentUserInfo user) {
		this.user = user;
	}

}
