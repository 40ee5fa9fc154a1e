/*
 * Builds a menu of seven rows and routes each tap: one row opens a share dialog through ShareSDK's
 * OnekeyShare, one starts a promotion screen with city and user ids, two start other screens, and
 * the rest show a placeholder toast. onCreateView inflates the layout, initialises the SDK, then
 * finds the views and registers the fragment as their click listener, so the lookups must run
 * before initEvent.
 */
package com.zenravik.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class MroeFragement extends Fragment implements View.OnClickListener {
	RelativeLayout mFenXiang, mCuXiao, mXiuLiChang, mYongHu, mJiaoYi, mWoDe,
			mLianxi;
	ImageView mFenXiangIcon, mCuXiaoIcon, mXiuLiChangIcon, mYongHuIcon,
			mJiaoYiIcon, mWoDeIcon, mLianxiIcon;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so it is not attached here; the returned view
		// is what the fragment hands back to its host.
		view = inflater.inflate(R.layout.mroe_fragement, null);
		ShareSDK.initSDK(getActivity());
		initView();
		initDatas();
		initEvent();
		return view;
	}

	private void initView() {
		if (view != null) {
			mFenXiang = (RelativeLayout) view.findViewById(R.id.fengxiangitme_name);
			mCuXiao = (RelativeLayout) view.findViewById(R.id.cuxiao_name);
			mXiuLiChang = (RelativeLayout) view.findViewById(R.id.xiulichang_name);
			mYongHu = (RelativeLayout) view.findViewById(R.id.yonghu_name);
			mJiaoYi = (RelativeLayout) view.findViewById(R.id.jaoyi_name);
			mWoDe = (RelativeLayout) view.findViewById(R.id.wode_name);
			mLianxi = (RelativeLayout) view.findViewById(R.id.lianxi_name);
			mFenXiangIcon = (ImageView) view.findViewById(R.id.fenxiang_itme_icon);
			mCuXiaoIcon = (ImageView) view.findViewById(R.id.cuxiao_itme_icon);
			mXiuLiChangIcon = (ImageView) view.findViewById(R.id.xiulichang_itme_icon);
			mYongHuIcon = (ImageView) view.findViewById(R.id.yonghu_itme_icon);
			mJiaoYiIcon = (ImageView) view.findViewById(R.id.jaoyi_itme_icon);
			mWoDeIcon = (ImageView) view.findViewById(R.id.wode_itme_icon);
			mLianxiIcon = (ImageView) view.findViewById(R.id.lianxi_itme_icon);
		}
	}

	private void initDatas() {
	}

	/**
	 * Every row shares this fragment as its listener and onClick tells them apart by reference, so
	 * each of the seven row fields must already be set by initView.
	 */
	private void initEvent() {
		mFenXiang.setOnClickListener(this);
		mCuXiao.setOnClickListener(this);
		mXiuLiChang.setOnClickListener(this);
		mYongHu.setOnClickListener(this);
		mJiaoYi.setOnClickListener(this);
		mWoDe.setOnClickListener(this);
		mLianxi.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == mFenXiang) {
			showShare();
		} else if (view == mCuXiao) {
			Intent intent = new Intent(getActivity(), PromotionActivity.class);
			Bundle bundle = new Bundle();
			// The promotion screen gets type 1 plus the city and user ids stored in
			// ContactPreferenceManager, read at click time so the latest saved values are sent.
			bundle.putInt("type", 1);
			ContactPreferenceManager manager = ContactPreferenceManager.getInstance(getActivity());
			bundle.putInt("cityId", manager.getmCityID());
			bundle.putInt("userId", manager.getmUserid());
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (mXiuLiChang == view) {
			Intent intent = new Intent(getActivity(),FixFactoryCityActivity.class);
			startActivity(intent);
		}
		else if (view==mLianxi) {
			Intent intent = new Intent(getActivity(), SkActivity.class);
			startActivity(intent);
		}else {
			// Rows with no branch of their own, mYongHu, mJiaoYi and mWoDe, fall through to this
			// toast.
			Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show();
		}
	}

	private void showShare() {
		// Initialises the SDK again so sharing does not depend on onCreateView having done it; the
		// dialog disables SSO during authorisation and uses one page for its title, link and site
		// links.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("示例应用");
		oks.setTitleUrl("http://service.example/book/fenxiang/fenxiang.html");
		oks.setText("示例企业欢迎您！");
		oks.setImageUrl("http://service.example/RiverService/editK/attached/image/20160923/20160923182413_235.png");
		oks.setUrl("http://service.example/book/fenxiang/fenxiang.html");
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://service.example/book/fenxiang/fenxiang.html");
		oks.show(getActivity());
	}
}
