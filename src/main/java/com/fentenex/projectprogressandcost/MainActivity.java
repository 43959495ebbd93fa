/*
 * Lists the projects from ProjectDBUtility and lets the user add, rename, delete, sort, filter and
 * open them. The current sort order and filter live in sortAs, whereString and whereArr. Every
 * change to them goes through reloadProjects, which queries again and then either builds the
 * list's adapter on the first non-empty result or hands the adapter the new list. The sort order
 * is saved in shared preferences and read back at creation, while both sort and filter survive
 * recreation through the saved instance state. Tapping a row stores its project id in shared
 * preferences and then starts ProjectActivity; a long press opens an edit/delete popup.
 */
package com.fentenex.projectprogressandcost;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity
        implements RecyclerItemClickListener.OnRecyclerClickListener {

    /**
     * Name of the preferences file that holds the chosen sort order under the key
     * ProjectsList_SortAs.
     */
    public static final String SORT_SITTING = "Sort_Status";
    /**
     * Name of the preferences file that carries the tapped project's id, under the key idProject,
     * to the project screen.
     */
    public static final String PREFS_PROJECT = "temp";
    RecyclerView rcvProjectList;
    RelativeLayout freshList;
    private ProjectAdapter mProjectAdapter;
    private ArrayList<Project> mProjects;
    private AdView mAdView;
    private ProjectDBUtility projectsTb;
    /**
     * ORDER BY text passed to the query, e.g. "_id DESC". Preferences supply an empty string when
     * no order was ever chosen.
     */
    private String sortAs = null;
    /**
     * Selection with ? placeholders, paired with whereArr as its arguments; both null means all
     * projects.
     */
    private String whereString = null;
    private String[] whereArr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read first, so a state saved before recreation takes priority over the stored sort order
        // below.
        if (savedInstanceState != null) {
            sortAs = savedInstanceState.getString("SORT_AS", null);
            whereString = savedInstanceState.getString("FILTER_AS", null);
            whereArr = savedInstanceState.getStringArray("FILTER_VAL");
        }

        setContentView(R.layout.activity_main);
        activateToolbar(false, R.string.project);

        freshList = findViewById(R.id.freshList);
        rcvProjectList = findViewById(R.id.rcvProjectList);

        projectsTb = new ProjectDBUtility(this);

        // Falls back to preferences only when the saved state gave no order; the default "" comes
        // back when no order was ever saved.
        if (sortAs == null || sortAs.isEmpty()) {
            SharedPreferences prefs = getSharedPreferences(SORT_SITTING, Context.MODE_PRIVATE);
            sortAs = prefs.getString("ProjectsList_SortAs", "");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every start, so changes made in other screens show when the user returns.
        reloadProjects();
        mAdView = setPublicity();
    }

    @Override
    public void onPause() {
        if (mAdView != null) mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) mAdView.resume();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view and closes the database helper before the activity goes.
        if (mAdView != null) mAdView.destroy();
        projectsTb.close();
        mProjects.clear();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.sortProject);
        // The sort options are inflated into the submenu of the sort item, so they appear nested
        // under it.
        getMenuInflater().inflate(R.menu.sort_menu, item.getSubMenu());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.newProject: {
                alertDialogInput(R.string.enter_new_project, true, 0, null);
                return true;
            }

            case R.id.sortByName: {
                sortAction("project_name ASC");
                return true;
            }

            case R.id.sortByNewestFirst: {
                sortAction("_id DESC");
                return true;
            }

            case R.id.sortByOldestFirst: {
                sortAction("_id ASC");
                return true;
            }

            case R.id.ByArchive: {
                // Sorts by progress, least done first.
                sortAction("archive ASC");
                return true;
            }

            case R.id.filterAll: {
                filterAction(null, null);
                return true;
            }

            case R.id.filterCompleted: {
                // Completed means archive is exactly 100; in progress is anything below 100.
                filterAction("archive=?", "100");
                return true;
            }

            case R.id.filterInProgress: {
                filterAction("archive<?", "100");
                return true;
            }

            case R.id.mSetting:{
                startActivity(new Intent(MainActivity.this,SettingActivity.class));
                return true;
            }
            case R.id.mBackUpImport:{
                startActivity(new Intent(MainActivity.this, BackupImportActivity.class));
                return true;
            }
            case R.id.action_about:{
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the order at once and saves it, so it also becomes the default the next time the
     * activity is created.
     */
    private void sortAction(String sortBy) {
        sortAs = sortBy;
        SharedPreferences prefs = getSharedPreferences(SORT_SITTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ProjectsList_SortAs", sortAs); //save current setting sort by
        editor.apply();
        reloadProjects();
    }

    private void filterAction(String where, String value) {
        // The filter is kept only in the instance state, not in preferences, so a fresh launch
        // shows all projects.
        if (where == null) {
            whereString = null;
            whereArr = null;
        } else {
            whereString = where;
            whereArr = new String[]{value};
        }
        reloadProjects();
    }

    /**
     * Queries with the current filter and order. The layout manager, touch listener and adapter
     * are set up only on the first non-empty result, so the touch listener is added once; later
     * calls just pass the new list to the adapter. Then the list view and the empty-list layout
     * are swapped. For example, filtering to completed with none found hides the list and shows
     * freshList.
     */
    void reloadProjects() {
        mProjects = projectsTb.getProjectAllDetails(whereString, whereArr, sortAs);
        if (mProjectAdapter == null) {
            if (mProjects != null && mProjects.size() > 0) {
                rcvProjectList.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                rcvProjectList.addOnItemTouchListener(new RecyclerItemClickListener(MainActivity.this, rcvProjectList, MainActivity.this));
                mProjectAdapter = new ProjectAdapter(MainActivity.this, mProjects);
                rcvProjectList.setAdapter(mProjectAdapter);
            }
        } else {
            mProjectAdapter.refreshList(mProjects);
        }
        // The visibility checks skip the swap when the right view is already showing.
        if (mProjects.size() > 0 && rcvProjectList.getVisibility() != View.VISIBLE) {
            rcvProjectList.setVisibility(View.VISIBLE);
            freshList.setVisibility(View.GONE);
        } else if (mProjects.size() == 0 && freshList.getVisibility() != View.VISIBLE) {
            rcvProjectList.setVisibility(View.GONE);
            freshList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by add and rename. status true means a new project; false means renaming idProject,
     * whose currentName is filled in and selected.
     */
    private void alertDialogInput(int titleId, final boolean status, final int idProject, String currentName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getString(titleId));
        builder.setIcon(status ? R.drawable.ic_add_new : R.drawable.ic_edite);
        final EditText input = new EditText(MainActivity.this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Names are limited to 35 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        if (!status) {
            input.setText(currentName);
            input.setSelectAllOnFocus(true);
        }
        builder.setView(input);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                boolean addSuccess;
                String name = input.getText().toString().trim();
                // Adding passes the name to newProject even when it is empty, leaving the decision
                // to that method. Renaming to an empty name fails here without touching the
                // database.
                if (status) {
                    addSuccess = projectsTb.newProject(name);
                } else if (name.length() > 0) {
                    HashMap<String, String> hmProInit = new HashMap<>();
                    hmProInit.put("project_name", name);
                    // The rename counts as a success when at least one row was updated.
                    addSuccess = projectsTb.updateProject(idProject, hmProInit) > 0;
                } else {
                    addSuccess = false;
                }
                // Every failure shows the same message; on success the list is reloaded to show
                // the change.
                if (addSuccess) {
                    reloadProjects();
                } else {
                    Toast toast = Toast.makeText(MainActivity.this, getString(R.string.erroNewProject), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation first. Only Yes deletes, and the list reloads only if the delete
     * reports success; otherwise an error toast is shown.
     */
    private void deleteProject(final int projectId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Are you sure to delete this project");
        builder.setMessage("Note: all tasks & operations will be deleted");
        builder.setIcon(R.drawable.ic_delete_all);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                boolean isDeleted = projectsTb.deleteProject(projectId);
                if (!isDeleted) {
                    Toast toast = Toast.makeText(MainActivity.this, R.string.erroDelete, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                } else reloadProjects();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The id is passed through the PREFS_PROJECT preferences rather than as an intent extra.
        // The position indexes mProjects, which is the same list reloadProjects hands to the
        // adapter.
        SharedPreferences prefs = getSharedPreferences(PREFS_PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("idProject", mProjects.get(position).get_id());
        editor.apply();
        startActivity(new Intent(MainActivity.this, ProjectActivity.class));
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        // The position is captured when the row is pressed and looked up in mProjects when a popup
        // item is chosen; any other item returns false.
        PopupMenu popUp = new PopupMenu(this, view);
        popUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.popDelete: {
                        //delete project
                        deleteProject(mProjects.get(position).get_id());
                        return true;
                    }
                    case R.id.popEdit: {
                        //edit project
                        alertDialogInput(R.string.enter_update_project, false, mProjects.get(position).get_id(), mProjects.get(position).getProject_name());
                        return true;
                    }
                }
                return false;
            }
        });
        MenuInflater inflater = popUp.getMenuInflater();
        inflater.inflate(R.menu.popup, popUp.getMenu());
        popUp.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves sort and filter so that onCreate can restore them after the activity is recreated.
        outState.putString("SORT_AS", sortAs);
        outState.putString("FILTER_AS", whereString);
        outState.putStringArray("FILTER_VAL", whereArr);
        super.onSaveInstanceState(outState);
    }
}
