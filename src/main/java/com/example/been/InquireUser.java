/*
 * Publisher details for an inquiry (avatar URL, nickname and passport), each with a getter and
 * setter; InquireAdapter shows the nickname.
 */
package com.example.been;

/**
 * 询价的发布人
 */
public class InquireUser {
	private String headUrl;
	private String nickname;
	private String passport;

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}
}
