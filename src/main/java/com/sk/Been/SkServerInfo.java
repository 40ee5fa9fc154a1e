/*
 * Data holder for one service entry: id, name, detail text, phone number, status and type codes,
 * and further strings for a head image, a search key, qqnum, v2_content and
 * companyCustomerService. Fields are private and reached only through plain getters and setters
 * that do no checking.
 */
package com.sk.Been;

public class SkServerInfo {
	private int id;
	private String name;// 标题
	private String detail;// 内容
	/**
	 * The phone number is held as a String, so leading zeros and symbols are kept exactly as
	 * given.
	 */
	private String number;// 电话
	/**
	 * The field and its accessors are spelled satus, so code reading the status must call getSatus
	 * and setSatus.
	 */
	private int satus;
	private int type;
	private String qqnum;
	private String head_image;
	private String v2_content;
	private String search_key;
	private String companyCustomerService;

	public String getCompanyCustomerService() {
		return companyCustomerService;
	}

	public void setCompanyCustomerService(String companyCustomerService) {
		this.companyCustomerService = companyCustomerService;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSatus() {
		return satus;
	}

	public void setSatus(int satus) {
		this.satus = satus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getQqnum() {
		return qqnum;
	}

	public void setQqnum(String qqnum) {
		this.qqnum = qqnum;
	}

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	public String getV2_content() {
		return v2_content;
	}

	public void setV2_content(String v2_content) {
		this.v2_content = v2_content;
	}

	public String getSearch_key() {
		return search_key;
	}

	public void setSearch_key(String search_key) {
		this.search_key = search_key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
