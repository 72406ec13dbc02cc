package com.vallanex.vqc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Drives the app as a person with a phone would, for the launcher and the job tests: the server stand-in on this
 * machine (the app's addresses point at it through the vqc.server setting), the launcher activity, fingers on views
 * found by id name, text typed as a keyboard would, and the activities the app starts followed as they come.
 */
public class AppDriver {
    private static int port;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** Requests to outside hosts (icons, suggestions, pages) go to a closed local port: runs stay on this machine. */
    private static final ProxySelector LOCAL_ONLY = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            String host = uri.getHost();
            if ("127.0.0.1".equals(host) || "localhost".equals(host)) return Collections.singletonList(Proxy.NO_PROXY);
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        }
    };

    public AppDriver() {
        ProxySelector.setDefault(LOCAL_ONLY);
        try {
            if (port == 0) port = server.AppServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("vqc.server", "http://127.0.0.1:" + port);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity, as the phone starts it. */
    public AppDriver launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        start(main.setClassName(app(), found.get(0).activityInfo.name));
        settle(3000);
        return this;
    }

    /** Launch, agree to the privacy policy and wait for the main screen. */
    public AppDriver launchToMain() {
        launch();
        if (has("secret_agree_btn")) {
            tap("secret_agree_btn");
        }
        settle(2000);
        return this;
    }

    public AppDriver start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            cls = c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) stack.peek().pause();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        System.out.println("activity started: " + cls.getName());
        return this;
    }

    /** The activity on top is recreated from its saved state, as on a rotation. */
    public AppDriver recreate() {
        stack.peek().recreate();
        settle(300);
        return this;
    }

    public Activity top() {
        return stack.peek().get();
    }

    public <T extends Activity> T top(Class<T> cls) {
        Activity top = top();
        if (!cls.isInstance(top)) throw new AssertionError("on " + top.getClass().getName() + ", not " + cls.getName());
        return cls.cast(top);
    }

    /** A finger down and up in the middle of the view with this id name (N-th with id@N). */
    public AppDriver tap(String spec) {
        View view = find(spec);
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
        settle(300);
        return this;
    }

    /** Focus the text field and type the text as a keyboard would. */
    public AppDriver type(String spec, String text) {
        TextView field = (TextView) find(spec);
        field.requestFocus();
        InputConnection input = field.onCreateInputConnection(new EditorInfo());
        input.commitText(text, 1);
        settle(300);
        return this;
    }

    /** The keyboard's action key (search, go, done) in the text field. */
    public AppDriver ime(String spec) {
        TextView field = (TextView) find(spec);
        EditorInfo info = new EditorInfo();
        InputConnection input = field.onCreateInputConnection(info);
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        input.performEditorAction(action == EditorInfo.IME_ACTION_NONE ? EditorInfo.IME_ACTION_DONE : action);
        settle(300);
        return this;
    }

    public AppDriver back() {
        Dialog dialog = dialog();
        if (dialog != null) dialog.onBackPressed();
        else top().onBackPressed();
        settle(300);
        return this;
    }

    public boolean has(String spec) {
        return lookup(spec) != null;
    }

    public View find(String spec) {
        View view = lookup(spec);
        if (view == null) throw new AssertionError("no view #" + spec + " on " + top().getClass().getSimpleName());
        return view;
    }

    public String text(String spec) {
        return ((TextView) find(spec)).getText().toString();
    }

    private View lookup(String spec) {
        int index = 0;
        int at = spec.indexOf('@');
        if (at >= 0) {
            index = Integer.parseInt(spec.substring(at + 1));
            spec = spec.substring(0, at);
        }
        int id = app().getResources().getIdentifier(spec, "id", app().getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id named " + spec);
        View[] hit = new View[1];
        collect(window(), id, new int[]{index}, hit);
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

    /** The showing dialog on top, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The window a person sees on top: a showing dialog, else the top activity. */
    public View window() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Every text the window on top shows, one per line. */
    public String screenText() {
        StringBuilder out = new StringBuilder();
        texts(window(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    /** Runs the main looper for about ms of app time, starting the activities the app starts on the way. */
    public AppDriver settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app().getPackageName())) {
                    System.out.println("intent for another app: " + next);
                    continue;
                }
                start(next);
            }
            while (stack.size() > 1 && top().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().resume();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        return this;
    }

    /** Waits (up to ms) until the condition holds, letting the app run meanwhile. */
    public boolean waitFor(long ms, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            settle(100);
        }
        return condition.getAsBoolean();
    }

    /** The view tree on top, with ids and texts. */
    public void dump() {
        dump(window(), 0);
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
