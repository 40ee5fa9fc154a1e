/*
 * ListView with a hidden "loading" footer. When scrolling stops with the last row in view, it
 * shows the footer and calls the listener's onLoad. The caller then calls loadComplete to hide the
 * footer and allow the next load. onScroll keeps the last-visible and total counts that
 * onScrollStateChanged compares, and isLoading blocks repeated loads in between. setInterface must
 * be called before the list can reach its end, because onLoad is invoked without a null check.
 */
package com.example.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenravik.contacts.R;

/**
 * 滑到底部时加载更多的ListView
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
	View footer;// 底部加载中布局
	int totalItemCount;// 总数量
	int lastVisibleItem;// 最后一个可见的item
	boolean isLoading;// 正在加载
	ILoadListener iLoadListener;

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Created with no parent and hidden, so the footer takes no space until a load starts.
		footer = LayoutInflater.from(context).inflate(R.layout.loading, null);
		footer.setVisibility(View.GONE);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// One past the last visible index: first 5 with 6 visible gives 11, which equals a total
		// of 11 when the last row, footer included, is on screen.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部并停下时加载更多
		if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE && !isLoading) {
			// The flag is set before the callback, so another idle event during loading does not
			// start a second load.
			isLoading = true;
			footer.setVisibility(View.VISIBLE);
			iLoadListener.onLoad();
		}
	}

	// 加载完毕
	public void loadComplete() {
		// Must be called after each load; until then, reaching the bottom does nothing.
		isLoading = false;
		footer.setVisibility(View.GONE);
	}

	public void setInterface(ILoadListener iLoadListener) {
		this.iLoadListener = iLoadListener;
	}

	// 加载更多的回调
	public interface ILoadListener {
		void onLoad();
	}
}
