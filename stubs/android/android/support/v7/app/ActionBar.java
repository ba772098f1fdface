// Stands in for the support library's ActionBar: hands on to the activity's framework action bar.
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {
    private final Activity activity;

    ActionBar(Activity activity) { this.activity = activity; }

    public void setDisplayShowTitleEnabled(boolean show) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) bar.setDisplayShowTitleEnabled(show);
    }

    public void setDisplayHomeAsUpEnabled(boolean homeAsUp) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }
}
