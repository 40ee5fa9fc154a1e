/*
 * RiverService 后台的替身（stand-in），不是应用的一部分。
 * 用 JDK 的 com.sun.net.httpserver 提供客户端调用的全部接口（见 docs/endpoints.md），数据在 Store 里，
 * 从 stubs/server/seed.json 载入（系统属性 river.seed 可另指）。应用经 http.proxyHost/http.proxyPort
 * 把请求发到这里，请求行带绝对地址，只按路径回答，主机不管。根目录 /RiverService、/AppService、/service 通用。
 */
package riverservice;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RiverServer {

	// 帖子图片等上传文件对外的绝对地址前缀
	static final String FILE_HOST = "http://203.0.113.10/RiverService/";

	private final HttpServer server;
	private final ExecutorService pool;
	private final Store store;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();

	private RiverServer(HttpServer server, Store store) {
		this.server = server;
		this.store = store;
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "river-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
	}

	/** 在 127.0.0.1 的 port 端口启动（0 = 任一空闲端口） */
	public static RiverServer start(int port) throws IOException {
		Store store = Store.load(Paths.get(System.getProperty("river.seed", "stubs/server/seed.json")));
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		RiverServer river = new RiverServer(http, store);
		http.start();
		return river;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** 给测试用：最近一次发给该手机号的验证码，没有时为 null */
	public String smsCode(String phone) {
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	public static void main(String[] args) throws IOException {
		RiverServer river = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("RiverService stand-in listening on 127.0.0.1:" + river.getPort());
	}

	/* ---------- HTTP ---------- */

	private void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req(ex);
			Object answer;
			synchronized (store) {
				answer = route(r);
			}
			if (answer instanceof JsonElement)
				send(ex, 200, "application/json;charset=UTF-8", gson.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
			else if (answer instanceof String)
				send(ex, 200, "text/html;charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			else if (answer instanceof byte[])
				send(ex, 200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", (byte[]) answer);
			else
				send(ex, 404, "text/html;charset=UTF-8", html("404", "没有这个地址：" + r.path).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// 按路径分派；返回 JsonElement（JSON）、String（HTML 页）、byte[]（文件）或 null（404）
	private Object route(Req r) {
		String p = r.path;
		if (store.pages.containsKey(p))
			return html(store.pages.get(p)[0], store.pages.get(p)[1]);
		String root = null;
		for (String s : new String[] { "/RiverService", "/AppService", "/service" })
			if (p.equals(s) || p.startsWith(s + "/"))
				root = s;
		if (root == null)
			return p.startsWith("/mobileUser/notices/") ? noticePage(toInt(p.substring(p.lastIndexOf('/') + 1))) : null;
		p = p.substring(root.length());
		switch (p) {
		case "/mobileUser/v3/login": return login(r);
		case "/mobileUser/menus/v1/list/json": return menus();
		case "/mobileUser/v3/user/getinfo": return getInfo(r);
		case "/mobileUser/v3/user/mobiles": return mobiles(r);
		case "/mobileUser/v3/user/editUserInfo": return editUserInfo(r);
		case "/mobileUser/v3/user/editHeadImage": return editHeadImage(r);
		case "/mobileUser/v3/user/newRegister": return newRegister(r);
		case "/mobileUser/v3/user/resetpwd": return resetPwd(r);
		case "/mobileUser/sendsmscode": return sendSmsCode(r);
		case "/mobileUser/upgrade": return Store.obj("versionCode", store.upgrade.versionCode, "versionInt", store.upgrade.versionInt, "url", store.upgrade.url);
		case "/mobileUser/city/list": return cityList(r, -1);
		case "/mobileUser/brand/v3/list": return brandList(r);
		case "/mobileUser/brand/v2/list": return brandSearch(r);
		case "/mobileUser/brand/v2/contacts/list": return brandContacts(r);
		case "/mobileUser/contact/v2/contact/ids": return contactIds(r);
		case "/mobileUser/contact/othercontact/list/json": return otherContacts(r);
		case "/mobileUser/contact/customer/service/list": return total(store.servers(r.getInt("companyid", -1)));
		case "/mobileUser/contact_comment/list": return comments(r);
		case "/mobileUser/contact_comment/create": return commentCreate(r);
		case "/mobileUser/datainfo1/create": return callRecord(r);
		case "/mobileUser/community/post/list": return postList(r);
		case "/mobileUser/community/post/create": return postCreate(r);
		case "/mobileUser/community/reply/list": return replyList(r);
		case "/mobileUser/community/post/reply": return postReply(r);
		case "/mobileUser/vin/find": return vinFind(r);
		case "/mobileUser/obd/search_code": return obdSearch(r);
		case "/mobileUser/info_library/list": return partKinds();
		case "/mobileUser/info_library/library/searchkey": return partSearch(r);
		case "/mobileUser/partscode/find": return partsCode(r);
		case "/mobileUser/fix_factory/citys/list": return cityList(r, 0);
		case "/mobileUser/fix_factory/list": return fixFactories(r);
		case "/mobileUser/news/v3/list": return newsList(r);
		case "/mobileUser/advertising/list/json": return adList(r);
		case "/mobileUser/feedback/create": return feedback(r);
		case "/mobileUser/inquiryprice/list": return inquiryList(r);
		case "/mobileUser/inquiryprice/getinfo": return inquiryInfo(r);
		case "/mobileUser/inquiryprice/create": return inquiryCreate(r);
		case "/mobileUser/inquiryprice/recever": return inquiryRecever(r);
		case "/mobileUser/contact/v2/good": return good(r);
		case "/mobileUser/datainfo1/list": return callList(r);
		case "/mobileUser/notices/v3/list": return notices();
		case "/mobileUser/contact/company_notice": return companyNotice();
		}
		String id = p.substring(p.lastIndexOf('/') + 1);
		if (p.startsWith("/mobileUser/contact/v2/contact/show/"))
			return contactPage(toInt(id));
		if (p.startsWith("/mobileUser/news/"))
			return newsPage(toInt(id));
		if (p.startsWith("/mobileUser/advertising/"))
			return adPage(toInt(id));
		if (p.length() > 1 && store.upgrade.url.endsWith(r.path))
			return upgradeApk();
		return p.length() > 1 ? store.files.get(p.substring(1)) : null;
	}

	/* ---------- 小工具 ---------- */

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// display/msg 形式的回答
	private static JsonObject back(String display, String msg) {
		return Store.obj("display", display, "msg", msg);
	}

	private static JsonObject total(JsonArray rows) {
		return Store.obj("total", rows.size(), "rows", rows);
	}

	// 分页：第 page 页（从 1 起），每页 size 条
	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + Math.max(size, 1)));
	}

	private static boolean contains(String text, String key) {
		return text != null && text.toLowerCase().contains(key.toLowerCase());
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// 简单的 HTML 页：标题加几段文字（段落已转义）
	private static String html(String title, String... paras) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
				.append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1>");
		for (String p : paras)
			if (p != null && !p.isEmpty())
				sb.append("<p>").append(esc(p)).append("</p>");
		return sb.append("</body></html>").toString();
	}

	private static String ext(String filename) {
		int dot = filename == null ? -1 : filename.lastIndexOf('.');
		return dot < 0 ? ".jpg" : filename.substring(dot).toLowerCase();
	}

	/* ---------- 用户 ---------- */

	private JsonObject login(Req r) {
		Store.User u = store.userByPassport(r.get("passport").trim());
		if (u == null || !u.password.equals(r.get("password")))
			return back("1", "账号或密码错误");
		return Store.userJson(u);
	}

	private JsonArray menus() {
		JsonArray a = new JsonArray();
		for (Store.Menu m : store.menus)
			a.add(Store.menuJson(m, 0));
		return a;
	}

	// 没有这个用户时给一个空白用户加 display，免得客户端取字段时空指针
	private JsonObject getInfo(Req r) {
		Store.User u = store.user(r.getInt("userid", -1));
		if (u != null) {
			JsonObject o = Store.userJson(u);
			// 没设昵称时不给 nickname（真后台是 null），Home_Fragment 这时显示手机号
			if (u.nickname == null || u.nickname.isEmpty())
				o.remove("nickname");
			return o;
		}
		Store.User blank = new Store.User();
		JsonObject o = Store.userJson(blank);
		o.addProperty("display", "1");
		o.addProperty("msg", "用户不存在");
		return o;
	}

	// 按请求的顺序，每个已注册的号码一行（重复的也给）
	private JsonObject mobiles(Req r) {
		JsonArray rows = new JsonArray();
		for (String phone : r.get("mobiles").split(",")) {
			Store.User u = store.userByPassport(phone.trim());
			if (u != null)
				rows.add(Store.userJson(u));
		}
		return total(rows);
	}

	private JsonObject editUserInfo(Req r) {
		Store.User u = store.user(r.getInt("userid", -1));
		if (u == null)
			return back("1", "用户不存在");
		int age = r.has("age") ? r.getInt("age", -1) : u.age;
		int role = r.has("role_type") ? r.getInt("role_type", -1) : u.role_type;
		if (age < 0 || age > 150)
			return back("1", "年龄不正确");
		if (role < 0 || role > 2)
			return back("1", "身份类型不正确");
		u.age = age;
		u.role_type = role;
		if (r.params.containsKey("companyname"))
			u.companyname = r.get("companyname");
		if (r.params.containsKey("nickname"))
			u.nickname = r.get("nickname");
		if (r.params.containsKey("remark"))
			u.remark = r.get("remark");
		return Store.userJson(u);
	}

	// 头像：存下文件，用户的 headUrl 指向它（/RiverService/ 与 /service/ 下都能取）
	private JsonObject editHeadImage(Req r) {
		Store.User u = store.user(r.getInt("userid", -1));
		if (u == null)
			return back("1", "用户不存在");
		Req.Upload file = null;
		for (Req.Upload f : r.files)
			if (file == null || "headimagefile".equals(f.name))
				file = f;
		if (file == null || file.data.length == 0)
			return back("1", "没有收到图片");
		String path = "upload/head/" + u.id + ext(file.filename);
		store.files.put(path, file.data);
		u.headUrl = path;
		return Store.userJson(u);
	}

	private JsonObject sendSmsCode(Req r) {
		String phone = r.get("cellphone").trim();
		if (!phone.matches("1\\d{10}"))
			return Store.obj("display", "0", "msg", "手机号码不正确", "result", false, "code", 1, "message", "手机号码不正确");
		String code = String.format("%06d", random.nextInt(1000000));
		store.smsCodes.put(phone, code);
		return Store.obj("display", "0", "msg", "验证码已发送", "result", true, "code", 0, "message", "验证码已发送");
	}

	// 验证码对上就用掉
	private boolean takeCode(String phone, String code) {
		String kept = store.smsCodes.get(phone);
		if (kept == null || !kept.equals(code.trim()))
			return false;
		store.smsCodes.remove(phone);
		return true;
	}

	private JsonObject newRegister(Req r) {
		String phone = r.get("passport").trim();
		String msg = null;
		int role = r.getInt("role_type", -1);
		if (!phone.matches("1\\d{10}"))
			msg = "手机号码不正确";
		else if (store.userByPassport(phone) != null)
			msg = "该手机号已注册";
		else if (r.get("password").isEmpty())
			msg = "密码不能为空";
		else if (role < 0 || role > 2)
			msg = "身份类型不正确";
		else if (!takeCode(phone, r.get("smscode")))
			msg = "验证码错误";
		if (msg != null)
			return Store.obj("display", "1", "msg", msg, "code", 1, "message", msg);
		Store.User u = new Store.User();
		u.id = store.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		u.passport = phone;
		u.password = r.get("password");
		u.role_type = role;
		u.companyname = r.get("companyname");
		u.location = r.get("location");
		u.nickname = "";
		u.headUrl = "";
		u.remark = "";
		store.users.add(u);
		JsonObject o = Store.userJson(u);
		o.addProperty("code", 0);
		return o;
	}

	private JsonObject resetPwd(Req r) {
		String phone = r.get("passport").trim();
		Store.User u = store.userByPassport(phone);
		String msg = null;
		if (u == null)
			msg = "该手机号未注册";
		else if (r.get("newpwd").isEmpty())
			msg = "新密码不能为空";
		else if (!takeCode(phone, r.get("smscode")))
			msg = "验证码错误";
		if (msg != null)
			return Store.obj("result", false, "message", msg);
		u.password = r.get("newpwd");
		// 真后台同时经环信的 REST 接口重置聊天账号的密码；这里调用同一 JVM 里 IM 替身的管理端入口
		EMChatManager.getInstance().resetPasswordOnServer(phone, u.password);
		return Store.obj("result", true, "message", "密码修改成功");
	}

	/* ---------- 城市、品牌、商家 ---------- */

	// 省市列表；parentid 不给时（def 为 -1）列出全部
	private JsonArray cityList(Req r, int def) {
		int parent = r.getInt("parentid", def);
		JsonArray a = new JsonArray();
		for (Store.City c : store.cities)
			if (parent < 0 || c.parentid == parent)
				a.add(Store.cityJson(c));
		return a;
	}

	// 首页：该城市里有分类标签的品牌；带 menuid 时：该城市里挂在这个菜单下的品牌
	private JsonArray brandList(Req r) {
		int city = r.getInt("cityid", -1), menu = r.getInt("menuid", -1);
		JsonArray a = new JsonArray();
		for (Store.Brand b : store.brands) {
			if (r.has("cityid") && !b.cityids.contains(city))
				continue;
			if (r.has("menuid") ? b.menuids.contains(menu) : !b.kind_num.isEmpty())
				a.add(Store.brandJson(b));
		}
		return a;
	}

	private JsonArray brandSearch(Req r) {
		String key = r.get("searchkey").trim();
		int city = r.getInt("cityid", -1);
		JsonArray a = new JsonArray();
		if (key.isEmpty())
			return a;
		for (Store.Brand b : store.brands)
			if ((!r.has("cityid") || b.cityids.contains(city)) && contains(b.name, key))
				a.add(Store.brandJson(b));
		return a;
	}

	private JsonArray brandContacts(Req r) {
		int brand = r.getInt("brandid", -1);
		String key = r.get("searchkey").trim();
		JsonArray a = new JsonArray();
		for (Store.Contact c : store.contacts)
			if (c.brandids.contains(brand)
					&& (key.isEmpty() || contains(c.name, key) || contains(c.search_key, key) || contains(c.detail, key)))
				a.add(store.contactJson(c));
		return a;
	}

	// ids 来自本地文件，常带结尾逗号和重复
	private JsonArray contactIds(Req r) {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		for (String s : r.get("ids").split(","))
			if (!s.trim().isEmpty())
				ids.add(toInt(s));
		JsonArray a = new JsonArray();
		for (int id : ids) {
			Store.Contact c = store.contact(id);
			if (c != null)
				a.add(store.contactJson(c));
		}
		return a;
	}

	// 促销（1）、平台（3）、库存（4）；商家 cityid 为 0 时所有城市都有
	private JsonArray otherContacts(Req r) {
		int type = r.getInt("type", -1), city = r.getInt("cityid", -1);
		JsonArray a = new JsonArray();
		for (Store.Contact c : store.contacts)
			if (c.othertype > 0 && c.othertype == type && (!r.has("cityid") || c.cityid == 0 || c.cityid == city))
				a.add(store.contactJson(c));
		return a;
	}

	private String contactPage(int id) {
		Store.Contact c = store.contact(id);
		if (c == null)
			return null;
		String s = html(c.name, c.detail, "电话：" + c.numbers, c.qqnum.isEmpty() ? "" : "QQ：" + c.qqnum);
		return s.replace("</body>", "<div>" + c.v2_content + "</div></body>");
	}

	private JsonArray comments(Req r) {
		int contact = r.getInt("contactid", -1);
		JsonArray a = new JsonArray();
		for (int i = store.comments.size() - 1; i >= 0; i--)
			if (store.comments.get(i).contactid == contact)
				a.add(store.commentJson(store.comments.get(i)));
		return a;
	}

	// 评论：display 为 "1" 是成功
	private JsonObject commentCreate(Req r) {
		Store.Contact c = store.contact(r.getInt("contactid", -1));
		Store.User u = store.user(r.getInt("userid", -1));
		String content = r.get("content").trim();
		if (c == null)
			return back("0", "商家不存在");
		if (u == null)
			return back("0", "请先登录");
		if (content.isEmpty())
			return back("0", "评论内容不能为空");
		Store.Comment m = new Store.Comment();
		m.id = store.comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		m.contactid = c.id;
		m.userid = u.id;
		m.content = content;
		m.create_at = Store.now();
		store.comments.add(m);
		return back("1", "评论成功");
	}

	// 拨打电话的统计
	private JsonObject callRecord(Req r) {
		Map<String, String> rec = new LinkedHashMap<String, String>();
		for (String k : new String[] { "info1", "info2", "info3", "info4", "info5", "info6", "versionname" })
			rec.put(k, r.get(k));
		store.callRecords.add(rec);
		return back("0", "ok");
	}

	/* ---------- 论坛 ---------- */

	private List<Store.Post> newestPosts() {
		List<Store.Post> all = new ArrayList<Store.Post>(store.posts);
		all.sort(Comparator.comparingInt((Store.Post p) -> p.id).reversed());
		return all;
	}

	private JsonObject postList(Req r) {
		JsonArray a = new JsonArray();
		for (Store.Post p : page(newestPosts(), r.getInt("page", 1), r.getInt("size", 10)))
			a.add(store.postJson(p));
		return Store.obj("data", a);
	}

	// 发帖：图片可以是 multipart 的文件，也可以是 images 参数里逗号分隔的地址
	private JsonObject postCreate(Req r) {
		Store.User u = store.userByPassport(r.get("cellphone").trim());
		if (u == null || r.get("content").trim().isEmpty())
			return Store.obj("result", false);
		Store.Post p = new Store.Post();
		p.id = store.posts.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		List<String> images = new ArrayList<String>();
		for (Req.Upload f : r.files) {
			String path = "upload/post/" + p.id + "_" + images.size() + ext(f.filename);
			store.files.put(path, f.data);
			images.add(FILE_HOST + path);
		}
		for (String s : r.get("images").split(","))
			if (!s.trim().isEmpty())
				images.add(s.trim());
		p.userid = u.id;
		p.board_id = 1;
		p.subject = r.get("title").trim();
		p.post_content = r.get("content").trim();
		p.post_images = String.join(",", images);
		p.create_at = Store.now();
		store.posts.add(p);
		return Store.obj("result", true, "data", store.postJson(p));
	}

	private JsonObject replyList(Req r) {
		List<Store.Reply> all = new ArrayList<Store.Reply>();
		for (Store.Reply x : store.replies)
			if (x.post_id == r.getInt("postid", -1))
				all.add(x);
		JsonArray a = new JsonArray();
		for (Store.Reply x : page(all, r.getInt("page", 1), r.getInt("size", 100)))
			a.add(store.replyJson(x));
		return Store.obj("data", a);
	}

	private JsonObject postReply(Req r) {
		Store.Post p = store.post(r.getInt("post_id", -1));
		Store.User u = store.userByPassport(r.get("cellphone").trim());
		String content = r.get("reply_content").trim();
		if (p == null || u == null || content.isEmpty())
			return Store.obj("result", false);
		Store.Reply x = new Store.Reply();
		x.id = store.replies.stream().mapToInt(y -> y.id).max().orElse(0) + 1;
		x.post_id = p.id;
		x.userid = u.id;
		x.reply_content = content;
		x.create_at = Store.now();
		store.replies.add(x);
		return Store.obj("result", true, "data", store.replyJson(x));
	}

	/* ---------- 查询：VIN、OBD、配件 ---------- */

	// 格式不对答 E6，查不到答 E8
	private JsonObject vinFind(Req r) {
		String vin = r.get("vinInfo").trim().toUpperCase();
		if (!vin.matches("[A-HJ-NPR-Z0-9]{17}"))
			return Store.obj("code", 0, "data", "E6");
		for (Store.Vin v : store.vins)
			if (v.vin.equalsIgnoreCase(vin) && !v.records.isEmpty())
				return Store.obj("code", 0, "data", gson.toJsonTree(v.records));
		return Store.obj("code", 0, "data", "E8");
	}

	private JsonObject obdSearch(Req r) {
		String code = r.get("code").trim();
		for (Store.Obd o : store.obd)
			if (!code.isEmpty() && o.code.equalsIgnoreCase(code))
				return Store.obj("code", 0, "message", "", "result", true, "data", Store.obdJson(o));
		return Store.obj("code", 1, "message", code.isEmpty() ? "请输入故障码" : "未查询到该故障码", "result", false, "data", new JsonObject());
	}

	private JsonArray partKinds() {
		List<Store.PartKind> all = new ArrayList<Store.PartKind>(store.partKinds);
		all.sort(Comparator.comparingInt(k -> k.orderid));
		JsonArray a = new JsonArray();
		for (Store.PartKind k : all)
			a.add(Store.obj("id", k.id, "name", k.name, "orderid", k.orderid));
		return a;
	}

	// 零件号比较时不管大小写、空格和横线
	private static String norm(String code) {
		return code == null ? "" : code.replaceAll("[\\s-]", "").toUpperCase();
	}

	// 按零件号（整号）或名称查；查不到答 display/msg
	private JsonElement partSearch(Req r) {
		String key = r.get("key").trim();
		if (key.isEmpty())
			return back("1", "请输入零件号");
		JsonArray a = new JsonArray();
		for (Store.Part p : store.parts)
			if ((!r.has("kindid") || p.kindid == r.getInt("kindid", -1))
					&& (norm(p.componentid).equals(norm(key)) || contains(p.componentname, key)))
				a.add(Store.partJson(p));
		return a.size() == 0 ? back("1", "未查询到该零件") : a;
	}

	// 替代码：号码是某零件的零件号或替代码之一时，给出这一组号码
	private JsonObject partsCode(Req r) {
		String code = norm(r.get("code"));
		Set<String> codes = new LinkedHashSet<String>();
		for (Store.Part p : store.parts) {
			if (r.has("kindid") && p.kindid != r.getInt("kindid", -1))
				continue;
			List<String> group = new ArrayList<String>();
			group.add(p.componentid);
			for (String s : p.replace_component.split(","))
				if (!s.trim().isEmpty())
					group.add(s.trim());
			if (!code.isEmpty() && group.stream().anyMatch(s -> norm(s).equals(code)))
				codes.addAll(group);
		}
		JsonArray data = new JsonArray();
		if (!codes.isEmpty())
			data.add(Store.obj("codes", gson.toJsonTree(codes)));
		return Store.obj("data", data);
	}

	/* ---------- 修理厂、资讯、广告、反馈 ---------- */

	private JsonObject fixFactories(Req r) {
		List<Store.FixFactory> all = new ArrayList<Store.FixFactory>();
		for (Store.FixFactory f : store.fixFactories)
			if (!r.has("cityid") || f.cityid == r.getInt("cityid", -1))
				all.add(f);
		JsonArray rows = new JsonArray();
		for (Store.FixFactory f : page(all, r.getInt("page", 1), r.getInt("row", r.getInt("rows", 10))))
			rows.add(Store.fixJson(f));
		return Store.obj("total", all.size(), "rows", rows);
	}

	private JsonObject newsList(Req r) {
		List<Store.News> all = new ArrayList<Store.News>(store.news);
		all.sort(Comparator.comparingInt((Store.News n) -> n.id).reversed());
		JsonArray rows = new JsonArray();
		for (Store.News n : page(all, r.getInt("page", 1), r.getInt("row", r.getInt("rows", 10))))
			rows.add(Store.newsJson(n));
		return Store.obj("total", all.size(), "rows", rows);
	}

	private String newsPage(int id) {
		for (Store.News n : store.news)
			if (n.id == id)
				return html(n.title, n.createdAt, n.body == null || n.body.isEmpty() ? n.content : n.body);
		return null;
	}

	// 广告：type、cityid 给了才筛选；广告 cityid 为 0 时所有城市都有
	private JsonObject adList(Req r) {
		List<Store.Ad> all = new ArrayList<Store.Ad>();
		for (Store.Ad a : store.ads)
			if ((!r.has("type") || a.type == r.getInt("type", -1))
					&& (!r.has("cityid") || a.cityid == 0 || a.cityid == r.getInt("cityid", -1)))
				all.add(a);
		all.sort(Comparator.comparingInt((Store.Ad a) -> a.id).reversed());
		JsonArray rows = new JsonArray();
		for (Store.Ad a : page(all, r.getInt("page", 1), r.getInt("rows", r.getInt("row", 10))))
			rows.add(Store.adJson(a));
		return Store.obj("total", all.size(), "rows", rows);
	}

	private String adPage(int id) {
		for (Store.Ad a : store.ads)
			if (a.id == id)
				return html(a.title, a.createdAt, a.content);
		return null;
	}

	private JsonObject feedback(Req r) {
		String content = r.get("content").trim();
		if (content.isEmpty())
			return back("1", "反馈内容不能为空");
		Store.Feedback f = new Store.Feedback();
		f.id = store.feedback.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		f.userid = r.getInt("userid", 0);
		f.title = r.get("title").trim();
		f.content = content;
		f.create_at = Store.now();
		store.feedback.add(f);
		return back("0", "感谢您的反馈");
	}

	/* ---------- 询价 ---------- */

	private Store.Inquiry inquiry(int id) {
		for (Store.Inquiry q : store.inquiries)
			if (q.id == id)
				return q;
		return null;
	}

	// 本城市的询价，新的在前；给了 userid 只要他发布的，给了 status 只要这个状态的
	private JsonObject inquiryList(Req r) {
		List<Store.Inquiry> all = new ArrayList<Store.Inquiry>();
		for (Store.Inquiry q : store.inquiries)
			if (q.cityid == r.getInt("cityid", -1) && (!r.has("userid") || q.userid == r.getInt("userid", -1))
					&& (!r.has("status") || q.status == r.getInt("status", -1)))
				all.add(q);
		all.sort(Comparator.comparingInt((Store.Inquiry q) -> q.id).reversed());
		JsonArray rows = new JsonArray();
		for (Store.Inquiry q : page(all, r.getInt("page", 1), r.getInt("rows", 20)))
			rows.add(store.inquiryJson(q));
		return Store.obj("data", Store.obj("total", all.size(), "rows", rows));
	}

	private JsonObject inquiryInfo(Req r) {
		Store.Inquiry q = inquiry(r.getInt("id", -1));
		return q == null ? back("1", "询价不存在") : Store.obj("data", store.inquiryJson(q));
	}

	// 发布：内容、用户、城市，图片是 multipart 的文件
	private JsonObject inquiryCreate(Req r) {
		Store.User u = store.user(r.getInt("userid", -1));
		String content = r.get("content").trim();
		if (u == null || content.isEmpty())
			return Store.obj("result", false, "msg", u == null ? "请先登录" : "询价内容不能为空");
		Store.Inquiry q = new Store.Inquiry();
		q.id = store.inquiries.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		for (Req.Upload f : r.files) {
			String path = "upload/inquiry/" + q.id + "_" + q.attachs.size() + ext(f.filename);
			store.files.put(path, f.data);
			q.attachs.add(path);
		}
		q.userid = u.id;
		q.cityid = r.getInt("cityid", 0);
		q.content = content;
		q.create_at = Store.now();
		store.inquiries.add(q);
		return Store.obj("result", true, "data", store.inquiryJson(q));
	}

	// 回复：第一个回复的人接下这条询价，它就结束了
	private JsonObject inquiryRecever(Req r) {
		Store.Inquiry q = inquiry(r.getInt("inquirypriceid", -1));
		Store.User u = store.user(r.getInt("userid", -1));
		if (q == null || u == null)
			return Store.obj("result", false, "msg", "询价不存在");
		if (q.status != 0)
			return Store.obj("result", false, "msg", "已被其他用户回复");
		q.status = 1;
		q.recever = u.id;
		q.recever_content = r.get("content");
		return Store.obj("result", true, "msg", "回复成功");
	}
	/* ---------- 商家点评、来电记录、公告页（其他版本的商家页面） ---------- */

	// 给商家好评（isgood=1）或差评（-1）
	private JsonObject good(Req r) {
		Store.Contact c = store.contact(r.getInt("contactid", -1));
		int good = r.getInt("isgood", 0);
		if (c == null)
			return back("0", "商家不存在");
		if (good == 1)
			c.goodnum++;
		else if (good == -1)
			c.badnum++;
		else
			return back("0", "评价不正确");
		return back("1", "感谢您的评价");
	}

	// 打给这家公司（info5）的电话：来电人的手机号（info2）、公司（info3）、时间（info6），先打的在前
	private JsonObject callList(Req r) {
		List<Map<String, String>> all = new ArrayList<Map<String, String>>();
		for (Map<String, String> rec : store.callRecords)
			if (rec.get("info5").equals(r.get("companyname").trim()))
				all.add(rec);
		JsonArray a = new JsonArray();
		for (Map<String, String> rec : page(all, r.getInt("page", 1), r.getInt("rows", 10)))
			a.add(Store.obj("cellphone", rec.get("info2"), "companyname", rec.get("info3"), "date", rec.get("info6")));
		return Store.obj("data", a);
	}

	private String noticePage(int id) {
		for (Store.Notice n : store.notices)
			if (n.id == id)
				return html(n.title, n.content);
		return null;
	}

	/* ---------- 其他版本的首页：轮播公告、公司公告 ---------- */

	// 轮播公告：total 是页数
	private JsonObject notices() {
		JsonArray rows = new JsonArray();
		for (Store.Notice n : store.notices)
			rows.add(Store.obj("id", n.id, "title", n.title, "headimage", n.headimage));
		return total(rows);
	}

	// 公司公告：全部公告连成一行走马灯文字
	private JsonObject companyNotice() {
		StringBuilder sb = new StringBuilder();
		for (Store.CompanyNotice n : store.companyNotices)
			sb.append(sb.length() == 0 ? "" : "　　").append(n.content);
		return back("1", sb.toString());
	}

	/* ---------- 版本更新的安装包 ---------- */

	// 升级回答里 url 指的安装包：替身没有真的新版本，给一个写着版本号的占位文件
	private byte[] upgradeApk() {
		return ("RiverService 替身的安装包占位：" + store.upgrade.versionCode + "（" + store.upgrade.versionInt + "）")
				.getBytes(StandardCharsets.UTF_8);
	}
}
