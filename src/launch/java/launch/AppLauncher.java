// The start: plays the Android launcher under Robolectric. It starts the stub server, opens the app's launcher
// activity as a tap on its icon would, follows each started activity until Home (FirstActivity) shows, then prints
// the visible texts and writes a picture of the screen to target/home.png.
package launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.FirstActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Host host = launch();
        // Waits up to 20 s of wall time for Home to be the top of the host's stack, otherwise it
        // fails with an AssertionError naming the top.
        Activity home = host.waitFor(FirstActivity.class, 20000);
        // One more second of looper time, so posts still pending and late network answers reach
        // the screen before the texts and the picture are taken.
        host.run(1000);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        for (String text : texts(home)) System.out.println("  " + text);
        File picture = new File("target/home.png");
        screenshot(home, picture);
        System.out.println("Picture: " + picture.getAbsolutePath());
    }

    /** Starts the stub server and the app's launcher activity, as a tap on the app's icon would. */
    public static Host launch() {
        // The server has to be up first, because Host builds and fully sets up the launcher
        // activity in its constructor.
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // This is null when no activity declares the MAIN/LAUNCHER filter.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) throw new AssertionError("the manifest names no launcher activity");
        return new Host(intent);
    }

    /** The texts of the shown views of the activity and of a dialog open over it, in drawing order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialogOf(activity);
        if (dialog != null) collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /** The latest dialog when it is showing over this activity (its context wraps the activity), else null. */
    private static Dialog dialogOf(Activity activity) {
        // ShadowDialog reports only the latest dialog, so an older one still showing is never
        // included.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        // The loop unwraps wrapper layers, such as a theme wrapper, until it reaches the activity
        // or a context that is not a wrapper.
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper && c != activity) c = ((ContextWrapper) c).getBaseContext();
        return c == activity ? dialog : null;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws the activity's window, and a dialog open over it in the middle, into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(root, canvas, width, height);
        Dialog dialog = dialogOf(activity);
        if (dialog != null) {
            View box = dialog.getWindow().getDecorView();
            // The dialog takes 90% of the screen width. For example, 1080 px gives 972 px, leaving
            // 54 px on each side.
            int boxWidth = width * 9 / 10;
            // The height is AT_MOST, so the dialog keeps its own height up to the screen's and is
            // then centred vertically.
            box.measure(View.MeasureSpec.makeMeasureSpec(boxWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
            canvas.save();
            canvas.translate((width - boxWidth) / 2f, (height - box.getMeasuredHeight()) / 2f);
            box.draw(canvas);
            canvas.restore();
        }
        // getAbsoluteFile comes first because a bare name such as "home.png" has a null parent.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View root, Canvas canvas, int width, int height) {
        // The view is measured exactly to the display size, so the picture fills the bitmap
        // whatever layout came before.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        root.draw(canvas);
    }
}
