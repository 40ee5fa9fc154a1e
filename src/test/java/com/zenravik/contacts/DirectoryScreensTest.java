package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.Been.FixFactoryInfo;
import com.sk.Been.PromotionInfo;
import com.sk.car_datails.CompanyDetails_Activity;
import com.sk.server.SKServerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 更多页的促销、库存、修理厂，消息页的新闻、客服，意见反馈
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryScreensTest {

	@Before
	public void setUp() {
		Backend.up();
	}

	// 等列表有 count 行，点第 pos 行，返回打开的界面
	private static Intent click(Activity a, int listId, int count, int pos) {
		ListView list = (ListView) a.findViewById(listId);
		// Waits for an exact count, so a wrong expected count fails with a timeout instead of
		// clicking a partly loaded list.
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		list.performItemClick(null, pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * cityId, type and userId are passed as extras. Only type differs between the two uses.
	 */
	private PromotionActivity promotion(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class);
		intent.putExtra("cityId", 331000);
		intent.putExtra("type", type);
		intent.putExtra("userId", 1);
		return Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
	}

	@Test
	public void promotionsAndStock() {
		PromotionActivity a = promotion(1);
		Intent company = click(a, R.id.promotion_listview, 1, 0);
		assertEquals(CompanyDetails_Activity.class.getName(), company.getComponent().getClassName());
		// The promotion title travels as "companyname".
		assertEquals("五一机油特惠", company.getExtras().getString("companyname"));

		PromotionActivity stock = promotion(4);
		ListView list = (ListView) stock.findViewById(R.id.promotion_listview);
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Type 4 returns a single item; only its id is checked.
		assertEquals(107, ((PromotionInfo) list.getAdapter().getItem(0)).getId());
	}

	@Test
	public void sendFeedback() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class);
		intent.putExtra("userId", 1);
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
		a.findViewById(R.id.feedback_submit).performClick();
		Backend.await(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// An empty submit shows a toast and keeps the screen open.
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.feedback_title)).setText("VIN查询");
		((EditText) a.findViewById(R.id.feedback_content)).setText("车型年款 & 排量不对");
		a.findViewById(R.id.feedback_submit).performClick();
		// Success finishes the screen. The thanks toast is checked afterwards.
		Backend.await(() -> a.isFinishing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens a news detail screen with the given intent and returns the URL its WebView loaded
	 * last.
	 */
	private static String page(Intent intent) {
		NewsDetailsActicvity a = Robolectric.buildActivity(NewsDetailsActicvity.class, intent).setup().get();
		return shadowOf((WebView) a.findViewById(R.id.web_page)).getLastLoadedUrl();
	}

	@Test
	public void readTheNewsAndAnAd() {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		Intent detail = click(news, R.id.news_list, 3, 0);
		// The first of three news items loads news page 3.
		assertEquals("http://203.0.113.10/RiverService/mobileUser/news/3", page(detail));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerActivity.class);
		intent.putExtra("cityId", 331000);
		intent.putExtra("id", 1);
		ServerActivity server = Robolectric.buildActivity(ServerActivity.class, intent).setup().get();
		// Ads use the same news_list id and the same detail screen.
		Intent ad = click(server, R.id.news_list, 2, 0);
		assertEquals("http://203.0.113.10/RiverService/mobileUser/advertising/2", page(ad));
	}

	@Test
	public void customerServiceScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerActivity.class);
		intent.putExtra("cityId", 331000);
		intent.putExtra("id", 1);
		ServerActivity server = Robolectric.buildActivity(ServerActivity.class, intent).setup().get();
		server.findViewById(R.id.title_no_redact_redact).performClick();
		SKServerActivity sk = Robolectric.buildActivity(SKServerActivity.class, shadowOf(server).getNextStartedActivity()).setup().get();
		TextView title = (TextView) sk.findViewById(R.id.title_no_redact_title);
		// The title comes from the backend, so it is awaited.
		Backend.await(() -> "江城汽配服务平台".equals(title.getText().toString()));
		assertEquals("平台客服为您解答配件、物流与入驻问题。", ((TextView) sk.findViewById(R.id.Sk_company_detail)).getText().toString());

		sk.findViewById(R.id.supplier_service).performClick();
		// The service list exists only after supplier_service has loaded, so it is awaited before
		// the cast.
		Backend.await(() -> sk.findViewById(R.id.home_car_details_company_profile_service_listview) != null);
		ListView list = (ListView) sk.findViewById(R.id.home_car_details_company_profile_service_listview);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Backend.await(() -> shadowOf(sk).peekNextStartedActivity() != null);
		Intent chat = shadowOf(sk).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// Chat opens with the service account as "userid", plus id 1.
		assertEquals("13900000011", chat.getExtras().getString("userid"));
		assertEquals(1, chat.getExtras().getInt("id"));
	}

	@Test
	public void findARepairShopByCity() {
		FixFactoryCityActivity provinces = Robolectric.buildActivity(FixFactoryCityActivity.class).setup().get();
		Intent two = click(provinces, R.id.fix_factory_listview, 2, 0);
		// The first province's id is passed on as "to_id".
		assertEquals(330000, two.getExtras().getInt("to_id"));
		FixFactoryCity_TwoActivity cities = Robolectric.buildActivity(FixFactoryCity_TwoActivity.class, two).setup().get();
		Intent shops = click(cities, R.id.fix_factory_two_list, 3, 0);
		// The first city's id is passed on as "cityid" to the shop list.
		assertEquals(331000, shops.getExtras().getInt("cityid"));
		FixFactoryListActivity list = Robolectric.buildActivity(FixFactoryListActivity.class, shops).setup().get();
		ListView l = (ListView) list.findViewById(R.id.fix_factory_list);
		Backend.await(() -> l.getAdapter() != null && l.getAdapter().getCount() == 2);
		assertEquals("江城汽修厂", ((FixFactoryInfo) l.getAdapter().getItem(0)).getTitle());
	}
}
