/*
 * Brand or vehicle grouping for warranty parts: id, name and sort order, each with a getter and
 * setter.
 */
package com.sk.Been;

/**
 * 质保件品牌（车型）实体
 */
public class PartsToBrandsInfo {

	private int id;// 品牌id
	private String name;// 品牌名称
	private int orderid;// 排序

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

}
