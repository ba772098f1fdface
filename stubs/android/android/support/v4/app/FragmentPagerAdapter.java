// Stands in for the support library's FragmentPagerAdapter: each page is fragment getItem(i) added into the pager.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import java.util.HashSet;
import java.util.Set;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;
    private final Set<Fragment> added = new HashSet<>();

    public FragmentPagerAdapter(FragmentManager manager) { this.manager = manager; }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = getItem(position);
        if (container.getId() == View.NO_ID) container.setId(View.generateViewId());
        if (added.add(f)) manager.fm.beginTransaction().add(container.getId(), f).commitAllowingStateLoss();
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (added.remove(object)) manager.fm.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
