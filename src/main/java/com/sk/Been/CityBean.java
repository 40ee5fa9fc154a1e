/*
 * City record holding an id, a name and the id of its parent region, each with a getter and
 * setter.
 */
package com.sk.Been;

/**
 * 城市实体
 */
public class CityBean {

	private int id;// 城市id
	private String name;// 城市名称
	private int parentid;// 上级id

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

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

}
