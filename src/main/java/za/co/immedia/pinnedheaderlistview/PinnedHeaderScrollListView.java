/*
 * Pinned-header list view that, when measured, reports the full height of its content instead of a
 * height limited by its parent.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PinnedHeaderScrollListView extends PinnedHeaderListView {

    public PinnedHeaderScrollListView(Context context) {
        super(context);
    }

    public PinnedHeaderScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPinHeaders(boolean pinHeaders) {
        super.setPinHeaders(pinHeaders);
    }

    /**
     * The height limit is Integer.MAX_VALUE shifted right by two, which is 2^29 - 1. MeasureSpec
     * keeps the mode in the top two bits, so the size must fit in the lower 30 bits, and this
     * value does.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so every row is laid out (e.g. inside a ScrollView)
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
