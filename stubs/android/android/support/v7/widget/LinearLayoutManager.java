// Stands in for the support library's LinearLayoutManager: items in one LinearLayout row or column.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Every item stays a live child of one LinearLayout, or of a row per span group, and none is
 * recycled, whereas the library lays out and recycles only views near the viewport.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;
    final int orientation;
    int span = 1;

    public LinearLayoutManager(Context context) { this(context, VERTICAL, false); }

    /**
     * reverseLayout is ignored here, so items always run from the start, while the library lays
     * them out from the end when it is true.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) { this.orientation = orientation; }

    @Override
    boolean vertical() { return orientation == VERTICAL; }

    @Override
    ViewGroup container(Context context) {
        LinearLayout l = new LinearLayout(context);
        l.setOrientation(vertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        return l;
    }

    @Override
    void add(ViewGroup container, View item, ViewGroup.MarginLayoutParams lp, int position) {
        if (span <= 1) {
            container.addView(item, new LinearLayout.LayoutParams(lp));
            return;
        }
        LinearLayout row;
        if (position % span == 0) {
            row = new LinearLayout(container.getContext());
            row.setOrientation(vertical() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            row.setWeightSum(span);
            container.addView(row, vertical() ? new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT) : new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT));
        } else {
            row = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
        }
        FrameLayout cell = new FrameLayout(container.getContext());
        cell.addView(item, new FrameLayout.LayoutParams(lp));
        row.addView(cell, vertical() ? new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1) : new LinearLayout.LayoutParams(WRAP_CONTENT, 0, 1));
    }

    public int findFirstVisibleItemPosition() {
        if (view == null || view.holders.isEmpty()) return -1;
        if (!laidOut()) return 0;
        int from = scroll();
        for (int i = 0; i < view.holders.size(); i++) {
            View v = view.holders.get(i).itemView;
            if (offset(v) + (vertical() ? v.getHeight() : v.getWidth()) > from) return i;
        }
        return view.holders.size() - 1;
    }

    public int findLastVisibleItemPosition() {
        if (view == null || view.holders.isEmpty()) return -1;
        int n = view.holders.size();
        if (!laidOut()) return n - 1;
        int to = scroll() + viewport();
        for (int i = n - 1; i >= 0; i--) {
            if (offset(view.holders.get(i).itemView) < to) return i;
        }
        return 0;
    }
}
