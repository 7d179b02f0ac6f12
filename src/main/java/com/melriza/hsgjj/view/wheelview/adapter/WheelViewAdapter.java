/*
 * Supplies wheel item views, reusing a recycled view passed as convertView, plus the item count, a
 * separate empty-item view, and registration for data-change observers.
 */
package com.melriza.hsgjj.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    View getItem(int index, View convertView, ViewGroup parent);

    int getItemsCount();

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

}
