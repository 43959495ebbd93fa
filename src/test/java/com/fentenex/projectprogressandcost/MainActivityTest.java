/*
 * Checks the projects list screen and holds helpers that the other screen tests share: day() for
 * dates in the stored yyyy/MM/dd form, project() to insert a project through the app's own table
 * code, and start() to bring up the list. Each test seeds the database, starts MainActivity, then
 * checks the cards, the menu actions and the stored rows read back with Ui.query. Rows are
 * addressed by position, so every check depends on the list's order.
 */
package com.fentenex.projectprogressandcost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Puts the system default zone back after the test that installs a custom one.
     */
    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(null);
    }

    /**
     * Today plus the given number of days in the default zone, formatted the way the tables hold
     * dates; for example, day(-2) is two days before today.
     */
    static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("yyyy/MM/dd", Locale.ENGLISH));
    }

    /** Adds a project through the app's own table code and returns its id. */
    static int project(Context context, String name, String start, String due, int archive) {
        ProjectDBUtility db = new ProjectDBUtility(context);
        db.newProject(name);
        // newProject gives back no id here, so the id is read from the newest row by _id.
        int id = db.getProjectAllDetails(null, null, "_id DESC").get(0).get_id();
        HashMap<String, String> values = new HashMap<>();
        // Null dates are left out of the update and keep the row's default. Archive is always
        // written.
        if (start != null) values.put("start_date", start);
        if (due != null) values.put("due_date", due);
        values.put("archive", String.valueOf(archive));
        db.updateProject(id, values);
        db.close();
        return id;
    }

    /**
     * setup() takes the activity through create, start and resume before the list is read.
     */
    static MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Ui.idle();
        return controller.get();
    }

    private static RecyclerView list(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rcvProjectList);
    }

    private static String name(MainActivity activity, int position) {
        return Ui.text(Ui.row(list(activity), position).findViewById(R.id.edProjectName));
    }

    @Test
    public void startsOnTheEmptyList() {
        MainActivity activity = start();

        // On an empty database the empty-list view shows, the list and the ad view are hidden, and
        // the toolbar title is the project label.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.freshList).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(activity.getString(R.string.project), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void cardsShowNameDatesDaysLeftJobsAndOverdueInRed() {
        // The clocks go forward the day after tomorrow, inside the days left.
        LocalDate change = LocalDate.now(ZoneOffset.UTC).plusDays(2);
        // SimpleTimeZone counts months from 0, hence the - 1. The zone has no base offset, moves
        // forward one hour (3600000 ms) at midnight on the change day and moves back 100 days
        // later, so the days-left count crosses a 23-hour day.
        LocalDate back = change.plusDays(100);
        TimeZone.setDefault(new SimpleTimeZone(0, "GMT", change.getMonthValue() - 1, change.getDayOfMonth(), 0, 3600000,
                back.getMonthValue() - 1, back.getDayOfMonth(), 0, 3600000));
        // Alpha runs from two days ago to five days ahead at 40 percent, with two jobs under task
        // 1, one of them at 100. Beta ended yesterday at 60.
        int alpha = project(app, "Alpha", day(-2), day(5), 40);
        project(app, "Beta", day(-10), day(-1), 60);
        TaskDBUtility tasks = new TaskDBUtility(app);
        tasks.newTask("Walls", alpha);
        JobTaskDBUtility jobs = new JobTaskDBUtility(app);
        jobs.newJob("Paint", alpha, 1);
        jobs.newJob("Dry", alpha, 1);
        jobs.updateArchive(1, 1, 100);

        MainActivity activity = start();

        View card = Ui.row(list(activity), 0);
        assertEquals(View.GONE, activity.findViewById(R.id.freshList).getVisibility());
        assertEquals("Alpha", Ui.text(card.findViewById(R.id.edProjectName)));
        assertEquals(activity.getString(R.string.start_date, OperationDate.formatDate(day(-2), "MMM dd,yyyy")), Ui.text(card.findViewById(R.id.tvStartDate)));
        assertEquals(activity.getString(R.string.due_date, OperationDate.formatDate(day(5), "MMM dd,yyyy")), Ui.text(card.findViewById(R.id.tvDueDate)));
        // Alpha shows 5 days left, the target line filled with 2 and 1, and a white card.
        assertEquals(activity.getString(R.string.rest_days, "5"), Ui.text(card.findViewById(R.id.tvRestDays)));
        assertEquals(activity.getString(R.string.today_s_target, "2", "1"), Ui.text(card.findViewById(R.id.tvTodayTarget)));
        assertEquals("40%", Ui.text(card.findViewById(R.id.tvResultProg)));
        assertEquals(app.getResources().getColor(R.color.colorWhite),
                ((CardView) card.findViewById(R.id.PrCardView)).getCardBackgroundColor().getDefaultColor());

        View late = Ui.row(list(activity), 1);
        // Beta is past its due date, so it shows 0 days left, "_ _" in both target slots and a red
        // card.
        assertEquals(activity.getString(R.string.rest_days, "0"), Ui.text(late.findViewById(R.id.tvRestDays)));
        assertEquals(activity.getString(R.string.today_s_target, "_ _", "_ _"), Ui.text(late.findViewById(R.id.tvTodayTarget)));
        assertEquals(app.getResources().getColor(R.color.colorRed10),
                ((CardView) late.findViewById(R.id.PrCardView)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void newProjectFromTheMenuAndEmptyNameRefused() {
        MainActivity activity = start();

        // A name made only of spaces is refused with erroNewProject, and no row is written.
        Ui.menu(activity, R.id.newProject);
        Ui.enterName("   ");
        assertEquals(activity.getString(R.string.erroNewProject), ShadowToast.getTextOfLatestToast());
        assertEquals("0", Ui.query("SELECT COUNT(*) FROM projects"));

        Ui.menu(activity, R.id.newProject);
        Ui.enterName("House");
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        assertEquals("House", name(activity, 0));
    }

    @Test
    public void renameAndDeleteWithEverythingOfTheProject() {
        int id = project(app, "Old", null, null, 0);
        int other = project(app, "Other", null, null, 0);
        new TaskDBUtility(app).newTask("Task", id);
        new JobTaskDBUtility(app).newJob("Job", id, 1);
        new TaskDBUtility(app).newTask("Kept", other);
        MainActivity activity = start();

        Ui.longPressRow(list(activity), 0);
        Ui.popup(R.id.popEdit);
        Ui.enterName("New");
        assertEquals("New", name(activity, 0));

        // A cost row and, through archiveAllOldTasksAndJobs, a history row are added so that the
        // delete has a row to remove in every related table.
        new CostProjectDBUtility(app).newCostProject(new HashMap<String, String>() {{
            put("project_id", String.valueOf(id));
            put("cost", "10");
        }});
        assertTrue(new ProjectDBUtility(app).archiveAllOldTasksAndJobs(new ProjectDBUtility(app).getProjectData(id)));
        Ui.longPressRow(list(activity), 0);
        Ui.popup(R.id.popDelete);
        Ui.answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals("Other", name(activity, 0));
        assertEquals(1, list(activity).getAdapter().getItemCount());
        // Every table keyed by the project (through _id in projects and project_id elsewhere) is
        // left with no row for it, while the other project's task remains.
        for (String table : new String[]{"projects", "tasks", "jobs_task", "cost_project", "projects_history"}) {
            assertEquals(table, "0", Ui.query("SELECT COUNT(*) FROM " + table + " WHERE " + (table.equals("projects") ? "_id" : "project_id") + "=" + id));
        }
        assertEquals("1", Ui.query("SELECT COUNT(*) FROM tasks WHERE project_id=" + other));
    }

    @Test
    public void sortIsRememberedAndFilterPicksByProgress() {
        // Three projects at 100, 50 and 10 percent, inserted in the order Beta, Alpha, Gamma.
        project(app, "Beta", null, null, 100);
        project(app, "Alpha", null, null, 50);
        project(app, "Gamma", null, null, 10);
        MainActivity activity = start();

        Ui.menu(activity, R.id.sortByName);
        assertEquals("Alpha", name(activity, 0));
        Ui.menu(activity, R.id.sortByNewestFirst);
        assertEquals("Gamma", name(activity, 0));
        // Sorting by progress runs from low to high: Gamma at 10 comes first and Beta at 100 comes
        // last.
        Ui.menu(activity, R.id.ByArchive);
        assertEquals("Gamma", name(activity, 0));
        assertEquals("Beta", name(activity, 2));
        Ui.menu(activity, R.id.sortByOldestFirst);
        assertEquals("Beta", name(activity, 0));
        Ui.menu(activity, R.id.sortByName);

        // A new MainActivity still lists by name, so the last sort choice is kept between starts.
        activity = start();
        assertEquals("Alpha", name(activity, 0));

        // Completed keeps only the 100-percent project. In progress keeps the other two, still
        // sorted by name.
        Ui.menu(activity, R.id.filterCompleted);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Beta", name(activity, 0));
        Ui.menu(activity, R.id.filterInProgress);
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("Alpha", name(activity, 0));
        Ui.menu(activity, R.id.filterAll);
        assertEquals(3, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void tapOpensTheProjectAndTheMenuOpensTheOtherScreens() {
        project(app, "First", null, null, 0);
        int second = project(app, "Second", null, null, 0);
        MainActivity activity = start();

        // Row 1 is Second. The tap starts ProjectActivity and stores Second's id under idProject
        // in PREFS_PROJECT.
        Ui.tapRow(list(activity), 1);
        assertEquals(ProjectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(second, app.getSharedPreferences(MainActivity.PREFS_PROJECT, 0).getInt("idProject", 0));

        // Each menu item starts its own screen, and after the three no further activity has been
        // started.
        int[] items = {R.id.mSetting, R.id.mBackUpImport, R.id.action_about};
        Class<?>[] screens = {SettingActivity.class, BackupImportActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            Ui.menu(activity, items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
