/*
 * A ListView subclass whose three constructors pass straight to ListView. It adds only a
 * pinHeaders flag, which is true by default and changed through setPinHeaders. Inflating from XML
 * uses the two- or three-argument constructor.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView whose section headers can be pinned at the top.
 */
public class PinnedHeaderListView extends ListView {

    private boolean pinHeaders = true;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
    }
}
