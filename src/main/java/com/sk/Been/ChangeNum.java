/*
 * Holds one string value, read and written through its getter and setter.
 */
package com.sk.Been;

public class ChangeNum {
	String nums;

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

}
