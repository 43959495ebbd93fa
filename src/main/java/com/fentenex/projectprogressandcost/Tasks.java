/*
 * Holds one task row as loaded by TaskDBUtility and shown by TaskAdapter. Archive is the progress
 * percentage, and TaskAdapter treats 100 as done. TaskDBUtility fills the start and finish dates
 * with ten-character text or the "_ _" placeholder, and total_days_work with a day count as text
 * or "_ _". A nonzero history id gives the task the gray card style.
 */
package com.fentenex.projectprogressandcost;

class Tasks {

    private int _id;
    private int project_id;
    private String task_name;
    private int archive;
    private String start_date;
    private String finish_date;
    private String created_date;

    public String getTotal_days_work() {
        return total_days_work;
    }

    public void setTotal_days_work(String total_days_work) {
        this.total_days_work = total_days_work;
    }

    private String by_create_date;
    private String total_days_work;
    private int history_id;

    /**
     * Leaves every field at its default: ids and archive at 0, strings null.
     */
    Tasks(){}

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getBy_create_date() {
        return by_create_date;
    }

    public void setBy_create_date(String by_create_date) {
        this.by_create_date = by_create_date;
    }

    /**
     * Dates and the days-worked total are not set here; TaskDBUtility sets them afterwards through
     * their setters, once they are checked and computed from the row.
     */
    Tasks(int id, int projectid, String name, int archive,int hid){
        this._id = id;
        this.project_id = projectid;
        this.task_name = name;
        this.archive = archive;
        this.history_id = hid;
    }

    int get_id() {
        return _id;
    }

    int getProject_id() {
        return project_id;
    }

    String getTask_name() {
        return task_name;
    }

    int getArchive() {
        return archive;
    }

    String getStart_date() {
        return start_date;
    }

    void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    String getFinish_date() {
        return finish_date;
    }

    void setFinish_date(String finish_date) {
        this.finish_date = finish_date;
    }

    public int getHistory_id() {
        return history_id;
    }
}
