package com.ixmelia.raldafen.neo;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;
import android.view.WindowInsets;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.ixmelia.raldafen.neo.activity.MainActivity;
import com.ixmelia.raldafen.neo.common.ConfigData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests: runs the main thread, waits for background work, and hands the
 * started data-layer deliveries to the listener services, as Android and Play services would.
 */
public final class TestHost {

    /** Paths of the messages delivered to DataListenerService (the phone) since the last clear. */
    public static final List<String> phoneMessages = new ArrayList<>();

    private TestHost() {
    }

    /**
     * Forgets what earlier tests left in the process: data items and listeners, step samples,
     * the Fit grant, the battery receiver and the deliveries not yet made.
     */
    public static void reset() {
        try {
            clear(Wearable.DataApi, "items");
            clear(Wearable.DataApi, "listeners");
            clear(com.google.android.gms.fitness.Fitness.HistoryApi, "samples");
            setStatic(GoogleApiClient.class, "scopesGranted", false);
            // The battery service keeps its receiver in statics, registered with an earlier test's application.
            setStatic(com.ixmelia.raldafen.neo.service.BatteryStatusService.class, "isRegistered", false);
            setStatic(com.ixmelia.raldafen.neo.service.BatteryStatusService.class, "mBatteryLevelReceiver", null);
            storeOwned().clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        phoneMessages.clear();
        while (shadowOf(app()).getNextStartedService() != null) {
            // dropped
        }
    }

    @SuppressWarnings("unchecked")
    private static java.util.Set<String> storeOwned() throws ReflectiveOperationException {
        java.lang.reflect.Field owned = Class.forName("com.android.vending.billing.InAppBillingStore").getDeclaredField("owned");
        owned.setAccessible(true);
        return (java.util.Set<String>) owned.get(null);
    }

    /** Test code alone sets the store stand-in paid; the app still has to ask it. */
    public static void storeCountsPremiumPaid() {
        try {
            storeOwned().add(com.ixmelia.raldafen.neo.fragment.MainFragment.SKU_PREMIUM);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The settings screen opened after the store counts premium paid: it asks the store on opening. */
    public static MainActivity openPaidSettings() {
        storeCountsPremiumPaid();
        try {
            outside.OutsideServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        MainActivity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        deliver();
        return settings;
    }

    /** Clicks a control as a user can: only when it is enabled. */
    public static void click(View control) {
        org.junit.Assert.assertTrue("enabled", control.isEnabled());
        control.performClick();
    }

    /** Premium as a user gets it: paid in the store, then "Use premium" ticked on the settings screen. */
    public static MainActivity usePremium() {
        MainActivity settings = openPaidSettings();
        click(settings.findViewById(R.id.usePremium));
        deliver();
        return settings;
    }

    private static void setStatic(Class<?> owner, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void clear(Object owner, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        Object value = f.get(owner);
        if (value instanceof java.util.Map) {
            ((java.util.Map<?, ?>) value).clear();
        } else {
            ((java.util.Collection<?>) value).clear();
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main thread for a while, so background threads can post their results. */
    public static void idle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Delivers every data-layer intent started so far, and those its delivery starts, to its
     * listener service; returns the other services' start intents.
     */
    public static List<Intent> deliver() {
        List<Intent> others = new ArrayList<>();
        for (int quietRounds = 0; quietRounds < 3; ) {
            idle();
            Intent intent = shadowOf(app()).getNextStartedService();
            if (intent == null) {
                quietRounds++;
                continue;
            }
            quietRounds = 0;
            if (isListener(intent)) {
                if (intent.getComponent().getClassName().endsWith(".DataListenerService") && String.valueOf(intent.getAction()).endsWith("MESSAGE_RECEIVED")) {
                    phoneMessages.add(intent.getStringExtra("path"));
                }
                run(intent);
            } else {
                others.add(intent);
            }
        }
        return others;
    }

    private static boolean isListener(Intent intent) {
        try {
            return intent.getComponent() != null && WearableListenerService.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T run(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A connected data-layer client of the app. */
    public static GoogleApiClient connectedClient() {
        GoogleApiClient client = new GoogleApiClient.Builder(app()).addApi(Wearable.API).build();
        client.connect();
        idle();
        return client;
    }

    /** The data item stored at the path, or an empty map. */
    public static DataMap dataItem(String path) {
        DataApi.DataItemResult result = Wearable.DataApi.getDataItem(connectedClient(),
                new android.net.Uri.Builder().scheme("wear").path(path).build()).await();
        return result.getDataItem() == null ? new DataMap() : DataMapItem.fromDataItem(result.getDataItem()).getDataMap();
    }

    /** Starts the watch face as the watch-face host does and draws its first frame. */
    public static CanvasWatchFaceService.Engine startFace() {
        DigitalRaldaFenService.lastFitDataUpdate = 0;
        DigitalRaldaFenService service = Robolectric.buildService(DigitalRaldaFenService.class).create().get();
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceChanged(null, 0, 320, 320);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(true).build());
        engine.onVisibilityChanged(true);
        deliver();
        engine.invalidate();
        return engine;
    }

    public static ConfigData faceConfig(CanvasWatchFaceService.Engine engine) {
        try {
            java.lang.reflect.Field field = engine.getClass().getDeclaredField("configData");
            field.setAccessible(true);
            return (ConfigData) field.get(engine);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the host until the condition holds, for at most about ten seconds. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 60 && !condition.call(); i++) {
            deliver();
        }
    }

    public static List<String> classNames(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent intent : intents) {
            names.add(intent.getComponent().getShortClassName());
        }
        return names;
    }
}
