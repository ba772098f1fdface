// Stands in for the support library's ActionBar: hands on to the activity's framework action bar.
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {
    private final Activity activity;

    ActionBar(Activity activity) { this.activity = activity; }

    /** setDisplayShowTitleEnabled. */
    public void b(boolean show) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) bar.setDisplayShowTitleEnabled(show);
    }

    /** setDisplayHomeAsUpEnabled. */
    public void c(boolean homeAsUp) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }
}
