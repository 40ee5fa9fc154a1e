/*
 * Detail of one OBD fault code: the code, Chinese and English titles, a description and the
 * vehicles it applies to, each with a getter and setter.
 */
package com.sk.Been;

/**
 * OBD故障码详情（Gson解析）
 */
public class OBDDataInfo {

	private String code;// 故障码
	/**
	 * Gson fills fields by field name, so renaming zh_tilte or any other field changes which JSON
	 * key fills it.
	 */
	private String zh_tilte;// 中文说明
	private String en_title;// 英文说明
	private String content;// 故障说明
	private String category;// 适用车型

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getZh_tilte() {
		return zh_tilte;
	}

	public void setZh_tilte(String zh_tilte) {
		this.zh_tilte = zh_tilte;
	}

	public String getEn_title() {
		return en_title;
	}

	public void setEn_title(String en_title) {
		this.en_title = en_title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
