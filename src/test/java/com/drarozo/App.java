package com.drarozo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.drarozo.activity.SplashActivity;
import com.drarozo.utils.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/** Test helper: the stub backend, the app's start and login as a user runs them, and waiting for the app's calls. */
public final class App {
    public static final String PWD = "123456";

    private App() {
    }

    /** Starts the stub backend once and gives every test the seeded state. */
    public static void fresh() {
        stub.Backend.start();
        stub.Backend.reset();
        try {
            // the fast-click guard's last click is static and would outlive the previous test's virtual clock
            Field f = com.drarozo.utils.Utils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.set(null, -1000L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the app from its launcher, waits out the splash and returns the screen that follows. */
    public static Activity launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash);
    }

    /** Logs in from the app's start with a seeded account and returns MainActivity. */
    public static Activity login(String phone) {
        Activity login = launch();
        type(login, R.id.phone, phone);
        type(login, R.id.pwd, PWD);
        click(login, R.id.iv_checkbox);
        click(login, R.id.loging);
        return next(login);
    }

    /** Builds and shows the activity that {@code from} started last, as the system would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        settle();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** A tap: the virtual clock moves on first, as a user's pause does, so the app's fast-click guard lets it through. */
    public static void click(View v) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (!v.performClick()) throw new AssertionError("no click listener on " + v);
        settle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The screen of MainActivity's tab that shows. */
    public static View shown(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f.getView();
        }
        throw new AssertionError("no tab shown");
    }

    /** data_pick's range dialog as a user works it: turns the pickers given (null: left untouched), then 确定. */
    public static void pickRange(View screen, LocalDate start, LocalDate end) {
        click(screen.findViewById(R.id.data_pick));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<DatePicker> pickers = pickers(dialog.getWindow().getDecorView());
        LocalDate[] dates = {start, end};
        for (int i = 0; i < 2; i++) {
            if (dates[i] != null) pickers.get(i).updateDate(dates[i].getYear(), dates[i].getMonthValue() - 1, dates[i].getDayOfMonth());
        }
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** list_select's floor popup as a user works it: taps the floor at position. */
    public static void pickFloor(View home, int position) {
        click(home.findViewById(R.id.list_select));
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) content.findViewById(R.id.list_view)).performItemClick(null, position, position);
        settle();
    }

    public static List<DatePicker> pickers(View v) {
        List<DatePicker> out = new ArrayList<>();
        if (v instanceof DatePicker) out.add((DatePicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(pickers(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** A fling to the end of the list, as a user scrolls to load the next page. */
    public static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
    }

    /** The rows of a paged list, without its load-more footer. */
    public static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    /** The texts of the row at position, scrolled into view. */
    public static String row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** A finger stroke across a signature pad. */
    public static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 10 + i * 30, 10 + i * 15, 0));
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown under a view, in order, one per line. */
    public static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join("\n", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Runs the main looper until the app's HTTP calls have answered and their callbacks have run. */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 1500 && quiet < 3; i++) {
            shadowOf(getMainLooper()).idle();
            boolean idle = calls() == 0 && shadowOf(getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            pause();
        }
    }

    /** Runs the main looper until the condition holds (for work that runs off HttpUtils, such as uploads). */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            settle();
            if (condition.getAsBoolean()) return;
            pause();
        }
        throw new AssertionError("condition not met in time");
    }

    private static int calls() {
        try {
            Field f = HttpUtils.class.getDeclaredField("client");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(null);
            return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
