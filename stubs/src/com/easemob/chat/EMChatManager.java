package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMCallStateChangeListener.CallState;
import com.easemob.exceptions.EMNetworkUnconnectedException;
import com.easemob.exceptions.EMNoActiveCallException;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成，只有被调用的成员。
 * 进程内的 IM 服务：账号、登录(在工作线程检查密码，回调一次)、会话和消息、好友请求、聊天室、语音通话。
 *
 * 所有账号都在这一台设备上(数据见 EMStore)。发给别的账号的消息(收件人存一份 RECEIVE 副本，语音消息连同录音文件)、好友请求和
 * 同意的回应，记为收件人的待通知事件；收件人登录成功后(应用已 setAppInited)，在主线程依次通知：
 * 新消息先调用 onNewMessageNotify，再发有序广播("msgid"、"from")；好友请求发广播("username"、"reason"、
 * "isResponse")；打给他的来电发有序广播("from"、"type" 为 "voice")。
 * 测试让别的账号发来消息、请求或来电(不需要另加的接口)：登录 B，sendMessage / addContact / makeVoiceCall
 * 给 A，再登录 A。
 *
 * 语音通话是设备功能，这里只走通话状态，在主线程告诉所有监听者：makeVoiceCall -> CONNECTING、CONNECTED
 * (通话留着，等对方登录后响铃，退出登录不结束通话)；answerCall -> ACCEPTED；rejectCall、endCall -> DISCONNNECTED。
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private static final int ERROR_NOT_FOUND = -1;
	private static final int ERROR_NOT_LOGIN = -1001;
	private static final int ERROR_PASSWORD = -1005;
	private static final int ERROR_USER_EXISTS = -1015;
	private static final int NOTIFY_ID = 341;

	private Context context;
	private boolean appInited;
	private EMChatOptions options = new EMChatOptions();
	private List<EMCallStateChangeListener> callListeners = new CopyOnWriteArrayList<EMCallStateChangeListener>();
	// 这台设备上唯一的一通语音通话(只在内存里)
	private Call call;
	// 等着在主线程发送的广播
	private final LinkedList<Intent> broadcasts = new LinkedList<Intent>();
	private boolean sending;

	private static class Call {
		String from, to;
		boolean rung, accepted;
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** 新的进程：读入本机数据，设置、监听者、通话和广播队列从头开始 */
	void init(Context context) {
		EMStore.load(context);
		synchronized (EMStore.class) {
			this.context = context;
			appInited = false;
			options = new EMChatOptions();
			callListeners.clear();
			call = null;
			broadcasts.clear();
			sending = false;
		}
	}

	void setAppInited() {
		synchronized (EMStore.class) {
			appInited = true;
		}
		deliverPending();
	}

	/** 当前登录的账号，没有登录时抛出异常；在 EMStore 锁内调用 */
	String requireLogin() throws EaseMobException {
		if (!EMStore.data.loggedIn) {
			throw new EaseMobException(ERROR_NOT_LOGIN, "未登录");
		}
		return EMStore.data.user;
	}

	/**
	 * Registers the account only in the on-device store and returns at once. The real SDK
	 * registers it on the Easemob server over the network, so there it blocks and must not run on
	 * the main thread.
	 */
	public void createAccountOnServer(String username, String password) throws EaseMobException {
		synchronized (EMStore.class) {
			if (EMStore.data.accounts.containsKey(username)) {
				throw new EaseMobException(ERROR_USER_EXISTS, "用户已存在");
			}
			EMStore.data.accounts.put(username, password);
			EMStore.save();
		}
	}

	/**
	 * 不是 SDK 的成员：替身服务器的管理端入口，代表后台调用的环信 REST 接口(重置 IM 用户的密码)；
	 * RiverService 替身找回密码时调用，应用不调用。只改已有的账号
	 */
	public void resetPasswordOnServer(String username, String password) {
		synchronized (EMStore.class) {
			EMStore.data.accounts.replace(username, password);
			EMStore.save();
		}
	}

	/**
	 * The password is checked against accounts kept on this device, while the real SDK checks it
	 * on the Easemob server. The callback still arrives on a background thread, as in the SDK.
	 */
	public void login(String username, String password, EMCallBack callback) {
		new Thread(() -> {
			boolean ok;
			synchronized (EMStore.class) {
				ok = password != null && password.equals(EMStore.data.accounts.get(username));
				if (ok) {
					EMStore.data.user = username;
					EMStore.data.loggedIn = true;
					EMStore.save();
				}
			}
			if (ok) {
				deliverPending(); // 先把待通知的广播排进主线程，回调后测试只需让主线程跑完
				callback.onSuccess();
			} else {
				callback.onError(ERROR_PASSWORD, "用户名或密码错误");
			}
		}).start();
	}

	/** 退出登录；本机的会话仍属于最后登录的账号 */
	public void logout() {
		synchronized (EMStore.class) {
			EMStore.data.loggedIn = false;
			EMStore.save();
		}
	}

	/** 会话已在 EMChat.init 时从本机文件读入，这里没有要再读的 */
	public void loadAllConversations() {
	}

	public EMConversation getConversation(String username) {
		synchronized (EMStore.class) {
			return EMStore.data.conversation(EMStore.data.user, username);
		}
	}

	public EMMessage getMessage(String msgId) {
		synchronized (EMStore.class) {
			for (EMConversation conversation : EMStore.data.conversations(EMStore.data.user)) {
				for (EMMessage message : conversation.messages) {
					if (message.msgId.equals(msgId)) {
						return message;
					}
				}
			}
			return null;
		}
	}

	/** 发送(在调用线程完成)：存进自己的会话，再把 RECEIVE 副本存给收件人(群聊是除自己外的群成员) */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		int error = 0;
		synchronized (EMStore.class) {
			EMStore s = EMStore.data;
			boolean group = message.chatType == EMMessage.ChatType.GroupChat;
			EMGroup target = s.groups.get(message.to);
			if (!s.loggedIn || group && target == null) {
				error = s.loggedIn ? ERROR_NOT_FOUND : ERROR_NOT_LOGIN;
			} else {
				message.from = s.user;
				message.direct = EMMessage.Direct.SEND;
				s.conversation(s.user, message.to).insert(message);
				for (String receiver : group ? target.members : Collections.singletonList(message.to)) {
					if (receiver.equals(s.user) || s.blocked(s.user, receiver)) {
						continue;
					}
					EMMessage copy = message.receivedCopy();
					if (copy.body instanceof VoiceMessageBody) { // 录音文件随消息送到，收件人那边存一份
						((VoiceMessageBody) copy.body).receive(new File(context.getFilesDir(), "easemob_" + receiver + "_" + copy.msgId + ".amr"));
					}
					if (s.conversation(receiver, group ? message.to : s.user).insert(copy)) {
						EMStore.list(s.events, receiver).add(new EMStore.Event(copy.msgId, copy.from, null, false));
					}
				}
				EMStore.save();
			}
		}
		if (error == 0) {
			callback.onSuccess();
		} else {
			callback.onError(error, error == ERROR_NOT_LOGIN ? "未登录" : "群组不存在");
		}
	}

	/** 清空会话里的消息(还是同一个会话对象) */
	public void clearConversation(String username) {
		synchronized (EMStore.class) {
			EMStore.data.conversation(EMStore.data.user, username).messages.clear();
			EMStore.save();
		}
	}

	public void deleteAllConversation() {
		synchronized (EMStore.class) {
			for (EMConversation conversation : EMStore.data.conversations(EMStore.data.user)) {
				conversation.messages.clear();
			}
			EMStore.save();
		}
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public String getContactInviteEventBroadcastAction() {
		return "easemob.contact.invite";
	}

	public String getIncomingCallBroadcastAction() {
		return "easemob.incomingcall.invite";
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	/** 把当前登录账号的待通知事件和打给他的来电排进广播队列；要有 Context、已 setAppInited、已登录 */
	void deliverPending() {
		final List<Intent> intents = new ArrayList<Intent>();
		synchronized (EMStore.class) {
			EMStore s = EMStore.data;
			if (context == null || !appInited || !s.loggedIn) {
				return;
			}
			List<EMStore.Event> events = s.events.remove(s.user);
			for (EMStore.Event event : events == null ? Collections.<EMStore.Event>emptyList() : events) {
				if (event.msgId != null) {
					intents.add(new Intent(getNewMessageBroadcastAction()).putExtra("msgid", event.msgId)
							.putExtra("from", event.from));
				} else {
					intents.add(new Intent(getContactInviteEventBroadcastAction()).putExtra("username", event.from)
							.putExtra("reason", event.reason).putExtra("isResponse", event.response));
				}
			}
			if (call != null && !call.rung && call.to.equals(s.user)) {
				call.rung = true;
				intents.add(new Intent(getIncomingCallBroadcastAction()).putExtra("from", call.from)
						.putExtra("type", "voice"));
			}
			EMStore.save();
		}
		if (!intents.isEmpty()) {
			post(() -> {
				broadcasts.addAll(intents);
				if (!sending) {
					sending = true;
					sendNext();
				}
			});
		}
	}

	/**
	 * 在主线程发队列里的下一个广播，后面的排到主线程消息队列里再发(同一个接收者连着收两个有序广播时
	 * Robolectric 会出错)。新消息先调用 onNewMessageNotify，声音振动提醒开着时用它给的文字发通知；新消息和来电是有序广播。
	 */
	private void sendNext() {
		Intent intent = broadcasts.poll();
		if (intent == null) {
			sending = false;
			return;
		}
		String msgId = intent.getStringExtra("msgid");
		EMMessage message = msgId == null ? null : getMessage(msgId);
		if (intent.getAction().equals(getContactInviteEventBroadcastAction())) {
			context.sendBroadcast(intent);
		} else if (msgId == null || message != null) { // 已删除的消息不再通知
			if (message != null && options.notifyListener != null) {
				String text = options.notifyListener.onNewMessageNotify(message);
				if (options.notifyBySoundAndVibrate) {
					postNotification(message, text);
				}
			}
			context.sendOrderedBroadcast(intent, null);
		}
		post(this::sendNext);
	}

	/** 像 SDK 一样发新消息通知：应用给的文字，标题、小图标没给时用应用的名字、图标 */
	private void postNotification(EMMessage message, String text) {
		String title = options.notifyListener.onSetNotificationTitle(message);
		int icon = options.notifyListener.onSetSmallIcon(message);
		Notification notification = new Notification.Builder(context).setTicker(text).setContentText(text)
				.setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, notification);
	}

	private void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** 同意 username 的请求：双方成为好友，对方登录时收到回应(isResponse 为真)；已是好友时再调用没有影响 */
	public void acceptInvitation(String username) throws EaseMobException {
		synchronized (EMStore.class) {
			EMStore s = EMStore.data;
			String me = requireLogin();
			boolean asked = EMStore.list(s.requests, me).remove(username);
			if (!asked && !EMStore.list(s.friends, me).contains(username)) {
				throw new EaseMobException("没有 " + username + " 的好友请求");
			}
			EMStore.addOnce(EMStore.list(s.friends, me), username);
			EMStore.addOnce(EMStore.list(s.friends, username), me);
			if (asked) {
				EMStore.list(s.events, username).add(new EMStore.Event(null, me, "", true));
			}
			EMStore.save();
		}
	}

	public void refuseInvitation(String username) throws EaseMobException {
		synchronized (EMStore.class) {
			EMStore.list(EMStore.data.requests, requireLogin()).remove(username);
			EMStore.save();
		}
	}

	/** 当前账号加入聊天室(聊天室和群组共用一套id)，在调用线程完成并回调 */
	public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
		EMChatRoom room = null;
		synchronized (EMStore.class) {
			EMGroup group = EMStore.data.groups.get(roomId);
			if (EMStore.data.loggedIn && group != null) {
				EMStore.addOnce(group.members, EMStore.data.user);
				EMStore.save();
				room = new EMChatRoom(group);
			}
		}
		if (room != null) {
			callback.onSuccess(room);
		} else {
			callback.onError(ERROR_NOT_FOUND, "未登录或聊天室不存在");
		}
	}

	public void addVoiceCallStateChangeListener(EMCallStateChangeListener listener) {
		callListeners.add(listener);
	}

	public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
		callListeners.remove(listener);
	}

	public void makeVoiceCall(String username) throws EMServiceNotReadyException {
		synchronized (EMStore.class) {
			if (!EMStore.data.loggedIn || call != null || username.equals(EMStore.data.user)) {
				throw new EMServiceNotReadyException(call != null ? "正在通话中" : "未登录或呼叫自己");
			}
			call = new Call();
			call.from = EMStore.data.user;
			call.to = username;
		}
		tell(CallState.CONNECTING, CallError.ERROR_NONE);
		tell(CallState.CONNECTED, CallError.ERROR_NONE);
	}

	public void answerCall() throws EMNoActiveCallException, EMNetworkUnconnectedException {
		synchronized (EMStore.class) {
			if (!EMStore.data.loggedIn) {
				throw new EMNetworkUnconnectedException("未登录");
			}
			if (!ringingHere()) {
				throw new EMNoActiveCallException("没有呼入的通话");
			}
			call.accepted = true;
		}
		tell(CallState.ACCEPTED, CallError.ERROR_NONE);
	}

	public void rejectCall() throws EMNoActiveCallException {
		synchronized (EMStore.class) {
			if (!EMStore.data.loggedIn || !ringingHere()) {
				throw new EMNoActiveCallException("没有呼入的通话");
			}
			call = null;
		}
		tell(CallState.DISCONNNECTED, CallError.REJECTED);
	}

	public void endCall() {
		synchronized (EMStore.class) {
			if (call == null) {
				return;
			}
			call = null;
		}
		tell(CallState.DISCONNNECTED, CallError.ERROR_NONE);
	}

	/** 有打给当前账号、还没接听的通话；在 EMStore 锁内调用 */
	private boolean ringingHere() {
		return call != null && !call.accepted && call.to.equals(EMStore.data.user);
	}

	/** 在主线程把通话状态告诉所有监听者 */
	private void tell(CallState state, CallError error) {
		post(() -> {
			for (EMCallStateChangeListener listener : callListeners) {
				listener.onCallStateChanged(state, error);
			}
		});
	}
}
