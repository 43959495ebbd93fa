/*
 * Lists the jobs of one task, whose id, dates and project name arrive through shared preferences.
 * Users can add, rename, delete and sort jobs, and the chosen sort order is stored for later
 * visits. The adapter records when archive values change; in onPause the activity then averages
 * all job archive values into the task's archive and sets or clears the task's start and finish
 * dates, and the project's start date when it is empty. Database work goes through
 * JobTaskDBUtility and TaskDBUtility, both closed in onDestroy.
 */
package com.fentenex.projectprogressandcost;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.List;

public class JobTasksActivity extends BaseActivity implements
		RecyclerItemClickListener.OnRecyclerClickListener {

	RecyclerView jrcJobList;
	LinearLayout jobActiveLayoutList;
	RelativeLayout jobfreshList;
	/**
	 * Used directly as the ORDER BY clause; null or empty means default order.
	 */
	String sortAs = null;
	JobsTaskAdapter mJobsTaskAdapter;
	List<JobsTask> mJobsTasks;
	JobTaskDBUtility mUtility;
	TaskDBUtility taskDBUtility;
	int task_id;
	int project_id;
	private AdView mAdView;
	/**
	 * dateStart, dateEnd and pStartDate are yyyy/MM/dd strings, so a length of 10 means the date
	 * is set.
	 */
	String dateStart;
	String dateEnd;
	String pStartDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The saved sort order takes priority over the stored preference, so recreating the
		// activity keeps the current order.
		if (savedInstanceState != null) {

			sortAs = savedInstanceState.getString("SORT_AS", null);

		}

		setContentView(R.layout.activity_job_tasks);

		// Recovering the task id ...
		SharedPreferences prefs = getSharedPreferences(MainActivity.PREFS_PROJECT, MODE_PRIVATE);

		// A missing taskId gives 0, which is then looked up like any other id.
		task_id = prefs.getInt("taskId", 0);
		dateStart = prefs.getString("dateStart", "");
		dateEnd = prefs.getString("dateEnd", "");
		pStartDate = prefs.getString("pStartDate", "");

		activateToolbar(true, prefs.getString("projectName", ""));

		if (sortAs == null || sortAs.isEmpty()) {

			SharedPreferences sortAsP = getSharedPreferences(MainActivity.SORT_SITTING,
					MODE_PRIVATE);
			sortAs = sortAsP.getString("JobTask_SortAs", "");
		}

		taskDBUtility = new TaskDBUtility(this);
		project_id = taskDBUtility.getProjectId(task_id);

		// Leaves before the views and mUtility are set up, which is why onDestroy null-checks
		// mUtility.
		if (project_id == 0) {

			Toast emptyTask = Toast.makeText(this,
					getString(R.string.error_get_data), Toast.LENGTH_LONG);
			emptyTask.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
			emptyTask.show();
			finish();
			return;

		}

		TextView taskTv = findViewById(R.id.jtvTaskName);
		taskTv.setText(taskDBUtility.getTaskName(task_id));

		jobfreshList = findViewById(R.id.jobfreshList);
		jobActiveLayoutList = findViewById(R.id.jobActiveLayoutList);
		jrcJobList = findViewById(R.id.jrcJobList);

		// Must exist before reloadJobsProject, which queries through it.
		mUtility = new JobTaskDBUtility(this);

		reloadJobsProject();

	}

	// ---- Option Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.job_task_menu, menu);

		MenuItem subMenu = menu.findItem(R.id.jobTaskSortAction);
		// The shared sort menu is inflated into this item's submenu; its item ids map to ORDER BY
		// strings in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.sort_menu, subMenu.getSubMenu());
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int selected = item.getItemId();

		switch (selected) {

		case R.id.jobTaskNewAction:

			addNewJobTask();

			return true;

		case R.id.sortByNewestFirst:

			// Newest and oldest are taken as descending and ascending _id order.
			sortAction("_id DESC");

			return true;

		case R.id.sortByOldestFirst:

			sortAction("_id ASC");

			return true;

		case R.id.sortByName:

			sortAction("job_name ASC");

			return true;

		case R.id.ByArchive:

			sortAction("archive ASC");

			return true;

		}

		return super.onOptionsItemSelected(item);

	}

	// ---Option menu action
	private void sortAction(String ss) {

		// The field is set before the reload so the new order takes effect right away, and the
		// preference keeps it for the next launch.
		this.sortAs = ss;
		// Persist the chosen sort order
		SharedPreferences sp = getSharedPreferences(MainActivity.SORT_SITTING, MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("JobTask_SortAs", ss);
		edit.apply();

		reloadJobsProject();

	}

	// --- Adding a new job...
	private void addNewJobTask() {

		int titleDialog = R.string.enter_new_job;
		// For a new job the id 0 and null name are placeholders that the dialog does not read.
		alertDialogInput(titleDialog, true, 0, null);

	}

	/**
	 * idJob and jobName are used only when editing.
	 */
	private void alertDialogInput(int titleDialog, final boolean isNewJob,
			final int idJob, String jobName) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		// Icon and title of the msg...
		alert.setTitle(titleDialog);

		int iconResource;

		if (!isNewJob) {

			iconResource = R.drawable.ic_edite;

		} else {

			iconResource = R.drawable.ic_add_new;
		}

		alert.setIcon(iconResource);

		// Edit text to the dialog
		final EditText input = new EditText(this);

		// Text input with each word capitalised and multi-line entry, capped at 50 characters by
		// the filter below.
		int inputType = InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_WORDS
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE;

		input.setInputType(inputType);

		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(50);
		input.setFilters(new InputFilter[] { lengthFilter });

		if (!isNewJob) {

			input.setText(jobName);
			input.setSelectAllOnFocus(true);

		}

		alert.setView(input);

		// ok button
		alert.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {

						String value = input.getText().toString();

						// A blank entry fails both ways: newJob rejects the empty name, and an
						// edit skips the update, so either case shows the error toast.
						value = value.trim();

						boolean sucess = false;

						if (isNewJob) {

							sucess = mUtility.newJob(value, project_id, task_id);

						} else {

							if (value.length() > 0) {

								HashMap<String, String> util = new HashMap<String, String>();
								util.put("job_name", value);

								if (mUtility.updateJobTask(idJob, task_id, util) > 0) {

									sucess = true;

								} else {

									sucess = false;

								}
							}

						}

						if (sucess) {

							reloadJobsProject();
							// Marks the list as changed, because adding or removing a job changes
							// the average that onPause writes to the task.
							mJobsTaskAdapter.setStatus(true);

						} else {

							Toast newProject = Toast.makeText(
									JobTasksActivity.this,
									getString(R.string.erroNewProject),
									Toast.LENGTH_LONG);
							newProject.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
							newProject.show();

						}

					}
				});

		alert.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.cancel();

					}
				});

		alert.show();

	}

	private void alertDialogDeleteJob(final int id) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		int title = R.string.deleteMsgJob;
		// Icon and title of the msg...
		alert.setTitle(title);

		alert.setIcon(R.drawable.ic_delete);

		// ok button
		alert.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {

						boolean deleteJob = mUtility.deleteJob(id);

						if (!deleteJob) {

							Toast deleteError = Toast.makeText(
									JobTasksActivity.this, R.string.erroDelete,
									Toast.LENGTH_LONG);
							deleteError.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
							deleteError.show();

						} else {

							reloadJobsProject();
							mJobsTaskAdapter.setStatus(true);

						}

					}
				});

		alert.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		alert.show();

	}

	/*
	 * --------------------- Load Jobs -------------------------------
	 */
	void reloadJobsProject() {

		mJobsTasks = mUtility.getAllJobTask(task_id, sortAs);

		// The layout manager, touch listener and adapter are created only on the first load that
		// finds jobs; until then the empty-state layout stays on screen.
		if (mJobsTaskAdapter == null) {

			if (mJobsTasks != null && mJobsTasks.size() > 0) {

				jrcJobList.setLayoutManager(new LinearLayoutManager(this));
				jrcJobList.addOnItemTouchListener(new RecyclerItemClickListener(
						this, jrcJobList, this));

				mJobsTaskAdapter = new JobsTaskAdapter(this, mJobsTasks,
						mUtility);

				jrcJobList.setAdapter(mJobsTaskAdapter);

			}

		} else {

			// Later loads pass the new list to the existing adapter.
			mJobsTaskAdapter.refreshList(mJobsTasks);

		}

		// Swaps between the list layout and the empty-state layout, changing visibility only when
		// it differs. getAllJobTask never returns null, so the size checks are safe.
		if (mJobsTasks.size() > 0) {

			if (jobActiveLayoutList.getVisibility() != View.VISIBLE) {

				jobfreshList.setVisibility(View.GONE);
				jobActiveLayoutList.setVisibility(View.VISIBLE);

			}

		} else if (mJobsTasks.size() == 0
				&& jobfreshList.getVisibility() != View.VISIBLE) {

			jobfreshList.setVisibility(View.VISIBLE);
			jobActiveLayoutList.setVisibility(View.GONE);

		}

	}

	/**
	 * Sets the task's archive to the integer mean of its jobs' archive values. For example, 100,
	 * 50 and 0 sum to 150, and 150 / 3 gives 50; 100, 100 and 50 give 250 / 3, which truncates to
	 * 83. With no jobs the value is 0.
	 */
	private void updateTaskArchive() {

		int archiveTask = 0;

		mJobsTasks = mUtility.getAllJobTask(task_id, sortAs);

		int addArchive = 0;

		for (JobsTask job : mJobsTasks) {

			addArchive = addArchive + job.getArchive();

		}

		if (mJobsTasks.size() > 0) {

			archiveTask = addArchive / mJobsTasks.size();

		}

		HashMap<String, String> values = new HashMap<String, String>();
		values.put("archive", String.valueOf(archiveTask));

		// A task with no start date gets today's date; if the project has no start date either,
		// the project gets today as well.
		if (dateStart.length() != 10) {
			
			dateStart = OperationDate.getDateToday("yyyy/MM/dd");
			values.put("start_date", dateStart);
			if (pStartDate.length() != 10) {
				mUtility.updateStartDateProject(project_id);
				pStartDate = dateStart;
			}
		}

		// A mean of exactly 100 stamps today as the finish date.
		if (archiveTask == 100) {

			dateEnd = OperationDate.getDateToday("yyyy/MM/dd");
			values.put("finish_date", dateEnd);

		}

		// A finished task whose mean drops below 100 has its finish date cleared.
		if (archiveTask < 100 && dateEnd.length() == 10) {
			values.put("finish_date", "");
			dateEnd = "";
		}

		taskDBUtility.updateTask(task_id, project_id, values);

	}

	/* Command to the onItemLongClick */
	@Override
	public void onItemLongClick(View view, final int position) {

		PopupMenu popup = new PopupMenu(this, view);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.popDelete:

					// Reads the job at the position captured when the menu opened, from the list
					// loaded at that time.
					int idJob = mJobsTasks.get(position).get_id();
					alertDialogDeleteJob(idJob);

					return true;
				case R.id.popEdit:

					int idJobU = mJobsTasks.get(position).get_id();
					String jobName = mJobsTasks.get(position).getJob_name();

					alertDialogInput(R.string.enter_update_job, false, idJobU,
							jobName);

					return true;

				}

				return false;

			}

		});

		popup.getMenuInflater().inflate(R.menu.popup,
				popup.getMenu());

		popup.show();

	}

	@Override
	public void onItemClick(View view, int position) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("SORT_AS", sortAs);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		mAdView = setPublicity();

	}

	@Override
	protected void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();

		// The adapter is null when no jobs were ever shown. The task is recalculated only when the
		// adapter reports a change, and the flag is then reset so the next pause does not repeat
		// the work.
		if (mJobsTaskAdapter!=null) {
			
			if (mJobsTaskAdapter.isArchiveUpdated()) {
				updateTaskArchive();
				mJobsTaskAdapter.setStatus(false);
				

			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();

		// taskDBUtility is always created before any early finish in onCreate, so it needs no null
		// check.
		taskDBUtility.close();
		// mUtility is not created when onCreate finishes early
		if (mUtility != null) {
			mUtility.close();
		}

		if (mJobsTasks != null) {
			mJobsTasks.clear(); // clear list
		}
	}

}
