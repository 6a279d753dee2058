/*
 * Robolectric tests that sign in to Fit from the paid settings screen and check three outcomes:
 * the stored login flag, the screens and services that sign-in starts, and the step history that
 * reaches the watch face's config. recordSteps puts six days of samples into the Fit history
 * before the step service runs. The steps test expects only the latest four days to reach the
 * face. The last test revokes the grant and checks that the service stops without writing a
 * history.
 */
package com.ixmelia.raldafen.neo.activity;

import android.content.Intent;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.ixmelia.raldafen.neo.R;
import com.ixmelia.raldafen.neo.TestHost;
import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.util.WatchOption;
import com.ixmelia.raldafen.neo.service.StepHistoryService;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Google Fit sign-in and the step history the phone sends to the watch's steps view.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitActivityTest {

    @Before
    public void setUp() {
        TestHost.reset();
    }

    /** Opens the Fit screen as a user does: from the premium Fit row of the settings screen. */
    private static GoogleFitActivity openFromFitRow(MainActivity settings) {
        TestHost.click(settings.findViewById(R.id.textViewGoogleFit));
        GoogleFitActivity fit = Robolectric.buildActivity(GoogleFitActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        TestHost.idle();
        return fit;
    }

    @Test
    public void activatingSignsInAndDisconnectingLogsOut() {
        MainActivity settings = TestHost.openPaidSettings();
        GoogleFitActivity activity = openFromFitRow(settings);
        // A reset host starts logged out; the false passed to getPrefs is only the default used
        // when the key is missing.
        assertFalse(PreferencesUtil.getPrefs(activity, "neo_google_fit_logged_in", false));

        TestHost.click(activity.findViewById(R.id.activateGoogleFitBtn));
        // Delivering after the click lets the sign-in finish and hands back every intent started
        // meanwhile, in order.
        List<Intent> started = TestHost.deliver();

        assertTrue(PreferencesUtil.getPrefs(activity, "neo_google_fit_logged_in", false));
        assertEquals(StepHistoryService.class.getName(), started.get(0).getComponent().getClassName());
        // Sign-in returns to the settings screen and closes the Fit screen, so the user never sees
        // it again after connecting.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Reopened while logged in, the screen shows the disconnect button; clearing the flag and
        // finishing are checked together.
        GoogleFitActivity again = openFromFitRow(settings);
        TestHost.click(again.findViewById(R.id.disconnectGoogleFitBtn));
        assertFalse(PreferencesUtil.getPrefs(again, "neo_google_fit_logged_in", false));
        assertTrue(again.isFinishing());

        // A third opening must ask for activation again and stay open, so disconnecting has to
        // drop the Fit grant as well as the stored flag.
        GoogleFitActivity revoked = openFromFitRow(settings);
        assertEquals("the grant is gone: no connection without signing in again",
                android.view.View.VISIBLE, revoked.findViewById(R.id.activateGoogleFitBtn).getVisibility());
        assertFalse(revoked.isFinishing());
    }

    /** Records the steps Fit would have counted: 1000 * (n + 1) steps n days ago, in two samples. */
    private static void recordSteps() {
        // The client needs the grant and a connection before insertData, so grantScopes and
        // connect come first and idle lets the connection finish.
        GoogleApiClient.grantScopes();
        GoogleApiClient fit = new GoogleApiClient.Builder(TestHost.app()).addApi(Fitness.HISTORY_API)
                .addScope(Fitness.SCOPE_ACTIVITY_READ).build();
        fit.connect();
        TestHost.idle();
        DataSet steps = DataSet.create(DataType.TYPE_STEP_COUNT_DELTA);
        for (int daysAgo = 0; daysAgo < 6; daysAgo++) {
            // For daysAgo = 2 the samples hold 400 * 3 = 1200 and 600 * 3 = 1800 steps, 3000 in
            // all, from 00:05 to 00:07 that day.
            Calendar morning = Calendar.getInstance();
            morning.add(Calendar.DAY_OF_YEAR, -daysAgo);
            // Pinning both samples just after midnight keeps each pair inside its own calendar
            // day, so per-day sums don't mix.
            morning.set(Calendar.HOUR_OF_DAY, 0);
            morning.set(Calendar.MINUTE, 5);
            long start = morning.getTimeInMillis();
            steps.add(steps.createDataPoint().setTimeInterval(start, start + 60000, TimeUnit.MILLISECONDS).setIntValues(400 * (daysAgo + 1)));
            steps.add(steps.createDataPoint().setTimeInterval(start + 60000, start + 120000, TimeUnit.MILLISECONDS).setIntValues(600 * (daysAgo + 1)));
        }
        Fitness.HistoryApi.insertData(fit, steps);
    }

    @Test
    public void stepHistoryReachesTheWatchsStepsView() throws Exception {
        recordSteps();
        // The flag is saved directly, so the service sees a logged-in user without going through
        // the Fit screen.
        PreferencesUtil.savePrefs(TestHost.app(), "neo_google_fit_logged_in", true);
        CanvasWatchFaceService.Engine face = TestHost.startFace();
        final ConfigData watch = TestHost.faceConfig(face);

        TestHost.run(new Intent(TestHost.app(), StepHistoryService.class));
        // The service works asynchronously, so the test polls until the face holds four entries
        // even though six days were recorded.
        TestHost.waitFor(() -> watch.getStepHistories().size() == 4);

        // Index 0 is three days ago (1000 * (3 + 1) = 4000) and index 3 is today (1000), so
        // entries run oldest first and days four and five back are left out.
        int[] expected = {4000, 3000, 2000, 1000};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], watch.getStepHistories().get(i).getStepsCount());
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(watch.getStepHistories().get(i).getStartTime());
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(watch.getStepHistories().get(i).getEndTime());
            assertEquals("the end names the same day", start.get(Calendar.DAY_OF_YEAR), end.get(Calendar.DAY_OF_YEAR));
        }

        TestHost.usePremium();
        // With premium on, a tap at 240, 240 must switch the face to its steps view.
        face.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 240, 240, 0);
        assertEquals(WatchOption.STEPS, watch.getViewOption());
    }

    @Test
    public void notLoggedInTheServiceStopsWithoutReading() throws Exception {
        recordSteps();
        // The steps exist but the grant is gone, so an empty history here proves the service did
        // not read, not that there was nothing to read.
        GoogleApiClient.revokeScopes();
        StepHistoryService service = TestHost.run(new Intent(TestHost.app(), StepHistoryService.class));
        // Nothing signals the end of the service's work, so four delivery rounds give any async
        // steps a chance to run before the checks.
        for (int i = 0; i < 4; i++) {
            TestHost.deliver();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(TestHost.dataItem("/neo_config_data").containsKey("neo_steps_history"));
    }
}
