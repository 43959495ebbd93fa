/*
 * Shows and stores the cost estimate of one project, whose id arrives in the project_id extra. A
 * saved Cost row, if there is one, fills the fields. Calculate multiplies the rate by the
 * estimated time, adds the profit percentage and stages the values in dataToSave, and Save writes
 * that map by updating the saved row or inserting a new one. Once the project has a finish date,
 * the actual time is counted from its first task's start date to that finish date and priced the
 * same way; a saved row still lacking an actual cost is completed and stored as soon as the screen
 * opens. The banner ad is created in onStart and follows the activity's pause, resume and destroy.
 */
package com.fentenex.projectprogressandcost;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.HashMap;

public class CostActivity extends BaseActivity {
    CostProjectDBUtility mUtility;
    EditText cEdCostVal;
    EditText cEdAppTimeWork;
    EditText cEdProfit;
    TextView tvCostIs;
    TextView tvActualTime;
    TextView tvActualCost;
    /**
     * Values staged by Calculate, or by the backfill in onCreate, for the next Save; while it is
     * null, Save does nothing.
     */
    HashMap<String, String> dataToSave;
    /**
     * The stored cost row for this project, null until one is saved; it decides whether Save
     * updates or inserts.
     */
    Cost mCost;
    /**
     * Weekend setting from ProjectDBUtility.checkWeekends; it is passed to the day counts only
     * when the project excludes weekends.
     */
    int[] weekends;
    Project project;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost);
        activateToolbar(true, R.string.costTitel);
        Intent intent = getIntent();
        ProjectDBUtility dbUtility = new ProjectDBUtility(this);

        // get data project
        project = dbUtility.getProjectData(intent.getIntExtra("project_id", 0));
        weekends = dbUtility.checkWeekends();
        // The project and weekend data are already copied out, so the helper is closed right away.
        dbUtility.close();
        if (project == null ) {
            Toast toast1 = Toast.makeText(this, R.string.error_get_data, Toast.LENGTH_LONG);
            toast1.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast1.show();
            finish();
            return;
        }

        TextView tvProjectName = findViewById(R.id.cTvProjectName);
        assert tvProjectName != null;
        tvProjectName.setText(project.getProject_name());

        mUtility = new CostProjectDBUtility(this);
        mCost = mUtility.getCostData(project.get_id());

        cEdCostVal = findViewById(R.id.cEdCostVal);
        cEdAppTimeWork = findViewById(R.id.cEdAppTimeWork);
        cEdProfit = findViewById(R.id.cEdProfit);
        tvCostIs = findViewById(R.id.tvCostIs);
        tvActualTime = findViewById(R.id.tvActualTime);
        tvActualCost = findViewById(R.id.tvActualCost);

        Button calcCost = findViewById(R.id.calcCost);
        assert calcCost != null;
        calcCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rate and estimated time are required; profit is optional and stays 0 when blank.
                if (!cEdCostVal.getText().toString().isEmpty() &&
                        !cEdAppTimeWork.getText().toString().isEmpty()) {

                    float costVal;
                    float appTimeW;
                    float profMar = 0.0f;
                    try {
                        costVal = Float.valueOf(cEdCostVal.getText().toString());
                        appTimeW = Float.valueOf(cEdAppTimeWork.getText().toString());
                        if (!cEdProfit.getText().toString().isEmpty()) {
                            profMar = Float.valueOf(cEdProfit.getText().toString());
                        }
                    } catch (NumberFormatException e) {
                        // A value that is not a number yet, such as "." alone.
                        Toast toast1 = Toast.makeText(CostActivity.this, R.string.setDataCalc, Toast.LENGTH_LONG);
                        toast1.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast1.show();
                        return;
                    }

                    // Price for the estimated time. For example, a rate of 50 over 10 days with 20
                    // percent profit gives 500 + 100 = 600.
                    float aCost = calcActualCost(costVal, profMar, appTimeW);

                    tvCostIs.setText(String.valueOf(aCost));

                    dataToSave = new HashMap<>();
                    dataToSave.put("project_id", String.valueOf(project.get_id()));
                    dataToSave.put("cost_per_time", String.valueOf(costVal));
                    dataToSave.put("approximate_time_work", String.valueOf(appTimeW));
                    dataToSave.put("profit_margin", String.valueOf(profMar));
                    dataToSave.put("cost", String.valueOf(aCost));

                    // Actual figures are computed only once the project has a valid finish date.
                    if (OperationDate.checkIsDate(project.getFinish_date())) {
                        //  the project finish;
                        if (mCost != null) {
                            // user saved data
                            calcActualCost(costVal, profMar);
                            // The call above has already rewritten mCost's actual time and cost in
                            // memory using the rates just typed; they are copied into the map so
                            // Save persists them.
                            dataToSave.put("actual_time_work", String.valueOf(mCost.getActual_time_work()));
                            dataToSave.put("actual_cost", String.valueOf(mCost.getActual_cost()));

                            tvActualTime.setText(String.valueOf(mCost.getActual_time_work()));
                            tvActualCost.setText(String.valueOf(mCost.getActual_cost()));
                        } else {
                            // user first using
                            float atw = calcTimeAct();
                            // With no saved row there is no Cost to update, so the actual time is
                            // counted directly and priced with the typed values.
                            float ac = calcActualCost(costVal, profMar, atw);

                            dataToSave.put("actual_time_work", String.valueOf(atw));
                            dataToSave.put("actual_cost", String.valueOf(ac));

                            tvActualTime.setText(String.valueOf(atw));
                            tvActualCost.setText(String.valueOf(ac));
                        }
                    }

                } else {
                    Toast toast1 = Toast.makeText(CostActivity.this, R.string.setDataCalc, Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast1.show();
                }
            }
        });

        Button saveButton = findViewById(R.id.SaveCost);
        assert saveButton != null;
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is staged until Calculate has produced values, so a Save pressed before
                // that is ignored.
                if (dataToSave != null) {
                    boolean success = false;

                    if (mCost != null) {
                        // cost is already saved onetime
                        success = mUtility.updateCostProject(mCost.get_id(), dataToSave);
                    } else {
                        // Record a new Cost
                        mCost = mUtility.newCostProject(dataToSave, project.get_id());

                        // Keeping the returned row means a second Save updates it instead of
                        // inserting another.
                        if (mCost != null) {
                            success = true;
                        }
                    }
                    int message = success ? R.string.save_ok : R.string.erroDelete;

                    Toast toast1 = Toast.makeText(CostActivity.this, message, Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast1.show();
                }
            }
        });

        ImageButton getDays = findViewById(R.id.getDaysProject);
        assert getDays != null;
        getDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String endDate;
                // The due date is preferred; the finish date is used only when no due date is
                // stored.
                if (project.getDue_date() != null) {
                    endDate = project.getDue_date();
                } else {
                    endDate = project.getFinish_date();
                }
                if (OperationDate.checkIsDate(project.getStart_date()) && OperationDate.checkIsDate(endDate)) {
                    if (project.isWithout_weekend() && weekends != null) {
                        // This count is used as returned, whereas calcTimeAct adds one day to its
                        // count.
                        cEdAppTimeWork.setText(OperationDate.getWorkingDaysBetweenTwoDates(project.getStart_date(), endDate, "yyyy/MM/dd", weekends));
                    } else {
                        cEdAppTimeWork.setText(OperationDate.getWorkingDaysBetweenTwoDates(project.getStart_date(), endDate, "yyyy/MM/dd", null));
                    }
                }
            }
        });
        // Loads the first task's start date, which calcTimeAct needs. It is loaded only when a
        // finish date exists, matching the finish-date checks that guard every call path into
        // calcTimeAct.
        if (OperationDate.checkIsDate(project.getFinish_date())) {
            // get first data of task list in Project
            TaskDBUtility TPDBUtility = new TaskDBUtility(this);
            project.setFirstTaskStartDate(TPDBUtility.getTasksStartDate(project.get_id()));
            TPDBUtility.close();

            // A saved row whose actual cost is still 0 is completed and written straight away,
            // without waiting for Save.
            if (mCost != null && mCost.getActual_cost() == 0.0f) {
                // All ready saved but forget finally set actual cost
                calcActualCost(mCost.getCost_per_time(), mCost.getProfit_margin());
                dataToSave = new HashMap<>();
                dataToSave.put("actual_time_work", String.valueOf(mCost.getActual_time_work()));
                dataToSave.put("actual_cost", String.valueOf(mCost.getActual_cost()));
                mUtility.updateCostProject(mCost.get_id(), dataToSave);
            }
        }
        // Runs last so the fields show the backfilled actual values.
        setViewData(); // after get all data
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Sets up the ad view and requests a fresh ad each time the activity starts.
        mAdView = setPublicity();
    }

    @Override
    public void onPause() {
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
        // mUtility is not created when onCreate finishes early
        if (mUtility != null) {
            mUtility.close();
        }
        super.onDestroy();
    }

    /**
     * Returns 0 unless both the first task start date and the finish date are valid. The day count
     * is parsed from the returned string and one is added, so 4 becomes 5 and 0 becomes 1.
     */
    private float calcTimeAct() {
        float actualTimeWork = 0;

        if (OperationDate.checkIsDate(project.getFirstTaskStartDate()) &&
                OperationDate.checkIsDate(project.getFinish_date())) {

            if (project.isWithout_weekend() && weekends != null) {
                actualTimeWork = Float.parseFloat(OperationDate.getWorkingDaysBetweenTwoDates(
                        project.getFirstTaskStartDate(), project.getFinish_date(), "yyyy/MM/dd", weekends));
            } else {
                actualTimeWork = Float.parseFloat(OperationDate.getWorkingDaysBetweenTwoDates(
                        project.getFirstTaskStartDate(), project.getFinish_date(), "yyyy/MM/dd", null));
            }
            actualTimeWork = (actualTimeWork == 0.0f) ? 1.0f : actualTimeWork + 1.0f;
        }
        return actualTimeWork;
    }

    /**
     * Requires a non-null mCost; it overwrites the actual time and cost in memory without saving
     * them.
     */
    private void calcActualCost(float cost_per_time, float profit_margin) {
        mCost.setActual_time_work(calcTimeAct());
        float actualTimeWork = mCost.getActual_time_work();
        float actualCost = calcActualCost(cost_per_time, profit_margin, actualTimeWork);

        mCost.setActual_cost(actualCost);
    }

    /**
     * Rate times time, plus profit_margin percent of that product, then passed to
     * MathOperation.round with 2. For example, 12.5 × 3 = 37.5, and 10 percent profit makes it
     * 37.5 + 3.75 = 41.25.
     */
    private float calcActualCost(float cost_per_time, float profit_margin, float actualTimeWork) {
        float ac = cost_per_time * actualTimeWork;
        ac = ac + ((ac * profit_margin) / 100);
        return MathOperation.round(ac, 2);
    }

    /**
     * Does nothing without a saved row. Zero actual values show as "_ _", and a non-zero actual
     * time gets the days label appended.
     */
    private void setViewData() {
        if (mCost != null) {
            cEdCostVal.setText(String.valueOf(mCost.getCost_per_time()));
            cEdAppTimeWork.setText(String.valueOf(mCost.getApproximate_time_work()));
            cEdProfit.setText(String.valueOf(mCost.getProfit_margin()));
            tvCostIs.setText(String.valueOf(mCost.getCost()));
            tvActualTime.setText(mCost.getActual_time_work() != 0.0f ?
                    (String.valueOf(mCost.getActual_time_work())) + " " + getString(R.string.days) : "_ _");
            tvActualCost.setText(mCost.getActual_cost() != 0.0f ? String.valueOf(mCost.getActual_cost()) : "_ _");
        }
    }
}
