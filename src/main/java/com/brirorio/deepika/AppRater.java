/*
 * app_launched reads the launch count and first-launch time from one preferences file, adds one to
 * the count, stores both back, and only then decides whether to show the dialog. showRateDialog
 * passes that same preferences object to its three button listeners, which either set the stop
 * flag or reset the count. The count is saved before the check, so a dialog closed without
 * pressing a button leaves the flag unset and appears again on the next launch.
 */
package com.brirorio.deepika;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once it has been launched LAUNCHES_UNTIL_PROMPT times and
 * DAYS_UNTIL_PROMPT days have passed since the first launch. The counts are kept in the app's
 * shared preferences. "Rate" and "No, thanks" end the asking; "Later" counts the launches anew.
 */
public class AppRater
{

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    private static final String PREFS_NAME = "apprater";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DATE_FIRST_LAUNCH = "date_firstlaunch";

    /**
     * Called with the activity on every start; the dialog is shown on that activity.
     */
    public static void app_launched(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Once the flag is set, the count and date are no longer updated.
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false))
        {
            return;
        }

        long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        long date_firstlaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
        // Zero is the default for a missing key, so the first call stamps the current time, and
        // later calls keep that first stamp.
        if (date_firstlaunch == 0)
        {
            date_firstlaunch = System.currentTimeMillis();
        }
        prefs.edit()
                .putLong(LAUNCH_COUNT, launch_count)
                .putLong(DATE_FIRST_LAUNCH, date_firstlaunch)
                .apply();

        // Multiplying DAYS_UNTIL_PROMPT by 24L makes the whole product a long, so 3 days gives
        // 259,200,000 ms. With seven launches in one afternoon, the dialog still waits until three
        // days after the first launch.
        if (launch_count >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= date_firstlaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
        {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs)
    {
        String app_name = context.getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setTitle("Rate " + app_name)
                .setMessage("If you enjoy " + app_name + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The first-launch date is kept, so after Later only the seven launches
                        // have to be counted again; the day condition already held when the dialog
                        // opened.
                        prefs.edit().putLong(LAUNCH_COUNT, 0).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
