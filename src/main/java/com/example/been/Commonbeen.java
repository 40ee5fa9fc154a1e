/*
 * Holds the code and message read from a response; the fields have getters only.
 */
package com.example.been;

/**
 * 注册返回的公共信息（Gson解析）：code 0 成功，1 失败，message 为提示
 */
public class Commonbeen {
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
