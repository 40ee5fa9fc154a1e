package com.zenravik.contacts;

import android.app.Activity;
import android.os.Bundle;

/**
 * 下单：物流页第一格打开它，调用方不传数据
 */
public class OrdersActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing is read from the intent, because the caller passes no extras.
		setTitle("下单");
	}
}
