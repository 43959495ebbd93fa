/*
 * Reads and writes rows of the project cost table through one MySQLHelper and a single
 * SQLiteDatabase field that every method reopens, readable or writable, before it touches the
 * table. getCostData loads the row for a project whose history_id is NULL, which is treated as the
 * project's current cost. The insert and update methods copy a string map straight into
 * ContentValues, so the map keys must be column names. One overload of newCostProject inserts and
 * then reads back the current row. Callers call close() when finished, which releases the last
 * opened database and the helper.
 */
package com.fentenex.projectprogressandcost;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

class CostProjectDBUtility {

	private MySQLHelper mHelper;
	/**
	 * Reassigned by writable() or readOnly() at the start of each method and kept open afterwards,
	 * so close() can release it.
	 */
	private SQLiteDatabase db;
	private final String tbName = MySQLHelper.COST_PROJECT_TB;

	CostProjectDBUtility(Context context) {

		this.mHelper = new MySQLHelper(context, MySQLHelper.DATABASE_NAME, MySQLHelper.DATABASE_VERSION);

	}

	private void writable() {

		this.db = this.mHelper.getWritableDatabase();

	}

	private void readOnly() {

		this.db = this.mHelper.getReadableDatabase();

	}

	void close() {

		if (this.db != null && this.db.isOpen()) {

			this.db.close();

		}

		this.mHelper.close();

	}

	/**
	 * Returns null when no current row exists; if several match, only the first is used.
	 */
	Cost getCostData(int projectId) {

		this.readOnly();

		Cost cost = null;

		// Rows that carry a history_id are left out, so only the row with a NULL history_id counts
		// as current.
		Cursor cursor = this.db.query(this.tbName, null, "project_id=? AND history_id IS NULL ", new String[] { String.valueOf(projectId) }, null, null, null);

		cursor.moveToFirst();

		if (cursor.getCount() > 0) {

			// Columns are read by position, so the table's column order must stay _id, project_id,
			// cost_per_time, approximate_time_work, profit_margin, estimated_cost,
			// actual_time_work, actual_cost.
			int _id = cursor.getInt(0);
			int project_id = cursor.getInt(1);
			float cost_per_time = cursor.getFloat(2);
			float approximate_time_work = cursor.getFloat(3);
			float profit_margin = cursor.getFloat(4);
			float estimated_cost = cursor.getFloat(5);
			float actual_time_work = cursor.getFloat(6);
			float actual_cost = cursor.getFloat(7);

			cost = new Cost(_id, project_id, cost_per_time, approximate_time_work, profit_margin, estimated_cost, actual_time_work, actual_cost);

		}

		cursor.close();

		return cost;

	}

	// ------- Adding new Cost Item
	boolean newCostProject(HashMap<String, String> values) {

		boolean response = false;

		// An empty map returns false before any database is opened.
		int elements = values.size();

		if (elements < 1) {

			return false;

		}

		this.writable();

		ContentValues contentValues = new ContentValues();

		// Every value goes in as text; the column's declared type decides how SQLite stores it.
		for (String key : values.keySet()) {
			
			contentValues.put(key, values.get(key));

		}

		// insert returns -1 on failure, so only a positive row id counts as success.
		long id = this.db.insert(this.tbName, null, contentValues);

		if (id > 0) {

			response = true;
			
		}

		return response;

	}
	
	// ------ Inserts the cost row and returns the current cost of the project
	Cost newCostProject(HashMap<String, String> values, int projectId) {

		// The row returned is whatever getCostData finds for projectId, so it is the inserted row
		// only when the map set that project_id and left history_id empty; a failed insert gives
		// null.
		if (this.newCostProject(values)) {

			return this.getCostData(projectId);
			
		}
		
		return null;

		
	}	
	

	/**
	 * Matches by _id alone and returns true when at least one row changed; an empty map returns
	 * false without touching the database.
	 */
	boolean updateCostProject(int costId, HashMap<String, String> values) {

		boolean response = false;

		int elements = values.size();

		if (elements < 1) {

			return false;

		}

		this.writable();

		ContentValues contentValues = new ContentValues();

		for (String key : values.keySet()) {

			contentValues.put(key, values.get(key));
			
		}

		String whereClause = "_id = ?";
		String[] whereArgs = new String[] { String.valueOf(costId) };

		int d = this.db.update(this.tbName, contentValues, whereClause, whereArgs);

		if (d > 0) {

			response = true;
		} else {

			response = false;
		}

		return response;

	}

}
