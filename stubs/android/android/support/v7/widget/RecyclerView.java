// Stands in for the support library's RecyclerView: creates and binds every item eagerly inside a scroll view.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class RecyclerView extends FrameLayout {
    private Adapter adapter;
    private LayoutManager layout;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    final List<ViewHolder> holders = new ArrayList<>();
    FrameLayout scroller;
    ViewGroup container;

    public RecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdapter(Adapter a) {
        if (adapter != null) adapter.views.remove(this);
        adapter = a;
        if (a != null) a.views.add(this);
        rebuild();
    }

    public Adapter getAdapter() { return adapter; }

    public void setLayoutManager(LayoutManager l) {
        if (layout != null) layout.view = null;
        layout = l;
        if (l != null) l.view = this;
        removeAllViews();
        scroller = null;
        rebuild();
    }

    public LayoutManager getLayoutManager() { return layout; }

    /** addItemDecoration. */
    public void a(ItemDecoration d) {
        decorations.add(d);
        rebuild();
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        holders.clear();
        if (layout == null) return;
        if (scroller == null) {
            boolean vertical = layout.vertical();
            scroller = vertical ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
            container = layout.container(getContext());
            scroller.addView(container, vertical ? new LayoutParams(MATCH_PARENT, WRAP_CONTENT) : new LayoutParams(WRAP_CONTENT, MATCH_PARENT));
            addView(scroller, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        }
        container.removeAllViews();
        if (adapter == null) return;
        for (int i = 0, n = adapter.getItemCount(); i < n; i++) {
            // Every position gets a new holder with view type 0, while the library asks the
            // adapter's getItemViewType and reuses recycled holders.
            ViewHolder h = adapter.onCreateViewHolder(this, 0);
            h.position = i;
            adapter.onBindViewHolder(h, i);
            holders.add(h);
            View v = h.itemView;
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            MarginLayoutParams m = lp instanceof MarginLayoutParams ? (MarginLayoutParams) lp
                    : lp != null ? new MarginLayoutParams(lp) : new MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            layout.add(container, v, m, i);
            h.base = new Rect(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
        }
        decorate();
    }

    /**
     * Decoration offsets are written into each item's margins, changing the item view's own
     * LayoutParams, whereas the library keeps them apart as insets and leaves the margins alone.
     */
    private void decorate() {
        Rect r = new Rect();
        for (ViewHolder h : holders) {
            View v = h.itemView;
            Rect s = new Rect(h.base);
            for (ItemDecoration d : decorations) {
                r.setEmpty();
                d.getItemOffsets(r, v, this);
                s.left += r.left; s.top += r.top; s.right += r.right; s.bottom += r.bottom;
            }
            MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
            if (p.leftMargin != s.left || p.topMargin != s.top || p.rightMargin != s.right || p.bottomMargin != s.bottom) {
                p.setMargins(s.left, s.top, s.right, s.bottom);
                v.setLayoutParams(p);
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        decorate();
        super.onMeasure(widthSpec, heightSpec);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            // Each attached list rebuilds all its holders at once, here on the caller's thread,
            // whereas the library only marks the data stale and rebinds on its next layout pass.
            for (RecyclerView v : new ArrayList<>(views)) v.rebuild();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        Rect base;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() { return position; }
    }

    public abstract static class LayoutManager {
        RecyclerView view;

        abstract boolean vertical();

        abstract ViewGroup container(Context context);

        abstract void add(ViewGroup container, View item, MarginLayoutParams lp, int position);

        /** Scrolls the least needed to show the item at position (clamped to the items). */
        public void scrollToPosition(int position) { go(position, true); }

        private void go(int position, boolean retry) {
            final RecyclerView rv = view;
            if (rv == null || rv.holders.isEmpty()) return;
            final int i = Math.max(0, Math.min(position, rv.holders.size() - 1));
            if (!laidOut()) {
                if (retry) rv.post(() -> { if (view == rv) go(i, false); });
                return;
            }
            View v = rv.holders.get(i).itemView;
            int start = offset(v), end = start + (vertical() ? v.getHeight() : v.getWidth());
            int from = scroll(), size = viewport(), to = from;
            if (start < from) to = start;
            else if (end > from + size) to = end - size;
            if (vertical()) rv.scroller.scrollTo(0, to); else rv.scroller.scrollTo(to, 0);
        }

        boolean laidOut() { return viewport() > 0 && view.holders.get(0).itemView.isLaidOut(); }

        int offset(View v) {
            int o = 0;
            for (View c = v; c != null && c != view.container; c = (View) c.getParent()) o += vertical() ? c.getTop() : c.getLeft();
            return o;
        }

        int scroll() { return vertical() ? view.scroller.getScrollY() : view.scroller.getScrollX(); }

        int viewport() { return vertical() ? view.scroller.getHeight() : view.scroller.getWidth(); }
    }

    public abstract static class ItemDecoration {
        /**
         * The library's method takes a RecyclerView.State as a fourth argument; this one has no
         * such parameter, so overrides must match this three-argument form.
         */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }
}
