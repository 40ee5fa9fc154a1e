package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sk.server.SKServerActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 其他版本的主界面标签页（首页、消息、朋友、更多）和联系我们，由已登录的张三（id 1，台州市）打开
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabScreensTest {

	@Before
	public void setUp() {
		Backend.up();
		ContactPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setmUserid(1);
		Accounts.keepCity(331000, "台州市");
	}

	// 像其他版本的主界面那样，把标签页放进一个 FragmentActivity
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	static Intent click(FragmentActivity a, int id, Class<?> expected) {
		a.findViewById(id).performClick();
		return LoginActivityTest.next(a, expected);
	}

	static String name(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.message_listname)).getText().toString();
	}

	@Test
	public void skDialsAndOpensTheServiceScreen() {
		SkActivity sk = Robolectric.buildActivity(SkActivity.class).setup().get();
		sk.findViewById(R.id.bohao).performClick();
		Intent dial = shadowOf(sk).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		sk.findViewById(R.id.lianxikefu).performClick();
		LoginActivityTest.next(sk, SKServerActivity.class);
	}

	@Test
	public void messagesAndAFriendRequestFromTheChatService() throws Exception {
		// 李四发来消息，王五请求加好友；张三登录聊天后收到
		Accounts.chatLogin("13800000002", "654321");
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("你好"));
		message.setReceipt("13800000001");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		Accounts.chatLogin("13800000003", "111111");
		EMContactManager.getInstance().addContact("13800000001", "加个好友");
		Accounts.chatLogin("13800000001", "123456");

		FragmentActivity a = host(new MessageFragment());
		ListView list = (ListView) a.findViewById(R.id.messagelist);
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("王五", name(list, 0));
		assertEquals("李四", name(list, 1));

		list.performItemClick(null, 1, 1);
		Intent chat = LoginActivityTest.next(a, ChatActivity.class);
		assertEquals("13800000002", chat.getStringExtra("userid"));
		assertEquals("李四", chat.getStringExtra("username"));

		list.performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Backend.await(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("13800000003"));
	}

	@Test
	public void moreEntriesOpenWhatTheyNameAndShare() {
		FragmentActivity a = host(new MroeFragement());
		assertEquals(1, click(a, R.id.cuxiao_name, PromotionActivity.class).getIntExtra("type", 0));
		click(a, R.id.xiulichang_name, FixFactoryCityActivity.class);
		click(a, R.id.lianxi_name, SkActivity.class);
		a.findViewById(R.id.wode_name).performClick();
		assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.fengxiangitme_name).performClick();
		Map<String, String> shared = OnekeyShare.lastShown.params;
		assertEquals("示例应用", shared.get("title"));
		assertEquals("示例企业欢迎您！", shared.get("text"));
		assertEquals("http://service.example/book/fenxiang/fenxiang.html", shared.get("url"));
	}
}
