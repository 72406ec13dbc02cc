package com.vallanex.vqc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app as a phone would: the server stand-in on this machine (the app's addresses point at it through
 * the vqc.server setting), then the launcher activity under Robolectric with ApplicationByzs. It lets the main
 * looper run while requests finish, follows each activity the app starts, and takes the steps given in
 * -Dsteps, in order, separated by ';':
 *   tap:ID          a finger on the view with that id name (in the topmost dialog, else the activity)
 *   tap:ID@N        the same on the N-th view with that id name (0-based), e.g. a list row
 *   type:ID=TEXT    focus the text field and type TEXT as a keyboard would
 *   ime:ID          the keyboard's action key (search/go/done) in that text field
 *   back            the back key
 *   wait:MS         let MS milliseconds pass
 * It ends by printing the screen (views with ids and texts) and writing a PNG (-Dscreenshot, default
 * target/screenshot.png). Excluded from `mvn test`; run with: mvn -q test -Dtest=Launcher -Dsteps='...'
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void launch() throws Exception {
        int port = server.AppServer.start(0);
        System.setProperty("vqc.server", "http://127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        start(main.setClassName(app, found.get(0).activityInfo.name));
        settle(3000);

        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("step " + step);
            perform(step);
            settle(2000);
        }
        Activity top = top();
        System.out.println("screen: " + top.getClass().getName());
        View root = window();
        dump(root, 0);
        File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot " + bitmap.getWidth() + "x" + bitmap.getHeight() + ": " + out);
    }

    private void perform(String step) {
        if (step.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
            else top().onBackPressed();
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("tap:")) {
            tap(find(step.substring(4)));
        } else if (step.startsWith("type:")) {
            int eq = step.indexOf('=');
            TextView field = (TextView) find(step.substring(5, eq));
            tap(field);
            field.requestFocus();
            InputConnection input = field.onCreateInputConnection(new EditorInfo());
            input.commitText(step.substring(eq + 1), 1);
        } else if (step.startsWith("ime:")) {
            TextView field = (TextView) find(step.substring(4));
            EditorInfo info = new EditorInfo();
            InputConnection input = field.onCreateInputConnection(info);
            int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
            input.performEditorAction(action == EditorInfo.IME_ACTION_NONE ? EditorInfo.IME_ACTION_DONE : action);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A finger down and up in the middle of the view, through the window as a touch screen delivers it. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private View find(String spec) {
        int index = 0;
        int at = spec.indexOf('@');
        if (at >= 0) {
            index = Integer.parseInt(spec.substring(at + 1));
            spec = spec.substring(0, at);
        }
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(spec, "id", "com.vallanex.vqc");
        if (id == 0) throw new IllegalArgumentException("no id named " + spec);
        View[] hit = new View[1];
        int[] left = {index};
        collect(window(), id, left, hit);
        if (hit[0] == null) throw new IllegalStateException("no view #" + spec + "@" + index + " on the screen");
        return hit[0];
    }

    private static void collect(View v, int id, int[] left, View[] hit) {
        if (hit[0] != null || v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id && left[0]-- == 0) {
            hit[0] = v;
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, left, hit);
        }
    }

    /** The window a person sees on top: a showing dialog, else the top activity. */
    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    private Activity top() {
        return stack.peek().get();
    }

    private void start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) stack.peek().pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(controller);
        System.out.println("activity started: " + cls.getName());
    }

    /** Runs the main looper for about ms of app time, starting the activities the app starts on the way. */
    private void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Intent next;
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (next.getComponent() == null) {
                        System.out.println("intent for another app: " + next);
                        continue;
                    }
                    start(next);
                }
                while (stack.size() > 1 && top().isFinishing()) {
                    stack.pop().pause().stop().destroy();
                    stack.peek().resume();
                }
                Thread.sleep(20);
            } catch (ClassNotFoundException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() == View.GONE) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() == View.INVISIBLE) line.append(" INVISIBLE");
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
