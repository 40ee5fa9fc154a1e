/*
 * Brand record holding an id, a name, category tags and an icon address, each with a getter and
 * setter.
 */
package com.sk.Been;

/**
 * 品牌实体
 */
public class BrandInfo {

	private int id;// 品牌id
	private String name;// 品牌名称
	/**
	 * A single string; callers split it on commas to get each tag.
	 */
	private String kind_num;// 品牌分类标签，逗号分隔
	private String head_image;// 品牌图标地址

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

	public String getKind_num() {
		return kind_num;
	}

	public void setKind_num(String kind_num) {
		this.kind_num = kind_num;
	}

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

}
