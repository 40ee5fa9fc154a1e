/*
 * Merchant listed under a brand. Names, intro texts, image addresses, search keys and contact
 * details are strings, while type, sort flag and review counts are ints. Phone numbers arrive as
 * one comma-separated string, and the customer-service list as raw JSON text. Both are left for
 * the caller to split or parse. Each field has a plain getter and setter, with no checks.
 */
package com.sk.Been;

/**
 * 单个品牌下的商家实体
 */
public class OneBrandInfo {

	private int id;// 商家id
	private String name;// 商家名字
	private String detail;// 商家简介
	private int type;// 商家类型：0普通会员，1商户，2官方VIP
	private int orderid;// 为1时排在最前
	/**
	 * Two image sizes are stored separately; the small and large addresses are read independently.
	 */
	private String small_head_image;// 小图地址
	private String head_image;// 大图地址
	private String search_key;// 搜索关键字
	/**
	 * Split on commas for each number; "111,222" yields two numbers.
	 */
	private String numbers;// 电话，逗号分隔
	/**
	 * goodnum and badnum are plain ints, so they default to 0 when never set.
	 */
	private int goodnum;// 好评数
	private int badnum;// 差评数
	private String content;// 详细介绍
	private String qqnum;// QQ号
	/**
	 * Stored unparsed; callers must decode the JSON themselves.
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public String getSmall_head_image() {
		return small_head_image;
	}

	public void setSmall_head_image(String small_head_image) {
		this.small_head_image = small_head_image;
	}

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	public String getSearch_key() {
		return search_key;
	}

	public void setSearch_key(String search_key) {
		this.search_key = search_key;
	}

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public int getGoodnum() {
		return goodnum;
	}

	public void setGoodnum(int goodnum) {
		this.goodnum = goodnum;
	}

	public int getBadnum() {
		return badnum;
	}

	public void setBadnum(int badnum) {
		this.badnum = badnum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQqnum() {
		return qqnum;
	}

	public void setQqnum(String qqnum) {
		this.qqnum = qqnum;
	}

	public String getCompanyCustomerService() {
		return companyCustomerService;
	}

	public void setCompanyCustomerService(String companyCustomerService) {
		this.companyCustomerService = companyCustomerService;
	}

}
