/*
 * Fault-code lookup result: a return code, a message, a success flag and the nested OBDDataInfo
 * detail.
 */
package com.sk.Been;

/**
 * OBD故障码查询结果
 */
public class OBDInfo {

	private int code;// 返回码
	private String message;// 返回信息
	/**
	 * Boxed Boolean, so it stays null when the value is absent, which is separate from false.
	 */
	private Boolean result;// 是否查询成功
	private OBDDataInfo data;// 故障码详情

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Boolean getResult() {
		return result;
	}

	public void setResult(Boolean result) {
		this.result = result;
	}

	public OBDDataInfo getData() {
		return data;
	}

	public void setData(OBDDataInfo data) {
		this.data = data;
	}

}
