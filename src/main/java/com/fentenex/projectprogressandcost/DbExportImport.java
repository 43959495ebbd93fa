/*
 * Copies the app's SQLite database file to a fixed backup file in a folder on external storage,
 * and back again. exportDb creates the folder when needed and copies the whole file. restoreDb
 * first checks that the backup opens read-only and can be queried on a projects table, then
 * overwrites the live database file with it. Both methods return false when external storage is
 * not mounted.
 */
package com.fentenex.projectprogressandcost;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DbExportImport {

	private static final String TAG = DbExportImport.class.getName();
	private static final String DATABASE_NAME_BACKUP = "ProjectProgress.backup";
	private static final File DATABASE_DIRECTORY = new File(
			Environment.getExternalStorageDirectory(), "ProgressProject");
	/**
	 * The same path serves as the export target and the restore source.
	 */
	protected static final File IMPORT_FILE = new File(DATABASE_DIRECTORY,
			DATABASE_NAME_BACKUP);

	private static boolean SdIsPresent() {

		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	/**
	 * Copies the full source size starting at position 0; the finally block closes both channels
	 * even when the transfer throws.
	 */
	private static void copyFile(File src, File dst) throws IOException {

		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = null;
		try {
			outChannel = new FileOutputStream(dst).getChannel();
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}

	/**
	 * A file counts as valid only when it opens read-only and a query on the projects table
	 * succeeds; any exception gives false. The checker is closed in every case.
	 */
	private static boolean checkDbIsValid(File dbfile) {

		boolean response = false;
		SQLiteDatabase checker = null;

		try {
			checker = SQLiteDatabase.openDatabase(dbfile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = checker.query(true, "projects", null, null, null, null, null, null, null);
			cursor.close();
			response = true;

		} catch (IllegalArgumentException e) {
			Log.d(TAG, "Database valid but not the right type");
			e.printStackTrace();
		} catch (SQLiteException e) {
			Log.d(TAG, "Database file is invalid.");
			e.printStackTrace();
		} catch (Exception e) {

			Log.d(TAG, "checkDbIsValid encountered an exception");
			e.printStackTrace();
		} finally {
			if (checker != null)
				checker.close();
		}

		return response;

	}

	/**
	 * IOExceptions from the copy reach the caller. A failed mkdirs is only logged, so the copy
	 * that follows fails instead.
	 */
	protected static boolean exportDb(Context context) throws IOException {

		if (!SdIsPresent()) {
			return false;
		}

		File db_in = context.getDatabasePath(MySQLHelper.DATABASE_NAME);
		File db_out = DATABASE_DIRECTORY;
		File db_out_file = IMPORT_FILE;
		if (!db_out.exists()) {
			if (!db_out.mkdirs()) {
				Log.e(TAG, "Directory not created");
			}
		}

		// createNewFile does nothing if the file already exists, and FileOutputStream truncates it
		// before the copy.
		db_out_file.createNewFile();

		copyFile(db_in, db_out_file);

		return true;
	}

	
	/**
	 * Returns false when storage is missing, the backup fails validation, or the copy throws.
	 */
	protected static boolean restoreDb(Context context) {

		if (!SdIsPresent()) {
			return false;
		}

		File currentDB = context.getDatabasePath(MySQLHelper.DATABASE_NAME);
		File backupDB = IMPORT_FILE;

		

		if(!checkDbIsValid(backupDB)){
			
			return false;
			
			
			}
		
		if (!backupDB.exists()) {
			Log.d(TAG, "File does not exist");
			return false;
		}

		try {

			currentDB.createNewFile();

			copyFile(backupDB, currentDB);

			return true;

		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}

		
		
	}

}
