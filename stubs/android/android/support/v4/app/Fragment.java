// Stands in for the support library's Fragment: the framework Fragment plus the require* checks.
package android.support.v4.app;

import android.content.Context;
import android.view.View;

public class Fragment extends android.app.Fragment {
    public FragmentActivity requireActivity() {
        if (getActivity() == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return (FragmentActivity) getActivity();
    }

    public Context requireContext() {
        if (getContext() == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return getContext();
    }

    public View requireView() {
        if (getView() == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        return getView();
    }
}
