/*
 * Helpers that drive the app's screens under Robolectric as a user would: options menus, row taps
 * and long presses, popup items, dialogs and the screens that actions start. They also read views
 * and the app's database. After each action they run the paused main looper for a while. That way
 * posted work, such as list loading, dialog showing or the ad view's failed-load callback, has
 * happened before the caller asserts.
 */
package com.fentenex.projectprogressandcost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Drives the screens as a user does: menus, row touches, popup menus and dialogs. */
final class Ui {
    private Ui() {
    }

    /**
     * Runs the main-looper tasks that fall due within the next two seconds of fake time. Anything
     * posted with a longer delay is still pending afterwards.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Builds the screen's options menu as the app bar does, then picks the item. */
    static void menu(Activity activity, int itemId) {
        // A fresh MenuBuilder stands in for the app bar's menu. It is filled by
        // onCreateOptionsMenu and passed through onPreparePanel, 0 being the options-panel
        // feature. Items the screen hides or changes there are then seen as the user sees them,
        // and a missing item fails the test.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPreparePanel(0, null, menu);
        MenuItem item = menu.findItem(itemId);
        if (item == null) throw new AssertionError("no menu item " + itemId);
        activity.onOptionsItemSelected(item);
        idle();
    }

    private static void touch(RecyclerView list, int position, long hold) {
        View row = row(list, position);
        // Touches the middle of the row as laid out in the list and holds for the given
        // milliseconds of fake time before lifting. Both events share the down time, so they form
        // one gesture.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void tapRow(RecyclerView list, int position) {
        // Ten milliseconds counts as a short tap.
        touch(list, position, 10);
    }

    static void longPressRow(RecyclerView list, int position) {
        // A full second is well beyond the platform's long-press timeout, so the row's long-click
        // handling fires before the finger lifts.
        touch(list, position, 1000);
    }

    /** Picks an item of the popup menu that is showing. */
    static void popup(int itemId) {
        // Reaches the private list of attached window views through reflection and takes the last
        // window added to be the popup. Items are matched by menu item id, not by position.
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(Ui.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        ListView items = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + itemId);
    }

    /** Opens the screen that the last one started, with the intent it started it with. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // can be followed only once. The intent must name the expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError(screen.getSimpleName() + " not started");
        // setup takes the screen through create, start, post-create, resume and visible, as a real
        // launch would.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked. It must be an AlertDialog that is still showing; a
        // dismissed one counts as none.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) throw new AssertionError("no dialog showing");
        return (AlertDialog) dialog;
    }

    /** Types into the name dialog that is showing and presses OK. */
    static void enterName(String name) {
        AlertDialog dialog = dialog();
        // The first EditText found in the dialog window gets the name before OK is pressed.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    static void answer(int button) {
        press(dialog(), button);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Scrolls the list to the row and gives its view. */
    static View row(RecyclerView list, int position) {
        // Scrolling first lets the layout manager lay out a row that was off screen.
        // findViewByPosition gives null if the row still is not laid out.
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The first column of the first row that the query gives, read from the app's database. */
    static String query(String sql) {
        // Opens the app's database through its own helper at version 1. Returns the first column
        // of the first row as a string, or null for SQL NULL.
        SQLiteDatabase db = new MySQLHelper(RuntimeEnvironment.getApplication(), MySQLHelper.DATABASE_NAME, 1).getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        String value = c.isNull(0) ? null : c.getString(0);
        c.close();
        return value;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that checks the root itself first and then each child in order. It
        // returns null when no view of the type is found.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
