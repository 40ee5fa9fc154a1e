package com.easemob.chat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：语音消息的内容，录音文件和时长(秒)。
 * 录音文件随消息送到收件人那边，收件人的副本指向自己的一份。
 */
public class VoiceMessageBody extends MessageBody {
	String localUrl;
	int length;

	public VoiceMessageBody(File voiceFile, int duration) {
		this.localUrl = voiceFile.getPath();
		this.length = duration;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public int getLength() {
		return length;
	}

	/** 收件人那边：把发来的录音存成 file，以后从它播放(录音文件已不在时收件人那边也没有) */
	void receive(File file) {
		try {
			Files.copy(new File(localUrl).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
		localUrl = file.getPath();
	}
}
