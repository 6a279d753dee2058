/*
 * Fetches current weather for the device's or a stored location and passes it to local listeners
 * and connected Wearable nodes. Each intent runs updateWeather, which builds a fresh
 * GoogleApiClient and decides the location. The location is either one low-power fix or the
 * coordinates saved in preferences. Only once mCurrentLocation is set is the client connected.
 * onConnected then starts FetchWeatherTimerTask with that location. The task asks the provider
 * chosen in preferences, stores the result, records the update time and hands a DataMap to
 * DataManager. The message is sent to connected nodes and sendingResult disconnects the client.
 * The task disconnects it itself on a missing location or an error.
 */
package com.raldafen.watch.common.weather.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.common.manager.SendMessageCallback;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.RaldaFenWeather;
import com.raldafen.watch.common.weather.service.model.WeatherUnitType;
import com.raldafen.watch.common.weather.service.provider.OpenWeatherMapProvider;
import com.raldafen.watch.common.weather.service.provider.YRWeatherProvider;
import com.raldafen.watch.common.weather.service.provider.YahooWeatherProvider;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PermissionUtil;
import com.raldafen.watch.lib.common.PreferencesUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UpdateWeatherService extends IntentService implements GoogleApiClient.ConnectionCallbacks, SendMessageCallback {

    private static final String TAG = "UpdateWeatherService";
    /**
     * When set, toasts mark the start and destruction of the service.
     */
    private static boolean DEBUG = false;

    /**
     * Replaced on each updateWeather call and shared by the location callback, onConnected, the
     * fetch task and sendingResult.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Must be set before connect() is called, because onConnected hands this value to the fetch
     * task.
     */
    private Location mCurrentLocation;

    public UpdateWeatherService() {
        super("UpdateWeatherService");
    }

    public void updateWeather() {

        if (DEBUG) {
            Toast.makeText(this, "UpdateWeatherService onStartCommand ", Toast.LENGTH_SHORT).show();
        }

        // Built here but connected only after a location is chosen, so onConnected always sees the
        // location for this run.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();

        String locationType = PreferencesUtil.getPrefs(this, Constants.KEY_LOCATION_TYPE, Constants.AUTOMATIC_LOCATION_TYPE);

        // Automatic lookup needs both the preference and the fine-location permission; without the
        // permission the stored manual coordinates are used instead.
        if (Constants.AUTOMATIC_LOCATION_TYPE.equals(locationType) && PermissionUtil.permissionEnabled(this, Manifest.permission.ACCESS_FINE_LOCATION)) {


            try {
                ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(this);


                // Asks for a single low-power update, with the request expiring after 60 seconds.
                LocationRequest req = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                        .setNumUpdates(1)
                        .setExpirationDuration(TimeUnit.SECONDS.toMillis(60)) // after this duration the request expires
                        .setInterval(30000); // 30 seconds


                // a single location, or null if none arrives within two minutes
                Observable<Location> goodEnoughQuicklyOrNothingObservable = locationProvider.getUpdatedLocation(req)
                        .timeout(120, TimeUnit.SECONDS, Observable.just((Location) null), AndroidSchedulers.mainThread())
                        .first()
                        .observeOn(AndroidSchedulers.mainThread());


                // Any emitted value connects the client, including the null from the timeout; the
                // fetch task then handles the null by disconnecting. On an error the client is
                // never connected.
                goodEnoughQuicklyOrNothingObservable.subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        Log.d(TAG, "call: found location " + location);
                        mCurrentLocation = location;

                        mGoogleApiClient.connect();

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "call: error " + throwable);
                    }
                });

                goodEnoughQuicklyOrNothingObservable.doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "call: error " + throwable);
                    }
                });

            } catch (Exception e) {
                // Failures while setting up the location request are only logged, and the client
                // stays unconnected.
                Log.e(TAG, "onRunTask: ", e);
            }

        } else {
            String place = PreferencesUtil.getPrefs(UpdateWeatherService.this, Constants.SELECTED_CITY, "");
            // With no stored values both coordinates default to 0, giving a location at latitude
            // 0, longitude 0.
            float latitude = PreferencesUtil.getPrefs(UpdateWeatherService.this, Constants.KEY_LATITUDE, (float) 0.0);
            float longitude = PreferencesUtil.getPrefs(UpdateWeatherService.this, Constants.KEY_LONGITUDE, (float) 0.0);

            Log.d(TAG, "Selected manual location with coordinates: lat " + latitude + ", long " + longitude + " place " + place);

            // Only latitude and longitude are filled in; that is all the providers receive from
            // this location.
            mCurrentLocation = new Location("");
            mCurrentLocation.setLatitude(latitude);
            mCurrentLocation.setLongitude(longitude);

            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onDestroy() {
        if (DEBUG) {
            Toast.makeText(this, "UpdateWeatherService onDestroy ", Toast.LENGTH_SHORT).show();
        }
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        updateWeather();
    }

    @Override
    public void onConnected(Bundle bundle) {

        Log.d(TAG, "onConnected");

        // The task gets its own reference to the location, so a later change of the field does not
        // affect a running fetch.
        FetchWeatherTimerTask fetchWeatherTimerTask = new FetchWeatherTimerTask(mCurrentLocation);
        fetchWeatherTimerTask.execute();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void sendingResult(boolean sendResult) {
        // The run's client is let go once the weather message has gone, whatever the result.
        mGoogleApiClient.disconnect();
    }


    public static void startWeatherDataService(Context context) {
        Log.d(TAG, "Starting weather service ");
        Intent intent = new Intent(context, UpdateWeatherService.class);
        context.startService(intent);
    }

    public static void stopWeatherService(Context context) {
        Log.d(TAG, "Stopping  weather service ");
        Intent intent = new Intent(context, UpdateWeatherService.class);
        context.stopService(intent);
    }

    /**
     * Runs the network fetch off the main thread and uses the outer service's client and
     * preferences.
     */
    class FetchWeatherTimerTask extends AsyncTask<Void, Void, Void> {

        private Location mCurrentLocation;

        FetchWeatherTimerTask(Location mCurrentLocation) {
            Log.d(TAG, "Start downloading weather data");
            this.mCurrentLocation = mCurrentLocation;
        }

        @Override
        protected Void doInBackground(Void... arg) {

            try {
                // A null location reaches here when the automatic lookup timed out; the client is
                // released and the service is not stopped on this path.
                if (mCurrentLocation == null) {
                    Log.d(TAG, "Not found last location ");
                    mGoogleApiClient.disconnect();
                    return null;

                }

                // Unknown provider values fall back to OpenWeatherMap, the same as the explicit
                // "OpenWeatherMap" choice.
                String weatherProvider = PreferencesUtil.getPrefs(UpdateWeatherService.this, Constants.KEY_WEATHER_PROVIDER, Constants.DEFAULT_WEATHER_PROVIDER);
                RaldaFenWeather currentWeather = null;

                if ("YR".equals(weatherProvider)) {
                    currentWeather = new YRWeatherProvider().getCurrentWeather(mCurrentLocation);
                } else if ("OpenWeatherMap".equals(weatherProvider)) {
                    currentWeather = OpenWeatherMapProvider.getCurrentWeather(mCurrentLocation);
                } else if ("Yahoo".equals(weatherProvider)) {
                    currentWeather = YahooWeatherProvider.getCurrentWeather(mCurrentLocation);
                } else {
                    currentWeather = OpenWeatherMapProvider.getCurrentWeather(mCurrentLocation);
                }

                if (currentWeather == null) {
                    // Thrown so that a missing result takes the same catch path as other failures,
                    // which disconnects the client.
                    throw new Exception("RaldaFenWeather is null");
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());

                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                // Daytime is 07:00 to 21:59; at hour 6 or hour 22 the night variant of the weather
                // type is chosen.
                boolean isDaytime = hours < 22 && hours > 6;

                String unit = PreferencesUtil.getPrefs(UpdateWeatherService.this, Constants.KEY_WEATHER_UNIT, WeatherUnitType.CELSIUS.getCode());
                // Both temperatures are kept alongside the preferred unit, and the weather type is
                // sent as its enum ordinal.
                CurrentWeatherData newCurrentWeatherData = new CurrentWeatherData(
                        currentWeather.getTempC(),
                        currentWeather.getTempF(),
                        unit,
                        currentWeather.getWeatherType(currentWeather.getSymbol(), isDaytime).ordinal(),
                        currentWeather.getDayForecasts(),
                        currentWeather.getHourForecasts());

                String weatherDataJson = WeatherUtil.getConvertedCurrentWeatherDataAsJson(UpdateWeatherService.this, newCurrentWeatherData);

                // send current data to all connected nodes
                DataMap dataMap = new DataMap();
                dataMap.putString(Constants.KEY_WEATHER_DATA, weatherDataJson);
                dataMap.putLong(Constants.KEY_TIME, new Date().getTime());

                Log.d(TAG, " collect and send weather data: " + dataMap);
                // The data and update time are saved locally before sending, so they are recorded
                // even if no node receives the message.
                WeatherUtil.storeCurrentWeatherData(UpdateWeatherService.this, newCurrentWeatherData);
                PreferencesUtil.savePrefs(UpdateWeatherService.this, Constants.KEY_WEATHER_LAST_UPDATE, new Date().getTime());

                // A null peer makes DataManager send to every connected node on its own thread; it
                // then calls sendingResult, which disconnects the client.
                DataManager.getInstance().sendMessageDataMapWithCallback(mGoogleApiClient, null, dataMap, Constants.PATH_CONFIG_DATA, UpdateWeatherService.this);

                // notify local listeners about the update
                Intent intent = new Intent(Constants.KEY_WEATHER_LAST_UPDATE);
                // The broadcast action is the same key used to store the update time.
                sendBroadcast(intent);

            } catch (Exception e) {
                Log.d(TAG, "Error occurred on weather update: " + e);
                mGoogleApiClient.disconnect();
            }

            // Reached after success or a caught error, while the message send may still be running
            // on DataManager's thread.
            UpdateWeatherService.this.stopSelf();
            return null;
        }
    }
}
