/*
 * RiverService 后台的替身（stand-in），不是应用的一部分。
 * 一次请求：路径（去掉主机与根目录）、查询串和表单体合在一起的参数、multipart 上传的文件。
 * 表单体按宽松的 urlencoded 解析：客户端多半不编码，原样的 UTF-8 字节也收下。
 */
package riverservice;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {

	// 上传的一个文件
	static class Upload {
		String name, filename;
		byte[] data;
	}

	String method;
	String path; // 规整后的完整路径，如 /RiverService/mobileUser/upgrade
	Map<String, String> params = new HashMap<String, String>();
	List<Upload> files = new ArrayList<Upload>();

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		URI uri = ex.getRequestURI();
		// 代理方式的请求行带着绝对地址：只看路径；合并 // 并去掉末尾的 /
		String p = uri.getRawPath() == null ? "/" : uri.getRawPath();
		p = decode(new String(p.replaceAll("/+", "/").getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1), false);
		if (p.length() > 1 && p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		path = p;
		if (uri.getRawQuery() != null)
			parseForm(uri.getRawQuery().getBytes(StandardCharsets.UTF_8));
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/"))
			parseMultipart(body, boundary(type));
		else if (body.length > 0)
			parseForm(body);
	}

	// 参数，没有时为 ""
	String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	// 整数参数，没有或不是数字时用 def
	int getInt(String key, int def) {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	boolean has(String key) {
		return !get(key).trim().isEmpty();
	}

	private void parseForm(byte[] raw) {
		String s = new String(raw, StandardCharsets.ISO_8859_1);
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k, true), decode(v, true));
		}
	}

	// 宽松解码（s 的每个字符是一个字节）：%XX 解成字节，+ 当空格（仅表单），其余字节原样，最后按 UTF-8 读
	private static String decode(String s, boolean form) {
		byte[] in = s.getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			byte b = in[i];
			if (b == '+' && form)
				out.write(' ');
			else if (b == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
				out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
				i += 2;
			} else
				out.write(b);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte b) {
		return Character.digit((char) b, 16);
	}

	private static String boundary(String type) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		return m.find() ? m.group(1) : "";
	}

	// multipart/form-data：文字部分进 params，带 filename 的进 files
	private void parseMultipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-'))
				break;
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(head, "name"), filename = attr(head, "filename");
			if (filename != null) {
				Upload u = new Upload();
				u.name = name;
				u.filename = filename;
				u.data = data;
				files.add(u);
			} else if (name != null)
				params.put(name, new String(data, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (data[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
