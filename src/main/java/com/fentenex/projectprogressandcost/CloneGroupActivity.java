/*
 * Lets the user pick a target project and copy a task group into it under an editable name, with
 * cloneTask's clone-all flag taken from the DoCloneAll extra. The group id, its name and the flag
 * come from the launching intent. The project list is loaded once and shared with
 * CloneGroupAdapter, which colours the row whose Project is flagged as selected. Tapping a row
 * moves that flag and records its index in oldPo. The clone button then checks whether the chosen
 * project is archived at 100 and overdue, asking to reopen it first, before
 * TaskDBUtility.cloneTask runs; the screen closes on success.
 */
package com.fentenex.projectprogressandcost;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class CloneGroupActivity extends BaseActivity implements RecyclerItemClickListener.OnRecyclerClickListener {
    private ProjectDBUtility dbUtility;
    private TaskDBUtility mDBUtility;
    RecyclerView listProjectClone;
    CloneGroupAdapter groupAdapter;
    EditText edCloneG;
    Button btnCloneG;
    private List<Project> projectList;
    /**
     * Index into projectList of the selected row; -1 means none has been chosen yet.
     */
    private int oldPo = -1;
    private int idGTask;
    private String gTaskName;
    private boolean doCloneAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clone_group);
        activateToolbar(true, getString(R.string.activ_clone));

        idGTask = getIntent().getIntExtra("IdGroupTask", -1);
        // Without a group id there is nothing to clone, so the screen reports an error and closes
        // before any database helper is created.
        if (idGTask == -1) {
            Toast toast1 = Toast.makeText(this, R.string.error_get_data, Toast.LENGTH_LONG);
            toast1.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast1.show();
            finish();
            return;
        }
        gTaskName = getIntent().getStringExtra("NameGPTask");
        doCloneAll = getIntent().getBooleanExtra("DoCloneAll", false);
        TextView clonJobTitel = findViewById(R.id.tvClonJob);
        assert clonJobTitel != null;
        clonJobTitel.setText(doCloneAll ? R.string.clone_all : R.string.clone_group);

        dbUtility = new ProjectDBUtility(this);
        mDBUtility = new TaskDBUtility(this);

        projectList = dbUtility.getProjectAllDetails(null, null, null);
        listProjectClone = findViewById(R.id.listProjectClone);
        listProjectClone.setLayoutManager(new LinearLayoutManager(this));
        assert listProjectClone != null;
        // Row taps arrive through RecyclerItemClickListener and are handled by onItemClick below.
        listProjectClone.addOnItemTouchListener(new RecyclerItemClickListener(this, listProjectClone, this));
        groupAdapter = new CloneGroupAdapter(this, projectList);
        listProjectClone.setAdapter(groupAdapter);

        edCloneG = findViewById(R.id.edCloneG);
        assert edCloneG != null;
        edCloneG.setText(gTaskName);
        btnCloneG = findViewById(R.id.btnCloneG);
        assert btnCloneG != null;
        btnCloneG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkCanBeUpdated(oldPo)) {
                    cloneToDo();
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clears the previous row's flag so that at most one project is marked selected; the
        // adapter reads this flag when it redraws.
        if (oldPo != -1) {
            projectList.get(oldPo).setSelectedProject(false);
        }
        oldPo = position;
        projectList.get(position).setSelectedProject(true);
        groupAdapter.refreshList(projectList);
        // A project is now chosen, so oldPo holds a valid index for the clone button.
        btnCloneG.setEnabled(true);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * Returns true when cloning may go ahead at once. A project whose due date is valid, for which
     * OperationDate.todayIsBigThanDate returns true, and whose archive value is 100 gets a dialog
     * instead. Returning false stops the caller; the Yes button later runs
     * archiveAllOldTasksAndJobs and clones only if that succeeds, while No changes nothing.
     */
    public boolean checkCanBeUpdated(final int position) {
        if (OperationDate.checkIsDate(projectList.get(position).getDue_date()) &&
                OperationDate.todayIsBigThanDate(projectList.get(position).getDue_date(), "yyyy/MM/dd") &&
                projectList.get(position).getArchive() == 100) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.reopenProject);
            builder.setMessage(R.string.note_reopen);
            builder.setIcon(R.drawable.ic_woring);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dbUtility.archiveAllOldTasksAndJobs(projectList.get(position))) {
                        cloneToDo();
                    }
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
            return false;
        }
        return true;
    }

    /**
     * Sends the edited name, not the original group name, together with the selected project's id.
     * On success the screen closes; on failure it stays open so the user can try again.
     */
    private void cloneToDo() {
        if (mDBUtility.cloneTask(edCloneG.getText().toString(), idGTask,
                projectList.get(oldPo).get_id(), doCloneAll)) {
            Toast toast1 = Toast.makeText(this, getString(R.string.saved_clone_data, projectList.get(oldPo).getProject_name()), Toast.LENGTH_LONG);
            toast1.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast1.show();
            finish();
            return;
        }
        Toast toast1 = Toast.makeText(this, R.string.error_save_data, Toast.LENGTH_LONG);
        toast1.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        toast1.show();
    }
}
