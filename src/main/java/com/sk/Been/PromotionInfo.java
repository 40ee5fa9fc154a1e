/*
 * Promotion entry keyed by merchant id, holding a name, an intro, an image address, phone numbers,
 * a QQ number and a customer-service JSON string, each with a getter and setter.
 */
package com.sk.Been;

/**
 * 促销信息实体
 */
public class PromotionInfo {

	private int id;// 商家id
	private String name;// 商家名字
	private String detail;// 简介
	private String head_image;// 图片地址
	/**
	 * Named number and qq_num here, while OneBrandInfo uses numbers and qqnum, so code that reads
	 * both types needs different getters.
	 */
	private String number;// 电话，逗号分隔
	private String qq_num;// QQ号
	/**
	 * Kept as raw JSON text for the caller to parse.
	 */
	private String companyCustomerService;// 客服列表json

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

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getQq_num() {
		return qq_num;
	}

	public void setQq_num(String qq_num) {
		this.qq_num = qq_num;
	}

	public String getCompanyCustomerService() {
		return companyCustomerService;
	}

	public void setCompanyCustomerService(String companyCustomerService) {
		this.companyCustomerService = companyCustomerService;
	}

}
