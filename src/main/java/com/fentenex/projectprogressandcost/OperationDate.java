/*
 * Date helpers that parse and format date strings with SimpleDateFormat and compare or count days
 * between them. Most helpers use an English locale. The two getWorkingDaysBetweenTwoDates
 * overloads count either elapsed days or, stepping one day at a time, the days whose weekday is
 * not excluded, and return the count as a string. The other helpers compare two dates, or a date
 * with now. Parse failures are printed and the default result comes back: "0" days, false from the
 * comparisons, "_ _" from formatting.
 */
package com.fentenex.projectprogressandcost;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

class OperationDate {
    static final String dateFormat = "yyyy/MM/dd"; //values  example 2015/04/25
    static final String dateFormat1 = "MMM dd,yyyy"; //values  example Aug 13,2010
    static final String dateFormat2 = "dd/MMM/yyyy"; //values  example 15/Aug/2012

    /**
     * Counts days from startDate to endDate, both written in format. With no excluded days it
     * returns the rounded elapsed days, which is negative when the end comes first; e.g.
     * 2015/04/25 to 2015/04/28 gives 3. Otherwise mySelectedDays lists Calendar.DAY_OF_WEEK values
     * to skip, and it must be sorted ascending for the binary search.
     */
    static String getWorkingDaysBetweenTwoDates(String startDate, String endDate,
                                                String format, int[] mySelectedDays) {
        Date mStartDate;
        Date mEndDate;
        int workDays = 0;

        //Return 0 if start and end are the same
        DateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        try {
            mStartDate = formatter.parse(startDate);
            mEndDate = formatter.parse(endDate);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(mStartDate);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(mEndDate);

            if (startCal.getTimeInMillis() == endCal.getTimeInMillis()) {
                return "0";
            }
            if (mySelectedDays == null || mySelectedDays.length < 1) {
                Long diff = endCal.getTimeInMillis() - startCal.getTimeInMillis();
                // Rounded, since a day the clocks change on is an hour shorter or longer.
                return String.valueOf(Math.round(diff / (double) TimeUnit.DAYS.toMillis(1)));
            } else {
                // Each pass moves one day forward and counts it unless it is excluded. An end date
                // before the start counts no days.
                while (startCal.getTimeInMillis() < endCal.getTimeInMillis()) {
                    //excluding start date; days listed in mySelectedDays are not counted
                    startCal.add(Calendar.DAY_OF_MONTH, 1);
                    // Example: from Friday 2015/04/24 to Monday 2015/04/27 with {1, 7} (Sunday,
                    // Saturday), the loop steps to Saturday, Sunday and Monday and counts only
                    // Monday, giving 1.
                    if (Arrays.binarySearch(mySelectedDays,
                            startCal.get(Calendar.DAY_OF_WEEK)) < 0) workDays++;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.valueOf(workDays);
    }
    /**
     * Does the same count from today to endDate. Today is formatted and parsed again, which drops
     * the time of day. Unlike the first overload, an end date before today gives -1.
     */
    static String getWorkingDaysBetweenTwoDates(String endDate, String format, int[] mySelectedDays) {

        //get today
        Date mStartDate;
        Date mEndDate;
        int workDays = 0;

        //Return 0 if start and end are the same
        DateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        try {
            String today = formatter.format(new Date());
            mStartDate = formatter.parse(today);
            mEndDate = formatter.parse(endDate);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(mStartDate);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(mEndDate);

            if (startCal.getTimeInMillis() == endCal.getTimeInMillis()) {
                return "0";
            }
            if (mySelectedDays == null || mySelectedDays.length < 1) {
                Long diff = endCal.getTimeInMillis() - startCal.getTimeInMillis();
                // For example, an end date three days back rounds to -3 and becomes -1.
                workDays = (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
                workDays = workDays >= 0 ? workDays : -1;
            } else {
                Log.i("ContentValues", "getWorkingDaysBetweenTwoDates: "+ startCal.getTimeInMillis());
                Log.i("ContentValues", "getWorkingDaysBetweenTwoDates: "+ endCal.getTimeInMillis());
                while (startCal.getTimeInMillis() < endCal.getTimeInMillis()) {
                    //excluding start date; days listed in mySelectedDays are not counted
                    startCal.add(Calendar.DAY_OF_MONTH, 1);
                    if (Arrays.binarySearch(mySelectedDays,
                            startCal.get(Calendar.DAY_OF_WEEK)) < 0) workDays++;
                }
                // If the end is before today, the loop never runs and startCal stays past endCal,
                // giving -1. Otherwise, stepping by calendar day stops exactly on the end day and
                // the count stands.
                workDays = startCal.getTimeInMillis() <= endCal.getTimeInMillis()?
                        workDays:-1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.valueOf(workDays);
    }

    /**
     * Compares the current moment, including the time of day, with the parsed date at midnight. So
     * a date equal to today already counts as passed once the day has begun.
     */
    static boolean todayIsBigThanDate(String dateStr, String format){
        DateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        boolean isBig = false;
        try {
            Date date1 = formatter.parse(dateStr);
            Calendar toDay = Calendar.getInstance();
            Calendar date2 = Calendar.getInstance();
            date2.setTime(date1);
            isBig =  (toDay.getTimeInMillis() > date2.getTimeInMillis());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBig;
    }

    /**
     * Strictly later only: equal dates give false, and so does a parse failure.
     */
    static boolean checkDate1IsLargerThanDate2(String date1Str, String date2Str, String pattern){
        Date date1;
        Date date2;
        boolean isDate1Large = false;

        DateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        try {
            date1 = formatter.parse(date1Str);
            date2 = formatter.parse(date2Str);
            Calendar date1Cal = Calendar.getInstance();
            date1Cal.setTime(date1);
            Calendar date2Cal = Calendar.getInstance();
            date2Cal.setTime(date2);

            isDate1Large = (date1Cal.getTimeInMillis() > date2Cal.getTimeInMillis());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isDate1Large;
    }


    static String getDateToday(String curFormat){
        DateFormat dateFormat = new SimpleDateFormat(curFormat, Locale.ENGLISH);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Gives true when either string is null or empty, or when the parsed times differ. A string
     * that fails to parse leaves false, the same result as equal dates.
     */
    static boolean compareTowDates(String date1Str, String date2Str, String pattern){
        Date date1;
        Date date2;
        boolean dateNotEqual = false;

        if (date1Str == null || date1Str.isEmpty() || date2Str == null || date2Str.isEmpty()) dateNotEqual = true;
        else {

            //Return true if the dates differ
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
            try {
                date1 = formatter.parse(date1Str);
                date2 = formatter.parse(date2Str);
                Calendar date1Cal = Calendar.getInstance();
                date1Cal.setTime(date1);
                Calendar date2Cal = Calendar.getInstance();
                date2Cal.setTime(date2);

                dateNotEqual = (date1Cal.getTimeInMillis() != date2Cal.getTimeInMillis());

            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dateNotEqual;
    }

    /**
     * Accepts any 10-character string other than the blank mask; e.g. "2015/04/25" passes, but the
     * digits themselves are not checked.
     */
    static boolean checkIsDate(String date){
        return (date != null && !date.isEmpty() && !date.equalsIgnoreCase("____/__/__") && date.length() == 10);
    }

    /**
     * Converts from the stored yyyy/MM/dd form to curFormat; e.g. "2010/08/13" with dateFormat1
     * gives "Aug 13,2010" in an English locale. Null, empty or unparseable input gives the
     * placeholder "_ _".
     */
    static String formatDate(String date, String curFormat){
        String dateEdited;

        if (date == null || date.isEmpty()) dateEdited = "_ _";
        else {
            // These two formatters use the device's default locale, unlike the rest of the class,
            // so month names follow the device language.
            SimpleDateFormat sdf = new SimpleDateFormat(OperationDate.dateFormat);
            SimpleDateFormat formatter = new SimpleDateFormat(curFormat);
            try {
                dateEdited = formatter.format(sdf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
                dateEdited = "_ _";
            }
        }
        return dateEdited;
    }

}
