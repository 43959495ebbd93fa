/*
 * Lets the user choose which weekdays are days off. The choice is stored in the "setting"
 * preferences under "DaysOff" as comma-separated numbers from 1 (Sunday) to 7 (Saturday), the
 * format ProjectDBUtility.checkWeekends parses. onCreate ticks the boxes from the saved value.
 * onPause rebuilds the string from the boxes and writes it only when it differs from the last
 * saved value.
 */
package com.fentenex.projectprogressandcost;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;

public class SettingActivity extends BaseActivity {
    private static final String TAG = "SettingActivity";
    CheckBox Sunday;
    CheckBox Monday;
    CheckBox Tuesday;
    CheckBox Wednesday;
    CheckBox Thursday;
    CheckBox Friday;
    CheckBox Saturday;
    /**
     * The same preferences file is read by ProjectDBUtility.checkWeekends.
     */
    public static final String PREFS_SETTING = "setting";
    SharedPreferences preferences;
    /**
     * Last value written or loaded, so onPause can skip writes when nothing has changed.
     */
    String weekendsSaved;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        activateToolbar(true,R.string.setting);
        Sunday=findViewById(R.id.Sunday);
        Monday=findViewById(R.id.Monday);
        Tuesday=findViewById(R.id.Tuesday);
        Wednesday=findViewById(R.id.Wednesday);
        Thursday=findViewById(R.id.Thursday);
        Friday=findViewById(R.id.Friday);
        Saturday=findViewById(R.id.Saturday);
        preferences = getSharedPreferences(PREFS_SETTING, MODE_PRIVATE);
        weekendsSaved = preferences.getString("DaysOff", "");
        if(weekendsSaved.length()>0){
            String[] strArray =weekendsSaved.split(",");
            for(String strs:strArray){
                // Entries outside 1 to 7 match no box and are ignored.
                if(strs.contentEquals("1"))Sunday.setChecked(true);
                if(strs.contentEquals("2"))Monday.setChecked(true);
                if(strs.contentEquals("3"))Tuesday.setChecked(true);
                if(strs.contentEquals("4"))Wednesday.setChecked(true);
                if(strs.contentEquals("5"))Thursday.setChecked(true);
                if(strs.contentEquals("6"))Friday.setChecked(true);
                if(strs.contentEquals("7"))Saturday.setChecked(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: Start");
        // Days are appended in ascending order with a trailing comma each. For example, Sunday and
        // Saturday give "1,7,", which becomes "1,7" below.
        String weekendsChange = "";
        if(Sunday.isChecked()){
            weekendsChange+="1,";
        }
        if(Monday.isChecked()){
            weekendsChange+="2,";
        }
        if(Tuesday.isChecked()){
            weekendsChange+="3,";
        }
        if(Wednesday.isChecked()){
            weekendsChange+="4,";
        }
        if(Thursday.isChecked()){
            weekendsChange+="5,";
        }
        if(Friday.isChecked()){
            weekendsChange+="6,";
        }
        if(Saturday.isChecked()){
            weekendsChange+="7,";
        }
        // Skipped only when nothing is checked and nothing was saved. Unticking every box while
        // days were saved writes an empty string, which checkWeekends reads as no days off.
        if((weekendsChange.length()>0)||(weekendsSaved.length()>0)){
            weekendsChange=weekendsChange.replaceAll(",+$", "");
            if(!weekendsChange.contentEquals(weekendsSaved)){
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                preferencesEditor.putString("DaysOff", weekendsChange);
                // commit writes synchronously, so the value is stored before onPause returns.
                preferencesEditor.commit();
                // Remembers the written value so the next onPause compares against it.
                weekendsSaved = weekendsChange;
            }
        }
    }

}
