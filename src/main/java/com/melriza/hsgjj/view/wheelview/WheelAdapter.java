/*
 * Text-based wheel data: item strings by index, the item count and the maximum length.
 */
package com.melriza.hsgjj.view.wheelview;

public interface WheelAdapter {

    public String getItem(int index);

    public int getItemsCount();

    public int getMaximumLength();
}
