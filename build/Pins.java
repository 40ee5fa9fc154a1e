/*
 * Reads a generated R.java plus one or more resource directories and writes values/ids.xml and
 * values/public.xml so that aapt gives resources the same numbers R.java already has. First every
 * resource directory is scanned into a map from resource type to defined names. Then each nested
 * class of R.java is walked, and its int fields are turned into entries. Argument order matters:
 * the first argument is R.java, the last is the output directory, and every argument between them
 * is a res directory.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 构建步骤：把 R.java 里的资源 id 写成 aapt 的 values/ids.xml 和 values/public.xml，
 * 让 aapt 打出来的资源保持 R.java 的数值。
 * 用法：java build/Pins.java R.java res/ [更多 res/ ...] 输出目录
 */
public class Pins {

	public static void main(String[] args) throws IOException {
		String r = Files.readString(new File(args[0]).toPath(), StandardCharsets.UTF_8);
		// res/ 里定义了的资源：类型 -> (R 的名字 -> xml 里的名字)
		Map<String, Map<String, String>> defined = new LinkedHashMap<>();
		// Group 1 is the element tag and group 2 its name attribute; the lazy match stops at the
		// first name= inside the tag.
		Pattern valuePattern = Pattern.compile("<(string|color|dimen|style|drawable|attr|string-array|integer-array|array|integer|bool|item)\\s[^>]*?name=\"([^\"]+)\"[^>]*>");
		Pattern typePattern = Pattern.compile("type=\"([^\"]+)\"");
		// Only the middle arguments are res directories; with four arguments, a takes the values 1
		// and 2.
		for (int a = 1; a < args.length - 1; a++)
		for (File dir : new File(args[a]).listFiles()) {
			// The qualifier suffix is dropped, so "drawable-hdpi" counts as drawable and
			// "values-zh" counts as values.
			String type = dir.getName().split("-")[0];
			for (File f : dir.listFiles()) {
				if (type.equals("values")) {
					Matcher m = valuePattern.matcher(Files.readString(f.toPath(), StandardCharsets.UTF_8));
					while (m.find()) {
						String t = m.group(1);
						// An <item> takes its type from its type attribute; an item without one is
						// skipped.
						if (t.equals("item")) {
							Matcher tm = typePattern.matcher(m.group(0));
							if (!tm.find()) continue;
							t = tm.group(1);
						}
						// string-array, integer-array and array all land in R's single "array"
						// class.
						if (t.endsWith("array")) t = "array";
						// R field names use underscores where XML uses dots, so style "Theme.App"
						// is keyed "Theme_App" but is written back as "Theme.App"; a repeated name
						// keeps the last value put.
						defined.computeIfAbsent(t, k -> new LinkedHashMap<>()).put(m.group(2).replace('.', '_'), m.group(2));
					}
				} else {
					// Everything from the first dot on is removed, so "icon.9.png" becomes "icon".
					String name = f.getName().replaceFirst("\\..*$", "");
					defined.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(name, name);
				}
			}
		}
		StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		// A class body is taken up to the first closing brace that follows it.
		Matcher cls = Pattern.compile("class (\\w+) \\{([^}]*)\\}").matcher(r);
		while (cls.find()) {
			String type = cls.group(1);
			// styleable fields are skipped even though they are ints, so they never reach
			// public.xml.
			if (type.equals("styleable")) continue;
			Matcher field = Pattern.compile("int (\\w+) = (\\d+);").matcher(cls.group(2));
			while (field.find()) {
				String name = field.group(1);
				// The decimal value from R is rewritten as hex, e.g. 2131034112 becomes
				// 0x7f050000.
				String hex = "0x" + Integer.toHexString(Integer.parseInt(field.group(2)));
				// An id is declared by ids.xml itself, so each id field is published under its own
				// name; any other type is published only when its name was found in the res scan.
				String xmlName = type.equals("id") ? name : defined.getOrDefault(type, Map.of()).get(name);
				if (type.equals("id")) ids.append("\t<item type=\"id\" name=\"").append(name).append("\"/>\n");
				if (xmlName != null) {
					pub.append("\t<public type=\"").append(type).append("\" name=\"").append(xmlName)
							.append("\" id=\"").append(hex).append("\"/>\n");
				}
			}
		}
		// mkdirs creates the values folder under the output directory when it is missing.
		File values = new File(args[args.length - 1], "values");
		values.mkdirs();
		Files.writeString(new File(values, "ids.xml").toPath(), ids + "</resources>\n", StandardCharsets.UTF_8);
		Files.writeString(new File(values, "public.xml").toPath(), pub + "</resources>\n", StandardCharsets.UTF_8);
	}
}
