// Stands in for the support library's GridLayoutManager: rows of spanCount equal-width cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // A span count below 1 becomes 1 here; GridLayoutManager throws instead.
        span = Math.max(1, spanCount);
    }
}
