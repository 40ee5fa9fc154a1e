/*
 * Customer-service agent: id, chat account passport, nickname, company, signature and avatar path,
 * each with a getter and setter.
 */
package com.sk.Been;

/**
 * 客服实体
 */
public class ServerInfo {

	private int id;// 客服id
	private String passport;// 环信账号
	private String name;// 客服昵称
	private String companyname;// 公司名称
	private String remark;// 签名
	/**
	 * The field is headurl, all lowercase, unlike headUrl in PersonalDataInfo, so its accessors
	 * are getHeadurl and setHeadurl.
	 */
	private String headurl;// 头像相对地址

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

}
