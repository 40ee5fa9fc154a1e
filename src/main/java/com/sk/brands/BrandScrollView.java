/*
 * Shows a grid of brand names and, when one is tapped, shows that name as the activity title.
 * onCreate turns a brand-name array into a list of single-key maps and binds that key to a
 * TextView in each grid cell through a SimpleAdapter. It then installs the inner click listener,
 * which reads the same "ItemImage" key back from the tapped item.
 */
package com.sk.brands;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.zenravik.contacts.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BrandScrollView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_many_brands);
		// The lookup must come after setContentView, because before the layout is set there is no
		// view with this id to find.
		GridView gridview = (GridView) this.findViewById(R.id.main_gridview_brand_china);
		
		// 定义品牌名称字符串并赋值
		String str1 = "\ufffd\ufffd\ufffd\ufffd";
		String str2 = "\ufffd\ufffd\ufffd\ufffd";
		String str3 = "\ufffd\ufffd\ufffd\ufffd";
		String str4 = "\ufffd\ufffd\ufffd\ufffd";
		String str5 = "\ufffd\ufffd\ufffd\ufffd";
		String str6 = "\ufffd\ufffd\ufffd\ufffd";
		String str7 = "\ufffd\ufffd\ufffd\ufffd";
		String str8 = "\ufffd\ufffd\ufffd\ufffd";
		String str9 = "\ufffd\ufffd\ufffd\ufffd";
		String str10 = "\ufffd\ufffd\ufffd\ufffd";
		String str11 = "\ufffd\ufffd\ufffd\ufffd";
		String str12 = "\ufffd\ufffd\ufffd\ufffd";

		// The array has twelve entries but the loop below reads only indexes 0 to 9, so the bound
		// must never exceed brands.length or brands[i] throws.
		String[] brands = { str1, str2, str3, str4, str5, str6, str7, str8, str9,
				str10, str11, str12 };
		// 生成动态数组，每个元素是一个以"ItemImage"为键的HashMap，
		// 值为品牌名称，由SimpleAdapter绑定到布局中的TextView
		ArrayList<HashMap<String, Object>> Item = new ArrayList<HashMap<String, Object>>();
		// 只显示前10个品牌
		for (int i = 0; i < 10; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", brands[i]);// 添加品牌名称
			Item.add(map);
		}
		// The from-key array and the to-id array are matched by position, so "ItemImage" fills
		// brands_name; any new field has to be added to both arrays in the same slot.
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				Item,// 数据来源
				R.layout.main_brands,// 列表项的XML布局文件
				// 动态数组中对应的键
				new String[] { "ItemImage" },
				// 列表项布局中TextView的ID
				new int[] { R.id.brands_name });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * A non-static inner class, so it can reach the enclosing activity through
	 * BrandScrollView.this to change its title.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 在本例中position=id
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			// 显示所选Item的ItemText
			BrandScrollView.this.setTitle((String) item.get("ItemImage"));

		}
	}    
}
