/*
 * Drives the app under Robolectric as a person would: the phone and the headset stand-in set up, the
 * launcher started, then taps, typing, list picks, headset keys and waits; every activity and service the
 * app starts is started, those that finish are destroyed. Used by AppRun (the README's start command) and
 * by the tests.
 */
package com.dorraria.onemini;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.fastble.BleManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stub.headset.OneMiniHeadset;

import static org.robolectric.Shadows.shadowOf;

/**
 * Holds one run's state: a controller stack whose last entry is the top activity, the services it
 * started, and a screenshot counter. boot or start must run before any step, and close ends the
 * run.
 */
public class AppDriver {
    /**
     * One pump round: the main looper is idled this long, pending starts are settled, then the
     * real thread sleeps this long. waitFor polls every four rounds (200 ms).
     */
    private static final long STEP_MS = 50;

    /**
     * Bottom first, top last: launch pushes, settle removes finished entries from any depth, and
     * close empties it from the top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Every service settle has started, in start order; the whole list is handed to
     * ActivityManager's shadow each time so getRunningServices sees all of them.
     */
    private final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
    private Application app;
    private OneMiniHeadset headset;
    /**
     * Two-digit prefix of report's picture names, so files sort in step order: 00-start,
     * 01-tap_Agree and so on.
     */
    private int shot = 0;

    /**
     * The phone as the app expects it (permissions granted, Bluetooth and location on, the headset stand-in
     * powered on and its classic link made), then the manifest's launcher activity, run for a second.
     */
    public void start() throws Exception {
        boot();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        launch(launcher);
        // A second of pumping lets the launcher and anything it starts settle before the first
        // step.
        pump(1000);
    }

    /** The phone and the headset as start() leaves them, with no activity started. */
    public void boot() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every media source gets a 1000 ms duration and no preparation delay, so any source the
        // app plays has a known length under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Grants each permission the manifest requests; the next line grants the Bluetooth runtime
        // permissions whether or not the manifest lists them.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Bluetooth enabled, and location on with both the GPS and network providers.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // a headset left on by an earlier test in this JVM would answer in place of this one
        for (OneMiniHeadset earlier : OneMiniHeadset.inRange()) {
            earlier.powerOff();
        }
        // Lets the app see the earlier headsets go before the new one appears.
        pump(100);
        headset = new OneMiniHeadset("00:1A:7D:DA:71:13", "C4:7C:8D:6A:12:34");
        headset.powerOn();
        // Only the classic link is made here.
        headset.connectClassic(app);
    }

    /**
     * Ends the run: the activities are destroyed (top first, so their bus subscriptions end) and the
     * headset is powered off, and the app's own singletons see the link go. Tests call it in @After,
     * since the app's static state outlives a test in Robolectric's sandbox.
     */
    public void close() {
        boolean top = true;
        while (!stack.isEmpty()) {
            // Only the top activity is resumed, so only it is paused and stopped before destroy;
            // launch already paused and stopped those below.
            ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
            try {
                (top ? controller.pause().stop() : controller).destroy();
            } catch (RuntimeException e) {
                // A failing destroy is printed, not thrown, so the rest of the stack and the
                // headset still get closed.
                System.out.println("activity failed to close: " + controller.get() + ": " + e);
            }
            top = false;
        }
        // Only after boot; a driver that never booted has no headset.
        if (headset != null) {
            headset.powerOff();
            // Pumped so the app sees the power-off before the scan is cancelled.
            pump(300);
            // a scan still running (the FastBle stand-in ends it at its 20 s timeout, which a test's end
            // cuts off) ends now, so the app's BleHelper is idle for the next test
            BleManager.getInstance().cancelScan();
            pump(300);
            // Activities that settle started during these pumps are dropped here without being
            // destroyed.
            stack.clear();
        }
    }

    public Application app() {
        return app;
    }

    public OneMiniHeadset headset() {
        return headset;
    }

    /** Does one step and lets the app run after it (see AppRun for the steps). */
    public void step(String step) {
        // doStep returns how long to run; pumping then starts any activities or services the step
        // triggered.
        pump(doStep(step));
    }

    /** Lets the app run until the condition holds, at most seconds long; true if it held. */
    public boolean waitFor(double seconds, java.util.function.BooleanSupplier condition) {
        // Wall-clock deadline that includes the time spent in pump. The condition is checked
        // before each pump, so one already true returns at once, and a 3 s wait gets roughly
        // fifteen checks.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pump(STEP_MS * 4);
        }
        return true;
    }

    /** The text on screen (top window first), one view a line. */
    public String screenText() {
        // Order follows onScreen, with the top window first and each window depth first; empty
        // TextViews, blank EditTexts included, are skipped.
        StringBuilder text = new StringBuilder();
        for (View v : onScreen()) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                text.append(((TextView) v).getText()).append('\n');
            }
        }
        return text.toString();
    }

    /** Does one step; returns how long to let the app run after it. */
    private long doStep(String step) {
        // Splits at the first colon only: 'type:@et=a:b' gives verb type and argument '@et=a:b'. A
        // step with no colon, such as back or drop, has an empty argument.
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon).trim();
        String arg = colon < 0 ? "" : step.substring(colon + 1).trim();
        switch (verb) {
            case "tap": {
                View view = find(arg);
                // Climbs from the matched view, often a label, to its nearest clickable ancestor.
                // It stops at the window root, which is clicked even if it isn't clickable.
                while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view == null) {
                    throw new AssertionError("nothing on screen shows " + arg);
                }
                view.performClick();
                // Each action step asks for one second of running afterwards.
                return 1000;
            }
            case "longtap": {
                View view = find(arg);
                while (view != null && !view.isLongClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                // Unlike tap, a root that takes no long press is an error rather than being
                // pressed.
                if (view == null || !view.isLongClickable()) {
                    throw new AssertionError("nothing on screen shows " + arg + " that takes a long press");
                }
                view.performLongClick();
                return 1000;
            }
            case "type": {
                int eq = arg.indexOf('=');
                // '@id=TEXT' targets the field with that id. Any other argument, or an id not on
                // screen, types the whole argument into the focused EditText, else the first one.
                // Example: 'type:@missing=hi' types '@missing=hi'.
                View field = arg.startsWith("@") && eq > 0 ? find(arg.substring(0, eq)) : null;
                String text = field != null ? arg.substring(eq + 1) : arg;
                if (field == null) {
                    List<View> all = onScreen();
                    for (View v : all) {
                        if (v instanceof EditText && (field == null || v.isFocused())) {
                            field = v;
                        }
                    }
                }
                // An id may name a non-text view; only a TextView, EditText included, can take
                // text.
                if (!(field instanceof TextView)) {
                    throw new AssertionError("no field for " + arg);
                }
                // Focus first, then append: the text is added after what the field already holds,
                // not in place of it.
                field.requestFocus();
                ((TextView) field).append(text);
                return 1000;
            }
            case "pick": {
                // Positions count from 0; a non-number throws NumberFormatException out of the
                // step.
                int position = Integer.parseInt(arg);
                // The first list in onScreen order wins, so a list in a dialog is picked before
                // one beneath it. A pager is tried only when no list is on screen.
                for (View v : onScreen()) {
                    if (v instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) v;
                        // An AdapterView's children are only its visible rows, so the child index
                        // is position minus the first visible position; an off-screen position
                        // gives a null row.
                        View row = list.getChildAt(position - list.getFirstVisiblePosition());
                        list.performItemClick(row, position, list.getAdapter().getItemId(position));
                        return 1000;
                    }
                    if (v instanceof RecyclerView) {
                        // Only laid-out rows have a holder; a position not bound yet is an error.
                        RecyclerView.ViewHolder holder = ((RecyclerView) v).findViewHolderForAdapterPosition(position);
                        if (holder == null) {
                            throw new AssertionError("the list shows no item " + position);
                        }
                        holder.itemView.performClick();
                        return 1000;
                    }
                }
                for (View v : onScreen()) {
                    if (v instanceof ViewPager) {
                        // no smooth scroll: it moves only as frames are drawn, which Robolectric doesn't do
                        ((ViewPager) v).setCurrentItem(position, false);
                        return 1000;
                    }
                }
                throw new AssertionError("no list on screen");
            }
            // Needs boot or start first, since headset is null before them.
            case "key":
                switch (arg) {
                    case "person": headset.pressPersonTransKey(); break;
                    case "mt-left": headset.pressMachineTransKey(true); break;
                    case "mt-right": headset.pressMachineTransKey(false); break;
                    case "mt-release": headset.releaseMachineTransKey(); break;
                    case "record": headset.pressRecordKey(); break;
                    default: throw new AssertionError("no headset key " + arg);
                }
                return 1000;
            case "drop":
                headset.dropBleLink(19);
                return 1000;
            case "back": {
                // The topmost showing dialog takes the back key. Only when none is showing does
                // the top activity get it; with no activity the step just waits.
                List<Dialog> dialogs = ShadowDialog.getShownDialogs();
                for (int i = dialogs.size() - 1; i >= 0; i--) {
                    if (dialogs.get(i).isShowing()) {
                        dialogs.get(i).onBackPressed();
                        return 1000;
                    }
                }
                if (top() != null) {
                    top().onBackPressed();
                }
                return 1000;
            }
            case "wait":
                // With no seconds it waits one second; 'wait:2.5' runs the app for 2500 ms.
                return (long) (Double.parseDouble(arg.isEmpty() ? "1" : arg) * 1000);
            default:
                throw new AssertionError("unknown step " + step);
        }
    }

    // ------------------------------------------------------------------ the activity stack

    /** From a first start's consent screen: agree, the guide's last page, Start, until home shows. */
    public void agreeToHome(double guideSeconds, double homeSeconds) {
        step("tap:Agree");
        step("pick:3");
        // Each wait that runs out throws AssertionError rather than returning false, so callers
        // need no checks of their own.
        if (!waitFor(guideSeconds, () -> find("Start") != null)) {
            throw new AssertionError("the guide shows no Start");
        }
        step("tap:Start");
        if (!waitFor(homeSeconds, () -> top() instanceof HomeActivity)) {
            throw new AssertionError("home did not show");
        }
    }

    /** Taps the side menu's entry: the drawer slides in as frames are drawn, each draw calling its computeScroll. */
    public void menu(String item) {
        // Looked up before the tap; if the top activity has no drawer_layout, the poll below
        // throws NullPointerException.
        DrawerLayout drawer = top().findViewById(R.id.drawer_layout);
        step("tap:@iv_frag_back");
        // Polled every 200 ms for up to 3 s; each poll moves the drawer on, then looks for the
        // entry.
        if (!waitFor(3, () -> {
            drawer.computeScroll();
            return find(item) != null;
        })) {
            throw new AssertionError("no side menu entry " + item);
        }
        step("tap:" + item);
    }

    public Activity top() {
        // Null before any launch and after close.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void launch(Intent intent) {
        // An intent with no component, an implicit one, is only printed and nothing is started.
        if (intent.getComponent() == null) {
            System.out.println("(to another app: " + intent.getAction() + ")");
            return;
        }
        Class<? extends Activity> cls;
        try {
            // A class that isn't an Activity throws ClassCastException here; settle catches it,
            // start does not.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("(no activity " + intent.getComponent().getClassName() + ")");
            return;
        }
        // Order as on a device: the old top is paused and loses focus, the new one is created,
        // started, resumed and focused, and only then is the old one stopped.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause().windowFocusChanged(false);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        controller.setup().windowFocusChanged(true);
        if (below != null) {
            below.stop();
        }
    }

    /** Starts what the app asked to start, ends what finished, and brings the new top back. */
    private void settle() {
        Intent intent;
        // Robolectric hands the started activities back newest first: start them in the app's order.
        List<Intent> started = new ArrayList<>();
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, intent);
        }
        // A failed start is printed and the rest still start, so one broken screen doesn't stop
        // the run.
        for (Intent next : started) {
            intent = next;
            try {
                launch(intent);
            } catch (RuntimeException e) {
                System.out.println("activity failed to start: " + intent.getComponent() + ": " + e);
                e.printStackTrace(System.out);
            }
        }
        // Each started service is created and sent one start command (flags 0, start id 1), then
        // listed as running. A service started again is built afresh and listed a second time; a
        // failing one is printed and skipped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                running(intent.getComponent());
            } catch (Exception e) {
                System.out.println("service failed to start: " + intent.getComponent() + ": " + e);
            }
        }
        boolean topGone = false;
        // Walks from the top down, so removing index i leaves the indices below unchanged; each
        // finished activity hands its result to the one just below it.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean isTop = i == stack.size() - 1;
                topGone |= isTop;
                stack.remove(i);
                // The bottom activity has nobody below to take its result.
                if (i > 0) {
                    handResult(stack.get(i - 1).get(), controller.get());
                }
                try {
                    (isTop ? controller.pause().stop() : controller).destroy();
                } catch (RuntimeException e) {
                    System.out.println("activity failed to close: " + controller.get() + ": " + e);
                }
            }
        }
        // Only a finished top brings the new top back: restarted, resumed and focused. A finished
        // activity lower down leaves the top untouched, and an emptied stack has nothing to
        // resume.
        if (topGone && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume().topActivityResumed(true).windowFocusChanged(true);
        }
    }

    /** Hands a finished activity's result to the one below it, as the system does, if that one asked for it. */
    private static void handResult(Activity caller, Activity finished) {
        // A NullPointerException whose message starts with 'No intent matches' is treated as the
        // caller never having asked for a result, and is ignored; any other is rethrown.
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (NullPointerException e) {
            if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) {
                throw e;
            }
        }
    }

    /** Lists a service the driver started among ActivityManager's running services, as a phone would. */
    private void running(ComponentName service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = service;
        info.started = true;
        services.add(info);
        // Given a fresh copy of the whole list each time, so the shadow does not hold the driver's
        // own list.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>(services));
    }

    /** Lets the app run for ms: its main-thread clock and the real one (its Rx timers) both advance. */
    public void pump(long ms) {
        // Runs at least one round even for 0 ms. Each round advances the looper's clock 50 ms,
        // settles, then sleeps 50 ms of real time so background timers move too. Example:
        // pump(200) runs about four rounds.
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(STEP_MS, TimeUnit.MILLISECONDS);
            settle();
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the pump early with the flag set again, skipping the final
                // idle and settle.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        // A last idle runs whatever is due at the current looper time, and one more settle picks
        // up the starts it caused.
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    // ------------------------------------------------------------------ what is on screen

    /** The top activity's window and its dialogs and pop-ups, bottom first. */
    private List<View> windows() {
        List<View> result = new ArrayList<>();
        Activity top = top();
        if (top == null) {
            return result;
        }
        // The top activity's own window always comes first.
        result.add(top.getWindow().getDecorView());
        try {
            // The other roots come from WindowManagerGlobal's private view list, read by
            // reflection; if that fails, only the activity window is used.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // Iterates over a copy, so changes to the global list during the loop cannot disturb
            // it.
            for (Object o : new ArrayList<>((List<?>) views.get(global.getMethod("getInstance").invoke(null)))) {
                View root = (View) o;
                Context context = root.getContext();
                // Unwraps ContextWrappers down to an Activity, so only windows whose context leads
                // to the top activity count.
                while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // Hidden windows, and the decor view already added, are skipped.
                if (context == top && !result.contains(root) && root.isShown()) {
                    result.add(root);
                }
            }
        } catch (ReflectiveOperationException e) {
            System.out.println("(windows: " + e + ")");
        }
        return result;
    }

    private static boolean visible(View view) {
        // A root of zero width has not been laid out and every rectangle would be empty, so being
        // shown is enough there.
        return view.isShown() && (view.getRootView().getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
    }

    /** Every view on screen, top window first. */
    public List<View> onScreen() {
        List<View> result = new ArrayList<>();
        List<View> windows = windows();
        // Walks the windows from the last, topmost one down, so top-window views come first.
        for (int i = windows.size() - 1; i >= 0; i--) {
            collect(windows.get(i), result);
        }
        return result;
    }

    private static void collect(View view, List<View> out) {
        // An invisible view is cut off with all its children, so hidden pages add nothing.
        if (!visible(view)) {
            return;
        }
        // Parent before children, children in child order: depth first.
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** A view's rectangle on the screen. */
    public static Rect bounds(View view) {
        // Null becomes an assertion, so a find that matched nothing fails with a readable message.
        if (view == null) {
            throw new AssertionError("no such view on screen");
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Example: a 100x40 view at (20, 300) gives Rect(20, 300, 120, 340).
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    public View find(String what) {
        List<View> views = onScreen();
        if (what.startsWith("@")) {
            // The id is looked up in the app's own package; an unknown name gives id 0, which
            // matches nothing.
            int id = app.getResources().getIdentifier(what.substring(1), "id", app.getPackageName());
            for (View v : views) {
                if (id != 0 && v.getId() == id) {
                    return v;
                }
            }
            return null;
        }
        // Case and surrounding spaces are ignored. An exact match returns at once, else the first
        // view whose text contains the wanted text: 'start' finds ' Start ' before 'Start now',
        // even if 'Start now' comes first.
        String want = what.toLowerCase(Locale.ROOT);
        View contains = null;
        for (View v : views) {
            if (v instanceof TextView) {
                String text = ((TextView) v).getText().toString().trim().toLowerCase(Locale.ROOT);
                if (text.equals(want)) {
                    return v;
                }
                if (contains == null && !want.isEmpty() && text.contains(want)) {
                    contains = v;
                }
            }
        }
        return contains;
    }

    public void report(String step) {
        Activity top = top();
        System.out.println();
        // Prints the step and the top activity's class, then each non-empty text on screen on one
        // line, cut at 100 characters.
        System.out.println("== " + step + " -> " + (top == null ? "(no activity)" : top.getClass().getName()));
        for (View v : onScreen()) {
            if (v instanceof TextView) {
                String text = ((TextView) v).getText().toString().trim().replace('\n', ' ');
                if (!text.isEmpty()) {
                    System.out.println("   " + (text.length() > 100 ? text.substring(0, 100) + "…" : text));
                }
            }
        }
        try {
            // shot advances even if the picture fails. Any run of other characters becomes one
            // underscore, so 'tap:Start' as the third report gives 02-tap_Start.
            png(String.format(Locale.ROOT, "%02d-%s", shot++, step.replaceAll("[^A-Za-z0-9_-]+", "_")));
        } catch (Throwable e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }

    private void png(String name) throws Exception {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            return;
        }
        // A white bitmap the size of the display, with each window drawn centred over it, bottom
        // first.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < windows.size(); i++) {
            View root = windows.get(i);
            // A window not laid out yet is measured at most at screen size and laid out at its
            // measured size before drawing.
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            // Every window above the first is preceded by a translucent black wash (alpha 0x66,
            // about 40 %), which dims what lies beneath.
            if (i > 0) {
                canvas.drawColor(0x66000000);
            }
            canvas.save();
            // Centring: a 300 px wide dialog on a 720 px screen is shifted right by 210.
            canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        // Relative to the working directory the tests run in.
        File dir = new File("target/run");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
