/*
 * Drives the job list, the cost calculator and the summary screen through Robolectric, each
 * reached the way a user would: the projects list, then the first project, then a task row or a
 * menu item. Each test first writes projects, tasks and jobs straight to the database through the
 * helpers of the other two test classes. It then acts on the screen and checks both the views and
 * the stored rows read back with Ui.query. The job tests keep the ActivityController so they can
 * pause, resume and destroy the screen, and they check the task's own row after each pause.
 */
package com.fentenex.projectprogressandcost;

import static com.fentenex.projectprogressandcost.MainActivityTest.day;
import static com.fentenex.projectprogressandcost.MainActivityTest.project;
import static com.fentenex.projectprogressandcost.ProjectActivityTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class JobsCostReportTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Tests that call TimeZone.setDefault get the JVM default back here, because null restores the
     * system zone; without this the next test would run in the changed zone.
     */
    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(null);
    }

    /**
     * Opens the first project, taps the task at the given row and returns the controller of the
     * started JobTasksActivity, so callers can pause, resume or destroy it.
     */
    private static ActivityController<JobTasksActivity> openJobs(int task) {
        ProjectActivity project = ProjectActivityTest.open(0);
        Ui.tapRow((RecyclerView) project.findViewById(R.id.rcvTasksProject), task);
        return Ui.next(project, JobTasksActivity.class);
    }

    /**
     * Opens the first project and picks the menu item, returning the screen it starts; the cost
     * and summary tests reach their screens this way.
     */
    private static <T extends BaseActivity> T fromProjectMenu(int item, Class<T> screen) {
        ProjectActivity project = ProjectActivityTest.open(0);
        Ui.menu(project, item);
        return Ui.next(project, screen).get();
    }

    private static RecyclerView jobs(JobTasksActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.jrcJobList);
    }

    private static String jobName(JobTasksActivity activity, int position) {
        return Ui.text(Ui.row(jobs(activity), position).findViewById(R.id.tvJobName));
    }

    /** Drags a job's seek bar to the value and lets go. */
    private static void slide(JobTasksActivity activity, int position, int progress) {
        // MotionEvent.obtain with action 0 is ACTION_DOWN at point (1,1). The touch on jobDnView
        // brings up the row's action layout holding the seek bar, which is checked to be visible
        // before the bar is used.
        View row = Ui.row(jobs(activity), position);
        row.findViewById(R.id.jobDnView).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
        SeekBar bar = (SeekBar) row.findViewById(R.id.seekBarJob);
        assertEquals(View.VISIBLE, row.findViewById(R.id.jobActionLayout).getVisibility());
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is called by hand for start and stop tracking around setProgress, the same
        // order a finger drag gives, so code run on release sees the new value.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        Ui.idle();
    }

    private static String text(BaseActivity activity, int id) {
        return Ui.text(activity.findViewById(id));
    }

    private static void type(BaseActivity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static void click(BaseActivity activity, int id) {
        activity.findViewById(id).performClick();
        Ui.idle();
    }

    @Test
    public void jobsAreAddedRenamedDeletedAndSorted() {
        int id = project(app, "House", null, null, 0);
        task(app, id, "Walls", 0, null);
        JobTasksActivity activity = openJobs(0).get();
        // With no jobs yet, the empty-list view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jobfreshList).getVisibility());

        Ui.menu(activity, R.id.jobTaskNewAction);
        // A blank name is refused with the same message used for projects and adds nothing; the
        // count of 3 below shows that only the three real names were stored.
        Ui.enterName(" ");
        assertEquals(activity.getString(R.string.erroNewProject), ShadowToast.getTextOfLatestToast());
        for (String name : new String[]{"Paint", "Dry", "Sand"}) {
            Ui.menu(activity, R.id.jobTaskNewAction);
            Ui.enterName(name);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jobActiveLayoutList).getVisibility());
        assertEquals(3, jobs(activity).getAdapter().getItemCount());

        // By name, Dry comes first; newest first puts Sand, added last, on top; oldest first puts
        // Paint, added first, on top.
        Ui.menu(activity, R.id.sortByName);
        assertEquals("Dry", jobName(activity, 0));
        Ui.menu(activity, R.id.sortByNewestFirst);
        assertEquals("Sand", jobName(activity, 0));
        Ui.menu(activity, R.id.sortByOldestFirst);
        assertEquals("Paint", jobName(activity, 0));
        // Job 1 is Paint, the first job inserted. At 90 against 0 for the others, sorting by
        // progress puts it last, so that sort runs from low to high.
        new JobTaskDBUtility(app).updateArchive(1, 1, 90);
        Ui.menu(activity, R.id.ByArchive);
        assertEquals("Paint", jobName(activity, 2));

        // The long press on row 2 renames Paint to Prime. Deleting row 0 after confirming leaves
        // two jobs, with Sand first.
        Ui.longPressRow(jobs(activity), 2);
        Ui.popup(R.id.popEdit);
        Ui.enterName("Prime");
        assertEquals("Prime", jobName(activity, 2));
        Ui.longPressRow(jobs(activity), 0);
        Ui.popup(R.id.popDelete);
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, jobs(activity).getAdapter().getItemCount());
        assertEquals("Sand", jobName(activity, 0));
    }

    @Test
    public void seekBarStoresTheJobAndLeavingSetsTheTask() {
        int id = project(app, "House", null, null, 0);
        int walls = task(app, id, "Walls", 0, null);
        JobTaskDBUtility db = new JobTaskDBUtility(app);
        db.newJob("Paint", id, walls);
        db.newJob("Dry", id, walls);
        ActivityController<JobTasksActivity> screen = openJobs(0);

        // Jobs 1 and 2 are Paint and Dry, the two inserted above into the fresh database.
        slide(screen.get(), 0, 100);
        slide(screen.get(), 1, 51);
        assertEquals("100", Ui.query("SELECT archive FROM jobs_task WHERE _id=1"));
        assertEquals("51", Ui.query("SELECT archive FROM jobs_task WHERE _id=2"));
        // Pausing writes the task. The mean of 100 and 51 is 75.5, stored as 75, and the task and
        // the project get today as start date. The finish date stays null because one job is still
        // below 100.
        screen.pause();
        assertEquals("75", Ui.query("SELECT archive FROM tasks WHERE _id=" + walls));
        assertEquals(day(0), Ui.query("SELECT start_date FROM tasks WHERE _id=" + walls));
        assertEquals(day(0), Ui.query("SELECT start_date FROM projects WHERE _id=" + id));
        assertNull(Ui.query("SELECT finish_date FROM tasks WHERE _id=" + walls));

        // With both jobs at 100, the next pause sets the task's finish date to today.
        screen.resume();
        slide(screen.get(), 1, 100);
        screen.pause();
        assertEquals(day(0), Ui.query("SELECT finish_date FROM tasks WHERE _id=" + walls));
        // Lowering a job on the same visit clears the finish date it set.
        screen.resume();
        slide(screen.get(), 1, 51);
        screen.pause();
        assertEquals("", Ui.query("SELECT finish_date FROM tasks WHERE _id=" + walls));
        screen.resume();
        slide(screen.get(), 1, 100);
        // After a full teardown the finish date stays set, and the project screen reads 100%.
        screen.pause().stop().destroy();
        assertEquals(day(0), Ui.query("SELECT finish_date FROM tasks WHERE _id=" + walls));
        assertEquals("100%", text(ProjectActivityTest.open(0), R.id.ptvActionDone));

        // On a fresh visit, job 1 goes down to 40. That gives (40 + 100) / 2 = 70 and clears the
        // finish date to the empty string rather than null.
        screen = openJobs(0);
        slide(screen.get(), 0, 40);
        screen.pause();
        assertEquals("70", Ui.query("SELECT archive FROM tasks WHERE _id=" + walls));
        assertEquals("", Ui.query("SELECT finish_date FROM tasks WHERE _id=" + walls));
        // A bar dragged back to the value it was drawn with is stored, and a bar let go where it
        // was still leaves the task to be counted again.
        screen.resume();
        slide(screen.get(), 0, 100);
        slide(screen.get(), 1, 100);
        screen.pause();
        assertEquals("100", Ui.query("SELECT archive FROM jobs_task WHERE _id=1"));
        assertEquals("100", Ui.query("SELECT archive FROM tasks WHERE _id=" + walls));
    }

    @Test
    public void costIsCalculatedFilledSavedUpdatedAndShownAgain() {
        // The clocks go forward on 2030/03/31 here, which the ten days span.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // Ten days from 2030/03/25 to 2030/04/04, across the clock change; the test checks that
        // getDaysProject still gives 10.
        int id = project(app, "House", "2030/03/25", "2030/04/04", 0);
        // The finish date is stored as the empty string, which is the unfinished case this test
        // checks.
        HashMap<String, String> unfinished = new HashMap<>();
        unfinished.put("finish_date", "");
        new ProjectDBUtility(app).updateProject(id, unfinished);
        CostActivity cost = fromProjectMenu(R.id.p_costCalc, CostActivity.class);
        assertEquals("House", text(cost, R.id.cTvProjectName));

        // With no inputs the calculator refuses with setDataCalc. A cost of "." is refused the
        // same way, so two toasts are shown in all.
        click(cost, R.id.calcCost);
        assertEquals(cost.getString(R.string.setDataCalc), ShadowToast.getTextOfLatestToast());
        click(cost, R.id.getDaysProject);
        assertEquals("10", text(cost, R.id.cEdAppTimeWork));
        type(cost, R.id.cEdCostVal, ".");
        click(cost, R.id.calcCost);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(cost.getString(R.string.setDataCalc), ShadowToast.getTextOfLatestToast());
        // 10 days at 50 is 500, and 20 percent profit on top gives 600.0. The actual cost stays
        // empty because the project is unfinished.
        type(cost, R.id.cEdCostVal, "50");
        type(cost, R.id.cEdProfit, "20");
        click(cost, R.id.calcCost);
        assertEquals("600.0", text(cost, R.id.tvCostIs));
        assertEquals("", text(cost, R.id.tvActualCost));
        click(cost, R.id.SaveCost);
        assertEquals(cost.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());

        // 12.5 × 3 = 37.5, and 33 percent more is 49.875, shown rounded to two places as 49.88.
        // Saving again still leaves one cost row for the project.
        type(cost, R.id.cEdCostVal, "12.5");
        type(cost, R.id.cEdAppTimeWork, "3");
        type(cost, R.id.cEdProfit, "33");
        click(cost, R.id.calcCost);
        assertEquals("49.88", text(cost, R.id.tvCostIs));
        click(cost, R.id.SaveCost);
        assertEquals("1", Ui.query("SELECT COUNT(*) FROM cost_project WHERE project_id=" + id));

        // Reopening loads the saved row. Time and profit come back as decimals (3.0, 33.0), and
        // the actual cost shows the "_ _" placeholder.
        cost = fromProjectMenu(R.id.p_costCalc, CostActivity.class);
        assertEquals("12.5", text(cost, R.id.cEdCostVal));
        assertEquals("3.0", text(cost, R.id.cEdAppTimeWork));
        assertEquals("33.0", text(cost, R.id.cEdProfit));
        assertEquals("49.88", text(cost, R.id.tvCostIs));
        assertEquals("_ _", text(cost, R.id.tvActualCost));

        // An id one past the only project matches no row, so the screen shows error_get_data and
        // finishes itself.
        ActivityController<CostActivity> lost = Robolectric.buildActivity(CostActivity.class,
                new Intent(app, CostActivity.class).putExtra("project_id", id + 1)).setup();
        assertTrue(lost.get().isFinishing());
        assertEquals(app.getString(R.string.error_get_data), ShadowToast.getTextOfLatestToast());
        lost.destroy();
    }

    @Test
    public void finishedProjectAlsoShowsActualDaysAndCost() {
        // Due 2030/01/05 but finished 2030/01/10, with its one task started 2030/01/03.
        int id = project(app, "House", "2030/01/01", "2030/01/05", 100);
        HashMap<String, String> finish = new HashMap<>();
        finish.put("finish_date", "2030/01/10");
        new ProjectDBUtility(app).updateProject(id, finish);
        task(app, id, "Walls", 100, "2030/01/03");

        CostActivity cost = fromProjectMenu(R.id.p_costCalc, CostActivity.class);
        // The estimate is 50 × 4 = 200.0. The actual time comes out as 8.0 days for these dates,
        // and the actual cost as 8 × 50 = 400.0.
        type(cost, R.id.cEdCostVal, "50");
        type(cost, R.id.cEdAppTimeWork, "4");
        click(cost, R.id.calcCost);
        assertEquals("200.0", text(cost, R.id.tvCostIs));
        assertEquals("8.0", text(cost, R.id.tvActualTime));
        assertEquals("400.0", text(cost, R.id.tvActualCost));
        click(cost, R.id.SaveCost);

        // On reopening, the saved actual time carries the days label.
        cost = fromProjectMenu(R.id.p_costCalc, CostActivity.class);
        assertEquals("8.0 " + cost.getString(R.string.days), text(cost, R.id.tvActualTime));
        assertEquals("400.0", text(cost, R.id.tvActualCost));
    }

    @Test
    public void summaryListsTasksAndJobsChangesFontAndShares() {
        // Roof is finished and has no jobs. Walls is half done, with Paint at 0 and Dry (job 2) at
        // 100.
        int id = project(app, "House", "2030/01/01", null, 0);
        int walls = task(app, id, "Walls", 50, "2030/01/02");
        int roof = task(app, id, "Roof", 100, "2030/01/04");
        HashMap<String, String> finish = new HashMap<>();
        finish.put("finish_date", "2030/01/06");
        new TaskDBUtility(app).updateTask(roof, id, finish);
        JobTaskDBUtility db = new JobTaskDBUtility(app);
        db.newJob("Paint", id, walls);
        db.newJob("Dry", id, walls);
        db.updateArchive(2, walls, 100);

        ReportActivity report = fromProjectMenu(R.id.p_summary, ReportActivity.class);

        // Each task gives an H1_report line of name, progress, start and finish, with "_ _" when
        // there is no finish date. An H2_report line of its jobs follows, each job as a
        // tab-indented name and percentage. Roof comes before Walls here.
        String expected = report.getString(R.string.H1_report, "Roof", "100%", "2030/01/04", "2030/01/06")
                + report.getString(R.string.H2_report, "")
                + report.getString(R.string.H1_report, "Walls", "50%", "2030/01/02", "_ _")
                + report.getString(R.string.H2_report, "\t\t-\tPaint\t\t\t(0%)\n\t\t-\tDry\t\t\t(100%)\n");
        assertEquals("- House", text(report, R.id.rptProjectName));
        assertEquals(expected, text(report, R.id.rptDetails));

        TextView details = (TextView) report.findViewById(R.id.rptDetails);
        // getTextSize is in pixels, so the expected 12 and 13 are multiplied by the scaled
        // density; one decrease and then one increase step the size down and back by one.
        float density = report.getResources().getDisplayMetrics().scaledDensity;
        Ui.menu(report, R.id.repDecFont);
        assertEquals(12 * density, details.getTextSize(), 0.01);
        Ui.menu(report, R.id.repInFont);
        assertEquals(13 * density, details.getTextSize(), 0.01);

        // Sharing sends a plain-text ACTION_SEND whose text is the project name line, a blank line
        // and then the details.
        Ui.menu(report, R.id.reptShareAction);
        Intent share = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("- House\n\n" + expected, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
