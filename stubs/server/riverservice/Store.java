/*
 * RiverService 后台的替身（stand-in），不是应用的一部分。
 * 内存数据库：从一个种子文件 seed.json 载入，写操作（注册、改资料、上传头像、评论、发帖、回复、反馈……）直接改这里的数据。
 * 这里也负责把数据写成客户端解析的 JSON 形状。
 */
package riverservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {

	// 用户（passport 就是手机号，也是聊天账号）；companyid 不为 0 的是该公司的客服
	static class User {
		int id, sex, age, status, role_type, companyid;
		String passport, password, nickname, headUrl, location, companyname, remark;
	}

	// 左侧菜单：7 个分组，每组若干子菜单
	static class Menu {
		int id, menutype, version_code;
		String name, menudesc, linkurl;
		List<Menu> children = new ArrayList<Menu>();
	}

	// 省市：省份 parentid 为 0
	static class City {
		int id, parentid;
		String name;
	}

	// 品牌：在哪些城市、挂在哪些菜单子项下
	static class Brand {
		int id;
		String name, kind_num, head_image;
		List<Integer> cityids = new ArrayList<Integer>();
		List<Integer> menuids = new ArrayList<Integer>();
	}

	// 商家；othertype：0 普通商家，1 促销平台，3 平台自己（客服），4 库存管理。cityid 为 0 表示所有城市
	static class Contact {
		int id, type, orderid, goodnum, badnum, cityid, othertype;
		String name, detail, small_head_image, head_image, search_key, numbers, v2_content, qqnum;
		List<Integer> brandids = new ArrayList<Integer>();
	}

	static class Comment {
		int id, contactid, userid;
		String content, create_at;
	}

	static class News {
		int id, city;
		String title, content, headimage, createdAt, body;
	}

	static class Ad {
		int id, type, cityid;
		String title, content, headimage, createdAt;
	}

	static class FixFactory {
		int id, cityid;
		String title, head_img, address;
	}

	static class Post {
		int id, userid, board_id, status;
		String subject, post_content, post_images, create_at;
	}

	static class Reply {
		int id, post_id, userid;
		String reply_content, create_at;
	}

	// 一个 VIN 码对应的车型记录（CJ、CX……都是字符串）
	static class Vin {
		String vin;
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	}

	static class Obd {
		String code, zh_title, en_title, content, category;
	}

	static class PartKind {
		int id, orderid;
		String name;
	}

	// 配件：replace_component 是逗号分隔的替代码
	static class Part {
		int id, kindid;
		String componentid, componentname, componentimg, replace_component, use_car, sale;
	}

	static class Version {
		String versionCode, url;
		int versionInt;
	}

	static class Feedback {
		int id, userid;
		String title, content, create_at;
	}

	// 询价：status 0 待回复，1 已结束（有人回复了）；attachs 是上传图片的相对路径
	static class Inquiry {
		int id, cityid, status, userid, recever;
		String content, create_at, recever_content;
		List<String> attachs = new ArrayList<String>();
	}

	// 首页轮播的公告：headimage 是图片的绝对地址
	static class Notice {
		int id;
		String title, headimage, content;
	}

	// 公司公告（其他版本首页的走马灯）
	static class CompanyNotice {
		int id;
		String content, create_at;
	}

	List<User> users = new ArrayList<User>();
	List<Menu> menus = new ArrayList<Menu>();
	List<City> cities = new ArrayList<City>();
	List<Brand> brands = new ArrayList<Brand>();
	List<Contact> contacts = new ArrayList<Contact>();
	List<Comment> comments = new ArrayList<Comment>();
	List<News> news = new ArrayList<News>();
	List<Ad> ads = new ArrayList<Ad>();
	List<FixFactory> fixFactories = new ArrayList<FixFactory>();
	List<Post> posts = new ArrayList<Post>();
	List<Reply> replies = new ArrayList<Reply>();
	List<Vin> vins = new ArrayList<Vin>();
	List<Obd> obd = new ArrayList<Obd>();
	List<PartKind> partKinds = new ArrayList<PartKind>();
	List<Part> parts = new ArrayList<Part>();
	Version upgrade = new Version();
	List<Feedback> feedback = new ArrayList<Feedback>();
	List<Map<String, String>> callRecords = new ArrayList<Map<String, String>>();
	List<Inquiry> inquiries = new ArrayList<Inquiry>();
	List<Notice> notices = new ArrayList<Notice>();
	// 种子里的图片：相对路径 -> base64，载入时放进 files
	Map<String, String> pictures = new HashMap<String, String>();
	List<CompanyNotice> companyNotices = new ArrayList<CompanyNotice>();
	// 分享等链接指的页面：主机之后的路径 -> [标题, 文字]
	Map<String, String[]> pages = new HashMap<String, String[]>();

	// 运行时才有的数据：上传的文件（相对路径 -> 字节）、每个手机号的短信验证码
	transient Map<String, byte[]> files = new HashMap<String, byte[]>();
	transient Map<String, String> smsCodes = new HashMap<String, String>();

	static Store load(Path seed) throws IOException {
		try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
			Store store = new Gson().fromJson(reader, Store.class);
			store.files = new HashMap<String, byte[]>();
			store.smsCodes = new HashMap<String, String>();
			for (Map.Entry<String, String> e : store.pictures.entrySet())
				store.files.put(e.getKey(), Base64.getDecoder().decode(e.getValue()));
			return store;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/* ---------- 查找 ---------- */

	User user(int id) {
		for (User u : users)
			if (u.id == id)
				return u;
		return null;
	}

	User userByPassport(String passport) {
		for (User u : users)
			if (u.passport.equals(passport))
				return u;
		return null;
	}

	Contact contact(int id) {
		for (Contact c : contacts)
			if (c.id == id)
				return c;
		return null;
	}

	Post post(int id) {
		for (Post p : posts)
			if (p.id == id)
				return p;
		return null;
	}

	/* ---------- 输出的 JSON 形状 ---------- */

	// 按 键,值,键,值… 组一个对象；null 的字符串写成 ""
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof JsonElement)
				o.add(k, (JsonElement) v);
			else if (v instanceof Number)
				o.addProperty(k, (Number) v);
			else if (v instanceof Boolean)
				o.addProperty(k, (Boolean) v);
			else
				o.addProperty(k, v == null ? "" : v.toString());
		}
		return o;
	}

	// 用户：headUrl 与 headingUrl 两个键都给
	static JsonObject userJson(User u) {
		return obj("id", u.id, "passport", u.passport, "nickname", u.nickname, "headUrl", u.headUrl,
				"headingUrl", u.headUrl, "sex", u.sex, "age", u.age, "status", u.status, "location", u.location,
				"role_type", u.role_type, "companyname", u.companyname, "remark", u.remark);
	}

	// 公司的客服账号
	JsonArray servers(int companyid) {
		JsonArray a = new JsonArray();
		for (User u : users)
			if (u.companyid == companyid)
				a.add(userJson(u));
		return a;
	}

	// 商家：各个解析方法要的键的并集；companyCustomerService 是装着客服数组的字符串
	JsonObject contactJson(Contact c) {
		return obj("id", c.id, "name", c.name, "detail", c.detail, "type", c.type, "orderid", c.orderid,
				"small_head_image", c.small_head_image, "head_image", c.head_image, "search_key", c.search_key,
				"numbers", c.numbers, "goodnum", c.goodnum, "badnum", c.badnum, "v2_content", c.v2_content,
				"qqnum", c.qqnum, "companyCustomerService", servers(c.id).toString());
	}

	static JsonObject brandJson(Brand b) {
		return obj("id", b.id, "name", b.name, "kind_num", b.kind_num, "head_image", b.head_image);
	}

	static JsonObject menuJson(Menu m, int parentid) {
		JsonObject o = obj("id", m.id, "name", m.name, "menutype", m.menutype, "menudesc", m.menudesc,
				"linkurl", m.linkurl, "parentid", parentid, "version_code", m.version_code);
		JsonArray children = new JsonArray();
		if (parentid == 0)
			for (Menu child : m.children)
				children.add(menuJson(child, m.id));
		o.add("children", children);
		return o;
	}

	static JsonObject cityJson(City c) {
		return obj("id", c.id, "name", c.name, "parentid", c.parentid);
	}

	JsonObject commentJson(Comment c) {
		User u = user(c.userid);
		return obj("id", c.id, "contact", c.contactid, "content", c.content, "create_at", c.create_at,
				"user", obj("id", c.userid, "nickname", u == null ? "" : u.nickname));
	}

	static JsonObject newsJson(News n) {
		return obj("id", n.id, "title", n.title, "content", n.content, "headimage", n.headimage, "city", n.city,
				"createdAt", n.createdAt);
	}

	// 广告：字段名客户端没写明，几种可能的名字都给
	static JsonObject adJson(Ad a) {
		return obj("id", a.id, "title", a.title, "name", a.title, "content", a.content, "detail", a.content,
				"headimage", a.headimage, "head_image", a.headimage, "createdAt", a.createdAt, "create_at",
				a.createdAt, "type", a.type, "city", a.cityid, "cityid", a.cityid);
	}

	static JsonObject fixJson(FixFactory f) {
		return obj("id", f.id, "title", f.title, "head_img", f.head_img, "cityid", f.cityid, "address", f.address);
	}

	// 帖子：回复数和最后回复时间由回复算出
	JsonObject postJson(Post p) {
		int amount = 0;
		String last = p.create_at;
		for (Reply r : replies)
			if (r.post_id == p.id) {
				amount++;
				last = r.create_at;
			}
		User u = user(p.userid);
		return obj("id", p.id, "subject", p.subject, "post_user", u == null ? "null" : userJson(u), "board_id",
				p.board_id, "post_content", p.post_content, "post_images", p.post_images, "reply_amount", amount,
				"last_reply_time", last, "status", p.status, "create_at", p.create_at);
	}

	// 回复：post_user 与 reply_user 都给（两个版本各读一个）
	JsonObject replyJson(Reply r) {
		User u = user(r.userid);
		JsonObject user = userJson(u);
		return obj("id", r.id, "post_id", r.post_id, "reply_content", r.reply_content, "create_at", r.create_at,
				"post_user", user, "reply_user", user);
	}

	static JsonObject obdJson(Obd o) {
		return obj("code", o.code, "zh_tilte", o.zh_title, "zh_title", o.zh_title, "en_title", o.en_title,
				"content", o.content, "category", o.category);
	}

	static JsonObject partJson(Part p) {
		return obj("id", p.id, "componentid", p.componentid, "componentname", p.componentname, "componentimg",
				p.componentimg, "replace_component", p.replace_component, "use_car", p.use_car, "sale", p.sale);
	}

	// 询价：发布人（没有时为 ""）和图片的绝对地址
	JsonObject inquiryJson(Inquiry q) {
		User u = user(q.userid);
		JsonArray attachs = new JsonArray();
		for (String path : q.attachs)
			attachs.add(obj("filepath", RiverServer.FILE_HOST + path, "filename", path.substring(path.lastIndexOf('/') + 1),
					"filetype", "image"));
		return obj("id", q.id, "cityid", q.cityid, "status", q.status, "user", u == null ? "" : userJson(u),
				"content", q.content, "create_at", q.create_at, "attachs", attachs);
	}
}
