// Stands in for the support library's AlertDialog: wraps a framework AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;

/**
 * This class is no Dialog, unlike the support library's AlertDialog, which extends
 * AppCompatDialog; it only wraps a framework AlertDialog and offers show and dismiss.
 */
public class AlertDialog {
    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) { this.dialog = dialog; }

    public void show() { dialog.show(); }

    public void dismiss() { dialog.dismiss(); }

    public static class Builder {
        private final android.app.AlertDialog.Builder b;

        public Builder(Context context) { b = new android.app.AlertDialog.Builder(context); }

        public Builder setTitle(int title) { b.setTitle(title); return this; }

        public Builder setMessage(CharSequence message) { b.setMessage(message); return this; }

        public Builder setPositiveButton(CharSequence text, OnClickListener l) { b.setPositiveButton(text, l); return this; }

        public Builder setNegativeButton(CharSequence text, OnClickListener l) { b.setNegativeButton(text, l); return this; }

        public Builder setItems(CharSequence[] items, OnClickListener l) { b.setItems(items, l); return this; }

        public Builder setCancelable(boolean cancelable) { b.setCancelable(cancelable); return this; }

        public AlertDialog create() { return new AlertDialog(b.create()); }

        public AlertDialog show() {
            AlertDialog d = create();
            d.show();
            return d;
        }
    }
}
