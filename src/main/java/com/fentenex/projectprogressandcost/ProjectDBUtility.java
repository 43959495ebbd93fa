/*
 * Reads and writes project rows in the table named by MySQLHelper.PROJECT_TB, plus related rows in
 * tasks, jobs_task, cost_project and projects_history. Most operations first call writable() or
 * readOnly(), which store the handle in the shared db field; getCounter and resetToStartFromBegin
 * use that field as it stands, and close() releases it together with the helper. When projects are
 * loaded, remaining days are derived from the start and due dates, and days off saved in settings
 * are skipped only for projects flagged without weekends. Archiving copies a project's dates into
 * a history row and tags its current tasks and costs with that row's id.
 */
package com.fentenex.projectprogressandcost;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

class ProjectDBUtility {
    private static final String TAG = "ProjectDBUtility";
    private final String tbName=MySQLHelper.PROJECT_TB;
    private SQLiteDatabase db;
    private MySQLHelper sqlHelper;
    private Context mContext;


    ProjectDBUtility(Context context) {
        this.sqlHelper = new MySQLHelper(context,MySQLHelper.DATABASE_NAME,MySQLHelper.DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * Parses the "DaysOff" preference written by SettingActivity, a comma list of day numbers from
     * 1 (Sunday) to 7 (Saturday). For example, "1,7" gives {1, 7}. An empty value gives null,
     * which callers treat as no days off.
     */
    int[] checkWeekends(){
        SharedPreferences preferences = mContext.getSharedPreferences(SettingActivity.PREFS_SETTING, Context.MODE_PRIVATE);
        String DaysOff = preferences.getString("DaysOff", "");
        int[] DaysOffs = null;
        if(!DaysOff.isEmpty()){
            String[] strArray =DaysOff.split(",");
            DaysOffs = new int[strArray.length];
            int dateCb=0;
            for(String strs:strArray){
                DaysOffs[dateCb]=Integer.parseInt(strs);
                dateCb++;
            }
        }
        return DaysOffs;
    }

    /**
     * Both opening methods overwrite the shared db field that later queries on this object use.
     */
    private void writable(){
        this.db = this.sqlHelper.getWritableDatabase();
    }

    private void readOnly(){
        this.db = this.sqlHelper.getReadableDatabase();
    }

    /**
     * Closes the current handle only if it is still open, then closes the helper.
     */
    void close(){
        if(this.db != null && this.db.isOpen()){
            db.close();
        }
        this.sqlHelper.close();
    }

    /**
     * An empty name is rejected before the database is opened. SQLite insert returns -1 on
     * failure, so only a positive row id counts as success.
     */
    boolean newProject(String mProjectName){
        if(mProjectName.length()==0) return false;
        writable();
        ContentValues values = new ContentValues();
        values.put("project_name", mProjectName);
        values.put("archive", 0);
        return this.db.insert(tbName, null, values) > 0;
    }

    /**
     * Returns -1 without touching the database when the map is empty. Otherwise it returns the
     * number of rows updated, which is 0 when no row has this id. Every value is stored as a
     * string.
     */
    int updateProject(int id,HashMap<String,String> values){
        if(values.size()<1)return -1;
        writable();
        ContentValues content = new ContentValues();
        for (String key : values.keySet()) {
            content.put(key, values.get(key));
        }
        String[] selectionArgs = {String.valueOf(id)};
        return this.db.update(tbName,content,"_id = ?",selectionArgs);
    }

    /**
     * Returns null when no row has this id. Columns are read by position, so the table order must
     * stay _id, project_name, archive, start_date, finish_date, due_date, without_weekend.
     */
    Project getProjectData(int projectID){
        readOnly();
        Project project;
        String[] selectionArgs = {String.valueOf(projectID)};
        Cursor c=this.db.query(tbName, null, "_id = ?", selectionArgs, null, null, null);
        c.moveToFirst();
        if(c.getCount()>0){
            int _id = c.getInt(0);
            String project_name = c.getString(1);
            int archive = c.getInt(2);
            String start_date = c.getString(3);
            String finish_date = c.getString(4);
            String due_date = c.getString(5);
            int without_weekend = c.getInt(6);
            // The constructor takes due_date before finish_date, the reverse of the column order
            // read above.
            project = new Project(_id,project_name,archive,start_date,due_date,finish_date,without_weekend > 0);
            // Both dates must be exactly 10 characters, the length of the yyyy/MM/dd pattern.
            // Otherwise remaining days show as "_ _".
            if(checkData(start_date,10) && checkData(due_date,10)){
                int[] DaysOffs=checkWeekends();
                String reset_days;
                // Saved days off are excluded only for a project without weekends and
                // only when some exist; otherwise every day counts.
                if(without_weekend!=0 && DaysOffs!=null){
                    // When todayIsBigThanDate holds for the start date, only the due date is
                    // passed. Otherwise the count runs from the start date to the due date.
                    if(OperationDate.todayIsBigThanDate(start_date, "yyyy/MM/dd")){
                        reset_days=OperationDate.getWorkingDaysBetweenTwoDates(due_date, "yyyy/MM/dd", DaysOffs);
                    }else{
                        reset_days=OperationDate.getWorkingDaysBetweenTwoDates(start_date, due_date, "yyyy/MM/dd", DaysOffs);
                    }
                }else{
                    if(OperationDate.todayIsBigThanDate(start_date, "yyyy/MM/dd")){
                        reset_days=OperationDate.getWorkingDaysBetweenTwoDates(due_date, "yyyy/MM/dd", null);
                    }else{
                        reset_days=OperationDate.getWorkingDaysBetweenTwoDates(start_date, due_date, "yyyy/MM/dd", null);
                    }
                }
                project.setReset_days(reset_days);
            }else{
                project.setReset_days("_ _");
            }

            // Total jobs counts only jobs whose task has no history_id, meaning it is not
            // archived. Remaining jobs counts every job of the project with archive below 100,
            // whatever its task's history.
            project.setTotal_jobs(
                    getCounter(
                            "SELECT COUNT(*) as total FROM jobs_task WHERE project_id="+
                                    _id+" AND task_id in" +
                                    " (SELECT _id FROM tasks WHERE project_id="+_id+" AND history_id IS NULL)"
                    )
            );
            project.setRemain_jobs(
                    getCounter(
                            "SELECT COUNT(*) as total FROM jobs_task WHERE project_id="+
                                    _id+" AND archive<100"
                    )
            );

            c.close();
        }else{
            project=null;
            c.close();
        }
        return project;
    }

    /**
     * query, selectionArgs and order go straight into db.query, so a null query returns every
     * project row. Days off are read once for the whole list.
     */
    ArrayList<Project> getProjectAllDetails(String query,String[] selectionArgs, String order){
        readOnly();
        ArrayList<Project> arrProjects=new ArrayList<>();

        Cursor c = this.db.query(tbName, null, query, selectionArgs, null, null, order);
        c.moveToFirst();
        int[] DaysOffs=checkWeekends();
        while ( !c.isAfterLast() ) {
            int _id = c.getInt(0);
            String project_name = c.getString(1);
            int archive = c.getInt(2);
            String start_date = c.getString(3);
            String finish_date = c.getString(4);
            String due_date = c.getString(5);
            int without_weekend =  c.getInt(6);
            Project project = new Project(_id,project_name,archive,start_date,due_date,finish_date,without_weekend > 0);
            if(checkData(start_date,10) && checkData(due_date,10)){
                String reset_days;
                if(without_weekend!=0 && DaysOffs!=null){
                    if(OperationDate.todayIsBigThanDate(start_date, "yyyy/MM/dd")){
                        reset_days=OperationDate.getWorkingDaysBetweenTwoDates(due_date, "yyyy/MM/dd", DaysOffs);
                    }else{
                        reset_days=OperationDate.getWorkingDaysBetweenTwoDates(start_date, due_date, "yyyy/MM/dd", DaysOffs);
                    }
                }else{
                    if(OperationDate.todayIsBigThanDate(start_date, "yyyy/MM/dd")){
                        reset_days=OperationDate.getWorkingDaysBetweenTwoDates(due_date, "yyyy/MM/dd", null);
                    }else{
                        reset_days=OperationDate.getWorkingDaysBetweenTwoDates(start_date, due_date, "yyyy/MM/dd", null);
                    }
                }
                project.setReset_days(reset_days);
            }else{
                project.setReset_days("_ _");
            }

            // Job counts are filled only for unfinished projects, which matches the adapter
            // showing them only when archive is below 100.
            if(archive<100){
                project.setTotal_jobs(
                        getCounter(
                                "SELECT COUNT(*) as total FROM jobs_task WHERE project_id="+
                                        _id+" AND task_id in" +
                                        " (SELECT _id FROM tasks WHERE project_id="+_id+" AND history_id IS NULL)"
                        )
                );
                project.setRemain_jobs(
                        getCounter(
                                "SELECT COUNT(*) as total FROM jobs_task WHERE project_id="+
                                        _id+" AND archive<100"
                        )
                );
            }
            arrProjects.add(project);
            c.moveToNext();
        }
        c.close();
        return arrProjects;
    }

    /**
     * True only for a non-null string of exactly myLength characters.
     */
    private boolean checkData(String data,int myLength){
        return data!=null && data.length()==myLength;
    }

    /**
     * Runs on whatever db handle is currently open. A zero count and a query error both produce "_
     * _", so callers cannot tell them apart; a count of 3 returns "3".
     */
    private String getCounter(String query){
        Cursor c=db.rawQuery(query,null);
        long totals=0;
        try{
            c.moveToFirst();
            totals=c.getLong(c.getColumnIndex("total"));
            c.close();
        }catch(Exception exp){
            Log.e(TAG, "getCounter Error: "+exp.getMessage());
        }
        return totals==0?"_ _":String.valueOf(totals);
    }
    /**
     * Child rows in tasks, jobs_task, cost_project and projects_history are deleted only when the
     * project row itself existed.
     */
    boolean deleteProject(int projectID){
        writable();
        String[] selectionArgs = {String.valueOf(projectID)};
        boolean result=this.db.delete(tbName, "_id = ?", selectionArgs)>0;
        if(result){
            this.db.delete("tasks", "project_id=?", selectionArgs);
            this.db.delete("jobs_task", "project_id=?", selectionArgs);
            this.db.delete("cost_project", "project_id=?", selectionArgs);
            this.db.delete("projects_history", "project_id=?", selectionArgs);
        }
        return result;
    }

    /**
     * Clears dates and progress of the project's current tasks, meaning those with no history_id,
     * and of their jobs. It does not open the database itself, so a writable handle opened by an
     * earlier call on this object must still be open.
     */
    void resetToStartFromBegin(int projectID){
        //tasks
        db.execSQL("UPDATE tasks"+
                " SET start_date=\"\",finish_date=\"\",archive=0"+
                " WHERE project_id="+projectID+
                " AND history_id IS NULL");
        //jobs_task
        db.execSQL("UPDATE jobs_task"+
                " SET action_date=\"\",archive=0"+
                " WHERE project_id="+projectID+
                " AND task_id in" +
                " (SELECT _id FROM tasks"+
                " WHERE project_id="+projectID+" AND history_id IS NULL)");
    }

    /**
     * Inserts a history row holding the project's current dates. Only if that insert succeeds does
     * it blank the project's dates and stamp the new history id on current tasks and on costs. If
     * the insert fails, it returns false and changes nothing else.
     */
    boolean archiveAllOldTasksAndJobs(Project project) {
        writable();
        ContentValues values = new ContentValues();
        values.put("project_id", project.get_id());
        values.put("start_date", project.getStart_date());
        values.put("finish_date", project.getFinish_date());
        values.put("due_date", project.getDue_date());
        long archiveID=this.db.insert("projects_history", null, values);
        if (archiveID > 0) {
            //projects
            this.db.execSQL("UPDATE "+tbName+
                    " SET start_date=\"\",finish_date=\"\","+
                    "due_date=\"\" WHERE _id="+project.get_id());
            //tasks
            this.db.execSQL("UPDATE tasks"+
                    " SET history_id="+archiveID+
                    " WHERE project_id="+project.get_id()+
                    " AND history_id IS NULL");
            //cost
            this.db.execSQL("UPDATE cost_project SET history_id="+
                    archiveID+" WHERE project_id="+project.get_id());

            return true;
        }
        return false;
    }

    /**
     * Returns one row per task name, joined to that task's history dates when it has any. The
     * caller must close the returned cursor.
     */
    Cursor reportData(int projectId){
        readOnly();
        String query="SELECT DISTINCT t._id,t.task_name,t."+
                "archive AS taskArchive,p.start_date"+
                " AS ProjectStart,p.due_date AS ProjectDue,p.finish_date"+
                " AS ProjectFinish,ph.start_date AS HistoryStart,ph."+
                "finish_date AS HistoryEnd,t.history_id"+
                " FROM projects AS p Inner Join tasks AS t"+
                " ON p._id = t.project_id"+
                " Left Join projects_history AS ph"+
                " ON t.project_id = ph.project_id"+
                " AND t.history_id = ph._id"+
                " WHERE p._id="+projectId+
                " GROUP BY t.task_name"+
                " ORDER BY p.start_date desc,t."+
                "archive asc,ph.start_date asc";
        return this.db.rawQuery(query,null);
    }


}
