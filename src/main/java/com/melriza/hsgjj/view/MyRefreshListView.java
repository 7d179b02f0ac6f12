/*
 * A ListView with a tappable text header: a tap calls the refresh listener, and a scroll that
 * stops on the last row calls the load-more listener. Both share the loading flag, so neither
 * starts while one is running. The caller ends each with finishRefresh or finishLoadMore to allow
 * the next.
 */
package com.melriza.hsgjj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带一个刷新头部的 ListView：点头部刷新，滚到底部加载更多
 */
public class MyRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private TextView header;
	/**
	 * Set when either callback fires and cleared only by the finish methods.
	 */
	private boolean loading;

	public MyRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(0, 16, 0, 16);
		header.setGravity(android.view.Gravity.CENTER);
		header.setText("点击刷新");
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshListener != null && !loading) {
					loading = true;
					header.setText("正在刷新...");
					refreshListener.onRefresh();
				}
			}
		});
		// Added as a non-selectable header, so it counts in getCount and in row positions.
		addHeaderView(header, null, false);
		// The list is its own scroll listener; a later setOnScrollListener call replaces it and
		// turns off load more.
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void finishRefresh() {
		loading = false;
		header.setText("点击刷新");
	}

	public void finishLoadMore() {
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && !loading
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
