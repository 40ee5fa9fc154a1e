/*
 * Comment author: id and nickname, each with a getter and setter.
 */
package com.sk.Been;

/**
 * 评论人信息
 */
public class CommentUserInfo {

	private int id;// 评论人id
	private String name;// 评论人昵称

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

}
