// Stands in for the support library's FragmentTransaction: wraps the framework transaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction t;

    FragmentTransaction(android.app.FragmentTransaction t) { this.t = t; }

    /** remove (null is ignored). */
    public FragmentTransaction a(Fragment f) {
        if (f != null) t.remove(f);
        return this;
    }

    /** add. */
    public FragmentTransaction a(int containerId, Fragment f) { t.add(containerId, f); return this; }

    /** replace. */
    public FragmentTransaction b(int containerId, Fragment f, String tag) { t.replace(containerId, f, tag); return this; }

    /** commit. */
    public int c() { return t.commit(); }

    /** commitAllowingStateLoss. */
    public int d() { return t.commitAllowingStateLoss(); }
}
