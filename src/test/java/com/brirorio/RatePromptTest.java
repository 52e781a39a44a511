/*
 * Runs once per app name, launching that app's screen after seeding the "apprater" preferences
 * with a launch count and a first-launch time, then reads the count back and looks for the latest
 * AlertDialog. device() readies the device and opens the preferences before each test. prompt()
 * clears Robolectric's dialog record before launching, so a null result means this launch showed
 * no prompt. press() clicks a prompt button and drains the main looper, and later launches show
 * what that choice left behind.
 */
package com.brirorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** The rate prompt of the four screens that start with AppRater.app_launched. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RatePromptTest extends ScreenCase {

    /**
     * Milliseconds per day, for back-dating the first launch: ten days is 864,000,000 ms before
     * now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private SharedPreferences prefs;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> apps() {
        return Arrays.asList(new Object[][]{{"deepika"}, {"grillo"}, {"salvini"}, {"trump"}});
    }

    public RatePromptTest(String app) {
        super(app);
    }

    @Before
    public void device() {
        AppHost.device();
        AppHost.grantPermissions();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
    }

    /** Launches so far and a first launch the given days ago. */
    private void launchedBefore(long launches, long daysAgo) {
        // commit writes synchronously, so the launch that follows reads the seeded values.
        prefs.edit().putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY).commit();
    }

    private AlertDialog prompt() throws Exception {
        // Without the reset, a dialog from an earlier launch would still count as the latest one.
        ShadowAlertDialog.reset();
        launch();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted before the test checks preferences or started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyStartCountsAndThePromptWaitsForLaunchesAndDays() throws Exception {
        // From empty preferences, each launch adds one to launch_count, and two launches bring no
        // prompt.
        assertNull(prompt());
        assertEquals(1, prefs.getLong("launch_count", 0));
        assertNull(prompt());
        assertEquals(2, prefs.getLong("launch_count", 0));

        // Six earlier launches make seven with this one, but a first launch only a day ago keeps
        // the prompt away. Five launches ten days ago make six, still none, and the next launch
        // makes seven and shows it.
        launchedBefore(6, 1);
        assertNull(prompt());
        launchedBefore(5, 10);
        assertNull(prompt());
        assertTrue(prompt().isShowing());
    }

    @Test
    public void noStopsTheAsking() throws Exception {
        launchedBefore(6, 10);
        // After "no", later launches show nothing even though the seeded count already passed the
        // point where the prompt appeared.
        press(prompt(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(prompt());
        assertNull(prompt());
    }

    @Test
    public void laterAsksAgainAfterMoreLaunches() throws Exception {
        launchedBefore(6, 10);
        // The launch right after "later" stays quiet; reseeding six launches ten days old brings
        // the prompt back.
        press(prompt(), AlertDialog.BUTTON_NEUTRAL);
        assertNull(prompt());
        launchedBefore(6, 10);
        assertTrue(prompt().isShowing());
    }

    @Test
    public void rateOpensTheStorePageAndStopsTheAsking() throws Exception {
        launchedBefore(6, 10);
        press(prompt(), AlertDialog.BUTTON_POSITIVE);
        // The positive button started an ACTION_VIEW of the market details URI for this package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), store.getData());
        // Even the seed that otherwise brings the prompt shows nothing after rating.
        launchedBefore(6, 10);
        assertNull(prompt());
    }
}
