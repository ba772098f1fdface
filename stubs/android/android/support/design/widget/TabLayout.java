// Stands in for the design library's TabLayout: a scrollable strip of title tabs linked to a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class TabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private ViewPager pager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(WRAP_CONTENT, MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (pager == viewPager) return;
        pager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(position -> { if (pager == viewPager) select(position); });
            viewPager.addOnAdapterChangeListener((p, oldAdapter, newAdapter) -> { if (pager == p) populate(); });
        }
        populate();
    }

    private void populate() {
        strip.removeAllViews();
        PagerAdapter a = pager == null ? null : pager.getAdapter();
        int n = a == null ? 0 : a.getCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < n; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = a.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(v -> { if (pager != null) pager.setCurrentItem(index); });
            strip.addView(tab, new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT, 1));
        }
        if (n > 0) select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            boolean on = i == position;
            tab.setSelected(on);
            tab.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(on ? Color.BLACK : Color.GRAY);
        }
        if (position >= 0 && position < strip.getChildCount()) {
            final TextView tab = (TextView) strip.getChildAt(position);
            post(() -> smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0));
        }
    }
}
