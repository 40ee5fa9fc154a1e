package com.sk.car_datails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.sk.Been.CommentInfo;
import com.sk.Been.OneBrandInfo;
import com.zenravik.contacts.Backend;
import com.zenravik.contacts.ChatActivity;
import com.zenravik.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 品牌的商家列表、搜索、商家详情（收藏、打电话、客服）、评论、收藏夹和已拨电话
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

	@Before
	public void setUp() {
		Backend.up();
	}

	private CompanyList_Activity brand(int id, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyList_Activity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("userId", 2);
		return Robolectric.buildActivity(CompanyList_Activity.class, intent).setup().get();
	}

	// 等列表里出现这家公司，点开它，返回打开的界面
	private static Intent open(android.app.Activity activity, ListView list, String name) {
		// The list fills asynchronously, and -1 means the company has not arrived yet.
		Backend.await(() -> position(list, name) >= 0);
		int pos = position(list, name);
		// The view is null, so the item click handler must work from the position alone.
		list.performItemClick(null, pos, pos);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static int position(ListView list, String name) {
		// The adapter stays null until the first server reply.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (((OneBrandInfo) list.getAdapter().getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private CompanyDetails_Activity details() {
		CompanyList_Activity list = brand(1, "大众");
		Intent next = open(list, (ListView) list.findViewById(R.id.car_details_list), "台州大众配件商行");
		return Robolectric.buildActivity(CompanyDetails_Activity.class, next).setup().get();
	}

	private FromCollectCompanyList collected(String msg) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FromCollectCompanyList.class);
		intent.putExtra("msg", msg);
		intent.putExtra("userId", 2);
		return Robolectric.buildActivity(FromCollectCompanyList.class, intent).setup().get();
	}

	@Test
	public void searchCompaniesOfABrand() {
		CompanyList_Activity a = brand(1, "大众");
		ListView list = (ListView) a.findViewById(R.id.car_details_list);
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		EditText search = (EditText) a.findViewById(R.id.find_something);
		// The search box gets focus as it would while typing, before find is pressed.
		shadowOf(a).setCurrentFocus(search);
		search.setText("丰田");
		a.findViewById(R.id.find_to_find).performClick();
		Backend.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("江城丰田汽配", ((OneBrandInfo) list.getAdapter().getItem(0)).getName());

		search.setText("没有这家");
		a.findViewById(R.id.find_to_find).performClick();
		// A search with no match reports it with a toast.
		Backend.await(() -> "未查询到相关信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectACompanyThenFindItAmongFavourites() {
		CompanyDetails_Activity a = details();
		a.findViewById(R.id.comment_collect).performClick();
		// msg "1" opens the same list activity as favourites. "2" opens the dialled companies.
		FromCollectCompanyList favourites = collected("1");
		Intent again = open(favourites, (ListView) favourites.findViewById(R.id.car_details_list), "台州大众配件商行");
		// Reopening from favourites carries company 101 and the userId of 2 given to the list.
		assertEquals(101, again.getExtras().getInt("id"));
		assertEquals(2, again.getExtras().getInt("userId"));

		// 再点一次取消收藏
		a.findViewById(R.id.comment_collect).performClick();
		// A second click removes the entry and leaves the file as an empty string, not null.
		assertEquals("", new Collect(RuntimeEnvironment.getApplication(), "collect").readFile());

		// 在线客服：点客服打开聊天
		a.findViewById(R.id.comment_server).performClick();
		ListView servers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.call_dialog_listview);
		servers.performItemClick(null, 0, 0);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is opened with the service account's number as a string userid.
		assertEquals("13900000012", chat.getExtras().getString("userid"));
	}

	@Test
	public void callACompanyThenFindItAmongDialled() {
		CompanyDetails_Activity a = details();
		a.findViewById(R.id.comment_call).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView numbers = (ListView) dialog.findViewById(R.id.call_dialog_listview);
		assertEquals(2, numbers.getAdapter().getCount());
		// Position 1 dials the second number straight away with ACTION_CALL, not through the
		// dialler.
		numbers.performItemClick(null, 1, 1);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000101", call.getDataString());

		FromCollectCompanyList dialled = collected("2");
		// A call from the details page records the company among the dialled list.
		open(dialled, (ListView) dialled.findViewById(R.id.car_details_list), "台州大众配件商行");
	}

	@Test
	public void readAndWriteAComment() {
		CompanyDetails_Activity details = details();
		details.findViewById(R.id.comment_comment).performClick();
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.comment_listview);
		Backend.await(() -> list.getAdapter() != null);
		int before = list.getAdapter().getCount();
		assertTrue(before >= 2);

		// An empty comment is refused with a toast.
		a.findViewById(R.id.comment_edit_sure).performClick();
		assertEquals("您并未输入任何评论", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.comment_input_editview)).setText("配件齐全 & 价格=实惠");
		// '&' and '=' must survive the request and come back verbatim.
		a.findViewById(R.id.comment_edit_sure).performClick();
		Backend.await(() -> list.getAdapter().getCount() == before + 1);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The new comment is listed first.
		assertEquals("配件齐全 & 价格=实惠", ((CommentInfo) list.getAdapter().getItem(0)).getContent());
	}

	// 公司简介和客服两页：视图重建后（拆下再装回）还是这家公司的
	@Test
	public void companyPagesLoadTheSameCompanyWhenTheirViewIsRecreated() {
		CarDetails_company_profile_Fragment profile = new CarDetails_company_profile_Fragment(101);
		CarDetails_company_serve_Fragment serve = new CarDetails_company_serve_Fragment(101);
		Bundle args = new Bundle();
		args.putInt("id", 2);
		// serve also gets an "id" argument of 2, yet it must still show the one service entry for
		// 101.
		serve.setArguments(args);
		FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
		fm.beginTransaction().add(android.R.id.content, profile).add(android.R.id.content, serve).commit();
		// The second pass runs on views recreated by the detach and attach at the end of the
		// first.
		for (int i = 0; i < 2; i++) {
			fm.executePendingTransactions();
			WebView web = (WebView) profile.getView().findViewById(R.id.one_company_detail);
			assertEquals("http://203.0.113.10/AppService/mobileUser/contact/v2/contact/show/101", shadowOf(web).getLastLoadedUrl());
			ListView list = (ListView) serve.getView().findViewById(R.id.home_car_details_company_profile_service_listview);
			Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
			fm.beginTransaction().detach(profile).detach(serve).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(profile).attach(serve).commit();
		}
	}

	// 本地文件里的id："id,"逐个追加，删除时重复的一并删掉
	@Test
	public void collectFileKeepsIds() {
		Collect called = new Collect(101, RuntimeEnvironment.getApplication(), "called");
		// A file never written reads as null.
		assertNull(called.readFile());
		assertFalse(called.findFile());
		called.writeFile("1101,");
		// "1101," must not match id 101, so entries are compared whole.
		assertFalse(called.findFile());
		called.writeFile("101,");
		called.writeFile("101,");
		assertTrue(called.findFile());
		// Duplicates are allowed on write, and deleting removes every copy.
		called.deletFile(101);
		assertEquals("1101,", called.readFile());
		assertFalse(called.findFile());
	}
}
