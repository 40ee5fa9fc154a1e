/*
 * A menu screen that shows a title passed in by its caller and sends taps on four rows either to
 * query screens or to a short toast. onCreate reads the "name" extra, then finds the views, sets
 * the title and registers this activity as their click listener, in that order, because each step
 * uses fields filled by the step before.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.left.menu.activiy.AccessoriesLookAcitivty;

public class RepairHelperActivity extends Activity implements View.OnClickListener{
	//车架号查询
	RelativeLayout mCheJiaHaoChaXun;
	//配件查询
	RelativeLayout mPeiJianChaXun;
	//故障码查询
	RelativeLayout mGuZhangMaChaXun;
	//维修资料 
	RelativeLayout mQiXiuZiLiao;
	TextView mIncetentName;
	RelativeLayout mTitleBack;
	private String mName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_helper);
		// The caller must put extras with a "name" string; if the intent has no extras, bundle is
		// null and the next line throws.
		Bundle bundle = getIntent().getExtras();
		mName = bundle.getString("name");
		initView();
		initDatas();
		initEvent();
	}
	private void initView(){
		mIncetentName = (TextView) findViewById(R.id.interface_name);
		mTitleBack = (RelativeLayout) findViewById(R.id.title_back);
		mPeiJianChaXun = (RelativeLayout) findViewById(R.id.peijianchaxun);
		mGuZhangMaChaXun = (RelativeLayout) findViewById(R.id.guzhangma);
		mQiXiuZiLiao = (RelativeLayout) findViewById(R.id.qixiuziliao);
		mCheJiaHaoChaXun = (RelativeLayout) findViewById(R.id.chejiahao);
	}
	/**
	 * This must run after initView, which assigns mIncetentName.
	 */
	private void initDatas(){
		mIncetentName.setText(mName);
	}
	private void initEvent(){
		mTitleBack.setOnClickListener(this);
		mGuZhangMaChaXun.setOnClickListener(this);
		mQiXiuZiLiao.setOnClickListener(this);
		mPeiJianChaXun.setOnClickListener(this);
		mCheJiaHaoChaXun.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields stored in initView. The back check is
		// a separate if, but the back view matches none of the later branches, so nothing else
		// runs after finish().
		if(v == mTitleBack){
			finish();
		}
		// This row only shows a short toast and opens no screen.
		if( v == mQiXiuZiLiao){
			Toast.makeText(RepairHelperActivity.this, "敬请期待！", Toast.LENGTH_SHORT).show();
		}else if(v == mCheJiaHaoChaXun){
			Intent intent = new Intent(RepairHelperActivity.this, VINLookActivity.class);
			startActivity(intent);
		}else if( v == mPeiJianChaXun){
			Intent intent = new Intent(RepairHelperActivity.this, AccessoriesLookAcitivty.class);
			startActivity(intent);
		}else if( v == mGuZhangMaChaXun){
			Intent intent = new Intent(RepairHelperActivity.this, OBDLookAcitivity.class);
			startActivity(intent);
		}
	}

}
