/*
 * Shows a service menu with three controls: a back area, a dial text and a customer-service
 * button. A single onClick handles all three by comparing the clicked view by identity. The dial
 * text opens the phone dialer with a preset number. The customer-service button starts
 * SKServerActivity, passing the city id and user id stored in ContactPreferenceManager.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.server.SKServerActivity;

public class SkActivity extends Activity implements View.OnClickListener{

	RelativeLayout mTitleBack;
	Button mKeFu;
	TextView mBoHao,mInterfaceName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sk);
		initView();
		initEvent();
	}

	private void initView() {
		mTitleBack = (RelativeLayout) findViewById(R.id.title_back);
		mInterfaceName=(TextView) findViewById(R.id.interface_name);
		mBoHao=(TextView) findViewById(R.id.bohao);
		mKeFu=(Button) findViewById(R.id.lianxikefu);
	}
	private void initEvent(){
		mTitleBack.setOnClickListener(this);
		mBoHao.setOnClickListener(this);
		mKeFu.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==mTitleBack){
			finish();
		}else if(v==mBoHao){
			// ACTION_DIAL only fills in the dialer and leaves the user to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
			startActivity(intent);
		}else if(v==mKeFu){
			Intent intent = new Intent(SkActivity.this, SKServerActivity.class);
			ContactPreferenceManager manager = ContactPreferenceManager.getInstance(this);
			// The extra keys must match the cityId and id keys that SKServerActivity reads in
			// onCreate.
			intent.putExtra("cityId", manager.getmCityID());
			intent.putExtra("id", manager.getmUserid());
			startActivity(intent);
		
		}
	}

}
