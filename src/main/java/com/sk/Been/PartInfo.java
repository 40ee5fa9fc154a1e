/*
 * Warranty part record: a numeric id plus the part number, name, image, replacement part,
 * applicable vehicles and price, all as text, each with a getter and setter.
 */
package com.sk.Been;

/**
 * 质保件实体
 */
public class PartInfo {

	private int id;// id
	private String comId;// 零件编号
	private String comName;// 零件名称
	private String comImage;// 零件图片
	private String replace_com;// 替代零件
	private String use_car;// 适用车型
	/**
	 * Price is a string, so any arithmetic needs parsing first.
	 */
	private String sale;// 价格

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getComImage() {
		return comImage;
	}

	public void setComImage(String comImage) {
		this.comImage = comImage;
	}

	public String getReplace_com() {
		return replace_com;
	}

	public void setReplace_com(String replace_com) {
		this.replace_com = replace_com;
	}

	public String getUse_car() {
		return use_car;
	}

	public void setUse_car(String use_car) {
		this.use_car = use_car;
	}

	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

}
