/*
 * Holds one project's data as plain fields. Dates and job counts are kept as strings. The
 * constructor fills only the core fields. Reset days, job totals, the first task's start date and
 * the selection flag stay null or false until their setters are called.
 */
package com.fentenex.projectprogressandcost;

class Project {
    private int _id;
    private String project_name;
    private int archive;
    private String start_date;
    private String finish_date;
    private String due_date;
    private String reset_days;

    public String getFirstTaskStartDate() {
        return firstTaskStartDate;
    }

    public void setFirstTaskStartDate(String firstTaskStartDate) {
        this.firstTaskStartDate = firstTaskStartDate;
    }

    /**
     * Null until setFirstTaskStartDate is called, because no constructor assigns it.
     */
    private String firstTaskStartDate;

    /**
     * Job counts are strings, so callers must parse them before doing arithmetic.
     */
    private String total_jobs;
    private boolean without_weekend;
    private String remain_jobs;

    public boolean isSelectedProject() {
        return selectedProject;
    }

    public void setSelectedProject(boolean selectedProject) {
        this.selectedProject = selectedProject;
    }

    /**
     * Defaults to false, and neither constructor sets it.
     */
    private boolean selectedProject;

    boolean isWithout_weekend() {
        return without_weekend;
    }

    Project() {
    }

    /**
     * Takes start_date, due_date, finish_date in that order, which differs from the order the
     * fields are declared. Positional callers must follow the parameter order, or the two dates
     * end up swapped.
     */
    Project(int id, String project_name, int archive, String start_date, String due_date, String finish_date, boolean without_weekend) {
        this._id = id;
        this.project_name = project_name;
        this.archive = archive;
        this.start_date = start_date;
        this.finish_date = finish_date;
        this.due_date = due_date;
        this.without_weekend = without_weekend;
    }

    int get_id() {
        return _id;
    }

    String getProject_name() {
        return project_name;
    }

    int getArchive() {
        return archive;
    }

    String getStart_date() {
        return start_date;
    }

    String getFinish_date() {
        return finish_date;
    }

    String getDue_date() {
        return due_date;
    }

    String getReset_days() {
        return reset_days;
    }

    void setReset_days(String reset_days) {
        this.reset_days = reset_days;
    }

    String getTotal_jobs() {
        return total_jobs;
    }

    void setTotal_jobs(String total_jobs) {
        this.total_jobs = total_jobs;
    }

    String getRemain_jobs() {
        return remain_jobs;
    }

    void setRemain_jobs(String remain_jobs) {
        this.remain_jobs = remain_jobs;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

}
