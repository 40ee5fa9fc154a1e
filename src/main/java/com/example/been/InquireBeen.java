/*
 * Holds one inquiry: its id, city, status, text, creation time, publisher and attached images.
 * Each field has plain accessors. InquireAdapter reads the publisher's nickname, the content and
 * create_at.
 */
package com.example.been;

import java.util.List;

/**
 * 询价
 */
public class InquireBeen {
	private int id;
	private int cityid;
	private int status;// 0待回复，1已结束
	private String content;
	/**
	 * Kept as text and shown as-is by InquireAdapter.
	 */
	private String create_at;
	private InquireUser user;// 发布人
	/**
	 * Each element is an InqurieAttachsBeen; the list is null until it is set.
	 */
	private List<InqurieAttachsBeen> attachs;// 图片

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_at() {
		return create_at;
	}

	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}

	public InquireUser getUser() {
		return user;
	}

	public void setUser(InquireUser user) {
		this.user = user;
	}

	public List<InqurieAttachsBeen> getAttachs() {
		return attachs;
	}

	public void setAttachs(List<InqurieAttachsBeen> attachs) {
		this.attachs = attachs;
	}
}
