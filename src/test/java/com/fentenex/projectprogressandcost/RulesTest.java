/*
 * Checks the date and figure rules that the screens rely on. It calls OperationDate directly and
 * reads the results back through ProjectDBUtility, TaskDBUtility and JobTaskDBUtility. Projects
 * and tasks are made with the project and task helpers of the other screen tests. day(n) gives a
 * date n days from today, so the results hold on whatever day the tests run. Tests that need days
 * off write them to the settings preferences first.
 */
package com.fentenex.projectprogressandcost;

import static com.fentenex.projectprogressandcost.MainActivityTest.day;
import static com.fentenex.projectprogressandcost.MainActivityTest.project;
import static com.fentenex.projectprogressandcost.ProjectActivityTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The rules under the screens: day counts, date checks, rounding and the project's figures. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Date pattern used for every call here; all literal dates are written in it.
     */
    private static final String F = "yyyy/MM/dd";
    /**
     * The days off as the Settings screen stores them when Saturday and Sunday are checked
     * ("1,7").
     */
    private static final int[] WEEKEND = {1, 7};
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void daysBetweenTwoDatesCountOnlyWorkingDaysWhenDaysOffAreGiven() {
        // 2015/04/24 is a Friday and 2015/04/27 the Monday after, so they are three days apart.
        // With Saturday and Sunday off, only the Monday counts, giving 1. Equal dates give 0, and
        // an unparseable start also gives 0.
        assertEquals("3", OperationDate.getWorkingDaysBetweenTwoDates("2015/04/24", "2015/04/27", F, null));
        assertEquals("1", OperationDate.getWorkingDaysBetweenTwoDates("2015/04/24", "2015/04/27", F, WEEKEND));
        assertEquals("0", OperationDate.getWorkingDaysBetweenTwoDates("2015/04/24", "2015/04/24", F, WEEKEND));
        assertEquals("0", OperationDate.getWorkingDaysBetweenTwoDates("never", "2015/04/27", F, null));
    }

    @Test
    public void daysLeftFromTodayAreMinusOneOncePast() {
        // The one-date form counts from today. Seven days ahead give 7, or 5 when two weekdays are
        // off, since any seven days hold each weekday once. Any date already past gives -1, with
        // or without days off.
        assertEquals("0", OperationDate.getWorkingDaysBetweenTwoDates(day(0), F, WEEKEND));
        assertEquals("7", OperationDate.getWorkingDaysBetweenTwoDates(day(7), F, null));
        assertEquals("5", OperationDate.getWorkingDaysBetweenTwoDates(day(7), F, new int[]{1, 2}));
        assertEquals("-1", OperationDate.getWorkingDaysBetweenTwoDates(day(-3), F, null));
        assertEquals("-1", OperationDate.getWorkingDaysBetweenTwoDates(day(-3), F, WEEKEND));
    }

    @Test
    public void dateComparisons() {
        // todayIsBigThanDate holds for today itself, while checkDate1IsLargerThanDate2 and
        // compareTowDates are strict. compareTowDates also holds when its first date is null. The
        // placeholders are not dates, and formatDate gives "_ _" for an empty string or a date in
        // another pattern.
        assertTrue(OperationDate.todayIsBigThanDate(day(0), F));
        assertFalse(OperationDate.todayIsBigThanDate(day(1), F));
        assertTrue(OperationDate.checkDate1IsLargerThanDate2("2030/01/02", "2030/01/01", F));
        assertFalse(OperationDate.checkDate1IsLargerThanDate2("2030/01/01", "2030/01/01", F));
        assertTrue(OperationDate.compareTowDates(null, "2030/01/01", F));
        assertTrue(OperationDate.compareTowDates("2030/01/02", "2030/01/01", F));
        assertFalse(OperationDate.compareTowDates("2030/01/01", "2030/01/01", F));
        assertTrue(OperationDate.checkIsDate("2030/01/01"));
        assertFalse(OperationDate.checkIsDate("____/__/__"));
        assertFalse(OperationDate.checkIsDate("_ _"));
        assertEquals("_ _", OperationDate.formatDate("", "MMM dd,yyyy"));
        assertEquals("_ _", OperationDate.formatDate("01-01-2030", "MMM dd,yyyy"));
    }

    @Test
    public void daysLeftOfAProjectPastItsDueDateOrWithoutDatesWhenItLeavesOutDaysOff() {
        // Days off are stored as a comma list under DaysOff, and the project is set to leave them
        // out through its without_weekend field. A project that ended yesterday then shows -1 days
        // left, and one without a start date shows "_ _".
        app.getSharedPreferences(SettingActivity.PREFS_SETTING, 0).edit().putString("DaysOff", "1,7").commit();
        int late = project(app, "Late", day(-9), day(-1), 0);
        ProjectDBUtility db = new ProjectDBUtility(app);
        HashMap<String, String> smart = new HashMap<>();
        smart.put("without_weekend", "1");
        db.updateProject(late, smart);
        assertEquals("-1", db.getProjectData(late).getReset_days());
        assertEquals("_ _", db.getProjectData(project(app, "Undated", null, day(3), 0)).getReset_days());
    }

    @Test
    public void jobCountersLeaveTasksInHistoryOutOfTheTotal() {
        int id = project(app, "House", day(-9), day(-1), 100);
        int walls = task(app, id, "Walls", 100, day(-9));
        JobTaskDBUtility jobs = new JobTaskDBUtility(app);
        jobs.newJob("Paint", id, walls);
        jobs.newJob("Dry", id, walls);
        jobs.updateArchive(1, walls, 100);
        ProjectDBUtility db = new ProjectDBUtility(app);
        // Two jobs under Walls, one of them passed through updateArchive, give 2 in all and 1
        // remaining.
        assertEquals("2", db.getProjectData(id).getTotal_jobs());
        assertEquals("1", db.getProjectData(id).getRemain_jobs());

        // After the old tasks are archived, the total counts only the new Roof job while the
        // remaining figure reads 2, so the two counters do not leave history out in the same way.
        assertTrue(db.archiveAllOldTasksAndJobs(db.getProjectData(id)));
        int roof = task(app, id, "Roof", 0, null);
        jobs.newJob("Tiles", id, roof);
        assertEquals("1", db.getProjectData(id).getTotal_jobs());
        assertEquals("2", db.getProjectData(id).getRemain_jobs());
    }

    @Test
    public void taskWorkingDaysCountBothEndsAndLeaveOutDaysOffWhenAsked() {
        app.getSharedPreferences(SettingActivity.PREFS_SETTING, 0).edit().putString("DaysOff", "1,7").commit();
        int id = project(app, "House", null, null, 0);
        int walls = task(app, id, "Walls", 100, "2099/01/02");
        task(app, id, "Roof", 0, "2099/01/02");
        HashMap<String, String> finish = new HashMap<>();
        finish.put("finish_date", "2099/01/05");
        TaskDBUtility db = new TaskDBUtility(app);
        db.updateTask(walls, id, finish);
        // Walls runs from Friday 2099/01/02 to Monday 2099/01/05. Both ends count, giving 4 days,
        // or 2 when the Saturday and Sunday are left out. Roof has no finish date and shows "_ _".
        assertEquals("4", db.getAllTaskForProject(id, false, null).get(0).getTotal_days_work());
        assertEquals("2", db.getAllTaskForProject(id, true, null).get(0).getTotal_days_work());
        assertEquals("_ _", db.getAllTaskForProject(id, true, null).get(1).getTotal_days_work());
    }
}
