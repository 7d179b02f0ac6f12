/*
 * Detects the soft keyboard by measuring the window's visible frame after each global layout of
 * the activity's decor view. A drop of more than 200 px counts as the keyboard showing and a rise
 * of more than 200 px as it hiding, and the callback gets the change in pixels. setListener builds
 * the watcher and attaches the callback. Each call registers one more layout listener, and none is
 * removed here.
 */
package com.melriza.hsgjj.common.Util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出、收起的监听（按窗口可见高度的变化判断）
 */
public class SoftKeyBoardListener {

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}

	private View rootView;
	private int rootViewVisibleHeight;
	private OnSoftKeyBoardChangeListener listener;

	private SoftKeyBoardListener(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int visibleHeight = r.height();
				if (rootViewVisibleHeight == 0) {
					rootViewVisibleHeight = visibleHeight;
					return;
				}
				if (rootViewVisibleHeight == visibleHeight)
					return;
				// 可见高度明显变小为弹出，明显变大为收起
				if (rootViewVisibleHeight - visibleHeight > 200) {
					if (listener != null)
						listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
					// Moving the baseline means the next hide is measured from the keyboard-open
					// height. For example, 1920 then 1100 reports keyBoardShow(820) and stores
					// 1100, and a later 1920 reports keyBoardHide(820). Changes of 200 px or less
					// leave the baseline as it was.
					rootViewVisibleHeight = visibleHeight;
				} else if (visibleHeight - rootViewVisibleHeight > 200) {
					if (listener != null)
						listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
					rootViewVisibleHeight = visibleHeight;
				}
			}
		});
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
		new SoftKeyBoardListener(activity).listener = listener;
	}
}
