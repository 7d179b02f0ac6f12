/*
 * Callback that receives the wheel with its previous and new values.
 */
package com.melriza.hsgjj.view.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
