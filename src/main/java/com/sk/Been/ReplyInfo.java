/*
 * Reply to a post: its id, the post id, the reply text, the time and the author.
 */
package com.sk.Been;

/**
 * 帖子回复实体（Gson解析）
 */
public class ReplyInfo {

	private int id;// 回复id
	private int post_id;// 所属帖子id
	private String reply_content;// 回复内容
	/**
	 * Kept as text and not parsed.
	 */
	private String create_at;// 回复时间
	/**
	 * The author is a full PersonalDataInfo, so the nickname and avatar come from that type's
	 * getters.
	 */
	private PersonalDataInfo post_user;// 回复人信息

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPost_id() {
		return post_id;
	}

	public void setPost_id(int post_id) {
		this.post_id = post_id;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getCreate_at() {
		return create_at;
	}

	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}

	public PersonalDataInfo getPost_user() {
		return post_user;
	}

	public void setPost_user(PersonalDataInfo post_user) {
		this.post_user = post_user;
	}

}
