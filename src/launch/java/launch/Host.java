// Plays the Android host's part under Robolectric: builds each activity the app starts from its intent, hands
// results back to the starter, and runs the main looper against real time so network answers arrive.
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Keeps a back stack of controllers. The head is the front activity and the only one that runs.
 */
public final class Host {
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    /** Intents for other apps (store pages, links, choosers), which no activity here answers. */
    public final List<Intent> external = new ArrayList<>();

    public Host(Intent intent) {
        try {
            // A request code of -1 marks an entry started without a result, so nothing is
            // delivered back when it finishes.
            stack.push(new Entry(build(intent), intent, -1));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Idles the main looper in small steps of real and fake time for about this long. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each step moves the looper's clock 10 ms and runs what is due. The 5 ms real sleep
            // lets background threads post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            follow();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns early.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    public void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only between runs, so a wait can overshoot by about 20 ms.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting, top is " + top());
            run(20);
        }
    }

    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMillis) {
        waitUntil(() -> cls.isInstance(top()), timeoutMillis);
        return cls.cast(top());
    }

    private void follow() {
        IntentForResult next;
        // Drains everything the top started. A newly built activity becomes the top, so what it
        // starts is drained in the same loop.
        while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            // An implicit intent is never resolved here; it is recorded in external instead.
            if (intent.getComponent() == null) {
                external.add(intent);
                continue;
            }
            try {
                ActivityController<? extends Activity> controller = build(intent);
                // The build happens before the starter pauses, so a class that is not found leaves
                // the stack untouched.
                stack.peek().controller.pause().stop();
                stack.push(new Entry(controller, intent, next.requestCode));
            } catch (ClassNotFoundException e) {
                external.add(intent);
            }
        }
        // This skips the top. Finished entries below it are destroyed without passing a result or
        // resuming anything.
        Iterator<Entry> below = stack.iterator();
        if (below.hasNext()) below.next();
        while (below.hasNext()) {
            Entry entry = below.next();
            if (entry.controller.get().isFinishing()) {
                below.remove();
                entry.controller.destroy();
            }
        }
        // Pops finished tops one after another. Each one started for a result hands its result
        // down, then the entry below restarts and is checked in turn.
        while (top() != null && top().isFinishing()) {
            Entry done = stack.pop();
            done.controller.pause().stop().destroy();
            if (stack.isEmpty()) return;
            Entry back = stack.peek();
            if (done.requestCode >= 0) {
                Activity finished = done.controller.get();
                shadowOf(back.controller.get())
                        .receiveResult(done.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            back.controller.restart().resume();
        }
    }

    private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
        // Only intents with a component get here. asSubclass throws ClassCastException when the
        // class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }
}
