package com.zenravik.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sk.Been.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuSyncTest {

	/**
	 * Builds seven groups, each with one child per name; a child's name is the name plus its group
	 * index and its id is group * 10 + position, so the second name in group 4 becomes "戊4" with
	 * id 41.
	 */
	private static List<List<AppInfo>> groups(String... names) {
		List<List<AppInfo>> groups = new ArrayList<List<AppInfo>>();
		for (int g = 0; g < 7; g++) {
			List<AppInfo> children = new ArrayList<AppInfo>();
			for (int i = 0; i < names.length; i++) {
				AppInfo child = new AppInfo();
				child.setName(names[i] + g);
				child.setId(g * 10 + i);
				children.add(child);
			}
			groups.add(children);
		}
		return groups;
	}

	@Test
	public void savedMenusAreReadBackPerGroupInOrder() {
		Context context = RuntimeEnvironment.getApplication();
		// The second save has fewer names than the first, so a leftover "丙4" or id 42 would show
		// that saving appends instead of replacing.
		new MenuchidSQL(context, groups("甲", "乙", "丙")).savechlidSQL();
		// 再同步一次，旧的子项被替换
		new MenuchidSQL(context, groups("丁", "戊")).savechlidSQL();

		MenuGetchidSQL read = new MenuGetchidSQL(context);
		assertEquals(7, read.getchlid().size());
		assertEquals(Arrays.asList("丁4", "戊4"), read.getchlid().get(4));
		assertEquals(Arrays.asList(40, 41), read.getidchid().get(4));
	}

	@Test
	public void savedLoginIsSharedAcrossInstancesUntilRemoved() {
		Context context = RuntimeEnvironment.getApplication();
		ContactPreferenceManager.getInstance(context).setmUserPhoneNumber("13800000001");
		ContactPreferenceManager.getInstance(context).setmUserPassWd("123456");

		// A fresh getInstance call must see values set through earlier calls.
		ContactPreferenceManager again = ContactPreferenceManager.getInstance(context);
		assertEquals("13800000001", again.getmUserPhoneNumber());
		assertEquals("123456", again.getmUserPassWd());

		again.reMoveUserPhoneNumber();
		again.reMoveUserPassWd();
		// Once removed, the getters return the empty string, not null.
		assertEquals("", ContactPreferenceManager.getInstance(context).getmUserPhoneNumber());
		assertEquals("", ContactPreferenceManager.getInstance(context).getmUserPassWd());
	}
}
