package com.sk.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.Been.PostInfo;
import com.zenravik.contacts.Backend;
import com.zenravik.contacts.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test first runs Backend.up(), so the seeded posts and replies used below are there again
 * for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
	static final String ME = "13800000001";

	@Before
	public void setUp() {
		Backend.up();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its first list request is
	 * already under way when this returns.
	 */
	private CircleOfFriendsActivity forum(Intent intent) {
		return Robolectric.buildActivity(CircleOfFriendsActivity.class, intent).setup().get();
	}

	private Intent forumIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleOfFriendsActivity.class);
		// The publish test expects userId 1 to come back in the intent that returns to the forum.
		intent.putExtra("userId", 1);
		intent.putExtra("phone", ME);
		return intent;
	}

	// 论坛列表里标题为 subject 的帖子的位置
	private int find(ListView list, String subject) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((PostInfo) list.getAdapter().getItem(i)).getSubject().equals(subject)) {
				return i;
			}
		}
		// -1 keeps the await at the call site false until the post has loaded.
		return -1;
	}

	@Test
	public void readsTheForumAndRepliesToAPost() {
		CircleOfFriendsActivity forum = forum(forumIntent());
		ListView list = (ListView) forum.findViewById(R.id.friend_circle_list);
		// The list loads in the background. The adapter check must come first, because find()
		// calls getAdapter() and would throw while it is still null.
		Backend.await(() -> list.getAdapter() != null && find(list, "求购大众朗逸前刹车片") >= 0);
		int position = find(list, "求购大众朗逸前刹车片");
		// performItemClick needs a real row view, so one is built for that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent next = shadowOf(forum).getNextStartedActivity();
		assertEquals(ReplyActivity.class.getName(), next.getComponent().getClassName());

		ReplyActivity post = Robolectric.buildActivity(ReplyActivity.class, next).setup().get();
		assertEquals("要原厂的，台州本地优先。", ((TextView) post.findViewById(R.id.post_item_content)).getText().toString());
		ListView replies = (ListView) post.findViewById(R.id.reply_list);
		// The count is read only after the seeded replies are in, so the +1 check below measures
		// nothing but the new reply.
		Backend.await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() >= 2);
		int count = replies.getAdapter().getCount();

		// 空回复不发
		post.findViewById(R.id.comment_edit_sure).performClick();
		// An empty input only raises this toast, and the reply list keeps its count.
		assertEquals("您还没有输入任何回复哦！", ShadowToast.getTextOfLatestToast());

		((EditText) post.findViewById(R.id.comment_input_editview)).setText("有原厂的&价格=100+运费");
		post.findViewById(R.id.comment_edit_sure).performClick();
		Backend.await(() -> replies.getAdapter().getCount() == count + 1);
		// The new reply is appended, so it sits at index count.
		View row = replies.getAdapter().getView(count, null, replies);
		assertEquals("有原厂的&价格=100+运费", ((TextView) row.findViewById(R.id.reply_list_item_content)).getText().toString());
		// The input box is cleared after a successful send.
		assertEquals("", ((EditText) post.findViewById(R.id.comment_input_editview)).getText().toString());
	}

	/** 手机媒体库的替身：一个文件夹里有一张图片 */
	public static class Photos extends ContentProvider {
		/**
		 * This is static so that the provider instance Robolectric creates can see it. It must be
		 * set before any query reaches the provider.
		 */
		public static File photo;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Uri, selection and order are ignored. Every query gets the same single row of three
		 * values. MatrixCursor.addRow throws if the projection does not have exactly three
		 * columns.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, "Camera", photo.getPath() });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void publishesAPostWithAPicture() throws Exception {
		// A real 800x600 PNG, so the image pickers have a file they can decode.
		Photos.photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0001.png");
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", Photos.photo);
		// Registered under the MediaStore authority, so the app's media queries reach Photos.
		Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);

		// 论坛右上角去发帖
		CircleOfFriendsActivity forum = forum(forumIntent());
		forum.findViewById(R.id.title_no_redact_redact).performClick();
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, shadowOf(forum).getNextStartedActivity()).setup().get();

		// 标题和内容没写全
		((EditText) publish.findViewById(R.id.act_public_title)).setText("出售二手轮胎");
		publish.findViewById(R.id.action).performClick();
		assertEquals(publish.getString(R.string.publish_empty_text), ShadowToast.getTextOfLatestToast());

		// 添加图片：相册 -> 图片 -> 完成
		GridView grid = (GridView) publish.findViewById(R.id.gridview);
		// Before any picture is chosen, the grid holds only the add cell.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ImageBucketChooseActivity buckets = Robolectric.buildActivity(ImageBucketChooseActivity.class,
				shadowOf(publish).getNextStartedActivity()).setup().get();
		ListView bucketList = (ListView) buckets.findViewById(R.id.listview);
		View bucket = bucketList.getAdapter().getView(0, null, bucketList);
		assertEquals("Camera", ((TextView) bucket.findViewById(R.id.title)).getText().toString());
		bucketList.performItemClick(bucket, 0, 0);
		ImageChooseActivity images = Robolectric.buildActivity(ImageChooseActivity.class,
				shadowOf(buckets).getNextStartedActivity()).setup().get();
		GridView imageGrid = (GridView) images.findViewById(R.id.gridview);
		imageGrid.performItemClick(imageGrid.getAdapter().getView(0, null, imageGrid), 0, 0);
		images.findViewById(R.id.finish_btn).performClick();
		// 转屏后图片还是一张
		ActivityController<PublishActivity> chosen = Robolectric.buildActivity(PublishActivity.class,
				shadowOf(images).getNextStartedActivity()).setup();
		// recreate() simulates a rotation. Two cells means one picture plus the add cell, so the
		// picture was neither lost nor doubled.
		publish = chosen.recreate().get();
		grid = (GridView) publish.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// 加图的格子写着“添加”；这一格拿去放图片时，字不留在图片上
		View add = grid.getAdapter().getView(1, null, grid);
		assertEquals("添加", ((TextView) add.findViewById(R.id.item_grid_word)).getText().toString());
		// The add cell's view is passed as convertView for position 0. This checks that a reused
		// view does not keep the "添加" label.
		assertEquals("", ((TextView) grid.getAdapter().getView(0, add, grid).findViewById(R.id.item_grid_word)).getText().toString());

		((EditText) publish.findViewById(R.id.act_public_title)).setText("出售二手轮胎");
		((EditText) publish.findViewById(R.id.act_public_content)).setText("九成新，205/55R16，四条。");
		publish.findViewById(R.id.action).performClick();
		// An effectively final copy, so the lambda can use it.
		PublishActivity sent = publish;
		Backend.await(() -> sent.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// 回到论坛，新帖在最前面，带着上传的图片
		Intent back = shadowOf(publish).getNextStartedActivity();
		assertEquals(1, back.getIntExtra("userId", 0));
		ListView list = (ListView) forum(back).findViewById(R.id.friend_circle_list);
		Backend.await(() -> list.getAdapter() != null);
		PostInfo post = (PostInfo) list.getAdapter().getItem(0);
		assertEquals("出售二手轮胎", post.getSubject());
		assertEquals("九成新，205/55R16，四条。", post.getPost_content());
		assertTrue(post.getPost_images(), post.getPost_images().contains("upload/post/"));
		// mDataList is static. It must be empty after publishing, or the next post would start
		// with this picture.
		assertEquals(0, PublishActivity.mDataList.size());
	}
}
