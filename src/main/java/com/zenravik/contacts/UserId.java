/*
 * Single shared object holding an int id; getInstence creates it on the first call and returns
 * that same object afterwards.
 */
package com.zenravik.contacts;

public class UserId {
	private int id;
	private static UserId userId;

	public static UserId getInstence() {
		if (userId == null) {
			userId = new UserId();
		}
		return userId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

}
