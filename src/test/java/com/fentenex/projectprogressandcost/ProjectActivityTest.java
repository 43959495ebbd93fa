/*
 * Covers the single project screen: the task list, the totals worked out from task progress, the
 * date pickers and the dialogs they raise, cloning a task into another project, and the menu links
 * to the cost, summary and job screens. The open() and task() helpers are also used by the job and
 * cost tests. Tests seed rows directly, act on the screen, then compare views and rows read with
 * Ui.query.
 */
package com.fentenex.projectprogressandcost;

import static com.fentenex.projectprogressandcost.MainActivityTest.day;
import static com.fentenex.projectprogressandcost.MainActivityTest.project;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ProjectActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the project from the projects list, as a tap on its card does. */
    static ProjectActivity open(int position) {
        // Goes through MainActivity so that the project is chosen by the card tap, as in the app,
        // rather than by an intent built here.
        MainActivity main = MainActivityTest.start();
        Ui.tapRow((RecyclerView) main.findViewById(R.id.rcvProjectList), position);
        return Ui.next(main, ProjectActivity.class).get();
    }

    static int task(Context context, int projectId, String name, int archive, String start) {
        TaskDBUtility tasks = new TaskDBUtility(context);
        tasks.newTask(name, projectId);
        // The new task's id is read back as the project's newest task. Archive is always written,
        // while a null start date is left out.
        int id = tasks.getAllTaskForProject(projectId, false, "_id DESC").get(0).get_id();
        HashMap<String, String> values = new HashMap<>();
        values.put("archive", String.valueOf(archive));
        if (start != null) values.put("start_date", start);
        tasks.updateTask(id, projectId, values);
        tasks.close();
        return id;
    }

    private static String text(ProjectActivity activity, int id) {
        return Ui.text(activity.findViewById(id));
    }

    private static RecyclerView tasks(ProjectActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rcvTasksProject);
    }

    private static String taskName(ProjectActivity activity, int position) {
        return Ui.text(Ui.row(tasks(activity), position).findViewById(R.id.tvtaskList));
    }

    /**
     * Opens the picker by clicking the date view, sets the date and confirms. The month is given
     * here counting from 1, while DatePickerDialog counts from 0, hence month - 1.
     */
    private void pickDate(ProjectActivity activity, int view, int year, int month, int dayOfMonth) {
        activity.findViewById(view).performClick();
        Ui.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, dayOfMonth);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    @Test
    public void showsTasksDatesProgressDaysLeftAndQuota() {
        // Tasks at 100, 67 and 0 percent average 55.67, shown as 55%. That leaves 45 percent over
        // 5 days, so the daily quota is 45 / 5 = 9.0, and the project's stored archive becomes 55.
        int id = project(app, "House", day(-2), day(5), 0);
        task(app, id, "Walls", 100, day(-2));
        task(app, id, "Roof", 67, day(-1));
        task(app, id, "Door", 0, null);

        ProjectActivity activity = open(0);

        assertEquals(3, tasks(activity).getAdapter().getItemCount());
        assertEquals("Walls", taskName(activity, 0));
        assertEquals(day(-2), text(activity, R.id.ptvStartDate));
        assertEquals(day(5), text(activity, R.id.ptvDueDate));
        assertEquals("55%", text(activity, R.id.ptvActionDone));
        assertEquals("45", text(activity, R.id.ptvRemainP));
        assertEquals("5", text(activity, R.id.ptvRemainD));
        assertEquals("9.0", text(activity, R.id.ptvQuota));
        assertEquals("55", Ui.query("SELECT archive FROM projects WHERE _id=" + id));
    }

    @Test
    public void finishDateFollowsTheAverageOfTheTasks() {
        // With one task at 100, the project reaches 100 and its finish date is today. Adding a
        // second task at 0 drops it to 50% and clears the finish date to the empty string.
        int id = project(app, "House", day(-2), day(5), 0);
        task(app, id, "Walls", 100, day(-2));
        ProjectActivity activity = open(0);
        assertEquals("100", Ui.query("SELECT archive FROM projects WHERE _id=" + id));
        assertEquals(day(0), Ui.query("SELECT finish_date FROM projects WHERE _id=" + id));

        Ui.menu(activity, R.id.actionTaskAdd);
        Ui.enterName("Roof");
        assertEquals("50%", text(activity, R.id.ptvActionDone));
        assertEquals("", Ui.query("SELECT finish_date FROM projects WHERE _id=" + id));
    }

    @Test
    public void addRenameDeleteAndSortTasks() {
        int id = project(app, "House", null, null, 0);
        // Walls at 30 with one job, and Attic at 60. A third task, Roof, is added at 0 after an
        // empty name is refused.
        int walls = task(app, id, "Walls", 30, null);
        new JobTaskDBUtility(app).newJob("Paint", id, walls);
        task(app, id, "Attic", 60, null);
        ProjectActivity activity = open(0);

        Ui.menu(activity, R.id.actionTaskAdd);
        Ui.enterName("");
        assertEquals(activity.getString(R.string.erroNewTask), ShadowToast.getTextOfLatestToast());
        assertEquals(2, tasks(activity).getAdapter().getItemCount());
        Ui.menu(activity, R.id.actionTaskAdd);
        Ui.enterName("Roof");
        assertEquals("Roof", taskName(activity, 2));

        // By name Attic leads, and newest first Roof leads. By progress, low to high, Walls (30)
        // sits between Roof (0) and Attic (60), and oldest first puts Walls back on top.
        Ui.menu(activity, R.id.sortByName);
        assertEquals("Attic", taskName(activity, 0));
        Ui.menu(activity, R.id.sortByNewestFirst);
        assertEquals("Roof", taskName(activity, 0));
        Ui.menu(activity, R.id.ByArchive);
        assertEquals("Walls", taskName(activity, 1));
        Ui.menu(activity, R.id.sortByOldestFirst);
        assertEquals("Walls", taskName(activity, 0));

        // In oldest-first order row 1 is Attic, renamed Loft. Row 0 is Walls; deleting it also
        // removes its job and leaves the average of 60 and 0, which is 30%.
        Ui.longPressRow(tasks(activity), 1);
        Ui.popup(R.id.popEdit);
        Ui.enterName("Loft");
        assertEquals("Loft", taskName(activity, 1));

        Ui.longPressRow(tasks(activity), 0);
        Ui.popup(R.id.popDelete);
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Loft", taskName(activity, 0));
        assertEquals("0", Ui.query("SELECT COUNT(*) FROM jobs_task WHERE task_id=" + walls));
        assertEquals("30%", text(activity, R.id.ptvActionDone));
    }

    @Test
    public void pickedDatesAreSavedAndALaterStartAsksToRestart() {
        int id = project(app, "House", null, null, 0);
        // Walls started on 2030/01/10 at 40 percent with one job at 40, giving the project a task
        // start date to compare against.
        int walls = task(app, id, "Walls", 40, "2030/01/10");
        new JobTaskDBUtility(app).newJob("Paint", id, walls);
        new JobTaskDBUtility(app).updateArchive(1, walls, 40);
        ProjectActivity activity = open(0);

        pickDate(activity, R.id.ptvDueDate, 2030, 3, 1);
        assertEquals("2030/03/01", Ui.query("SELECT due_date FROM projects WHERE _id=" + id));
        // A start of 2030/01/05, before the task's start, is saved at once.
        pickDate(activity, R.id.ptvStartDate, 2030, 1, 5);
        assertEquals("2030/01/05", Ui.query("SELECT start_date FROM projects WHERE _id=" + id));

        // A start of 2030/01/20, after the task started, brings up a dialog. Declining keeps the
        // old date both on screen and in the table.
        pickDate(activity, R.id.ptvStartDate, 2030, 1, 20);
        Ui.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2030/01/05", text(activity, R.id.ptvStartDate));
        assertEquals("2030/01/05", Ui.query("SELECT start_date FROM projects WHERE _id=" + id));

        // Accepting saves the new start and resets the work: the task's start date is cleared, and
        // the task, its job and the project all go back to 0.
        pickDate(activity, R.id.ptvStartDate, 2030, 1, 20);
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2030/01/20", Ui.query("SELECT start_date FROM projects WHERE _id=" + id));
        assertEquals("", Ui.query("SELECT start_date FROM tasks WHERE _id=" + walls));
        assertEquals("0", Ui.query("SELECT archive FROM tasks WHERE _id=" + walls));
        assertEquals("0", Ui.query("SELECT archive FROM jobs_task WHERE task_id=" + walls));
        assertEquals("0", Ui.query("SELECT archive FROM projects WHERE _id=" + id));
    }

    @Test
    public void finishedProjectPastItsDueDateAsksToReopen() {
        // The project is at 100, its due date was yesterday and it has a cost row, so adding a
        // task asks first.
        int id = project(app, "House", day(-9), day(-1), 100);
        task(app, id, "Walls", 100, day(-9));
        HashMap<String, String> cost = new HashMap<>();
        cost.put("project_id", String.valueOf(id));
        new CostProjectDBUtility(app).newCostProject(cost);
        ProjectActivity activity = open(0);

        Ui.menu(activity, R.id.actionTaskAdd);
        // Accepting writes a projects_history row, links the task and the cost row to it through
        // history_id, and clears the due date, which then shows empty_date. The next add opens the
        // name dialog as usual.
        Ui.answer(DialogInterface.BUTTON_POSITIVE);

        String history = Ui.query("SELECT _id FROM projects_history WHERE project_id=" + id);
        assertEquals(history, Ui.query("SELECT history_id FROM tasks WHERE project_id=" + id));
        assertEquals(history, Ui.query("SELECT history_id FROM cost_project WHERE project_id=" + id));
        assertEquals("", Ui.query("SELECT due_date FROM projects WHERE _id=" + id));
        assertEquals(activity.getString(R.string.empty_date), text(activity, R.id.ptvDueDate));
        Ui.menu(activity, R.id.actionTaskAdd);
        Ui.enterName("Again");
        assertEquals(2, tasks(activity).getAdapter().getItemCount());
    }

    @Test
    public void cloneATaskAloneOrWithItsJobsIntoAPickedProject() {
        // From has Walls at 50 with one job. To is the second project, which is row 1 in the clone
        // list.
        int from = project(app, "From", null, null, 0);
        int walls = task(app, from, "Walls", 50, null);
        new JobTaskDBUtility(app).newJob("Paint", from, walls);
        int to = project(app, "To", null, null, 0);

        // Runs the clone once with each popup item. The clone button stays disabled until a target
        // is tapped, and a successful clone shows saved_clone_data with the target's name and
        // closes the screen.
        for (int popup : new int[]{R.id.popCloneG, R.id.popCloneAll}) {
            ProjectActivity activity = open(0);
            Ui.longPressRow(tasks(activity), 0);
            Ui.popup(popup);
            CloneGroupActivity clone = Ui.next(activity, CloneGroupActivity.class).get();
            Button cloneButton = (Button) clone.findViewById(R.id.btnCloneG);
            assertFalse(cloneButton.isEnabled());
            Ui.tapRow((RecyclerView) clone.findViewById(R.id.listProjectClone), 1);
            cloneButton.performClick();
            Ui.idle();
            assertEquals(clone.getString(R.string.saved_clone_data, "To"), ShadowToast.getTextOfLatestToast());
            assertTrue(clone.isFinishing());
        }
        // Both runs give To a copy of Walls reset to 0, but only one copy of the job comes across,
        // so just one of the two items brings the jobs along.
        assertEquals("2", Ui.query("SELECT COUNT(*) FROM tasks WHERE task_name='Walls' AND archive=0 AND project_id=" + to));
        assertEquals("1", Ui.query("SELECT COUNT(*) FROM jobs_task WHERE archive=0 AND project_id=" + to));
    }

    @Test
    public void cloneIntoAFinishedOverdueProjectAsksToReopenItFirst() {
        int from = project(app, "From", null, null, 0);
        task(app, from, "Walls", 0, null);
        // To is at 100 and past its due date, so cloning into it asks to reopen it. Accepting
        // clears its due date, and the task is added.
        int to = project(app, "To", day(-5), day(-1), 100);
        ProjectActivity activity = open(0);
        Ui.longPressRow(tasks(activity), 0);
        Ui.popup(R.id.popCloneG);
        CloneGroupActivity clone = Ui.next(activity, CloneGroupActivity.class).get();
        Ui.tapRow((RecyclerView) clone.findViewById(R.id.listProjectClone), 1);
        clone.findViewById(R.id.btnCloneG).performClick();
        Ui.idle();

        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", Ui.query("SELECT due_date FROM projects WHERE _id=" + to));
        assertEquals("1", Ui.query("SELECT COUNT(*) FROM tasks WHERE project_id=" + to));
    }

    @Test
    public void menuOpensCostAndSummaryAndWeekendCheckLeavesOutDaysOff() {
        // The project spans 2099/01/05 to 2099/01/12, and its task ran from 2099/01/02 to
        // 2099/01/05. The DaysOff setting is stored as "1,7".
        int id = project(app, "House", "2099/01/05", "2099/01/12", 0);
        int walls = task(app, id, "Walls", 100, "2099/01/02");
        HashMap<String, String> finish = new HashMap<>();
        finish.put("finish_date", "2099/01/05");
        new TaskDBUtility(app).updateTask(walls, id, finish);
        app.getSharedPreferences(SettingActivity.PREFS_SETTING, 0).edit().putString("DaysOff", "1,7").commit();
        ProjectActivity activity = open(0);
        // Counting every day gives 7 days left and 4 days for the task. After weekendCheak sets
        // without_weekend to 1, the counts drop to 5 and 2; a second tap sets it back to 0.
        assertEquals("7", text(activity, R.id.ptvRemainD));
        assertEquals(app.getString(R.string.viw_days_gwk, "4"), Ui.text(Ui.row(tasks(activity), 0).findViewById(R.id.tvViewDwk)));

        Ui.menu(activity, R.id.weekendCheak);
        assertEquals("1", Ui.query("SELECT without_weekend FROM projects WHERE _id=" + id));
        assertEquals("5", text(activity, R.id.ptvRemainD));
        assertEquals(app.getString(R.string.viw_days_gwk, "2"), Ui.text(Ui.row(tasks(activity), 0).findViewById(R.id.tvViewDwk)));
        Ui.menu(activity, R.id.weekendCheak);
        assertEquals("0", Ui.query("SELECT without_weekend FROM projects WHERE _id=" + id));

        // The cost screen gets the id as project_id. The summary gets it as ProjectID, along with
        // ProjectName.
        Ui.menu(activity, R.id.p_costCalc);
        Intent cost = shadowOf(activity).getNextStartedActivity();
        assertEquals(CostActivity.class.getName(), cost.getComponent().getClassName());
        assertEquals(id, cost.getIntExtra("project_id", 0));
        Ui.menu(activity, R.id.p_summary);
        Intent summary = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(id, summary.getIntExtra("ProjectID", 0));
        assertEquals("House", summary.getStringExtra("ProjectName"));
    }

    @Test
    public void tapOnATaskOpensItsJobs() {
        int id = project(app, "House", null, null, 0);
        task(app, id, "Walls", 0, null);
        int roof = task(app, id, "Roof", 0, null);
        ProjectActivity activity = open(0);

        // Row 1 is Roof. Its job screen shows the name and receives Roof's id in task_id, and no
        // other activity is started.
        Ui.tapRow(tasks(activity), 1);
        JobTasksActivity jobs = Ui.next(activity, JobTasksActivity.class).get();
        assertEquals("Roof", Ui.text(jobs.findViewById(R.id.jtvTaskName)));
        assertEquals(roof, jobs.task_id);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
