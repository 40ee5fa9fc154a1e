/*
 * Holds one private username field that no code here reads or sets.
 */
package com.sk.friends;

/**
 * 获取用户的数据
 * 
 */

public class GainUserDeta {

	private String mUsername;

}
