/*
 * Handles the messages and data changes that the wearable sends to the phone. onMessageReceived
 * tests the message path against known paths in turn and runs the first match. A match can start
 * or stop BatteryStatusService and the weather service, control media and volume through
 * MusicPlayUtil and AudioManager, start a step check through StepHistoryService, or refresh the
 * weather; any other path goes to the superclass. The watch-face start message also builds a
 * GoogleApiClient whose onConnected sends the phone's config DataMap back, and sendingResult
 * disconnects that client once the send reports back. onDataChanged stores a changed interactive
 * background color in preferences and broadcasts UPDATE_COLORS.
 */
package com.ixmelia.raldafen.neo.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.common.manager.SendMessageCallback;
import com.raldafen.watch.common.weather.service.UpdateWeatherService;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.ixmelia.raldafen.neo.activity.MainActivity;
import com.ixmelia.raldafen.neo.provider.ConfigDataProvider;
import com.ixmelia.raldafen.neo.util.MusicPlayUtil;

/**
 * Listener service for DataApi events
 */
public class DataListenerService extends WearableListenerService implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        SendMessageCallback {

    private static final String TAG = "DataListenerService";
    /**
     * Action and extra name of a music service command intent; createPlayCommandIntent combines
     * SERVICECMD and CMDNAME with one of the command values below.
     */
    public static final String SERVICECMD = "com.android.music.musicservicecommand";
    public static final String CMDNAME = "command";
    public static final String CMDTOGGLEPAUSE = "togglepause";
    public static final String CMDPAUSE = "pause";
    public static final String CMDSTOP = "stop";
    public static final String CMDNEXT = "next";
    public static final String CMDPREVIOUS = "previous";

    /**
     * Set only by makeConnection on a watch-face start message; it stays null until then, which
     * disconnectClient allows for.
     */
    private GoogleApiClient mGoogleApiClient;

/*-------------------------------------------------------------------------------------------------
    Service lifecycle
-------------------------------------------------------------------------------------------------*/
    @Override
    public void onCreate() {
        Log.d(TAG, " onCreate ");
        super.onCreate();
    }

    private void makeConnection() {
        // Built on the application context with both connection listeners, so onConnected triggers
        // sendBackConfigData and a failure is only logged.
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, " onDestroy ");
        disconnectClient();
        super.onDestroy();
    }

/*-------------------------------------------------------------------------------------------------
    Message Callbacks
-------------------------------------------------------------------------------------------------*/
    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        Log.d(TAG, " onMessageReceived - received msg from wearable " + messageEvent.getPath());

        if (MainActivity.DEBUG) {
            Toast.makeText(this, " onMessageReceived - received msg from wearable " + messageEvent.getPath(), Toast.LENGTH_SHORT).show();
        }
        if (messageEvent.getPath().equals(Constants.PATH_START_WATCH_FACE)) {
            // The connection is asynchronous: the services start at once, while the config reply
            // goes out later from onConnected.
            makeConnection();
            startServices();
        } else if (messageEvent.getPath().equals(Constants.PATH_STOP_WATCH_FACE)) {
            Log.d(TAG, " onMessageReceived - stopping services");
            // Stops the battery and weather services but leaves mGoogleApiClient as it is; that
            // client is disconnected by sendingResult or onDestroy.
            stopAllServices();
        } else if (messageEvent.getPath().equals(Constants.PATH_COMMAND_PLAYER_START_STOP)) {
            Log.d(TAG, " onMessageReceived - start stop player");
            startStopPlayer();
        } else if (messageEvent.getPath().equals(Constants.PATH_COMMAND_PLAYER_REWIND)) {
            Log.d(TAG, " onMessageReceived - rewind player");
            rewindPlayer();
        } else if (messageEvent.getPath().equals(Constants.PATH_COMMAND_PLAYER_FF)) {
            Log.d(TAG, " onMessageReceived - ff player");
            ffPlayer();
        } else if (messageEvent.getPath().equals(Constants.PATH_VOLUME_UP)) {
            Log.d(TAG, " onMessageReceived - volume up");
            volumeUp();
        } else if (messageEvent.getPath().equals(Constants.PATH_VOLUME_DOWN)) {
            Log.d(TAG, " onMessageReceived - volume down");
            volumeDown();
        } else if (messageEvent.getPath().equals(Constants.PATH_BATTERY_DATA)) {
            Log.d(TAG, " onMessageReceived - start battery service");
            // UPDATE_BATTERY_NOW makes BatteryStatusService clear its last sent level and
            // reconnect, so the wearable receives the level even if it has not changed.
            Intent batteryStatusServiceIntent = new Intent(this, BatteryStatusService.class);
            batteryStatusServiceIntent.putExtra(Constants.UPDATE_BATTERY_NOW, true);
            startService(batteryStatusServiceIntent);
        } else if (messageEvent.getPath().equals(Constants.PATH_CHECK_STEPS)) {
            Log.d(TAG, " onMessageReceived - check steps");
            // No extras are needed, because StepHistoryService checks the Google Fit login itself
            // and stops when there is none.
            Intent startStepHistoryServiceIntent = new Intent(this, StepHistoryService.class);
            startService(startStepHistoryServiceIntent);
        } else if (messageEvent.getPath().equals(Constants.PATH_UPDATE_WEATHER_ON_PHONE)) {
            Log.d(TAG, " onMessageReceived - PATH_UPDATE_WEATHER_ON_PHONE");
            startWeatherService();
        } else {
            super.onMessageReceived(messageEvent);
        }

    }

    private void ffPlayer() {
        MusicPlayUtil.nextMusicPlay(this);
    }

    private void rewindPlayer() {
        MusicPlayUtil.prevMusicPlay(this);
    }

    private void startStopPlayer() {
        try {
            // isMusicActive reports whether any music is playing, so the toggle pauses when
            // something plays and starts playback otherwise; any exception here is logged and
            // ignored.
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Get the current/immediate audio-playing status
            if (mAudioManager.isMusicActive()) {
                Log.d(TAG, "startStopPlayer: music is playing. Pausing ...");
                MusicPlayUtil.stopMusicPlay(this);
            } else {
                Log.d(TAG, "startStopPlayer: music is stopped. Starting ...");
                MusicPlayUtil.startMusicPlay(this);
            }

        } catch (Exception e) {
            Log.e(TAG, "startStopPlayer: ", e);
        }

    }

    private void volumeUp() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Raises the music stream by one step and shows the system volume panel on the phone; at
        // maximum volume the level stays where it is.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    private void volumeDown() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Lowers the music stream by one step, again showing the volume panel.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    public Intent createPlayCommandIntent(String command) {
        // Each call returns a new intent carrying the given command under CMDNAME; this method
        // only builds the intent and does not send it.
        Intent intent = new Intent(SERVICECMD);
        intent.putExtra(CMDNAME, command);

        return intent;
    }

/*-------------------------------------------------------------------------------------------------
    Data Callbacks
-------------------------------------------------------------------------------------------------*/
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        try {
            // Only TYPE_CHANGED events whose item path equals PATH_CONFIG_DATA are read; deletions
            // and other paths are passed over.
            for (DataEvent event : dataEvents) {
                if (event.getType() == DataEvent.TYPE_CHANGED) {
                    DataItem item = event.getDataItem();
                    if (item.getUri().getPath().equals(Constants.PATH_CONFIG_DATA)) {
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                        DataMap config = dataMapItem.getDataMap();
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "Config DataItem updated:" + config);
                        }
                        // Only the interactive background color key is acted on, so a config map
                        // without it changes nothing.
                        if (config.containsKey(Constants.KEY_BG_INTERACTIVE_COLOR)) {
                            // The value is read as an Integer and unboxed, then saved and
                            // announced through the UPDATE_COLORS broadcast so listeners can
                            // reload colors.
                            int bgInteractiveColor = (Integer) config.get(Constants.KEY_BG_INTERACTIVE_COLOR);
                            PreferencesUtil.savePrefs(this, Constants.KEY_BG_INTERACTIVE_COLOR, bgInteractiveColor);
                            sendBroadcast(new Intent(Constants.UPDATE_COLORS));
                            // The return ends handling at the first color found, so later events
                            // in the buffer are not read. The finally block still closes the
                            // buffer, and super.onDataChanged is reached only when no event
                            // carried the key.
                            return;
                        }
                    }
                }
            }
        } finally {
            // Closing in finally releases the buffer on every path, including the early return and
            // any exception.
            dataEvents.close();
        }
        super.onDataChanged(dataEvents);
    }


/*-------------------------------------------------------------------------------------------------
    GApi Callbacks
-------------------------------------------------------------------------------------------------*/
    private void sendBackConfigData() {
        DataMap dataMap = new DataMap();
        // storeDataMap fills the map in place from ConfigDataProvider and returns the same object.
        dataMap = storeDataMap(dataMap);
        DataManager manager = DataManager.getInstance();
        // This service is passed as the SendMessageCallback, so sendingResult runs when the send
        // finishes and disconnects the client.
        manager.sendMessageDataMapWithCallback(mGoogleApiClient, null, dataMap, Constants.PATH_CONFIG_DATA, this);
    }

    private void stopAllServices() {
        Log.d(TAG, " stopAllServices ");
        if (MainActivity.DEBUG) {
            Toast.makeText(this, "Stopping services", Toast.LENGTH_SHORT).show();
        }

        Intent batteryStatusServiceIntent = new Intent(this, BatteryStatusService.class);
        // Stopping BatteryStatusService runs its onDestroy, which unregisters its battery receiver
        // and disconnects its client.
        stopService(batteryStatusServiceIntent);
        stopWeatherService();
    }

    private void startWeatherService() {
        Log.d(TAG, " startWeatherService ");
        UpdateWeatherService.startWeatherDataService(this);
    }

    private void stopWeatherService() {
        Log.d(TAG, " stopWeatherService ");
        UpdateWeatherService.stopWeatherService(this);
    }

    private void startServices() {
        Log.d(TAG, " startServices ");
        if (MainActivity.DEBUG) {
            Toast.makeText(this, "Starting services", Toast.LENGTH_SHORT).show();
        }

        Intent batteryStatusServiceIntent = new Intent(this, BatteryStatusService.class);
        // The extra makes the battery service resend the level right away rather than wait for a
        // change.
        batteryStatusServiceIntent.putExtra(Constants.UPDATE_BATTERY_NOW, true);
        startService(batteryStatusServiceIntent);
        startWeatherService();
    }

    private DataMap storeDataMap(DataMap config) {
        ConfigDataProvider provider = ConfigDataProvider.getInstance();
        provider.getDataMap(this, config);
        return config;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, " onConnected - sendBackConfigData");
        // The config is sent only once the client is connected, because the send goes through
        // mGoogleApiClient.
        sendBackConfigData();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, " onConnectionSuspended ");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, " onConnectionFailed ");
    }

    @Override
    public void sendingResult(boolean sendResult) {
        // The client is dropped whatever the send result was; a new one is built on the next
        // watch-face start.
        disconnectClient();
    }

    private void disconnectClient() {
        // Disconnects only a client that is connected or still connecting; a null client, before
        // any start message has arrived, is skipped.
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() | mGoogleApiClient.isConnecting())) {
            Log.d(TAG, " disconnect client ");
            mGoogleApiClient.disconnect();

        }
    }
}
