package com.easemob.chat;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成。
 * 替身的"服务器"和本机数据：账号、登录状态、每个账号的会话、好友、好友请求、黑名单、
 * 等账号登录后再通知的事件、群组。所有账号都在这一台设备上，整份数据用 gson 存在
 * 应用 files 目录下的 easemob.json 里(EMChat.init 时读入)。读写都在 EMStore.class 锁内。
 */
class EMStore {
	/** 等收件人登录后用广播通知的事件：新消息(msgId 不为空)或好友请求/同意 */
	static class Event {
		String msgId, from, reason;
		boolean response;

		Event(String msgId, String from, String reason, boolean response) {
			this.msgId = msgId;
			this.from = from;
			this.reason = reason;
			this.response = response;
		}
	}

	// 账号 -> 密码
	Map<String, String> accounts = new HashMap<String, String>();
	// 最后登录的账号(退出后本机会话仍属于它)，是否登录中
	String user;
	boolean loggedIn;
	// 账号 -> (对方账号或群id -> 会话)
	Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	Map<String, List<String>> friends = new HashMap<String, List<String>>();
	// 账号 -> 还没处理的好友请求的发起人
	Map<String, List<String>> requests = new HashMap<String, List<String>>();
	// 账号 -> (被拉黑的账号 -> 是否双向)
	Map<String, Map<String, Boolean>> blacklists = new HashMap<String, Map<String, Boolean>>();
	Map<String, List<Event>> events = new HashMap<String, List<Event>>();
	// 群组和聊天室共用一套id
	Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	static EMStore data = seeded();
	private static File file;
	static final Gson gson = new GsonBuilder().registerTypeAdapter(MessageBody.class, new BodyAdapter()).create();

	/** 没有数据文件时的初始数据：服务器种子数据里的用户的账号(注册时两边一起建)，
	 * 四个公开的聊天室(没有创建群组的调用)，成员是这些用户 */
	private static EMStore seeded() {
		EMStore store = new EMStore();
		for (String[] a : new String[][] { { "13800000001", "123456" }, { "13800000002", "654321" },
				{ "13800000003", "111111" }, { "13900000011", "kf0011" }, { "13900000012", "kf0012" },
				{ "13900000013", "kf0013" } }) {
			store.accounts.put(a[0], a[1]);
		}
		for (String[] g : new String[][] { { "1450000000001", "天台汽配交流群", "13800000001", "13800000002" },
				{ "1450000000002", "江城修车师傅群", "13800000002", "13800000003" },
				{ "1450000000003", "天台车友聊天室", "13800000003", "13800000001" },
				{ "171160354204680660", "浙江省", "13800000001", "13800000002" } }) {
			store.groups.put(g[0], new EMGroup(g[0], g[1], g[2], Arrays.asList(g[2], g[3])));
		}
		return store;
	}

	/** 读入本应用 files 目录下的数据(新的进程)，没有文件时从初始数据开始 */
	static synchronized void load(Context context) {
		file = new File(context.getFilesDir(), "easemob.json");
		data = seeded();
		if (file.exists()) {
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
				data = gson.fromJson(in, EMStore.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	static synchronized void save() {
		if (file == null) {
			return;
		}
		try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			gson.toJson(data, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static <T> List<T> list(Map<String, List<T>> map, String key) {
		return map.computeIfAbsent(key, k -> new ArrayList<T>());
	}

	static <T> Map<String, T> map(Map<String, Map<String, T>> map, String key) {
		return map.computeIfAbsent(key, k -> new LinkedHashMap<String, T>());
	}

	static void addOnce(List<String> list, String name) {
		if (!list.contains(name)) {
			list.add(name);
		}
	}

	/** 账号 user(没有登录过时为空)的全部会话 */
	Collection<EMConversation> conversations(String user) {
		return map(conversations, user == null ? "" : user).values();
	}

	/** 账号 user 和对方(对方账号或群id)的会话，没有就建一个 */
	EMConversation conversation(String user, String peer) {
		return map(conversations, user == null ? "" : user).computeIfAbsent(peer, k -> new EMConversation(peer));
	}

	/** to 是否收不到 from 的消息和请求：to 拉黑了 from，或 from 双向拉黑了 to */
	boolean blocked(String from, String to) {
		return map(blacklists, to).containsKey(from) || Boolean.TRUE.equals(map(blacklists, from).get(to));
	}

	/** 消息内容按文字消息或语音消息(有时长的)存取 */
	private static class BodyAdapter implements JsonSerializer<MessageBody>, JsonDeserializer<MessageBody> {
		public JsonElement serialize(MessageBody body, Type type, JsonSerializationContext context) {
			return context.serialize(body, body.getClass());
		}

		public MessageBody deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
			return context.deserialize(json, json.getAsJsonObject().has("length") ? VoiceMessageBody.class : TextMessageBody.class);
		}
	}
}
