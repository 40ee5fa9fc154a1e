/*
 * Plain record of one incoming call: caller phone, company and time, all as strings with getters
 * and setters.
 */
package com.example.been;

/**
 * 打给本企业的一条电话记录
 */
public class TelephoneBeen {

	private String cellphone;// 来电人的手机号
	private String companyname;// 来电人的公司
	/**
	 * Stored as text and not parsed.
	 */
	private String date;// 拨打时间

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
