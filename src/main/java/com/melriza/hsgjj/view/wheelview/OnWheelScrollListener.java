/*
 * Paired callbacks marking when a wheel's scrolling starts and when it finishes.
 */
package com.melriza.hsgjj.view.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
