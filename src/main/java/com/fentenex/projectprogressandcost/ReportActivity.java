/*
 * Builds a plain-text progress summary for one project from the intent extras "ProjectName",
 * "ProjectID" and "ProjectDo". For each task row from TaskDBUtility.reportData, it appends a
 * heading built from the H1_report string. It then appends that task's jobs, taken from
 * JobTaskDBUtility.reportJobs, wrapped in H2_report. The options menu changes the text size or
 * shares the project name together with the report text.
 */
package com.fentenex.projectprogressandcost;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

public class ReportActivity extends BaseActivity {
    TextView rptProjectName;
    TextView rptDetails;
    /**
     * Text size in sp; it starts at 12 and is never lowered below 12.
     */
    private int sizeFont=12;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        activateToolbar(true,R.string.summary);
        String OutputReport="";
        Intent getData=getIntent();
        if(getData.getStringExtra("ProjectName").isEmpty()){
            Toast mToast=Toast.makeText(this, R.string.error_get_data, Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            mToast.show();
            // finish() does not end onCreate, which is why the report is built only in the else
            // branch.
            finish();
        }else{
            TaskDBUtility tkUtility=new TaskDBUtility(this);
            JobTaskDBUtility jkUtility=new JobTaskDBUtility(this);
            rptProjectName=findViewById(R.id.rptProjectName);
            rptDetails=findViewById(R.id.rptDetails);
            rptProjectName.setText("- "+getData.getStringExtra("ProjectName"));
            Cursor c=tkUtility.reportData(getData.getIntExtra("ProjectID",0),getData.getIntExtra("ProjectDo", 0));
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Columns are read by position as task id, name, progress, history start and
                // history end.
                int task_id = c.getInt(0);
                String task_name = c.getString(1);
                String task_arc = c.getString(2);
                String task_HisStart = c.getString(3);
                String task_HisEnd = c.getString(4);
                // Missing or empty history dates are shown as "_ _".
                OutputReport+=getString(R.string.H1_report,task_name,task_arc+"%",
                        task_HisStart!=null&&!task_HisStart.isEmpty()?task_HisStart:"_ _",
                        task_HisEnd!=null&&!task_HisEnd.isEmpty()?task_HisEnd:"_ _");
                String jobsList="";
                Cursor j=jkUtility.reportJobs(task_id);
                j.moveToFirst();
                while (!j.isAfterLast()) {
                    String jobs_name = j.getString(0);
                    String jobs_arc = j.getString(1);
                    // Each job becomes one tab-indented line with its progress in parentheses, for
                    // example "Paint (40%)".
                    jobsList += "\t\t-\t"+jobs_name+"\t\t\t("+jobs_arc+"%)\n";
                    j.moveToNext();
                }
                j.close();
                OutputReport+=getString(R.string.H2_report,jobsList);
                c.moveToNext();
            }
            c.close();
            rptDetails.setText(OutputReport);
            jkUtility.close();
            tkUtility.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.repot_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.repDecFont:
                // Decreasing stops at 12, while increasing has no upper limit.
                this.sizeFont=this.sizeFont-1;
                if(this.sizeFont<12){
                    this.sizeFont=12;
                }
                this.rptDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.sizeFont);
                return true;
            case R.id.repInFont:
                this.sizeFont=this.sizeFont+1;
                this.rptDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.sizeFont);
                return true;
            case R.id.reptShareAction:
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, this.rptProjectName.getText()+"\n\n"+this.rptDetails.getText());
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
