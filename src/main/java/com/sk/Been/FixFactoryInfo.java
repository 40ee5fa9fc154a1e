/*
 * Repair shop record holding an id, a name, an image address, a city id and a street address, each
 * with a getter and setter.
 */
package com.sk.Been;

/**
 * 修理厂实体
 */
public class FixFactoryInfo {

	private int id;// 修理厂id
	private String title;// 修理厂名称
	private String image;// 图片地址
	private int cityid;// 所在城市id
	private String address;// 地址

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
