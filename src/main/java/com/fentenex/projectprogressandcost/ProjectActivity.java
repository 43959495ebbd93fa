/*
 * Shows one stored project and its task list, and lets the user set the project's start and due
 * dates, add, rename, delete and sort tasks, and switch the weekend setting. The project id comes
 * from the PREFS_PROJECT preferences, and ProjectDBUtility and TaskDBUtility do all reads and
 * writes. mProject and mTasksList are the shared state. updateStatus derives the project's archive
 * value as the integer mean of the task archives, writes it back with any changed dates, then
 * re-reads mProject and calls viewProjectDetails. reloadProjectTasks must run before updateStatus
 * so that the mean uses the current list.
 */
package com.fentenex.projectprogressandcost;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class ProjectActivity extends BaseActivity implements RecyclerItemClickListener.OnRecyclerClickListener {

    private Project mProject;
    private ArrayList<Tasks> mTasksList;
    private ProjectDBUtility projectTB;
    private TaskDBUtility taskTB;
    private TaskAdapter mTaskAdapter;
    /**
     * These views take text only in the yyyy/MM/dd form; their text watchers save each change and
     * push it to the database.
     */
    TextView ptvStartDate, ptvDueDate;
    RecyclerView rcvTasksProject;
    /**
     * Only one of these two rows is visible at a time: freshListTask when there are no tasks,
     * activeTaskLayer otherwise.
     */
    TableRow freshListTask, activeTaskLayer;
    private AdView mAdView;
    /**
     * Holds the PREFS_PROJECT preferences; it gives the project id on create and later passes task
     * details to JobTasksActivity.
     */
    SharedPreferences sp;
    /**
     * The placeholder means no date has been chosen, and updateStatus then skips that date; any
     * other value is the date last typed or picked in the matching view.
     */
    String tempStartDate = "____/__/__";
    String tempDueDate = "____/__/__";
    /**
     * Column and direction for the task query, such as "_id DESC"; an empty string is passed
     * through when none was saved.
     */
    String sortAs = null;
    /**
     * Set only when the user agrees to restart the project; updateStatus reads and clears it on
     * its next run.
     */
    boolean resetProject = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved sort from a configuration change takes priority over the stored preference.
        if (savedInstanceState != null) sortAs = savedInstanceState.getString("SORT_AS", null);
        setContentView(R.layout.activity_project);
        if (sortAs == null || sortAs.isEmpty()) {
            // This local variable hides the sp field, which is not assigned until a few lines
            // below.
            SharedPreferences sp = getSharedPreferences(MainActivity.SORT_SITTING, Context.MODE_PRIVATE);
            sortAs = sp.getString("Project_SortAs", "");
        }
        projectTB = new ProjectDBUtility(this);
        taskTB = new TaskDBUtility(this);
        sp = getSharedPreferences(MainActivity.PREFS_PROJECT, Context.MODE_PRIVATE);
        // A missing id falls back to 0; if no project is found, the method stops before any view
        // is bound.
        mProject = projectTB.getProjectData(sp.getInt("idProject", 0));
        if (mProject == null) {
            Toast toast = Toast.makeText(this, R.string.error_get_data, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            // The return is needed because finish() does not end onCreate; the code below would
            // call methods on a null project.
            finish();
            return;
        }
        ptvStartDate = findViewById(R.id.ptvStartDate);
        ptvDueDate = findViewById(R.id.ptvDueDate);
        rcvTasksProject = findViewById(R.id.rcvTasksProject);
        freshListTask = findViewById(R.id.freshListTask);
        activeTaskLayer = findViewById(R.id.activeTaskLayer);
        activateToolbar(true, mProject.getProject_name());
        // Only a full 10-character date such as 2024/03/15 is shown, so the layout's placeholder
        // text stays for null or partial values.
        if (mProject.getStart_date() != null && mProject.getStart_date().length() == 10)
            ptvStartDate.setText(mProject.getStart_date());
        if (mProject.getDue_date() != null && mProject.getDue_date().length() == 10)
            ptvDueDate.setText(mProject.getDue_date());
        // The text watchers are added after the stored dates are set, so loading the screen does
        // not trigger a database write.
        ptvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new DatePickerFragment();
                // The static setter is given the clicked view before the dialog is shown, so the
                // picker knows which field to fill.
                DatePickerFragment.setTextView(view);
                newFragment.show(getFragmentManager().beginTransaction(), "datePicker");
            }
        });
        ptvStartDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tempStartDate = s.toString();
                // A new start date goes through checkUpdateStartDate, which may ask to restart the
                // project before saving; a due date is saved directly.
                checkUpdateStartDate();
            }
        });
        ptvDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new DatePickerFragment();
                DatePickerFragment.setTextView(view);
                newFragment.show(getFragmentManager().beginTransaction(), "dataPicker");
            }
        });
        ptvDueDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tempDueDate = s.toString();
                updateStatus();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tasks load before updateStatus because the archive mean is computed from mTasksList.
        // Because this runs on every start, changes made in other screens show up on return.
        reloadProjectTasks();
        updateStatus();
        mAdView = setPublicity();
    }

    @Override
    public void onPause() {
        // The ad view follows the activity's lifecycle and is paused before the superclass call.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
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
        // Both database helpers are closed here; any callback that runs after this point must not
        // use them.
        taskTB.close();
        if(mTasksList != null)mTasksList.clear();
        projectTB.close();
        super.onDestroy();
    }

    /**
     *  build and show alertDialog ask about new Task or update Task name.
     * @param msgTitle id resource of string to show title of message
     * @param isNewTask value of operation if update or new task
     * @param idTask id of task if update action
     * @param taskName task name if update action
     */
    private void alertDialogInput(int msgTitle, final boolean isNewTask, final int idTask, String taskName) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(msgTitle));
        alert.setIcon(isNewTask ? R.drawable.ic_add_new : R.drawable.ic_edite);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        InputFilter[] FilterArray = new InputFilter[1];
        // Task names are limited to 50 characters as they are typed.
        FilterArray[0] = new InputFilter.LengthFilter(50);
        input.setFilters(FilterArray);
        if (!isNewTask) {

            input.setText(taskName);
            // When renaming, the old name is selected so that typing replaces it.
            input.setSelectAllOnFocus(true);
        }
        alert.setView(input);
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String name = input.getText().toString().trim();
                boolean success = false;
                // A new task is passed to newTask even when the trimmed name is empty; a rename
                // with an empty name is skipped, so success stays false and the error toast
                // appears.
                if (isNewTask) {
                    success = taskTB.newTask(name, mProject.get_id());
                } else if (name.length() > 0){
                    HashMap<String, String> value = new HashMap<>();
                    value.put("task_name", name);
                    success = taskTB.updateTask(idTask,mProject.get_id(),value) > 0;
                }
                if (success) {
                    reloadProjectTasks();
                    // Only adding a task changes the count that divides the archive mean; renaming
                    // leaves it the same, so updateStatus is skipped.
                    if (isNewTask) updateStatus();
                } else {
                    Toast toast = Toast.makeText(ProjectActivity.this, R.string.erroNewTask, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     *  build and show alert dialog ask to delete task.
     * @param idTask id of task
     */
    private void alertDialogDeleteTask(final int idTask) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.deleteMsgTask);
        builder.setMessage(R.string.noteMsgTask);
        builder.setIcon(R.drawable.ic_delete);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // If the delete succeeds, the list reloads before updateStatus so the mean is
                // taken without the deleted task. For example, archives 100, 50 and 0 give 50;
                // after deleting the 0 task they give 75.
                if (!taskTB.deleteTask(idTask)) {
                    Toast toast = Toast.makeText(ProjectActivity.this, R.string.erroDelete, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                } else {
                    reloadProjectTasks();
                    updateStatus();
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    /**
     *  update list of tasks
     */
    private void reloadProjectTasks() {
        mTasksList = taskTB.getAllTaskForProject(mProject.get_id(), mProject.isWithout_weekend(), sortAs);
        if (mTaskAdapter == null) {
            if (mTasksList != null && mTasksList.size() > 0) {
                // The layout manager and touch listener are set up only once, together with the
                // adapter, so clicks are not handled twice.
                rcvTasksProject.setLayoutManager(new LinearLayoutManager(this));
                rcvTasksProject.addOnItemTouchListener(new RecyclerItemClickListener(this, rcvTasksProject, this));
                mTaskAdapter = new TaskAdapter(this, mTasksList);
                rcvTasksProject.setAdapter(mTaskAdapter);
            }
        } else mTaskAdapter.refreshList(mTasksList);
        // The rows are switched only when their state actually changes, so repeated reloads with
        // the same kind of result change nothing.
        if (mTasksList.size() > 0 && activeTaskLayer.getVisibility() != View.VISIBLE) {
            freshListTask.setVisibility(View.GONE);
            activeTaskLayer.setVisibility(View.VISIBLE);
        } else if (mTasksList.size() == 0 && freshListTask.getVisibility() != View.VISIBLE) {
            freshListTask.setVisibility(View.VISIBLE);
            activeTaskLayer.setVisibility(View.GONE);
        }
    }

    /**
     * update view result after applying operation to the project.
     */
    private void viewProjectDetails() {
        TextView ptvArchive = findViewById(R.id.ptvActionDone);
        TextView ptvRemainP = findViewById(R.id.ptvRemainP);
        TextView ptvRemainD = findViewById(R.id.ptvRemainD);
        TextView ptvQuota = findViewById(R.id.ptvQuota);
        int remainP = 100 - mProject.getArchive();
        ptvArchive.setText(String.valueOf(mProject.getArchive()) + "%");
        ptvRemainP.setText(String.valueOf(remainP));
        // A stored value of "-1" is shown as 0 days, and "_ _" appears to mean there is no day
        // count.
        ptvRemainD.setText(mProject.getReset_days().equalsIgnoreCase("-1") ? "0" : mProject.getReset_days());
        if (mProject.getReset_days().equals("_ _")) {
            ptvQuota.setText("_ _");
        } else {
            // Here the value must be numeric; anything other than "_ _" goes through parseInt.
            int remainD = Integer.parseInt(mProject.getReset_days());
            if (remainD > 0) {
                // Example: archive 40 gives remainP 60; with 8 days left the quota is 60 / 8 =
                // 7.5. With 0 or -1 days the whole 60 is shown.
                ptvQuota.setText(String.valueOf(MathOperation.round(remainP / (float) remainD, 1)));
            } else {
                ptvQuota.setText(String.valueOf(remainP));
            }
        }
    }

    /**
     * Runs only when a real date was chosen that differs from the stored start date. If the tasks
     * already have a start date and the date check on the new date against it returns true, the
     * user is asked whether to restart.
     */
    private void checkUpdateStartDate() {
        if (!tempStartDate.equalsIgnoreCase("____/__/__") && (mProject.getStart_date() == null || !tempStartDate.equalsIgnoreCase(mProject.getStart_date()))) {
            String tasksStartDate = taskTB.getTasksStartDate(mProject.get_id());
            if (tasksStartDate != null && tasksStartDate.length() == 10) {
                if (OperationDate.checkDate1IsLargerThanDate2(tempStartDate, tasksStartDate, "yyyy/MM/dd")) {
                    AlertDialog.Builder builderReset = new AlertDialog.Builder(this);
                    builderReset.setTitle(R.string.reset_date);
                    builderReset.setMessage(R.string.start_begin);
                    builderReset.setIcon(R.drawable.ic_edite);
                    builderReset.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // If the user agrees, the project is reset in the database, then
                            // updateStatus saves the date, writes archive 0 and reloads the tasks
                            // through the resetProject flag.
                            projectTB.resetToStartFromBegin(mProject.get_id());
                            resetProject = true;
                            updateStatus();
                        }
                    });
                    builderReset.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Setting the old text back fires the watcher again. With the stored
                            // date, or the placeholder when none is stored, that second pass ends
                            // at the first check, so the user is not asked twice.
                            ptvStartDate.setText(mProject.getStart_date() != null ? mProject.getStart_date() : "____/__/__");
                        }
                    });
                    builderReset.show();
                } else updateStatus();
            } else updateStatus();
        }
    }

    /**
     * update project information after any change.
     */
    private void updateStatus() {
        HashMap<String, String> dateMap = new HashMap<>();
        if (!tempStartDate.equalsIgnoreCase("____/__/__") && OperationDate.compareTowDates(mProject.getStart_date(), tempStartDate, "yyyy/MM/dd"))
            dateMap.put("start_date", tempStartDate);
        if (!tempDueDate.equalsIgnoreCase("____/__/__") && OperationDate.compareTowDates(mProject.getDue_date(), tempDueDate, "yyyy/MM/dd"))
            dateMap.put("due_date", tempDueDate);
        if (resetProject) {
            // The flag is cleared before use so the reset applies only to this one save.
            resetProject = false;
            dateMap.put("archive", "0");
            reloadProjectTasks();
        } else {

            int action = calculateArchive();
            if (mProject.getArchive() != action) {
                dateMap.put("archive", String.valueOf(action));
                // Reaching 100 stamps today's date as the finish date if none is stored. Falling
                // below 100 clears a stored finish date, so a project counts as finished only
                // while it is at 100.
                if (action == 100 && (mProject.getFinish_date() == null || mProject.getFinish_date().length() != 10))
                    dateMap.put("finish_date", OperationDate.getDateToday("yyyy/MM/dd"));
                else if (action < 100 && mProject.getFinish_date() != null && mProject.getFinish_date().length() == 10)
                    dateMap.put("finish_date", "");
                // Only this branch uses mTaskAdapter, and it runs only when the mean differs from
                // the stored archive.
                mTaskAdapter.refreshList(mTasksList);
            }
        }
        if (projectTB.updateProject(mProject.get_id(), dateMap) > 0) {
            mProject = projectTB.getProjectData(mProject.get_id());
        }
        viewProjectDetails();
    }

    /**
     *  calculate task archive for summation and get the rate
     * @return int archive
     */
    private int calculateArchive() {
        // Returning 0 for an empty or null list avoids dividing by zero.
        if (mTasksList == null || mTasksList.size() < 1) return 0;
        int taskCount = mTasksList.size();
        int total = 0;
        for (Tasks task : mTasksList)
            total += task.getArchive();
        return total / taskCount;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.project_menu, menu);
        MenuItem item = menu.findItem(R.id.actionTaskSort);
        // The shared sort menu is inflated into the submenu of the sort item, so its entries are
        // handled here in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.sort_menu, item.getSubMenu());
        return true;
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // The checkmark is synced from the project every time the panel is prepared, so it matches
        // the stored value.
        menu.findItem(R.id.weekendCheak).setChecked(mProject.isWithout_weekend());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionTaskAdd:
                // checkCanBeUpdated may show a reopen dialog instead; the add dialog opens only
                // when it returns true right away.
                if (checkCanBeUpdated())
                    alertDialogInput(R.string.enter_new_task, true, 0, null);
                return true;
            case R.id.sortByNewestFirst:
                // Each sort value is a column name and direction passed as-is to the task query.
                sortAction("_id DESC");
                return true;
            case R.id.sortByOldestFirst:
                sortAction("_id ASC");
                return true;
            case R.id.sortByName:
                sortAction("task_name ASC");
                return true;
            case R.id.ByArchive:
                sortAction("archive ASC");
                return true;
            case R.id.p_costCalc:
                Intent toCosting = new Intent(this, CostActivity.class);
                toCosting.putExtra("project_id", mProject.get_id());
                startActivity(toCosting);
                return true;
            case R.id.p_summary:
                Intent toReport = new Intent(this, ReportActivity.class);
                toReport.putExtra("ProjectID", mProject.get_id());
                toReport.putExtra("ProjectName", mProject.getProject_name());
                toReport.putExtra("ProjectDo", mProject.getArchive());
                startActivity(toReport);
                return true;
            case R.id.weekendCheak:
                // The checkmark is flipped here by the code, and its new state is what gets stored
                // as "1" or "0".
                item.setChecked(!item.isChecked());
                HashMap<String, String> values = new HashMap<>();
                values.put("without_weekend", item.isChecked() ? "1" : "0");
                if (projectTB.updateProject(mProject.get_id(), values) > 0) {
                    mProject = projectTB.getProjectData(mProject.get_id());
                    viewProjectDetails();
                    // The tasks are reloaded because the task query takes the weekend flag; the
                    // summary is redrawn from the re-read project.
                    reloadProjectTasks();
                }
                // break, not return, so this case also goes on to the superclass handler.
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * apply sort list by selected column and direction
     *
     * @param sortWay column and direction combined as one variable.
     */
    private void sortAction(String sortWay) {
        sortAs = sortWay;
        SharedPreferences sp = getSharedPreferences(MainActivity.SORT_SITTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_Editor = sp.edit();
        sp_Editor.putString("Project_SortAs", sortAs);
        sp_Editor.apply();
        reloadProjectTasks();
    }

    //Event implement: click or LongClick item in the list
    @Override
    public void onItemClick(View view, int position) {
        if (checkCanBeUpdated()) {
            // Only tasks whose history id is 0 open; other tasks ignore the click.
            if (mTasksList.get(position).getHistory_id() == 0) {
                // The task and project details are written to the PREFS_PROJECT preferences, not
                // to the intent, before JobTasksActivity starts.
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt("taskId", mTasksList.get(position).get_id());
                ed.putString("projectName", mProject.getProject_name());
                ed.putString("pStartDate", mProject.getStart_date());
                ed.putString("dateStart", mTasksList.get(position).getStart_date());
                ed.putString("dateEnd", mTasksList.get(position).getFinish_date());
                ed.apply();
                startActivity(new Intent(this, JobTasksActivity.class));
            }
        }
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        // The position is final so the menu callback can look up the task later. It indexes
        // mTasksList as it is when an item is picked.
        PopupMenu popup = new PopupMenu(ProjectActivity.this, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popEdit:
                        alertDialogInput(R.string.enter_update_task, false, mTasksList.get(position).get_id(), mTasksList.get(position).getTask_name());
                        return true;
                    case R.id.popDelete:
                        alertDialogDeleteTask(mTasksList.get(position).get_id());
                        return true;
                    case R.id.popCloneG:
                        Intent toClone = new Intent(ProjectActivity.this, CloneGroupActivity.class);
                        toClone.putExtra("IdGroupTask", mTasksList.get(position).get_id());
                        toClone.putExtra("NameGPTask", mTasksList.get(position).getTask_name());
                        // The two clone entries open the same screen and differ only in the
                        // DoCloneAll flag.
                        toClone.putExtra("DoCloneAll", false);
                        startActivity(toClone);
                        return true;
                    case R.id.popCloneAll:
                        Intent toCloneAll = new Intent(ProjectActivity.this, CloneGroupActivity.class);
                        toCloneAll.putExtra("IdGroupTask", mTasksList.get(position).get_id());
                        toCloneAll.putExtra("NameGPTask", mTasksList.get(position).getTask_name());
                        toCloneAll.putExtra("DoCloneAll", true);
                        startActivity(toCloneAll);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.getMenuInflater().inflate(R.menu.popup_c, popup.getMenu());
        popup.show();
    }

    /**
     * check if project can be updated or not; a finished project past its due date asks to be reopened.
     *
     * @return boolean value if true project can be updated else is false.
     */
    public boolean checkCanBeUpdated() {
        boolean doAction = true;
        if (OperationDate.checkIsDate(mProject.getDue_date()) && OperationDate.todayIsBigThanDate(mProject.getDue_date(), "yyyy/MM/dd") && mProject.getArchive() == 100) {
            doAction = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.reopenProject);
            builder.setMessage(R.string.note_reopen);
            builder.setIcon(R.drawable.ic_woring);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // After a successful reopen, the project and tasks are reloaded. Setting both
                    // date views to the empty-date text fires their watchers, which then decide
                    // whether anything is saved.
                    if (projectTB.archiveAllOldTasksAndJobs(mProject)) {
                        mProject = projectTB.getProjectData(mProject.get_id());
                        reloadProjectTasks();
                        ptvStartDate.setText(R.string.empty_date);
                        ptvDueDate.setText(R.string.empty_date);
                    }
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
        return doAction;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before the superclass call so onCreate can restore the sort without reading
        // preferences.
        outState.putString("SORT_AS", sortAs);
        super.onSaveInstanceState(outState);
    }
}
