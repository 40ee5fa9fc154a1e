package com.sk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.Been.CommentInfo;
import com.sk.Been.CommentUserInfo;
import com.sk.Been.ImageItem;
import com.sk.Been.OneBrandInfo;
import com.sk.Been.PersonalDataInfo;
import com.sk.Been.ReplyInfo;
import com.sk.http.AboutImage;
import com.zenravik.contacts.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 界面依靠的适配器规则：拨号对话框的号码、供应商列表的行、评论时间、选图的选中标记
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {
	private Application app;
	private ListView parent;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		parent = new ListView(app);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void callDialogRowIsTheNumberDialledAtThatPosition() {
		// 调用者按逗号拆开商家的号码，点第 position 行就拨 nums[position]
		String[] nums = "0576-88880001,13800000101".split(",");
		// Row i must show and return nums[i], since the caller dials by that same index.
		DialogAdapter adapter = new DialogAdapter(app, nums);

		assertEquals(2, adapter.getCount());
		for (int i = 0; i < nums.length; i++) {
			assertEquals(nums[i], adapter.getItem(i));
			assertEquals(nums[i], text(adapter.getView(i, null, parent), R.id.item_btn));
		}
	}

	@Test
	public void supplierRowsFollowTheSharedListAndRemovalShiftsThem() {
		List<OneBrandInfo> data = new ArrayList<OneBrandInfo>();
		for (int i = 0; i < 3; i++) {
			OneBrandInfo info = new OneBrandInfo();
			info.setId(100 + i);
			info.setName("商家" + i);
			info.setDetail("简介" + i);
			// An empty small image means no download, so the icon's tag stays null.
			info.setSmall_head_image("");
			data.add(info);
		}
		OneBrandAdapter adapter = new OneBrandAdapter(data, app);
		View row = adapter.getView(1, null, parent);
		assertEquals("商家1", text(row, R.id.one_brand_company_name));
		assertEquals("简介1", text(row, R.id.one_brand_detail));
		// 没有小图时不去下载
		assertNull(row.findViewById(R.id.one_brand_icon).getTag());

		// 收藏列表长按删除：用 getItemId 当位置，从同一个列表里删掉后行往前移
		int position = (int) adapter.getItemId(1);
		// getItemId is used as a list position, so ids must equal positions. data is the adapter's
		// own list, so the removal shows after notifyDataSetChanged.
		data.remove(position);
		adapter.notifyDataSetChanged();
		assertEquals(2, adapter.getCount());
		// Passing row back as convertView must overwrite the old text. Position 1 now shows 商家2.
		assertEquals("商家2", text(adapter.getView(1, row, parent), R.id.one_brand_company_name));
	}

	@Test
	public void commentShowsNameContentAndShortTime() {
		CommentInfo comment = new CommentInfo();
		CommentUserInfo user = new CommentUserInfo();
		user.setName("张三");
		comment.setUser(user);
		comment.setContent("配件很好");
		comment.setTime("2016-09-23 18:24:13");
		List<CommentInfo> data = new ArrayList<CommentInfo>();
		data.add(comment);

		View row = new CommentAdapter(app, data).getView(0, null, parent);
		assertEquals("张三", text(row, R.id.comment_listview_user_name));
		assertEquals("配件很好", text(row, R.id.comment_listview_info));
		// "2016-09-23 18:24:13" is shown as "09-23 18:24", with the year and seconds dropped.
		assertEquals("09-23 18:24", text(row, R.id.comment_listview_time));
	}

	@Test
	public void onlyChosenPicturesAreTicked() {
		List<ImageItem> images = new ArrayList<ImageItem>();
		for (int i = 0; i < 2; i++) {
			ImageItem item = new ImageItem();
			item.imageId = "" + i;
			item.sourcePath = "";
			images.add(item);
		}
		images.get(1).isSelected = true;
		ImageGridAdapter adapter = new ImageGridAdapter(app, images);

		ImageView tag0 = (ImageView) adapter.getView(0, null, parent).findViewById(R.id.selected_tag);
		ImageView tag1 = (ImageView) adapter.getView(1, null, parent).findViewById(R.id.selected_tag);
		// An unselected tick must be GONE, not merely INVISIBLE.
		assertEquals(View.GONE, tag0.getVisibility());
		assertEquals(View.VISIBLE, tag1.getVisibility());
	}

	@Test
	public void replyRowWithoutAvatarDoesNotKeepThePreviousOne() {
		List<ReplyInfo> replies = new ArrayList<ReplyInfo>();
		for (int i = 0; i < 2; i++) {
			PersonalDataInfo user = new PersonalDataInfo();
			user.setId(70 + i);
			user.setHeadingUrl(i == 0 ? "upload/head/70.png" : "");
			ReplyInfo reply = new ReplyInfo();
			reply.setPost_user(user);
			reply.setCreate_at("2016-09-23 18:24:13");
			replies.add(reply);
		}
		// 第一位的头像已缓存
		new AboutImage(app, "icon_70").saveImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// The bitmap is cached under "icon_" plus the user id (70), so row 0 shows it without
		// going to the network.
		ReplyAdapter adapter = new ReplyAdapter(app, replies, 1);
		View row = adapter.getView(0, null, parent);
		ImageView icon = (ImageView) row.findViewById(R.id.post_item_avatar);
		assertTrue(icon.getDrawable() instanceof BitmapDrawable);
		// Reusing row for a reply with an empty head URL must reset the ImageView rather than keep
		// user 70's avatar.
		adapter.getView(1, row, parent);
		assertFalse(icon.getDrawable() instanceof BitmapDrawable);
	}
}
