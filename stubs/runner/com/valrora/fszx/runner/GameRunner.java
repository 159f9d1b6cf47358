package com.valrora.fszx.runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrora.fszx.UnityPlayerActivity;

import standin.xgserver.XgServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * The game runner: Robolectric plays Android, the UnityPlayer stand-in plays the engine, and lines
 * on standard input play the game script, the device and the player (commands: see README).
 * main() runs {@link Play} through JUnit so that the code runs in Robolectric's Android. Tests
 * drive the same class: {@code new GameRunner().start()}, then {@link #play(String...)}, which
 * returns the printed lines.
 */
public class GameRunner {

    /** A runner command: {@code args} is the rest of the line after the command word. */
    public interface Command {
        void run(GameRunner runner, String args) throws Exception;
    }

    /** One activity the runner brought up: its controller and who started it for what. */
    private static class Shown {
        ActivityController<? extends Activity> controller;
        Activity caller;
        Intent intent;
        int requestCode = -1;
    }

    private final Map<String, Command> commands = new LinkedHashMap<>();
    private final List<Shown> activities = new ArrayList<>();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream out;
    private final PrintStream originalOut;
    private final long quietMs = Long.getLong("runner.quietMs", 250);
    private Application app;
    private int toastsSeen;
    private final List<ShadowActivity.PermissionsRequest> permissionsSeen = new ArrayList<>();
    private ShadowActivity.PermissionsRequest permissionSeen;
    private Activity permissionActivity;
    private boolean quit;

    /** The console, before any runner's copying stream. */
    private static PrintStream console;

    public GameRunner() {
        if (console == null) {
            console = System.out;
        }
        originalOut = console;
        // Everything printed (the runner's lines, "unity:" lines, stand-in servers) goes to the
        // console and is kept for play().
        out = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                originalOut.write(b);
                printed.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                originalOut.write(b, off, len);
                printed.write(b, off, len);
            }
        }, true, StandardCharsets.UTF_8);
        System.setOut(out);
        if (System.getProperty("runner.log") != null) {
            ShadowLog.stream = System.err;
        }
        commands.put("type", (r, a) -> {
            String[] p = a.split(" ", 2);
            TextView v = (TextView) r.findById(p[0]);
            v.requestFocus();
            v.setText(p.length > 1 ? p[1] : "");
        });
        commands.put("click", (r, a) -> r.click(r.findById(a.trim())));
        commands.put("tap", (r, a) -> r.tap(a.trim()));
        commands.put("scroll", (r, a) -> {
            View v = r.findById(a.trim());
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        });
        commands.put("back", (r, a) -> r.back());
        commands.put("allow", (r, a) -> r.answerPermission(true));
        commands.put("deny", (r, a) -> r.answerPermission(false));
        commands.put("wait", (r, a) -> shadowOf(Looper.getMainLooper()).idleFor(Long.parseLong(a.trim()), TimeUnit.MILLISECONDS));
        commands.put("screen", (r, a) -> r.screen());
        commands.put("shot", (r, a) -> r.shot(a.trim()));
        commands.put("quit", (r, a) -> r.quit = true);
        commands.put("restart", (r, a) -> r.restart());
        // Commands of other stand-ins: im plays the other IM users.
        commands.put("im", new IMCommand());
        // xgserver <setting> <value>: a setting of the stand-in XG SDK server (e.g. realNameOnLogin true)
        commands.put("xgserver", (r, a) -> {
            String[] p = a.trim().split("\\s+", 2);
            Field f = XgServer.class.getField(p[0]);
            f.set(xgServer, convert(p.length > 1 ? p[1] : "", f.getType()));
        });
    }

    /** Adds or replaces a command. */
    public void addCommand(String name, Command command) {
        commands.put(name, command);
    }

    /** Starts the stand-in servers, then launches the game the way Android does. */
    public GameRunner start() {
        // ---- Stand-in servers start here, before the app is launched.
        app = RuntimeEnvironment.getApplication();
        startXgServer();

        // The device has a browser for web addresses.
        android.content.ComponentName browser = new android.content.ComponentName("com.android.browser", "Browser");
        android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        // Robolectric has created the manifest's Application already; now the launcher activity.
        launch();
        return this;
    }

    private void launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Shown s = new Shown();
        s.intent = launch;
        s.controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        activities.add(s);
        settle();
    }

    /**
     * A new start of the game, as after its process ended: its activities and windows go, the
     * singletons of the project's own classes (src/main/java, stubs/main) are dropped and their
     * timers and thread pools stopped, and the Application is attached and created again; what
     * the app saved (preferences, granted permissions) and the stand-in servers stay. Then the
     * game is launched as at the start.
     */
    private void restart() throws Exception {
        for (View w : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
            WindowManagerGlobal.getInstance().removeView(w, true);
        }
        activities.clear();
        shadowOf(app).clearNextStartedActivities();
        Set<String> own = new HashSet<>();
        for (String root : new String[]{"src/main/java", "stubs/main"}) {
            Path dir = Paths.get(root);
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path f : files.filter(x -> x.toString().endsWith(".java")).toArray(Path[]::new)) {
                    String name = dir.relativize(f).toString().replace(File.separatorChar, '.').replaceAll("\\.java$", "");
                    own.add(name);
                    dropSingletons(Class.forName(name, false, getClass().getClassLoader()));
                }
            }
        }
        // The old process's work waiting on the main looper goes with it.
        List<Message> pending = new ArrayList<>();
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
             m = ReflectionHelpers.getField(m, "next")) {
            pending.add(m);
        }
        for (Message m : pending) {
            if (m.getCallback() != null && own.contains(m.getCallback().getClass().getName().split("\\$")[0])) {
                m.getTarget().removeCallbacks(m.getCallback());
            } else if (m.getTarget() != null && own.contains(m.getTarget().getClass().getName().split("\\$")[0])) {
                m.getTarget().removeCallbacksAndMessages(null);
            }
        }
        // The same Application object is attached and created again, with none of its old callbacks.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        Context base = app.getBaseContext();
        ReflectionHelpers.setField(app, "mBase", null);
        ((List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")).clear();
        attach.invoke(app, base);
        app.onCreate();
        launch();
    }

    /** Drops the class's singleton (a static field of its own type), stopping its timers and thread pools. */
    private static void dropSingletons(Class<?> c) throws Exception {
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (f.getType() != c || !Modifier.isStatic(m) || Modifier.isFinal(m)) {
                continue;
            }
            f.setAccessible(true);
            Object old = f.get(null);
            for (Field w : old == null ? new Field[0] : c.getDeclaredFields()) {
                w.setAccessible(true);
                Object v = Modifier.isStatic(w.getModifiers()) ? null : w.get(old);
                if (v instanceof Timer) ((Timer) v).cancel();
                if (v instanceof ExecutorService) ((ExecutorService) v).shutdownNow();
            }
            f.set(null, null);
        }
    }

    /** The stand-in XG SDK server, new for each start, on the port of BASE_URL in res/raw/x_params. */
    public static XgServer xgServer;

    private void startXgServer() {
        if (Boolean.getBoolean("runner.noserver")) {
            return;
        }
        Properties cfg = new Properties();
        Properties params = new Properties();
        try (InputStream in = app.getAssets().open("u8_config.properties");
             InputStream raw = app.getResources().openRawResource(
                     app.getResources().getIdentifier("x_params", "raw", app.getPackageName()))) {
            cfg.load(in);
            params.load(raw);
            if (xgServer != null) {
                xgServer.stop();
            }
            xgServer = new XgServer(cfg.getProperty("XG_APPID"), cfg.getProperty("XG_APPKEY"));
            xgServer.start(java.net.URI.create(params.getProperty("BASE_URL")).getPort());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in XG SDK server", e);
        }
    }

    /** Runs the lines as if read from standard input; returns what they printed, line by line. */
    public List<String> play(String... lines) {
        out.flush();
        int from = printed.size();
        for (String line : lines) {
            run(line);
        }
        out.flush();
        String text = new String(printed.toByteArray(), from, printed.size() - from, StandardCharsets.UTF_8);
        return text.isEmpty() ? new ArrayList<String>() : Arrays.asList(text.split("\n"));
    }

    /** The game activity (Unity's current activity). */
    public UnityPlayerActivity game() {
        return (UnityPlayerActivity) activities.get(0).controller.get();
    }

    /**
     * Runs a step that may end the game; returns the status System.exit was called with (the
     * call is stopped, so the runner goes on), or -1. Needs -Djava.security.manager=allow.
     */
    public static int exitStatus(Runnable step) {
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            step.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /** The activity on top. */
    public Activity top() {
        return activities.get(activities.size() - 1).controller.get();
    }

    public boolean quitting() {
        return quit;
    }

    /** Runs one command line, then lets the app settle and prints what came up. */
    public void run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] p = line.split(" ", 2);
        String args = p.length > 1 ? p[1] : "";
        try {
            // What reached the app while the player was looking (an answer, a timer) is handled
            // first, as on a device.
            shadowOf(Looper.getMainLooper()).idle();
            Command c = commands.get(p[0]);
            if (c != null) {
                c.run(this, args);
            } else {
                call(p[0], args);
            }
            settle();
        } catch (Throwable e) {
            Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            out.println("error: " + t);
            t.printStackTrace();
            settle();
        }
    }

    // ---- game calls: what Unity does through AndroidJavaObject

    private void call(String name, String args) throws Exception {
        Object target = game();
        String method = name;
        int dot = name.indexOf('.');
        if (dot > 0) {
            target = field(target, name.substring(0, dot));
            method = name.substring(dot + 1);
        }
        Method m = find(target, method, args);
        if (m == null && dot < 0) {
            for (String f : new String[]{"mU8SdkModule", "imModule"}) {
                m = find(field(game(), f), method, args);
                if (m != null) {
                    target = field(game(), f);
                    break;
                }
            }
        }
        if (m == null) {
            throw new NoSuchMethodException(name + " (" + args + ")");
        }
        Class<?>[] types = m.getParameterTypes();
        String[] words = types.length == 1 && types[0] == String.class ? new String[]{args}
                : args.isEmpty() ? new String[0] : args.split("\\s+");
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = convert(words[i], types[i]);
        }
        Object result = m.invoke(target, values);
        if (m.getReturnType() != void.class) {
            out.println("= " + result);
        }
    }

    private static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Method find(Object target, String name, String args) {
        if (target == null) {
            return null;
        }
        int count = args.isEmpty() ? 0 : args.split("\\s+").length;
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] t = m.getParameterTypes();
            if (m.getName().equals(name) && (t.length == count || t.length == 1 && t[0] == String.class)) {
                return m;
            }
        }
        return null;
    }

    private static Object convert(String s, Class<?> type) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(s);
        if (type == long.class || type == Long.class) return Long.parseLong(s);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(s);
        if (type == double.class || type == Double.class) return Double.parseDouble(s);
        if (type == float.class || type == Float.class) return Float.parseFloat(s);
        // a clock that runs on from that local time, e.g. 2026-12-16T21:30
        if (type == java.time.Clock.class) return java.time.Clock.offset(java.time.Clock.systemDefaultZone(),
                java.time.Duration.between(java.time.LocalDateTime.now(), java.time.LocalDateTime.parse(s)));
        return s;
    }

    // ---- windows: the topmost first, down to the top activity's window

    /** Visible windows from the top one down to the top activity's window. */
    public List<View> windows() {
        List<View> all = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isShown()) {
                all.add(v);
            }
        }
        // Overlay (float) windows lie above application windows; otherwise the last added is on top.
        List<View> top = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type(all.get(i)) >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) top.add(all.get(i));
        }
        for (int i = all.size() - 1; i >= 0; i--) {
            View v = all.get(i);
            if (type(v) < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                top.add(v);
                if (type(v) == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) break;
            }
        }
        return top;
    }

    private static int type(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        return lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).type : 0;
    }

    private String kind(View root) {
        int t = type(root);
        if (t == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
            return "activity " + activityOf(root).getClass().getName();
        }
        if (t >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) return "float window";
        if (t >= WindowManager.LayoutParams.FIRST_SUB_WINDOW) return "popup window";
        return "dialog";
    }

    /** The activity whose window this is. */
    private Activity activityOf(View root) {
        for (Shown s : activities) {
            if (s.controller.get().getWindow().peekDecorView() == root) {
                return s.controller.get();
            }
        }
        return null;
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The shown view with that id name in the topmost window that has one. */
    public View findById(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View w : windows()) {
            // the shown one: hidden fragments may hold views with the same id
            List<View> views = new ArrayList<>();
            collect(w, views);
            for (View v : views) {
                if (id != 0 && v.getId() == id) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("no view #" + name + " on screen");
    }

    private void collect(View v, List<View> into) {
        if (!v.isShown()) {
            return;
        }
        into.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), into);
            }
        }
    }

    private void tap(String text) {
        for (View w : windows()) {
            List<View> views = new ArrayList<>();
            collect(w, views);
            for (boolean exact : new boolean[]{true, false}) {
                for (View v : views) {
                    if (!(v instanceof TextView)) continue;
                    CharSequence t = ((TextView) v).getText();
                    if (exact ? t.toString().trim().equals(text) : t.toString().contains(text)) {
                        // A link inside the text is tapped as the link.
                        if (t instanceof Spanned) {
                            int at = t.toString().indexOf(text);
                            ClickableSpan[] links = ((Spanned) t).getSpans(at, at + text.length(), ClickableSpan.class);
                            if (links.length > 0 && !exact) {
                                links[0].onClick(v);
                                return;
                            }
                        }
                        click(v);
                        return;
                    }
                }
            }
        }
        throw new IllegalArgumentException("no \"" + text + "\" on screen");
    }

    /** Clicks the view, or the nearest clickable view or list item holding it. */
    public void click(View v) {
        for (View c = v; c != null; ) {
            ViewParent p = c.getParent();
            // A clickable view takes the tap itself, even inside a list row.
            if (c.isClickable()) {
                c.performClick();
                return;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            c = p instanceof View ? (View) p : null;
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
            return;
        }
        // Nothing clickable holds it (e.g. a view an OnTouchListener drives): a finger's tap
        // where it is on its window.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private void back() {
        for (View w : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                long now = SystemClock.uptimeMillis();
                w.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                w.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                return;
            }
        }
    }

    private void screen() {
        for (View w : windows()) {
            out.println(kind(w));
            Activity a = activityOf(w);
            if (type(w) == WindowManager.LayoutParams.TYPE_BASE_APPLICATION && a instanceof android.support.v4.app.FragmentActivity) {
                for (Object f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                    out.println("  fragment " + f.getClass().getName());
                }
            }
            List<View> views = new ArrayList<>();
            collect(w, views);
            for (View v : views) {
                String id = idName(v);
                String line = id == null ? "" : "#" + id;
                if (v instanceof TextView) {
                    TextView t = (TextView) v;
                    if (v instanceof EditText && t.getHint() != null) line += " [" + t.getHint() + "]";
                    if (t.getText().length() > 0) line += " \"" + t.getText() + "\"";
                } else if (v instanceof android.webkit.WebView) {
                    line += " web " + shadowOf((android.webkit.WebView) v).getLastLoadedUrl();
                } else if (!v.isClickable() && !(v instanceof android.widget.ImageView && id != null)) {
                    continue;
                }
                if (!line.isEmpty()) {
                    out.println("  " + line.trim());
                }
            }
        }
        // The activities beneath the top one, topmost first.
        for (int i = activities.size() - 2; i >= 0; i--) {
            out.println("under: activity " + activities.get(i).controller.get().getClass().getName());
        }
    }

    private void shot(String file) throws Exception {
        View w = windows().get(0);
        Bitmap b = Bitmap.createBitmap(Math.max(1, w.getWidth()), Math.max(1, w.getHeight()), Bitmap.Config.ARGB_8888);
        w.draw(new Canvas(b));
        try (FileOutputStream f = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        out.println("shot: " + file);
    }

    private void answerPermission(boolean allow) {
        if (permissionSeen == null) {
            throw new IllegalStateException("no permission request pending");
        }
        String[] perms = permissionSeen.requestedPermissions;
        int[] results = new int[perms.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        ShadowApplication sa = shadowOf(app);
        if (allow) {
            sa.grantPermissions(perms);
        } else {
            sa.denyPermissions(perms);
        }
        ShadowActivity.PermissionsRequest r = permissionSeen;
        permissionSeen = null;
        permissionActivity.onRequestPermissionsResult(r.requestCode, perms, results);
    }

    // ---- the device: settle the looper, start and finish activities, show what came up

    /**
     * Runs the main looper until it stays quiet for a while (background network work posts its
     * answers to it), bringing up started activities and taking down finished ones.
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() < end) {
            boolean busy = !looper.isIdle() || working();
            looper.idle();
            busy |= startActivities() | finishActivities();
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince >= quietMs) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        report();
    }

    /**
     * Whether another thread is at work (a request on its way, an answer being read); threads
     * waiting, and servers waiting for connections, are idle.
     */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            ThreadGroup g = t.getThreadGroup();
            if (t == Thread.currentThread() || t.getState() != Thread.State.RUNNABLE || g == null
                    || "system".equals(g.getName()) || e.getValue().length == 0) {
                continue;
            }
            String stack = Arrays.toString(e.getValue());
            // Servers waiting for connections and readers of standard input (surefire's) are idle.
            if (!stack.contains(".accept") && !e.getValue()[0].getClassName().matches(".*(EPoll|KQueue|WEPoll|FileInputStream).*")) {
                return true;
            }
        }
        return false;
    }

    private boolean startActivities() {
        boolean any = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            any = true;
            Intent intent = next.intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue; // the system's permission dialog: answered by allow/deny
            }
            if (intent.getComponent() == null) {
                if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                    intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                }
                out.println("intent: " + intent.getAction() + " " + intent.getDataString());
                continue;
            }
            if (clearTop(intent)) {
                continue;
            }
            Shown s = new Shown();
            s.caller = top();
            s.intent = intent;
            s.requestCode = next.requestCode;
            try {
                Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> under = activities.get(activities.size() - 1).controller;
                under.pause();
                s.controller = Robolectric.buildActivity(c, intent).setup();
                activities.add(s);
                if (!translucent(s.controller.get())) {
                    under.stop();
                }
            } catch (ClassNotFoundException e) {
                out.println("error: no activity " + intent.getComponent().getClassName());
            }
        }
        return any;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP for a class already running: the activities above it go; with
     * SINGLE_TOP it stays and gets the intent (else it goes too and a new one starts).
     */
    private boolean clearTop(Intent intent) {
        int at = -1;
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                at = i;
            }
        }
        if (at < 0 || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
            return false;
        }
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        while (activities.size() > (singleTop ? at + 1 : at)) {
            Shown gone = activities.remove(activities.size() - 1);
            gone.controller.get().finish();
            gone.controller.pause().stop().destroy();
        }
        if (singleTop) {
            activities.get(at).controller.restart().newIntent(intent).resume();
        }
        return singleTop;
    }

    private static boolean translucent(Activity a) {
        TypedArray t = a.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean b = t.getBoolean(0, false);
        t.recycle();
        return b;
    }

    private boolean finishActivities() {
        boolean any = false;
        for (int i = activities.size() - 1; i >= 0; i--) {
            Shown s = activities.get(i);
            Activity a = s.controller.get();
            if (!a.isFinishing() || a.isDestroyed()) {
                continue;
            }
            any = true;
            boolean wasTop = i == activities.size() - 1;
            activities.remove(i);
            s.controller.pause();
            if (wasTop && !activities.isEmpty()) {
                ActivityController<? extends Activity> under = activities.get(activities.size() - 1).controller;
                if (!translucent(a)) {
                    under.restart();
                }
                deliverResult(s, a);
                under.resume();
            } else {
                deliverResult(s, a);
            }
            s.controller.stop().destroy();
        }
        return any;
    }

    private void deliverResult(Shown s, Activity finished) {
        if (s.requestCode < 0 || s.caller == null || s.caller.isDestroyed()) {
            return;
        }
        ShadowActivity sa = shadowOf(finished);
        shadowOf(s.caller).receiveResult(s.intent, sa.getResultCode(), sa.getResultIntent());
    }

    /** Prints new toasts and a new runtime-permission request. */
    private void report() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text");
            if (text == null && toasts.get(toastsSeen).getView() != null) {
                List<View> views = new ArrayList<>();
                collect(toasts.get(toastsSeen).getView(), views);
                for (View v : views) {
                    if (v instanceof TextView) text = ((TextView) v).getText();
                }
            }
            out.println("toast: " + text);
        }
        for (Shown s : activities) {
            ShadowActivity.PermissionsRequest r = shadowOf(s.controller.get()).getLastRequestedPermission();
            if (r != null && !permissionsSeen.contains(r)) {
                permissionsSeen.add(r);
                permissionSeen = r;
                permissionActivity = s.controller.get();
                out.println("permission: " + String.join(" ", r.requestedPermissions) + " (allow/deny)");
            }
        }
    }

    // ---- the program

    /** Reads commands from standard input until "quit" or its end. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Play {
        @Test
        public void play() throws Exception {
            GameRunner runner = new GameRunner().start();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            boolean echo = System.console() == null;
            String line;
            while (!runner.quitting() && (line = in.readLine()) != null) {
                if (echo && !line.trim().isEmpty()) {
                    runner.out.println("> " + line);
                }
                runner.run(line);
            }
        }
    }

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Play.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
