/*
 * Handles the jobs_task table, where each row is a named job under a task with an integer archive
 * value. It follows the same pattern as the other utilities: one helper, and a db field opened
 * readable or writable at the start of each call and released by close(). Besides listing,
 * inserting, renaming and deleting jobs, it stamps today's date when a job's archive changes and
 * writes a start date into the projects table. reportJobs hands back an open cursor, which the
 * caller must close.
 */
package com.fentenex.projectprogressandcost;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

class JobTaskDBUtility {

	private MySQLHelper sqlHelper;
	private SQLiteDatabase db;
	private final String tbName = MySQLHelper.JOBS_TASK_TB;

	
	JobTaskDBUtility(Context context) {
		
		this.sqlHelper = new MySQLHelper(context, MySQLHelper.DATABASE_NAME, MySQLHelper.DATABASE_VERSION);
		
		}

	private void writable() {

				db=	this.sqlHelper.getWritableDatabase();
						

	}

	private void readOnly() {

		this.db = this.sqlHelper.getReadableDatabase();

	}

	void close() {

		if (this.db != null && this.db.isOpen()) {

			this.db.close();

		}

		this.sqlHelper.close();

	}
	
	/**
	 * A taskId of 0 or less returns an empty list without a query. sortBy is used as the ORDER BY
	 * text; null or empty leaves SQLite's default order.
	 */
	ArrayList<JobsTask> getAllJobTask(int taskId, String sortBy){
		
		ArrayList<JobsTask> allJobs = new ArrayList<JobsTask>();
		
		
		if (taskId>0) {
			
			
			this.readOnly();
			
			Cursor cursor = this.db.query(this.tbName, null, "task_id = ?",new String[] {String.valueOf(taskId)}, null, null, sortBy );	
			
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				
				// Column 2 (task_id) is skipped because the where clause already fixes it to
				// taskId.
				int _id = cursor.getInt(0);
				int project_id=cursor.getInt(1);
				String job_name=cursor.getString(3);
				int archive=cursor.getInt(4);
				
				JobsTask job = new JobsTask(_id, project_id, taskId, job_name, archive);
				allJobs.add(job);
				
				cursor.moveToNext();
			
			}
			
			
			cursor.close();
			
			
		}
		
		
		
		return allJobs;
		
		
	}
	
	
boolean newJob(String jobName, int project_id,int task_id){
		
		
		boolean insert = false;
		
		// An empty name returns false; the activity trims its input first, so a name of only
		// spaces fails here as well.
		if (jobName.length() == 0) {
			
			return insert;
			
		}
		
		this.writable();
		
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("project_id", project_id);
		contentValues.put("task_id", task_id);
		contentValues.put("job_name", jobName);
		// New jobs always start with an archive value of 0.
		contentValues.put("archive",  0);
		
		
		long id = this.db.insert(this.tbName, null, contentValues);

		
		if (id > 0) {
			
			
			insert =true;
			
		}
		
		return insert;
		
		
	}


/**
 * Returns -1 for an empty map, otherwise the number of rows changed. Matching on task_id as well
 * means a job id from another task updates nothing.
 */
int updateJobTask(int _id, int task_id, HashMap<String, String> values ){
	

	int rowAffected = -1;

	int elements = values.size();

	if (elements < 1) {

		return rowAffected;

	}

	this.writable();

	ContentValues contentValues = new ContentValues();

	for (String key : values.keySet()) {

		
		contentValues.put(key, values.get(key));
	

	}

	String whereClause = "_id = ? AND task_id = ?";
	String[] whereArgs = new String[] { String.valueOf(_id), String.valueOf(task_id) };

	
	rowAffected = this.db.update(this.tbName, contentValues, whereClause, whereArgs);
	
	
	
	
return rowAffected;
		
	}

void updateArchive(int jobId, int taskId, int archive){
	
	writable();
	
	// action_date is stamped with today's date in yyyy/MM/dd form together with the new archive
	// value.
	String update = "UPDATE jobs_task SET archive = "+ archive+ ",action_date='" + OperationDate.getDateToday("yyyy/MM/dd")+"' WHERE _id="+jobId+" AND task_id="+taskId;
	
	
	try {
		
		// Errors are printed and swallowed, so callers get no sign of failure.
		db.execSQL(update);
		
		
	} catch (Exception e) {
		e.printStackTrace();
	}

	}

/**
 * Writes today's date as the start date of the project row, not of a job.
 */
void updateStartDateProject(int projectId){
	
	writable();
	
	String update = "UPDATE projects SET start_date='" + OperationDate.getDateToday("yyyy/MM/dd")+"' WHERE _id="+projectId;
	
	
	try {
		
		db.execSQL(update);
		
		
	} catch (Exception e) {
		e.printStackTrace();
	}

	}

/**
 * Deletes by _id alone; true only when a row was removed.
 */
boolean deleteJob(int _id){
	
	int rowAffected =-1;
	boolean isDeleted = false;
	
	this.writable();

	rowAffected=this.db.delete(this.tbName, "_id=?", new String[] {String.valueOf(_id)});
	
	if (rowAffected>0) {
		
		isDeleted = true;
	}
	
	
	
	
	return isDeleted;
	
}

Cursor reportJobs( int taskId ){
	
	this.readOnly();
	
	// The cursor holds job_name and archive, ordered by archive ascending; the database stays open
	// until close().
	return this.db.query(this.tbName, new String[]{"job_name", "archive"}, "task_id=?", new String[]{String.valueOf(taskId) }, null, null, "archive asc");
	
	
}



}
