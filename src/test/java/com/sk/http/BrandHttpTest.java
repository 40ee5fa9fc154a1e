package com.sk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.Been.BrandInfo;
import com.sk.Been.OneBrandInfo;
import com.sk.Been.PromotionInfo;
import com.sk.adapter.BrandAdapter;
import com.sk.adapter.OneBrandAdapter;
import com.sk.adapter.PromotionAdapter;
import com.zenravik.contacts.Backend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 首页品牌、品牌下的供应商、促销列表：从后台替身的回答填进适配器
 */
@RunWith(RobolectricTestRunner.class)
public class BrandHttpTest {
	private static final String BASE = "http://203.0.113.10/RiverService/mobileUser/";
	private static final String[] GROUPS = { "国产", "欧美", "韩系", "日系", "高档进口", "微型面包", "润滑油" };
	private final List<Message> answers = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The Looper recycles a Message after handleMessage returns, so a copy is kept
			// instead.
			Message copy = new Message();
			copy.copyFrom(msg);
			answers.add(copy);
		}
	};
	private Application app;
	private List<BrandAdapter> adapters;
	private List<GridView> grids;
	private List<TextView> texts;

	@Before
	public void setUp() {
		Backend.up();
		app = RuntimeEnvironment.getApplication();
		adapters = new ArrayList<BrandAdapter>();
		grids = new ArrayList<GridView>();
		texts = new ArrayList<TextView>();
		for (int i = 0; i < 6; i++) {
			adapters.add(new BrandAdapter(app));
			GridView grid = new GridView(app);
			// Grids and titles start GONE, so the test proves HomeHttp shows only the groups that
			// received brands.
			grid.setVisibility(View.GONE);
			grids.add(grid);
			TextView text = new TextView(app);
			text.setVisibility(View.GONE);
			texts.add(text);
		}
	}

	private static List<String> names(BrandAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((BrandInfo) adapter.getItem(i)).getName());
		return names;
	}

	@Test
	public void homeFillsTheCitysBrandGroupsAndHidesEmptyOnes() {
		new HomeHttp(BASE + "brand/v3/list", adapters, grids, texts, GROUPS, handler, 330100, app).start();
		Backend.await(() -> answers.size() == 1);

		// what 3 carries the raw answer under the key "json".
		assertEquals(3, answers.get(0).what);
		assertTrue(answers.get(0).getData().getString("json").contains("大众"));
		// 杭州：大众在国产和欧美，丰田在日系；韩系、高档进口、微型面包没有品牌
		assertEquals(List.of("大众"), names(adapters.get(0)));
		assertEquals(List.of("大众"), names(adapters.get(1)));
		assertEquals(List.of("丰田"), names(adapters.get(3)));
		for (int i : new int[] { 0, 1, 3 }) {
			assertSame(adapters.get(i), grids.get(i).getAdapter());
			assertEquals(View.VISIBLE, grids.get(i).getVisibility());
			assertEquals(View.VISIBLE, texts.get(i).getVisibility());
			assertEquals(GROUPS[i], texts.get(i).getText().toString());
		}
		for (int i : new int[] { 2, 4, 5 }) {
			assertEquals(0, adapters.get(i).getCount());
			assertEquals(View.GONE, grids.get(i).getVisibility());
			assertEquals(View.GONE, texts.get(i).getVisibility());
		}
	}

	@Test
	public void homeOfACityWithoutBrandsShowsNoGroup() {
		// City 1 has no brands. The answer is "[]", and every group stays empty and hidden.
		new HomeHttp(BASE + "brand/v3/list", adapters, grids, texts, GROUPS, handler, 1, app).start();
		Backend.await(() -> answers.size() == 1);

		assertEquals("[]", answers.get(0).getData().getString("json"));
		for (int i = 0; i < 6; i++) {
			assertEquals(0, adapters.get(i).getCount());
			assertEquals(View.GONE, grids.get(i).getVisibility());
		}
	}

	@Test
	public void oneBrandListsItsSuppliersTopOrderFirst() {
		ListView list = new ListView(app);
		OneBrandAdapter adapter = new OneBrandAdapter(app);
		new OneBrandHttp(BASE + "brand/v2/contacts/list", handler, list, adapter, 1, app).start();
		// The adapter is attached to the list only once suppliers have arrived.
		Backend.await(() -> list.getAdapter() != null);

		assertSame(adapter, list.getAdapter());
		assertEquals(2, adapter.getCount());
		// orderid 为 1 的商家排最前
		assertEquals("台州大众配件商行", ((OneBrandInfo) adapter.getItem(0)).getName());
		assertEquals("江城丰田汽配", ((OneBrandInfo) adapter.getItem(1)).getName());
		// 有结果时不打扰调用者的handler
		assertTrue(answers.isEmpty());
	}

	@Test
	public void oneBrandWithoutSuppliersHandsTheEmptyAnswerToTheCaller() {
		ListView list = new ListView(app);
		OneBrandAdapter adapter = new OneBrandAdapter(app);
		// Brand 9999 has no suppliers. The empty answer goes to the handler, and the adapter stays
		// empty.
		new OneBrandHttp(BASE + "brand/v2/contacts/list", handler, list, adapter, 9999, app).start();
		Backend.await(() -> answers.size() == 1);

		assertEquals("[]", answers.get(0).getData().getString("json"));
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void promotionsOfTheCityFillTheListOrSayThereAreNone() {
		ListView list = new ListView(app);
		PromotionAdapter adapter = new PromotionAdapter(app);
		new PromotionHttp(handler, list, adapter, BASE + "contact/othercontact/list/json?cityid=331000&type=1", app).start();
		Backend.await(() -> answers.size() == 1);

		// what 5 means the city has promotions. The second request below, which has none, answers
		// with what 4.
		assertEquals(5, answers.get(0).what);
		assertSame(adapter, list.getAdapter());
		assertEquals(1, adapter.getCount());
		assertEquals("五一机油特惠", ((PromotionInfo) adapter.getItem(0)).getName());

		new PromotionHttp(handler, new ListView(app), new PromotionAdapter(app),
				BASE + "contact/othercontact/list/json?cityid=1&type=4", app).start();
		Backend.await(() -> answers.size() == 2);
		assertEquals(4, answers.get(1).what);
	}
}
