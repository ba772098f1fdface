// Stands in for the support library's FragmentManager: wraps the framework FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) { this.fm = fm; }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(fm.beginTransaction()); }

    public Fragment findFragmentById(int id) {
        android.app.Fragment f = fm.findFragmentById(id);
        return f instanceof Fragment ? (Fragment) f : null;
    }
}
