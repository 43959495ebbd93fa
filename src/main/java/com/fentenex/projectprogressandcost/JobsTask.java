/*
 * Holds one jobs_task row as read by JobTaskDBUtility. archive is the only field that can change
 * after construction; the activity averages these values into the task's archive.
 */
package com.fentenex.projectprogressandcost;

class JobsTask {
	
	private int _id;
	private int project_id;
	private int task_id;
	private String job_name;
	private int archive;
	
	JobsTask( int _id, int project_id, int task_id, String job_name, int archive){
		
		this._id= _id;
		this.project_id=project_id;
		this.task_id=task_id;
		this.job_name=job_name;
		this.archive=archive;
			
	}

	int get_id() {
		return _id;
	}

	int getProject_id() {
		return project_id;
	}

	int getTask_id() {
		return task_id;
	}

	String getJob_name() {
		return job_name;
	}

	int getArchive() {
		return archive;
	}

	void setArchive(int archive) {
		this.archive = archive;
	}

	
	

}
