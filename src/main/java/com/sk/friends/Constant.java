/*
 * Shared string keys: special list entries, an account-removed flag, and message attribute names
 * marking voice calls, video calls and robot message types.
 */
package com.sk.friends;

public class Constant {

	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";

	public static final String ACCOUNT_REMOVED = "account_removed";

	/**
	 * 中文：语音通话 
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/**
	 * 中文：视频通话
	 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	/*
	 * 机器人
	 */
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
