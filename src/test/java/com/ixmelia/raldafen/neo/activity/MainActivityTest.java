/*
 * Robolectric tests of the settings screen. Each test saves preferences, opens MainActivity, works
 * its views and then reads two places: the stored preferences and the "/neo_config_data" data item
 * the phone keeps for the watch. open and onWatch both deliver pending work first, so values
 * queued by opening or by the last click are in place before a check. OutsideServer starts in
 * setUp after the host reset, and the marketing lists are filled from it asynchronously.
 */
package com.ixmelia.raldafen.neo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.android.gms.wearable.DataMap;
import com.ixmelia.raldafen.neo.R;
import com.ixmelia.raldafen.neo.TestHost;
import com.ixmelia.raldafen.neo.common.util.WatchOption;
import com.ixmelia.raldafen.neo.component.CircleButton;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import outside.OutsideServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, opened from MainActivity; what it sends is read where the watch keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        OutsideServer.start();
        app = TestHost.app();
    }

    /**
     * setup runs the activity through create, start and resume; delivering afterwards hands on
     * whatever opening queued.
     */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.deliver();
    }

    /**
     * The unchecked cast lets callers assign straight to the view type they expect; a wrong id or
     * type fails with ClassCastException where the value is used.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Delivering first means a value sent by the last click is already in the data item when it is
     * read.
     */
    private DataMap onWatch() {
        TestHost.deliver();
        return TestHost.dataItem("/neo_config_data");
    }

    /**
     * The colour circles draw with a GradientDrawable background, and its default colour is the
     * one shown; any other background type throws ClassCastException.
     */
    private static int color(View circle) {
        return ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void opensWithTheSavedValues() {
        PreferencesUtil.savePrefs(app, "neo_use_24h_format", true);
        PreferencesUtil.savePrefs(app, "neo_weather_unit", "F");
        // These saved values pin the spinner order: refresh 360 is position 3, screen time 10000
        // is position 2, unit "F" is position 1 and place value "5" shows "Alarm".
        PreferencesUtil.savePrefs(app, "neo_weather_refresh", 360);
        PreferencesUtil.savePrefs(app, "neo_screen_time", 10000);
        PreferencesUtil.savePrefs(app, "neo_key_place_1", "5");
        PreferencesUtil.savePrefs(app, "neo_weather_provider", "Yahoo");
        PreferencesUtil.savePrefs(app, "neo_bg_ambient_color", 0xFF4527A0);
        open();

        assertTrue(((CheckBox) view(R.id.use24HourFormat)).isChecked());
        assertFalse(((CheckBox) view(R.id.smoothSeconds)).isChecked());
        assertEquals(1, ((Spinner) view(R.id.weatherUnitSpinner)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) view(R.id.weatherUpdateTimeSpinner)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) view(R.id.screenTimeSpinner)).getSelectedItemPosition());
        assertEquals("Alarm", ((Spinner) view(R.id.placeHolder1Spinner)).getSelectedItem());
        assertEquals("Yahoo", ((Spinner) view(R.id.weatherProviderSpinner)).getSelectedItem());
        assertEquals(0xFF4527A0, color(view(R.id.backgroundColorAmbient)));
        // No interactive colour was saved, so the circle shows 0xFF63BCEC, the same default that
        // reset restores.
        assertEquals(0xFF63BCEC, color(view(R.id.backgroundColorInteractive)));
        // Opening only shows the saved values; an empty data item proves nothing was pushed to the
        // watch.
        assertTrue("nothing sent on opening", onWatch().keySet().isEmpty());
    }

    @Test
    public void aRecreatedScreenListsEachWeatherProviderOnce() {
        open();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment settings = fragments.findFragmentById(R.id.container);
        // Detaching and reattaching rebuilds the fragment's views. The provider spinner must still
        // hold 3 entries, so the names are not appended again each time the view is created.
        fragments.beginTransaction().detach(settings).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(settings).commit();
        fragments.executePendingTransactions();
        assertEquals(3, ((Spinner) view(R.id.weatherProviderSpinner)).getAdapter().getCount());
    }

    @Test
    public void tickingASettingSavesAndSendsIt() {
        // The store reports premium as paid, which enables the premium-gated boxes such as
        // usePremium.
        TestHost.storeCountsPremiumPaid();
        open();
        // ids and keys are paired by index, so the two arrays must stay the same length and order.
        int[] ids = {R.id.use24HourFormat, R.id.useAnimation, R.id.smoothSeconds, R.id.fullAmbient, R.id.useTapIndicator,
                R.id.displayTransparentPeek, R.id.smallPeekCard, R.id.centerOk, R.id.usePremium};
        String[] keys = {"neo_use_24h_format", "neo_use_animation", "neo_smooth_seconds", "neo_full_ambient", "neo_use_tap",
                "neo_transparent_peek", "neo_small_peek_card", "neo_ok_center", "neo_premium"};
        for (int i = 0; i < ids.length; i++) {
            TestHost.click(view(ids[i]));
            assertTrue(keys[i], PreferencesUtil.getPrefs(app, keys[i], false));
            assertTrue(keys[i], onWatch().getBoolean(keys[i]));
        }
        // A second click on the same box must send false, so the value tracks the box rather than
        // being set once.
        TestHost.click(view(R.id.useAnimation));
        assertFalse(onWatch().getBoolean("neo_use_animation"));

        TestHost.click(view(R.id.enableNotification));
        // Notifications default to on (true), so one click turns the preference false. It is kept
        // only on the phone and never reaches the watch's data item.
        assertFalse(PreferencesUtil.getPrefs(app, "enable_push", true));
        assertFalse("only saved", onWatch().containsKey("enable_push"));
    }

    @Test
    public void spinnersSaveAndSend() {
        // The stored weather is 20 °C / 68 °F with unit C, so switching the unit to F must resend
        // the data with 68 as the current temperature.
        WeatherUtil.storeCurrentWeatherData(app, new CurrentWeatherData(20f, 68f, "C", 2, new ArrayList<>(), new ArrayList<>()));
        TestHost.storeCountsPremiumPaid();
        open();

        // Place holder 3 is enabled only because premium is paid.
        assertTrue(view(R.id.placeHolder3Spinner).isEnabled());
        ((Spinner) view(R.id.placeHolder3Spinner)).setSelection(12);
        ((Spinner) view(R.id.screenTimeSpinner)).setSelection(6);
        ((Spinner) view(R.id.weatherUpdateTimeSpinner)).setSelection(4);
        ((Spinner) view(R.id.weatherUnitSpinner)).setSelection(1);
        // Spinner selections report through posted callbacks, so idle runs them before delivery
        // collects what they sent.
        TestHost.idle();
        List<Intent> started = TestHost.deliver();
        DataMap watch = TestHost.dataItem("/neo_config_data");

        assertEquals("12", PreferencesUtil.getPrefs(app, "neo_key_place_3", ""));
        assertEquals("12", watch.getString("neo_key_place_3"));
        assertEquals(60000, PreferencesUtil.getPrefs(app, "neo_screen_time", 0));
        assertEquals(60000, watch.getInt("neo_screen_time"));
        // Position 4 of the refresh spinner maps to 720; this value is checked only on the watch
        // side.
        assertEquals(720, watch.getInt("neo_weather_refresh"));
        assertEquals("F", WeatherUtil.getCurrentWeatherData(app).unit);
        assertEquals(68f, WeatherUtil.convertJsonToCurrentWeatherData(app, watch.getString("neo_weather_data")).getCurrentTemp(), 0f);
        // Only the refresh change starts a weather update, so exactly one intent is started by the
        // four selections.
        assertEquals("the refresh time refreshes the weather", 1, started.size());

        ((Spinner) view(R.id.weatherProviderSpinner)).setSelection(0);
        TestHost.idle();
        assertEquals("OpenWeatherMap", PreferencesUtil.getPrefs(app, "neo_weather_provider", ""));
        assertEquals("com.raldafen.watch.common.weather.service.UpdateWeatherService",
                TestHost.deliver().get(0).getComponent().getClassName());
    }

    @Test
    public void aPickedColourIsSavedShownAndSent() {
        open();
        // Clicking the circle opens the colour dialog; findGrid searches its window for the button
        // grid.
        TestHost.click(view(R.id.backgroundColorInteractive));
        ViewGroup grid = findGrid(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        // The fourth button (index 3) stands for 0xFF9575CD, which must be saved, shown on the
        // circle and sent, and picking it closes the dialog.
        grid.getChildAt(3).performClick();

        assertEquals(0xFF9575CD, PreferencesUtil.getPrefs(app, "neo_bg_interactive_color", 0));
        assertEquals(0xFF9575CD, color(view(R.id.backgroundColorInteractive)));
        assertEquals(0xFF9575CD, onWatch().getInt("neo_bg_interactive_color"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Depth-first search that returns the first group whose first child is a CircleButton, or null
     * if none has one; only child 0 is checked.
     */
    private static ViewGroup findGrid(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getChildCount() > 0 && group.getChildAt(0) instanceof CircleButton) {
                return group;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewGroup found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void resetRestoresTheDefaultsAndSendsTheWholeConfig() {
        // Non-default values are saved first so the reset has something to change back.
        PreferencesUtil.savePrefs(app, "neo_key_place_1", "9");
        PreferencesUtil.savePrefs(app, "neo_use_24h_format", true);
        PreferencesUtil.savePrefs(app, "neo_screen_time", 60000);
        open();

        TestHost.click(view(R.id.resetConfigBtn));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Reset waits for the positive button of its confirmation dialog, and idle runs the work
        // it posts.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();

        assertEquals("0", PreferencesUtil.getPrefs(app, "neo_key_place_1", ""));
        assertFalse(((CheckBox) view(R.id.use24HourFormat)).isChecked());
        // The defaults checked here are "0" for place 1, 5000 ms screen time, 240 refresh and
        // colour 0xFF63BCEC. They arrive even for keys this test never changed, so the whole
        // config is sent.
        DataMap watch = onWatch();
        assertEquals("0", watch.getString("neo_key_place_1"));
        assertEquals(5000, watch.getInt("neo_screen_time"));
        assertFalse(watch.getBoolean("neo_use_24h_format"));
        assertEquals(0xFF63BCEC, watch.getInt("neo_bg_interactive_color"));
        assertEquals(240, watch.getInt("neo_weather_refresh"));
    }

    @Test
    public void buyingEndsUnpaidUnlessTheStoreCountsItPaid() throws Exception {
        // The face is started first so that its config can receive the premium flag once it is
        // sent.
        CanvasWatchFaceService.Engine face = TestHost.startFace();
        open();
        // Without a paid purchase in the store, buying unlocks nothing, keeps the premium controls
        // disabled and shows no dialog.
        TestHost.click(view(R.id.btnPremium));
        TestHost.idle();
        assertFalse(PreferencesUtil.getPrefs(app, "neo_premium_unlocked", false));
        assertFalse(view(R.id.usePremium).isEnabled());
        assertFalse(view(R.id.placeHolder1Spinner).isEnabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TestHost.storeCountsPremiumPaid();
        // Once the store counts premium as paid, the purchase shows a thank-you dialog. It also
        // saves the unlock, sends the premium flag, enables and ticks usePremium and hides the buy
        // button.
        TestHost.click(view(R.id.btnPremiumFirst));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Thank you"));
        assertTrue(PreferencesUtil.getPrefs(app, "neo_premium_unlocked", false));
        assertTrue(onWatch().getBoolean("neo_premium"));
        assertTrue(view(R.id.usePremium).isEnabled());
        assertTrue(((CheckBox) view(R.id.usePremium)).isChecked());
        assertTrue(view(R.id.placeHolder4Spinner).isEnabled());
        assertEquals(View.GONE, view(R.id.btnPremium).getVisibility());

        // A tap at 60, 220 falls on the face's first place holder, and the test message names the
        // view that tap must open.
        face.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 60, 220, 0);
        assertEquals("the watch's first place holder opens the stopwatch", WatchOption.STOPWATCH, TestHost.faceConfig(face).getViewOption());
    }

    @Test
    public void ourWatchesShowAndOpenTheirStoreAddress() {
        open();
        RecyclerView firstThree = view(R.id.recyclerView_marketing);
        // The marketing list fills asynchronously, so the loop idles up to 50 times until items
        // arrive, then expects 3.
        for (int i = 0; i < 50 && firstThree.getAdapter().getItemCount() == 0; i++) {
            TestHost.idle();
        }
        assertEquals(3, firstThree.getAdapter().getItemCount());

        TestHost.click(view(R.id.btnMoreWatches));
        AlertDialog all = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView list = findRecycler(all.getWindow().getDecorView());
        // The dialog's list is filled the same way and must end with all 5 watches.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            TestHost.idle();
        }
        assertEquals(5, list.getAdapter().getItemCount());

        // A RecyclerView creates child views only after measure and layout, so without them
        // getChildAt(4) would be null; 2000 px must be tall enough to lay out the fifth row.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        list.getChildAt(4).findViewById(R.id.googlePlayUrlBtn).performClick();
        // The fifth watch's store button must open its Play Store details page with ACTION_VIEW.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixmelia.raldafen.pilot", store.getDataString());
    }

    /**
     * Depth-first search that returns the first RecyclerView found under the given view, or null
     * if there is none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
