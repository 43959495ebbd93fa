/*
 * Reads and writes task rows of the MySQLHelper task table, along with the jobs_task rows that
 * belong to them. Each operation first opens a writable or readable database into the shared db
 * field, so that field holds the handle from the latest call; close() ends both it and the helper.
 * Reads turn rows into Tasks objects and fill in "_ _" for missing dates. They also compute a
 * days-worked count from each task's dates and the days-off setting kept in shared preferences.
 */
package com.fentenex.projectprogressandcost;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

class TaskDBUtility {

    private MySQLHelper sqlHelper;
    private final String tbName = MySQLHelper.TASK_TB;
    /**
     * Reassigned by writable() or readOnly() at the start of each operation; close() checks it for
     * null because no operation may have run yet.
     */
    private SQLiteDatabase db;
    private Context mContext;

    TaskDBUtility(Context context) {
        sqlHelper = new MySQLHelper(context, MySQLHelper.DATABASE_NAME, MySQLHelper.DATABASE_VERSION);
        this.mContext = context;
    }

    private void writable() {
        db = sqlHelper.getWritableDatabase();
    }

    private void readOnly() {
        db = sqlHelper.getReadableDatabase();
    }

    void close() {
        if (db != null) {
            if (db.isOpen()) {
                db.close();
            }
        }

        sqlHelper.close();

    }

    /**
     * Returns false without touching the database for an empty name or a project id below 1. A new
     * task starts at archive 0 with today's date in yyyy/MM/dd form.
     */
    boolean newTask(String newTask, int projectid) {

        if (newTask.length() == 0 || projectid < 1) return false;

        writable();
        ContentValues values = new ContentValues();
        values.put("task_name", newTask);
        values.put("project_id", projectid);
        values.put("archive", 0);
        values.put("created_date", OperationDate.getDateToday("yyyy/MM/dd"));
        values.put("by_create_date", 0); //default by created
        // insert returns the new row id, or -1 on failure, so any positive id means success.
        return db.insert(tbName, null, values) > 0;
    }

    /**
     * Inserts a fresh task under toProjectid. When clone_job_task is set, it also copies every job
     * name of task form_task onto the new task, with archive reset to 0.
     */
    boolean cloneTask(String newTask, int form_task,int toProjectid,boolean clone_job_task) {
        if (newTask.length() == 0 || toProjectid < 1 || form_task < 1) return false;

        writable();
        ContentValues values = new ContentValues();
        values.put("task_name", newTask);
        values.put("project_id", toProjectid);
        values.put("archive", 0);
        values.put("created_date", OperationDate.getDateToday("yyyy/MM/dd"));
        values.put("by_create_date", 0); //default by created
        long taskid = db.insert(tbName, null, values);
        if(taskid == -1) return false;

            if(clone_job_task) {
                // The row id just returned by insert becomes the task_id of the copied jobs, so
                // they point at the clone and not at the source task.
                String sql = "Insert into jobs_task (project_id,task_id,job_name,archive) " +
                                    "SELECT " + toProjectid + "," + taskid + ",job_name,0 from jobs_task where task_id=" + form_task;
                db.execSQL(sql);
            }
            return true;
    }

    /**
     * Each map key is used as a column name, with its value stored as text. Returns -1 for an
     * empty map, otherwise the number of rows updated, which is 0 when the task id does not belong
     * to that project.
     */
    int updateTask(int task_id, int project_id, HashMap<String, String> map) {
        if (map.size() < 1) return -1;
        writable();
        ContentValues values = new ContentValues();

        for (String key : map.keySet()) {
            values.put(key, map.get(key));
        }

        String where = "_id = ? AND project_id = ?";
        String[] whereArgs = {String.valueOf(task_id), String.valueOf(project_id)};
        return db.update(tbName, values, where, whereArgs);

    }

    /**
     * Returns 0 both for an invalid id and for an id with no row, so callers cannot tell the two
     * apart.
     */
    int getProjectId(int taskid) {
        if (taskid < 1) return 0;

        readOnly();

        int projectId = 0;
        String[] columns = {"project_id"};
        String where = "_id = ?";
        String[] whereArgs = new String[]{String.valueOf(taskid)};

        Cursor rs = db.query(tbName, columns, where, whereArgs, null, null, null, null);
        rs.moveToFirst();
        if (rs.getCount() > 0) {
            projectId = rs.getInt(0);
        }
        rs.close();
        return projectId;
    }

    String getTaskName(int taskid){
        if (taskid < 1) return "";

        readOnly();

        String taskName = "";
        String[] columns = {"task_name"};
        String where = "_id = ?";
        String[] whereArgs = {String.valueOf(taskid)};

        Cursor rs = db.query(tbName,columns,where,whereArgs,null,null,null,null);
        rs.moveToFirst();
        if(rs.getCount() > 0) {
            taskName = rs.getString(0);
        }
        rs.close();
        return taskName;
    }

    /**
     * MIN over start_date with no grouping always yields exactly one row. The result is therefore
     * the smallest start_date among this project's tasks with no history id, or null when none of
     * them has a start date.
     */
    String getTasksStartDate(int projectId) {
        if (projectId < 1) return "";

        readOnly();

        String date = "";
        String[] columnsBGetDate = {"MIN(start_date)"};
        String where = "project_id = ? AND history_id IS NULL";
        String[] whereArgs = {String.valueOf(projectId)};

        Cursor rs = db.query(tbName, columnsBGetDate, where, whereArgs, null, null, null, null);
        rs.moveToFirst();
        if (rs.getCount() > 0) {
            date = rs.getString(0);
        }
        rs.close();
        return date;
    }

    /**
     * excLD chooses whether the days-off list from checkWeekends is passed to the working-days
     * count. by is an ORDER BY clause handed straight to the query.
     */
    ArrayList<Tasks> getAllTaskForProject(int projectID, boolean excLD, String by) {

        readOnly();
        ArrayList<Tasks> tasks;
        tasks = new ArrayList<>();
        int[] weekends = checkWeekends();

        String where = "project_id = ?";
        String[] whereArgs = new String[]{String.valueOf(projectID)};

        Cursor rs = db.query(tbName, null, where, whereArgs, null, null, by);
            rs.moveToFirst();
            while (!rs.isAfterLast()){
                // Columns are read by position, so this depends on the task table's column order:
                // id at 0, then name, archive, start, finish and history id at indexes 2 to 6.
                int id = rs.getInt(0);
                String name = rs.getString(2);
                int archive = rs.getInt(3);
                String start = rs.getString(4);
                String finished = rs.getString(5);
                int hisid = rs.getInt(6);
                Tasks task = new Tasks(id,projectID,name,archive,hisid);

                // A date is kept only when it has exactly 10 characters, the length of yyyy/MM/dd;
                // null or any other length becomes "_ _".
                task.setStart_date(checkData(start,10) ? start : "_ _");
                task.setFinish_date(checkData(finished,10) ? finished : "_ _");

                String totalGwk = "_ _";
                // Days worked is computed only when a finish date was kept. The helper's result is
                // parsed and raised by one, so a result of "4" is stored as "5".
                if(task.getFinish_date() != "_ _" ) {
                    int dwk = excLD ?
                            Integer.parseInt(OperationDate.getWorkingDaysBetweenTwoDates(start, finished, "yyyy/MM/dd", weekends)) + 1 :
                            Integer.parseInt(OperationDate.getWorkingDaysBetweenTwoDates(start, finished, "yyyy/MM/dd", null)) + 1;

                    totalGwk = String.valueOf(dwk);
                }
                task.setTotal_days_work(totalGwk);

               tasks.add(task);
                rs.moveToNext();
            }


        rs.close();
        return tasks;

    }

    /**
     * True only for a non-null string whose length is exactly l.
     */
    private boolean checkData(String s,int l) {
        return (s != null && s.length() == l);
    }

    /**
     * Parses the comma-separated DaysOff preference into ints, so "1,7" gives {1, 7}. An empty or
     * missing setting returns null rather than an empty array, and an entry that is not a number
     * throws NumberFormatException.
     */
    int[] checkWeekends(){
        int [] weekends = null;
        Context context = this.mContext;
        SharedPreferences sharedPref = context.getSharedPreferences(SettingActivity.PREFS_SETTING,Context.MODE_PRIVATE);
        String days = sharedPref.getString("DaysOff","");
        if(!days.isEmpty()) {
            String[] dayOfWeeks = days.split(",");
            weekends = new int[dayOfWeeks.length];
            int i = 0;
            for (String s : dayOfWeeks) {
                int n = Integer.parseInt(s);
                weekends[i++] = n;
            }
        }

        return weekends;
    }

    /**
     * Job rows are removed only after the task row itself was deleted, reusing the same id
     * argument for jobs_task.task_id. The result tells whether a task row was deleted.
     */
    boolean deleteTask(int taskid){
        writable();
        String table = tbName;
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(taskid)};
        boolean r = false;
        int effect = db.delete(table, where, whereArgs);
        if(effect > 0) r = true;
        if(r) db.delete("jobs_task", "task_id=?", whereArgs);

        return r;
    }

    /**
     * The single column string goes into the SELECT list as written. With total progress below
     * 100, rows sort by history id and then by newest start date first; at 100 or more, all three
     * keys ascend. The returned Cursor stays open, and the caller reads and closes it.
     */
    Cursor reportData(int projectID,int task_archive_total) {

        readOnly();
        String[] columns = {"_id,task_name,archive,start_date,finish_date"};
        String where = "project_id=?";
        String[] whereArgs = {String.valueOf(projectID)};
        String orderby = task_archive_total <100 ? "history_id asc,start_date desc,archive asc" :"history_id,start_date,archive";
        return db.query(tbName, columns, where, whereArgs, null, null, orderby);

    }




}
