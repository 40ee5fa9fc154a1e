/*
 * Customer-service message or advert: id, title, content, image address and publish time, each
 * with a getter and setter.
 */
package com.sk.Been;

/**
 * 客服消息（广告）实体（Gson解析）
 */
public class SKPblInfo {

	private int id;// id
	private String title;// 标题
	private String content;// 内容
	private String headimage;// 图片地址
	/**
	 * Named createdAt in camel case, unlike create_at in ReplyInfo; Gson binds each one by its own
	 * field name.
	 */
	private String createdAt;// 发布时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

}
