/*
 * Data holder for one post: ids, status, creation and last reply times as strings, a reply count,
 * subject, text, image links in a single string, and the poster's details as a PersonalDataInfo
 * object. Every field is private with a plain getter and setter and no validation, so callers must
 * handle null strings and zero defaults.
 */
package com.sk.Been;

/**
 * 帖子实体
 */

public class PostInfo {

	private int status;
	private int id;
	private String create_at;
	private int board_id;
	private int reply_amount;// 回复量
	private String subject;// 标题
	private String post_content;// 文字内容
	/**
	 * Images are kept as one string, not a list, and no parsing into separate links is done here.
	 */
	private String post_images;// 图片连接
	private PersonalDataInfo post_user;// 个人信息
	private String last_reply_time;

	public PersonalDataInfo getPost_user() {
		return post_user;
	}

	public void setPost_user(PersonalDataInfo post_user) {
		this.post_user = post_user;
	}

	public int getReply_amount() {
		return reply_amount;
	}

	public void setReply_amount(int reply_amount) {
		this.reply_amount = reply_amount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getBoard_id() {
		return board_id;
	}

	public void setBoard_id(int board_id) {
		this.board_id = board_id;
	}

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public String getPost_images() {
		return post_images;
	}

	public void setPost_images(String post_images) {
		this.post_images = post_images;
	}

	public String getLast_reply_time() {
		return last_reply_time;
	}

	public void setLast_reply_time(String last_reply_time) {
		this.last_reply_time = last_reply_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreate_at() {
		return create_at;
	}

	/**
	 * The parameter is named creat_at, but it sets create_at, the field that getCreate_at returns.
	 */
	public void setCreate_at(String creat_at) {
		this.create_at = creat_at;
	}

}
