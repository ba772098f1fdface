// Stands in for the support library's FragmentActivity: an Activity handing out the framework fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager manager;

    public FragmentManager getSupportFragmentManager() {
        if (manager == null) manager = new FragmentManager(getFragmentManager());
        return manager;
    }
}
