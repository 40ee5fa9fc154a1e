/*
 * News item holding an id, a title, a summary, an image address, a city id and a publish time.
 * Accessors follow the field names, so the title is read through getmTitle and the summary through
 * getmContent.
 */
package com.sk.Been;

/**
 * 新闻实体
 */
public class NewsInfo {

	private int id;// 新闻id
	private String mTitle;// 标题
	private String mContent;// 摘要
	private String url;// 图片地址
	private int cityId;// 城市id
	/**
	 * Kept as text and not parsed.
	 */
	private String creatAt;// 发布时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCreatAt() {
		return creatAt;
	}

	public void setCreatAt(String creatAt) {
		this.creatAt = creatAt;
	}

}
