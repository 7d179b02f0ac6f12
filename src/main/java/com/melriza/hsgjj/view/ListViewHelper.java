/*
 * Replaces the list's scroll listener in the constructor. It runs the load-more action when
 * scrolling stops with the last row visible and isMore is true.
 */
package com.melriza.hsgjj.view;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 列表滚到最后一行并停下、且还有更多时，执行加载更多
 */
public class ListViewHelper {

	public interface onLoadMoreAction {
		void onLoadMoreAction();
	}

	/**
	 * Set by the caller after each page and never cleared here, so every stop at the bottom fires
	 * again while it stays true.
	 */
	public boolean isMore;
	private onLoadMoreAction action;

	public ListViewHelper(final ListView listView) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && isMore && action != null
						&& listView.getLastVisiblePosition() == listView.getCount() - 1) {
					action.onLoadMoreAction();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnLoadMoreAction(onLoadMoreAction action) {
		this.action = action;
	}
}
