/*
 * User profile holding an id, passport, nickname, avatar path, sex, age, status, location, role,
 * company and signature, each with plain accessors. Several of these fields are ints whose values
 * are set by whoever fills the object.
 */
package com.sk.Been;

/**
 * 个人信息实体（Gson解析，头像字段为headUrl）
 */
public class PersonalDataInfo {

	private int id;// 用户id
	private String passport;// 手机号，也是环信账号
	private String nickname;// 昵称
	/**
	 * Read through both getHeadingUrl and getHeadUrl.
	 */
	private String headUrl;// 头像相对地址
	/**
	 * Stored as an int; the meaning of each value is not defined here.
	 */
	private int sex;// 性别
	private int age;// 年龄
	private int status;// 状态
	private String location;// 所在地
	private int role_type;// 身份：0供应商，1修理厂，2个人车主
	private String companyname;// 公司名称
	private String remark;// 个性签名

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * getHeadingUrl, setHeadingUrl and getHeadUrl all work on the same headUrl field, so a value
	 * set through setHeadingUrl is returned by getHeadUrl too.
	 */
	public String getHeadingUrl() {
		return headUrl;
	}

	public void setHeadingUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	/**
	 * Read-only alias matching the field name headUrl; there is no setHeadUrl.
	 */
	public String getHeadUrl() {
		return headUrl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getRole_type() {
		return role_type;
	}

	public void setRole_type(int role_type) {
		this.role_type = role_type;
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

}
