package com.sk.left.menu.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sk.Been.BrandInfo;
import com.sk.Been.OneBrandInfo;
import com.sk.car_datails.CompanyList_Activity;
import com.zenravik.contacts.Backend;
import com.zenravik.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 左侧菜单分类下的品牌 -> 品牌的商家
 */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuBrandsTest {

	/**
	 * Each test starts the local backend first so the proxy properties are set before any screen
	 * sends a request.
	 */
	@Before
	public void setUp() {
		Backend.up();
	}

	// 按名字点网格里的品牌，返回打开的界面
	static Intent clickBrand(android.app.Activity activity, AdapterView<?> grid, String name) {
		// Brands load off the main thread. Clicking before the grid fills would find no match and
		// throw "没有品牌". Names must match exactly, and the first match wins.
		Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		Adapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((BrandInfo) adapter.getItem(i)).getName().equals(name)) {
				// getNextStartedActivity consumes the intent, so a second call for the same click
				// returns null.
				grid.performItemClick(null, i, i);
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError("没有品牌 " + name);
	}

	/**
	 * Names are joined as "a;b;". split(";") drops the trailing empty piece, so "a;b;" counts as
	 * 2. A name containing ';' would be counted twice.
	 */
	static String companies(CompanyList_Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.car_details_list);
		// Waits until at least one company is listed. An empty answer times out rather than
		// returning "".
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(((OneBrandInfo) list.getAdapter().getItem(i)).getName()).append(";");
		}
		return sb.toString();
	}

	@Test
	public void categoryBrandsThenCompaniesOfABrand() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FromLeftCarActivity.class);
		intent.putExtra("id", 11);
		intent.putExtra("name", "发动机配件");
		intent.putExtra("cityid", 331000);
		intent.putExtra("userId", 2);
		FromLeftCarActivity left = Robolectric.buildActivity(FromLeftCarActivity.class, intent).setup().get();
		AdapterView<?> grid = (AdapterView<?>) left.findViewById(R.id.brand_content);

		Intent next = clickBrand(left, grid, "大众");
		assertEquals(3, grid.getAdapter().getCount()); // 大众、丰田、奔驰
		assertEquals(CompanyList_Activity.class.getName(), next.getComponent().getClassName());
		// The user id given to the first screen must be passed on to the company list.
		assertEquals(2, next.getIntExtra("userId", 0));
		CompanyList_Activity list = Robolectric.buildActivity(CompanyList_Activity.class, next).setup().get();
		String names = companies(list);
		assertEquals(2, names.split(";").length);
		assertTrue(names.contains("台州大众配件商行") && names.contains("江城丰田汽配"));
	}

	@Test
	public void vulnerablePartsBrands() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VulnerableActivity.class);
		intent.putExtra("cityId", 331000);
		intent.putExtra("menuId", 53);
		intent.putExtra("userId", 2);
		VulnerableActivity a = Robolectric.buildActivity(VulnerableActivity.class, intent).setup().get();
		Intent next = clickBrand(a, (AdapterView<?>) a.findViewById(R.id.part_to_brands_gridView), "博世");
		assertEquals(2, next.getIntExtra("userId", 0));
		CompanyList_Activity list = Robolectric.buildActivity(CompanyList_Activity.class, next).setup().get();
		String names = companies(list);
		assertEquals(2, names.split(";").length);
		assertTrue(names.contains("台州大众配件商行") && names.contains("杭州博世服务站"));
	}
}
