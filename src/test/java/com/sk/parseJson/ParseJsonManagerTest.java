package com.sk.parseJson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sk.Been.AppInfo;
import com.sk.Been.BrandInfo;
import com.sk.Been.CityBean;
import com.sk.Been.CommonalityBackBeen;
import com.sk.Been.PersonalDataInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseJsonManagerTest {
	/**
	 * JUnit makes a new test instance per method, so each test gets its own parser.
	 */
	private final ParseJsonManager manager = new ParseJsonManager();

	@Test
	public void menusKeepTheirChildrenInOrder() {
		List<AppInfo> menus = manager.parseApp("[{\"id\":1,\"name\":\"配件\",\"menutype\":1,\"menudesc\":\"\",\"linkurl\":\"\",\"parentid\":0,\"version_code\":1,"
				+ "\"children\":[{\"id\":11,\"name\":\"轮胎\",\"menutype\":1,\"menudesc\":\"\",\"linkurl\":\"\",\"parentid\":1,\"version_code\":1},"
				+ "{\"id\":12,\"name\":\"玻璃\",\"menutype\":1,\"menudesc\":\"\",\"linkurl\":\"\",\"parentid\":1,\"version_code\":1}]}]");
		assertEquals(1, menus.size());
		// Children keep the server's order: index 1 is the second child, id 12.
		assertEquals("玻璃", menus.get(0).getChild().get(1).getName());
		assertEquals(12, menus.get(0).getChild().get(1).getId());
	}

	@Test
	public void brandsAreSortedIntoEveryKindTheyName() {
		// kind_num is a comma list of 1-based kinds. "1,6" puts 吉利 in lists 0 and 5. An empty
		// kind_num puts the brand in no list.
		List<List<BrandInfo>> kinds = manager.parseBrand("[{\"id\":1,\"name\":\"吉利\",\"kind_num\":\"1,6\"},"
				+ "{\"id\":2,\"name\":\"丰田\",\"kind_num\":\"4\"},{\"id\":3,\"name\":\"无类\",\"kind_num\":\"\"}]");
		// There are always eight lists, even when some stay empty.
		assertEquals(8, kinds.size());
		assertEquals("吉利", kinds.get(0).get(0).getName());
		assertEquals("吉利", kinds.get(5).get(0).getName());
		// 日本排在韩国后面
		assertEquals("丰田", kinds.get(3).get(0).getName());
		// No brand names kind 3, so list 2 exists and is empty.
		assertTrue(kinds.get(2).isEmpty());
	}

	@Test
	public void usersCitiesAndBackAnswers() {
		List<PersonalDataInfo> users = manager.parseUser("{\"total\":1,\"rows\":[{\"id\":5,\"sex\":1,\"status\":0,\"age\":30,"
				+ "\"passport\":\"13800000001\",\"nickname\":\"老王\",\"headUrl\":\"upload/5.png\",\"location\":\"天台\","
				+ "\"role_type\":1,\"companyname\":\"王记\",\"remark\":\"\"}]}");
		// The JSON key headUrl is read back through getHeadingUrl.
		assertEquals("upload/5.png", users.get(0).getHeadingUrl());
		assertTrue(manager.parseUser("{\"total\":0,\"rows\":[]}").isEmpty());

		List<CityBean> cities = manager.parseCityJson("[{\"id\":1,\"name\":\"浙江\",\"parentid\":0},{\"id\":2,\"name\":\"台州\",\"parentid\":1}]");
		assertEquals(1, cities.get(1).getParentid());

		CommonalityBackBeen back = manager.parseBack("{\"display\":\"1\",\"msg\":\"评论成功\"}");
		assertEquals("1", back.getDisplay());
	}

	@Test
	public void brokenAnswersGiveEmptyResults() {
		// Non-JSON, truncated JSON and an empty string give empty results instead of exceptions.
		// parseBack still returns an object whose fields are null.
		assertTrue(manager.parseApp("<html>502</html>").isEmpty());
		assertTrue(manager.parseNews("{\"total\":").isEmpty());
		assertEquals(null, manager.parseBack("").getDisplay());
	}
}
