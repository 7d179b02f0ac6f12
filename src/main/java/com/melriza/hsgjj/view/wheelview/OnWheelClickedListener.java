/*
 * Callback that receives the wheel and the index of the clicked item.
 */
package com.melriza.hsgjj.view.wheelview;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
