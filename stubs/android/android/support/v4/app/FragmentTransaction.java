// Stands in for the support library's FragmentTransaction: wraps the framework transaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction t;

    FragmentTransaction(android.app.FragmentTransaction t) { this.t = t; }

    /** A null fragment is ignored. */
    public FragmentTransaction remove(Fragment f) {
        if (f != null) t.remove(f);
        return this;
    }

    public FragmentTransaction add(int containerId, Fragment f) { t.add(containerId, f); return this; }

    public FragmentTransaction replace(int containerId, Fragment f, String tag) { t.replace(containerId, f, tag); return this; }

    public int commit() { return t.commit(); }

    public int commitAllowingStateLoss() { return t.commitAllowingStateLoss(); }
}
