package com.easemob.chat;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：消息内容的基类。 */
public abstract class MessageBody {
}
