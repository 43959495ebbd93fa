/*
 * Creates the app's SQLite schema of five tables: projects, project history, tasks, jobs per task,
 * and project costs. Child rows point to their project, task or history row through plain integer
 * columns such as project_id, task_id and history_id; no foreign-key constraints are declared. The
 * table names are constants so queries elsewhere use the same names.
 */
package com.fentenex.projectprogressandcost;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MySQLHelper extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "ppc.db";
    static final String PROJECT_TB = "projects";
    static final String PROJECT_HISTORY_TB = "projects_history";
    static final String TASK_TB = "tasks";
    static final String JOBS_TASK_TB = "jobs_task";
    static final String COST_PROJECT_TB = "cost_project";
    /**
     * Version 1. onUpgrade is empty, so moving to a higher version leaves existing tables as they
     * are.
     */
    static final int DATABASE_VERSION = 1;

    /**
     * The file name and version come from the caller rather than from the constants, so the same
     * helper can open another file.
     */
    MySQLHelper(Context mContext, String dbName, int dbVersion) {
        super(mContext, dbName, null, dbVersion);
    }

    /**
     * IF NOT EXISTS turns each statement into a no-op for a table that is already present. In
     * projects, tasks and jobs_task, archive holds a percentage done, which the project list
     * filters read as complete at exactly 100.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //create Project table
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                PROJECT_TB + " (_id INTEGER PRIMARY KEY, project_name TEXT, archive INTEGER, " +
                "start_date NUMERIC, finish_date NUMERIC, due_date NUMERIC, without_weekend BOOLEAN);");
        //create Project history table
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                PROJECT_HISTORY_TB + " (_id INTEGER PRIMARY KEY, project_id INTEGER, "+
                "start_date NUMERIC, finish_date NUMERIC, due_date NUMERIC);");
        //create Task table
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                TASK_TB + " (_id INTEGER PRIMARY KEY, project_id INTEGER, task_name TEXT, archive INTEGER, " +
                "start_date NUMERIC, finish_date NUMERIC, history_id INTEGER, created_date NUMERIC,by_create_date INTEGER);");
        //create jobs Task  table
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                JOBS_TASK_TB + " (_id INTEGER PRIMARY KEY, project_id INTEGER, task_id INTEGER, " +
                "job_name TEXT, archive INTEGER, action_date NUMERIC, notes TEXT);");
        //create Project cost table
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                COST_PROJECT_TB + " (_id INTEGER PRIMARY KEY, project_id INTEGER, cost_per_time INTEGER, approximate_time_work INTEGER, " +
                "profit_margin INTEGER, cost INTEGER, actual_time_work INTEGER, actual_cost INTEGER, history_id INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
