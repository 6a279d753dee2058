/*
 * Settings screen on the phone for a watch face: it restores stored choices into checkboxes,
 * spinners and color buttons, and each user change is written to local preferences and then pushed
 * to the watch as a DataMap over a Wearable GoogleApiClient. The client is built in onCreate,
 * connected in onStart and disconnected in onStop, where four broadcast receivers are also
 * registered and removed in pairs. Premium state comes from an in-app purchase flag that updateUi
 * reads to show the purchase buttons and to enable premium-only controls. A location dialog feeds
 * typed text through a delayed Handler into a loader that fills a city list, and a background task
 * loads up to three watches for a marketing strip.
 */
package com.ixmelia.raldafen.neo.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.Dialog;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.common.weather.service.UpdateWeatherService;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;
import com.raldafen.watch.common.weather.service.model.WeatherUnitType;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.ScreenTimeType;
import com.raldafen.watch.lib.common.Watch;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ixmelia.raldafen.neo.R;
import com.ixmelia.raldafen.neo.activity.GoogleFitActivity;
import com.ixmelia.raldafen.neo.activity.MainActivity;
import com.ixmelia.raldafen.neo.adapter.CityAdapter;
import com.ixmelia.raldafen.neo.adapter.RaldaFenAdapter;
import com.ixmelia.raldafen.neo.component.CircleButton;
import com.ixmelia.raldafen.neo.component.ColorPickerComponent;
import com.ixmelia.raldafen.neo.component.ColorPickerDialog;
import com.ixmelia.raldafen.neo.json.Place;
import com.ixmelia.raldafen.neo.json.PlaceResult;
import com.ixmelia.raldafen.neo.location.LocationUtil;
import com.ixmelia.raldafen.neo.provider.ConfigDataProvider;
import com.ixmelia.raldafen.neo.util.IabHelper;
import com.ixmelia.raldafen.neo.util.IabResult;
import com.ixmelia.raldafen.neo.util.Purchase;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click listener for the checkboxes, its own Wearable connection callbacks, the
 * color picker's result listener and the loader callbacks for place search, so all these events
 * end in methods of this class.
 */
public class MainFragment extends Fragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ColorPickerDialog.OnSelectColorPickerListener, LoaderManager.LoaderCallbacks<List<Place>> {

    private static final String TAG = "MainFragment";
    /**
     * Request code handed to startResolutionForResult when a connection failure offers a
     * resolution.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1000;
    /**
     * Broadcast action sent by the location dialog when automatic location is chosen;
     * selectedLocationOptionReceiver listens for it while the fragment is started and refreshes
     * the location label.
     */
    public static final String UPDATE_LOCATION_TYPE = "com.ixmelia.raldafen.neo.fragment.MainFragment.UPDATE_LOCATION_TYPE";
    /**
     * While false, showInAppToast shows nothing, so its messages serve debugging only.
     */
    private static final boolean DEBUG_IN_APP = false;
    private TextView lastUpdateWeatherTime;
    private CheckBox use24HourFormat;
    private CheckBox useAnimation;
    private CheckBox smoothSeconds;
    private CheckBox fullAmbient;
    private CheckBox useTapIndicator;
    private CheckBox transparentPeek;
    private CheckBox smallPeekCard;
    private CheckBox centerOk;
    private CheckBox usePremium;
    private CheckBox enableNotification;
    private Spinner placeHolder1Spinner;
    private Spinner placeHolder2Spinner;
    private Spinner placeHolder3Spinner;
    private Spinner placeHolder4Spinner;
    private CircleButton backgroundColorInteractiveBtn;
    private CircleButton backgroundColorAmbientBtn;
    private ButtonRectangle updateWeatherBtn;
    private Spinner weatherUnitSpinner;
    private Spinner weatherRefreshSpinner;
    private Spinner weatherProviderSpinner;
    private Spinner screenTimesSpinner;
    private TextView locationTextView;
    private TextView googleFitTextView;
    private ButtonRectangle premiumBtn;
    private ButtonRectangle btnPremiumFirst;
    private Button btnShowMore;
    private ButtonRectangle rateUsBtn;
    private ButtonRectangle viewOurWatchesBtn;
    private ButtonRectangle viewOurCommunityBtn;
    private ButtonRectangle resetConfigBtn;
    private MainActivity mainActivity;
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while a resolution activity for a failed connection is showing; onStart and onStop skip
     * connect and disconnect during that time, and onConnected clears it again.
     */
    private boolean mResolvingError = false;
    private ObservableScrollView observableScrollView;
    /**
     * The order of this list defines the provider spinner positions: spinnerDataAction turns a
     * position into a stored provider name with get(position), and loadPrefs turns a stored name
     * back into a position with indexOf.
     */
    private List<String> weatherProviders = new ArrayList<>();
    private RecyclerView recyclerViewMarketing;
    private RaldaFenAdapter raldaFenAdapter;
    private CityAdapter cityAdapter;
    /**
     * Latest text typed in the location search field; the handler reads it when the delayed
     * message is handled, not when the message is posted.
     */
    private String mQuery;
    /**
     * Delay between the first keystroke of a burst and the loader restart; see onTextChanged.
     */
    private static final int QUERY_DELAY_MILLIS = 500;

    public static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
    /**
     * Product id for the premium purchase; the purchase listener compares the returned SKU with it
     * before unlocking anything.
     */
    public static final String SKU_PREMIUM = "unlock_premium_neo";

    private ArrayList<String> mSkuList = new ArrayList<>();

    // Restarts the place search loader with the latest query
    private Handler mRestartLoaderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle args = new Bundle();
            args.putString("query", mQuery);
            // restartLoader with id 0 replaces any earlier search loader, so results for outdated
            // text are not delivered to cityAdapter; onCreateLoader reads the "query" key put into
            // args here.
            getLoaderManager().restartLoader(0, args, MainFragment.this);
        }
    };

    /**
     * Plain dialog with a single OK button that only dismisses it; shown after a successful
     * premium purchase.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Starts the billing purchase for SKU_PREMIUM through the helper held statically by
     * MainActivity; the outcome arrives later in mPurchaseFinishedListener under request code
     * RC_REQUEST. If the helper is null or the launch throws IllegalStateException, the user only
     * sees a toast asking to reopen the app.
     */
    public void onUpgradeAppButtonClicked() {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
        // Passed unchanged to the billing helper as the purchase payload.
        String payload = "9wd4awd4aw65d4a94dwa65d1wa59d4wa9d4";
        if (MainActivity.mHelper != null) {
            try {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), SKU_PREMIUM, RC_REQUEST,
                        mPurchaseFinishedListener, payload);
            } catch (IllegalStateException ex) {
                Log.d(TAG, "Error trying to upgrade to premium: " + ex);
                Toast.makeText(getActivity(), "Please, reopen the application and try it again.", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(getActivity(), "Please, reopen the application and try it again.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (MainActivity.mHelper == null) return;

            if (result.isFailure()) {
                Log.d(TAG, "Purchase failed: " + result + ", purchase: " + purchase);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // firstLoad turns true only when the returned SKU matches SKU_PREMIUM, and updateUi
            // then ticks the premium box and sends that option to the watch. For any other
            // successful SKU, updateUi still runs with false and only refreshes visibility and
            // enabled states.
            boolean firstLoad = false;
            if (purchase.getSku().equals(SKU_PREMIUM)) {
                // give user access to premium content and update the UI
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                alert("Thank you for upgrading to premium!");
                // This purchase flag, not the usePremium checkbox, is what updateUi reads to
                // enable the premium controls.
                PreferencesUtil.savePrefs(MainFragment.this.getActivity(), "neo_premium_unlocked", true);
                firstLoad = true;
            }
            updateUi(firstLoad);
        }
    };

    /**
     * Reads the purchase flag "neo_premium_unlocked"; when set, both purchase buttons are hidden
     * and the premium controls enabled, otherwise the reverse. With firstLoad true it also
     * switches the separate "neo_premium" option on: the checkbox is ticked, the value is sent to
     * the watch and then stored. Called from onResume, the purchase listener and the
     * UPDATE_PREMIUM_FIELDS receiver, so the view fields must already be assigned.
     */
    public void updateUi(boolean firstLoad) {
        boolean mIsPremium = PreferencesUtil.getPrefs(MainFragment.this.getActivity(), "neo_premium_unlocked", false);
        showInAppToast("Updating UI for Premium. Unlocked is " + mIsPremium);
        premiumBtn.setVisibility(mIsPremium ? View.GONE : View.VISIBLE);
        btnPremiumFirst.setVisibility(mIsPremium ? View.GONE : View.VISIBLE);
        if (firstLoad) {
            usePremium.setChecked(true);
            DataMap dataMap = new DataMap();
            dataMap.putBoolean("neo_premium", true);
            sendConfigData(dataMap);
            PreferencesUtil.savePrefs(getActivity(), "neo_premium", true);
        }
        // usePremium stays disabled without the purchase flag, so the "neo_premium" watch option
        // can only be toggled by hand after unlocking.
        usePremium.setEnabled(mIsPremium);
        locationTextView.setEnabled(mIsPremium);
        googleFitTextView.setEnabled(mIsPremium);
        placeHolder1Spinner.setEnabled(mIsPremium);
        placeHolder2Spinner.setEnabled(mIsPremium);
        placeHolder3Spinner.setEnabled(mIsPremium);
        placeHolder4Spinner.setEnabled(mIsPremium);
        enableNotification.setEnabled(mIsPremium);
    }

    /**
     * Refreshes premium visibility when an "UPDATE_PREMIUM_FIELDS" broadcast arrives; firstLoad is
     * false, so nothing is sent to the watch.
     */
    final BroadcastReceiver updatePremiumFields = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUi(false);
        }
    };

    /**
     * Registered under the KEY_WEATHER_LAST_UPDATE action in onStart, so a broadcast with that
     * action refreshes the last-update label from preferences.
     */
    final BroadcastReceiver updateWeatherTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWeatherTimeText();
        }
    };

    /**
     * Registered for Constants.UPDATE_COLORS; repaints both color buttons from the stored values.
     */
    final BroadcastReceiver updateColorsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Updating colors");
            reloadColors();
        }
    };

    /**
     * Receives UPDATE_LOCATION_TYPE and hands the intent to updateLocationData, which takes the
     * label text from preferences.
     */
    final BroadcastReceiver selectedLocationOptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Updating colors");
            updateLocationData(intent);
        }
    };

    /**
     * Shows the stored last weather update time, kept as epoch milliseconds, in local "yyyy-MM-dd
     * HH:mm:ss" form. The default -1 stands for no stored update, and in that case the label keeps
     * whatever text it already has.
     */
    private void updateWeatherTimeText() {
        long lastUpdateTime = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_WEATHER_LAST_UPDATE, -1l);
        if (lastUpdateTime > -1l) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastUpdateTime);
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String udate = simpledateformat.format(calendar.getTime());
            lastUpdateWeatherTime.setText(udate);
        }
    }

    /**
     * Repaints both color buttons from preferences, falling back to the default colors when no
     * value is stored.
     */
    public void reloadColors() {
        int backgroundInteractiveColor = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_BG_INTERACTIVE_COLOR,
                Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
        int backgroundAmbientColor = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_BG_AMBIENT_COLOR,
                Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);
        backgroundColorInteractiveBtn.setColor(backgroundInteractiveColor);
        backgroundColorAmbientBtn.setColor(backgroundAmbientColor);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mainActivity stays null unless the host is a MainActivity; the "more watches" button
        // calls showMarketingTab on it.
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * Finds and wires every view and fills the spinner adapters; then loadPrefs sets the saved
     * selections before setUpPickerListener attaches the selection listeners, and finally the
     * scroll view is registered with the material view pager header. All view fields must be
     * assigned before loadPrefs runs, since it writes into every one of them.
     */
    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        recyclerViewMarketing = (RecyclerView) rootView.findViewById(R.id.recyclerView_marketing);
        // Horizontal strip of watch cards; it starts with an empty adapter that DownloadFilesTask
        // fills once its download finishes.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewMarketing.setLayoutManager(layoutManager);

        raldaFenAdapter = new RaldaFenAdapter(new ArrayList<Watch>(), true);
        recyclerViewMarketing.setAdapter(raldaFenAdapter);

        // Runs the download off the main thread; the result reaches raldaFenAdapter in
        // onPostExecute on the main thread.
        new DownloadFilesTask().execute();


        observableScrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollView);

        WebView webView = (WebView) rootView.findViewById(R.id.push_web_view);
        // The banner page is loaded with JavaScript enabled; the anonymous WebChromeClient
        // overrides nothing, so default chrome handling applies.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.loadUrl("https://www.vendor.example/pushbanner.php");
        final CardView cardView = (CardView) rootView.findViewById(R.id.push_card_view);
        // The banner card shows only while SHOW_NEW_WATCHFACE is true; the close icon stores
        // false, so the card stays hidden on later visits until something sets the flag again.
        if (PreferencesUtil.getPrefs(getContext(), Constants.SHOW_NEW_WATCHFACE, false)) {
            cardView.setVisibility(View.VISIBLE);
        }else {
            cardView.setVisibility(View.GONE);
        }

        ImageView imageViewCloseCard = (ImageView) rootView.findViewById(R.id.image_close_push_card_view);
        imageViewCloseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.savePrefs(getContext(), Constants.SHOW_NEW_WATCHFACE, false);
                cardView.setVisibility(View.GONE);
            }
        });

        backgroundColorInteractiveBtn = (CircleButton) rootView.findViewById(R.id.backgroundColorInteractive);
        // Each color button opens a picker seeded with the stored color and tagged with the watch
        // mode it edits; the chosen color comes back to onSelectColorPicker on this fragment.
        backgroundColorInteractiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int backgroundColor = sp.getInt(Constants.KEY_BG_INTERACTIVE_COLOR,
                        Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
                new ColorPickerDialog(getActivity(), backgroundColor,
                        R.string.background_color_picker,
                        ColorPickerComponent.WATCH_INTERACTIVE, MainFragment.this).show();
            }
        });
        backgroundColorAmbientBtn = (CircleButton) rootView.findViewById(R.id.backgroundColorAmbient);
        backgroundColorAmbientBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int backgroundColor = sp.getInt(Constants.KEY_BG_AMBIENT_COLOR,
                        Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);
                new ColorPickerDialog(getActivity(), backgroundColor,
                        R.string.background_color_picker,
                        ColorPickerComponent.WATCH_AMBIENT, MainFragment.this).show();
            }
        });

        // Both premium buttons start the same purchase flow; updateUi hides them once the purchase
        // flag is stored.
        premiumBtn = (ButtonRectangle) rootView.findViewById(R.id.btnPremium);
        premiumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpgradeAppButtonClicked();
            }
        });


        btnPremiumFirst = (ButtonRectangle) rootView.findViewById(R.id.btnPremiumFirst);
        btnPremiumFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpgradeAppButtonClicked();
            }
        });


        btnShowMore = (Button) rootView.findViewById(R.id.btnMoreWatches);
        // Switches the host activity to its marketing tab, where more watches are listed.
        btnShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.showMarketingTab();
            }
        });


        // The checkboxes use this fragment as their click listener, and onClick tells them apart
        // by view id.
        enableNotification = (CheckBox) rootView.findViewById(R.id.enableNotification);
        enableNotification.setOnClickListener(this);


        locationTextView = (TextView) rootView.findViewById(R.id.textViewLocation);
        // Opens the location chooser dialog; the label text itself is written by
        // updateLocationData.
        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFindLocationDialog();
            }
        });

        googleFitTextView = (TextView) rootView.findViewById(R.id.textViewGoogleFit);
        googleFitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGoogleFitDialog();
            }
        });

        lastUpdateWeatherTime = (TextView) rootView.findViewById(R.id.lastUpdateWeatherTime);
        long lastUpdateTime = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_WEATHER_LAST_UPDATE, -1l);
        if (lastUpdateTime > -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastUpdateTime);
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String udate = simpledateformat.format(calendar.getTime());
            lastUpdateWeatherTime.setText(udate);
        }
        updateWeatherBtn = (ButtonRectangle) rootView.findViewById(R.id.updateWeather);
        updateWeatherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the weather service to fetch weather data now, independent of the refresh
                // interval chosen in the spinner.
                UpdateWeatherService.startWeatherDataService(getActivity());
            }
        });

        smoothSeconds = (CheckBox) rootView.findViewById(R.id.smoothSeconds);
        smoothSeconds.setOnClickListener(this);

        fullAmbient = (CheckBox) rootView.findViewById(R.id.fullAmbient);
        fullAmbient.setOnClickListener(this);

        use24HourFormat = (CheckBox) rootView.findViewById(R.id.use24HourFormat);
        use24HourFormat.setOnClickListener(this);
        useAnimation = (CheckBox) rootView.findViewById(R.id.useAnimation);
        useAnimation.setOnClickListener(this);
        useTapIndicator = (CheckBox) rootView.findViewById(R.id.useTapIndicator);
        useTapIndicator.setOnClickListener(this);
        usePremium = (CheckBox) rootView.findViewById(R.id.usePremium);
        usePremium.setOnClickListener(this);

        resetConfigBtn = (ButtonRectangle) rootView.findViewById(R.id.resetConfigBtn);
        resetConfigBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDataDialog();
            }
        });


        // One adapter backs all four placeholder spinners, so they offer the same options at the
        // same positions; loadPrefs maps the stored strings "0" to "14" onto these positions.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.placeHolderOptions, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        placeHolder1Spinner = (Spinner) rootView.findViewById(R.id.placeHolder1Spinner);
        placeHolder2Spinner = (Spinner) rootView.findViewById(R.id.placeHolder2Spinner);
        placeHolder3Spinner = (Spinner) rootView.findViewById(R.id.placeHolder3Spinner);
        placeHolder4Spinner = (Spinner) rootView.findViewById(R.id.placeHolder4Spinner);
        placeHolder1Spinner.setAdapter(adapter);
        placeHolder2Spinner.setAdapter(adapter);
        placeHolder3Spinner.setAdapter(adapter);
        placeHolder4Spinner.setAdapter(adapter);
        ArrayAdapter<CharSequence> adapterBgImage = ArrayAdapter.createFromResource(getActivity(),
                R.array.backgroundImage, R.layout.spinner_item);
        adapterBgImage.setDropDownViewResource(R.layout.spinner_dropdown_item);

        ArrayAdapter<CharSequence> weatherAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.weatherUnits, R.layout.spinner_item);
        weatherAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        weatherUnitSpinner = (Spinner) rootView.findViewById(R.id.weatherUnitSpinner);
        weatherUnitSpinner.setAdapter(weatherAdapter);

        // Refresh spinner entries are the enum titles in declaration order, so spinner position n
        // stands for WeatherRefreshType.values()[n], which spinnerDataAction relies on.
        List<String> weatherUpdateTimes = new ArrayList<>();
        for (WeatherRefreshType weatherRefreshTime : WeatherRefreshType.values()) {
            weatherUpdateTimes.add(weatherRefreshTime.getTitle());
        }
        weatherRefreshSpinner = (Spinner) rootView.findViewById(R.id.weatherUpdateTimeSpinner);
        ArrayAdapter<String> weatherUpdateAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item, weatherUpdateTimes);
        weatherUpdateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        weatherRefreshSpinner.setAdapter(weatherUpdateAdapter);

        // Cleared first because the view can be created again for the same fragment instance, and
        // this field list would otherwise collect duplicate entries.
        weatherProviders.clear();
        weatherProviders.add("OpenWeatherMap");
        weatherProviders.add("YR");
        weatherProviders.add("Yahoo");
        weatherProviderSpinner = (Spinner) rootView.findViewById(R.id.weatherProviderSpinner);
        ArrayAdapter<String> weatherProviderAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item, weatherProviders);
        weatherProviderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        weatherProviderSpinner.setAdapter(weatherProviderAdapter);

        // Positions in this list are used as indexes into ScreenTimeType.values() in
        // spinnerDataAction, so the resource entries must follow the enum order.
        ArrayAdapter<CharSequence> adapterScreenSeconds = ArrayAdapter.createFromResource(getActivity(),
                R.array.screenTimes, R.layout.spinner_item);
        adapterScreenSeconds.setDropDownViewResource(R.layout.spinner_dropdown_item);
        screenTimesSpinner = (Spinner) rootView.findViewById(R.id.screenTimeSpinner);
        screenTimesSpinner.setAdapter(adapterScreenSeconds);

        transparentPeek = (CheckBox) rootView.findViewById(R.id.displayTransparentPeek);
        transparentPeek.setOnClickListener(this);

        centerOk = (CheckBox) rootView.findViewById(R.id.centerOk);
        centerOk.setOnClickListener(this);

        smallPeekCard = (CheckBox) rootView.findViewById(R.id.smallPeekCard);
        smallPeekCard.setOnClickListener(this);

        // loadPrefs runs before the listeners are attached; each position tag it sets records the
        // applied position, which spinnerDataAction compares against so the first selection
        // callback for the stored value does not store and send it again.
        loadPrefs();
        setUpPickerListener(R.id.placeHolder1Spinner, Constants.KEY_COMPONENT_PLACEHOLDER_1, rootView);
        setUpPickerListener(R.id.placeHolder2Spinner, Constants.KEY_COMPONENT_PLACEHOLDER_2, rootView);
        setUpPickerListener(R.id.placeHolder3Spinner, Constants.KEY_COMPONENT_PLACEHOLDER_3, rootView);
        setUpPickerListener(R.id.placeHolder4Spinner, Constants.KEY_COMPONENT_PLACEHOLDER_4, rootView);
        setUpPickerListener(R.id.weatherProviderSpinner, Constants.KEY_WEATHER_PROVIDER, rootView);
        setUpPickerListener(R.id.weatherUnitSpinner, Constants.KEY_WEATHER_UNIT, rootView);
        setUpPickerListener(R.id.weatherUpdateTimeSpinner, Constants.KEY_WEATHER_REFRESH, rootView);
        setUpPickerListener(R.id.screenTimeSpinner, Constants.KEY_SCREEN_TIME, rootView);
        // Lets the material view pager header react to scrolling of this screen's scroll view.
        MaterialViewPagerHelper.registerScrollView(getActivity(), observableScrollView, null);
    }

    /**
     * Builds the Wearable client once per fragment instance; onStart and onStop connect and
     * disconnect it, and every sendConfigData call goes through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Confirmation before a reset: accepting writes and sends the defaults first, then loadPrefs
     * puts them into the widgets; the order matters, as loading first would show the old values.
     * Cancel only logs.
     */
    private void showResetDataDialog() {
        final Dialog dialog = new Dialog(getActivity(), getResources().getString(R.string.reset_to_default_options_label), getResources().getString(R.string.reset_to_default_options));
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllConfigDataAndUI();
                loadPrefs();
            }
        });
        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Reset canceled");
            }
        });
        dialog.addCancelButton("Cancel");
        dialog.show();
    }

    private void showGoogleFitDialog() {
        // Opens the separate fitness activity; onResume refreshes this screen's connection label
        // when the user comes back.
        startActivity(new Intent(getActivity(), GoogleFitActivity.class));
    }

    /**
     * Writes default values for the watch options into preferences, then sends the whole
     * configuration built by ConfigDataProvider rather than only the changed keys. Location type
     * and selected city are not touched, and the purchase flag stays as it is while the
     * "neo_premium" option is turned off.
     */
    private void resetAllConfigDataAndUI() {
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_COMPONENT_PLACEHOLDER_1, Constants.KEY_PLACEHOLDER_VALUE_1);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_COMPONENT_PLACEHOLDER_2, Constants.KEY_PLACEHOLDER_VALUE_2);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_COMPONENT_PLACEHOLDER_3, Constants.KEY_PLACEHOLDER_VALUE_3);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_COMPONENT_PLACEHOLDER_4, Constants.KEY_PLACEHOLDER_VALUE_4);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_WEATHER_UNIT, WeatherUnitType.CELSIUS.getCode());
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_WEATHER_REFRESH, WeatherRefreshType.H_4.getRefreshTime());
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_SCREEN_TIME, ScreenTimeType.S_5.getScreenTime());
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_USE_24H_FORMAT, false);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_USE_COMPASS_SENSOR, false);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_SMOOTH_SECOND, false);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_FULL_AMBIENT, false);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_BG_INTERACTIVE_COLOR,
                Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_BG_AMBIENT_COLOR,
                Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_TEXT_COLOR,
                Constants.DEFAULT_TEXT_COLOR_VALUE);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_BG, Constants.DEFAULT_BG);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_USE_ANIMATION, false);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_USE_INTERACTIVE, true);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_USE_TAP_INDICATOR, false);
        PreferencesUtil.savePrefs(getActivity(), "neo_premium", false);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_WEATHER_PROVIDER, Constants.DEFAULT_WEATHER_PROVIDER);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_IS_ENABLE_PUSH, true);
        sendConfigData();
    }

    /**
     * Reads each stored option with its default and applies it to the widgets: placeholder strings
     * become spinner positions, the weather unit becomes position 0 for Celsius or 1 otherwise,
     * refresh and screen time positions come from their enum helpers, and the provider position is
     * the name's index in weatherProviders. Each spinner also gets a position tag for the change
     * check in spinnerDataAction. It ends with updateLocationData, which also starts the weather
     * service.
     */
    private void loadPrefs() {
        String placeHolderValue1 = PreferencesUtil.getPrefs(getActivity(),
                Constants.KEY_COMPONENT_PLACEHOLDER_1, Constants.KEY_PLACEHOLDER_VALUE_1);
        String placeHolderValue2 = PreferencesUtil.getPrefs(getActivity(),
                Constants.KEY_COMPONENT_PLACEHOLDER_2, Constants.KEY_PLACEHOLDER_VALUE_2);

        String placeHolderValue3 = PreferencesUtil.getPrefs(getActivity(),
                Constants.KEY_COMPONENT_PLACEHOLDER_3, Constants.KEY_PLACEHOLDER_VALUE_3);
        String placeHolderValue4 = PreferencesUtil.getPrefs(getActivity(),
                Constants.KEY_COMPONENT_PLACEHOLDER_4, Constants.KEY_PLACEHOLDER_VALUE_4);
        PreferencesUtil.getPrefs(getActivity(), Constants.KEY_BG, Constants.DEFAULT_BG);
        String weatherUnit = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_WEATHER_UNIT,
                WeatherUnitType.CELSIUS.getCode());
        int weatherRefreshTime = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_WEATHER_REFRESH,
                WeatherRefreshType.H_4.getRefreshTime());
        int screenTime = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_SCREEN_TIME,
                ScreenTimeType.S_5.getScreenTime());
        int backgroundInteractiveColor = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_BG_INTERACTIVE_COLOR,
                Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
        int backgroundAmbientColor = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_BG_AMBIENT_COLOR,
                Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);
        boolean use24hFormat = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_USE_24H_FORMAT, false);
        boolean sSeconds = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_SMOOTH_SECOND, false);
        boolean fAmbient = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_FULL_AMBIENT, false);
        boolean useAnim = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_USE_ANIMATION, false);
        PreferencesUtil.getPrefs(getActivity(), Constants.KEY_USE_INTERACTIVE, true);
        boolean useTapFlag = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_USE_TAP_INDICATOR, false);
        String weatherProvider = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_WEATHER_PROVIDER,
                Constants.DEFAULT_WEATHER_PROVIDER);
        boolean transparentPeekCh = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_TRANSPARENT_PEEK,
                false);
        boolean centerOkCh = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_OK_CENTER,
                false);
        boolean smallPeekCardCh = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_SMALL_PEEK_CARD,
                false);
        PreferencesUtil.getPrefs(getActivity(), Constants.KEY_SHOW_SHORTCUTS, Constants.KEY_SHORTCUTS_DEFAULT);
        boolean usePremiumCh = PreferencesUtil.getPrefs(getActivity(), "neo_premium",
                false);
        boolean enableNotificationFlag = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_IS_ENABLE_PUSH,
                true);

        // Example: a stored "3" sets tag cPos to 3 and selects position 3. A value outside "0" to
        // "14" leaves both the selection and the tag as they were. The same chain repeats for the
        // other three placeholders.
        if ("0".equals(placeHolderValue1)) {
            placeHolder1Spinner.setSelection(0);
            placeHolder1Spinner.setTag(R.id.cPos, 0);
        } else if ("1".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 1);
            placeHolder1Spinner.setSelection(1);
        } else if ("2".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 2);
            placeHolder1Spinner.setSelection(2);
        } else if ("3".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 3);
            placeHolder1Spinner.setSelection(3);
        } else if ("4".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 4);
            placeHolder1Spinner.setSelection(4);
        } else if ("5".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 5);
            placeHolder1Spinner.setSelection(5);
        } else if ("6".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 6);
            placeHolder1Spinner.setSelection(6);
        } else if ("7".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 7);
            placeHolder1Spinner.setSelection(7);
        } else if ("8".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 8);
            placeHolder1Spinner.setSelection(8);
        } else if ("9".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 9);
            placeHolder1Spinner.setSelection(9);
        } else if ("10".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 10);
            placeHolder1Spinner.setSelection(10);
        } else if ("11".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 11);
            placeHolder1Spinner.setSelection(11);
        } else if ("12".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 12);
            placeHolder1Spinner.setSelection(12);
        } else if ("13".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 13);
            placeHolder1Spinner.setSelection(13);
        } else if ("14".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 14);
            placeHolder1Spinner.setSelection(14);
        }

        if ("0".equals(placeHolderValue2)) {
            placeHolder2Spinner.setSelection(0);
            placeHolder2Spinner.setTag(R.id.cPos, 0);
        } else if ("1".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 1);
            placeHolder2Spinner.setSelection(1);
        } else if ("2".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 2);
            placeHolder2Spinner.setSelection(2);
        } else if ("3".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 3);
            placeHolder2Spinner.setSelection(3);
        } else if ("4".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 4);
            placeHolder2Spinner.setSelection(4);
        } else if ("5".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 5);
            placeHolder2Spinner.setSelection(5);
        } else if ("6".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 6);
            placeHolder2Spinner.setSelection(6);
        } else if ("7".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 7);
            placeHolder2Spinner.setSelection(7);
        } else if ("8".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 8);
            placeHolder2Spinner.setSelection(8);
        } else if ("9".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 9);
            placeHolder2Spinner.setSelection(9);
        } else if ("10".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 10);
            placeHolder2Spinner.setSelection(10);
        } else if ("11".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 11);
            placeHolder2Spinner.setSelection(11);
        } else if ("12".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 12);
            placeHolder2Spinner.setSelection(12);
        } else if ("13".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 13);
            placeHolder2Spinner.setSelection(13);
        } else if ("14".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 14);
            placeHolder2Spinner.setSelection(14);
        }

        if ("0".equals(placeHolderValue3)) {
            placeHolder3Spinner.setSelection(0);
            placeHolder3Spinner.setTag(R.id.cPos, 0);
        } else if ("1".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 1);
            placeHolder3Spinner.setSelection(1);
        } else if ("2".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 2);
            placeHolder3Spinner.setSelection(2);
        } else if ("3".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 3);
            placeHolder3Spinner.setSelection(3);
        } else if ("4".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 4);
            placeHolder3Spinner.setSelection(4);
        } else if ("5".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 5);
            placeHolder3Spinner.setSelection(5);
        } else if ("6".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 6);
            placeHolder3Spinner.setSelection(6);
        } else if ("7".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 7);
            placeHolder3Spinner.setSelection(7);
        } else if ("8".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 8);
            placeHolder3Spinner.setSelection(8);
        } else if ("9".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 9);
            placeHolder3Spinner.setSelection(9);
        } else if ("10".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 10);
            placeHolder3Spinner.setSelection(10);
        } else if ("11".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 11);
            placeHolder3Spinner.setSelection(11);
        } else if ("12".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 12);
            placeHolder3Spinner.setSelection(12);
        } else if ("13".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 13);
            placeHolder3Spinner.setSelection(13);
        } else if ("14".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 14);
            placeHolder3Spinner.setSelection(14);
        }

        if ("0".equals(placeHolderValue4)) {
            placeHolder4Spinner.setSelection(0);
            placeHolder4Spinner.setTag(R.id.cPos, 0);
        } else if ("1".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 1);
            placeHolder4Spinner.setSelection(1);
        } else if ("2".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 2);
            placeHolder4Spinner.setSelection(2);
        } else if ("3".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 3);
            placeHolder4Spinner.setSelection(3);
        } else if ("4".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 4);
            placeHolder4Spinner.setSelection(4);
        } else if ("5".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 5);
            placeHolder4Spinner.setSelection(5);
        } else if ("6".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 6);
            placeHolder4Spinner.setSelection(6);
        } else if ("7".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 7);
            placeHolder4Spinner.setSelection(7);
        } else if ("8".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 8);
            placeHolder4Spinner.setSelection(8);
        } else if ("9".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 9);
            placeHolder4Spinner.setSelection(9);
        } else if ("10".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 10);
            placeHolder4Spinner.setSelection(10);
        } else if ("11".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 11);
            placeHolder4Spinner.setSelection(11);
        } else if ("12".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 12);
            placeHolder4Spinner.setSelection(12);
        } else if ("13".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 13);
            placeHolder4Spinner.setSelection(13);
        } else if ("14".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 14);
            placeHolder4Spinner.setSelection(14);
        }

        // Any unit code other than the Celsius code selects position 1, the second entry of
        // R.array.weatherUnits.
        if (weatherUnit.equals(WeatherUnitType.CELSIUS.getCode())) {
            weatherUnitSpinner.setTag(R.id.wuPos, 0);
            weatherUnitSpinner.setSelection(0);
        } else {
            weatherUnitSpinner.setTag(R.id.wuPos, 1);
            weatherUnitSpinner.setSelection(1);
        }
        // The same enum helper gives both tag and selection, so the later selection callback sees
        // an unchanged position.
        weatherRefreshSpinner.setTag(R.id.wrPos, WeatherRefreshType.getTypePositionByTime(weatherRefreshTime));
        weatherRefreshSpinner.setSelection(WeatherRefreshType.getTypePositionByTime(weatherRefreshTime));

        screenTimesSpinner.setTag(R.id.stPos, ScreenTimeType.getTypePositionByTime(screenTime));
        screenTimesSpinner.setSelection(ScreenTimeType.getTypePositionByTime(screenTime));

        // Provider names are matched exactly against weatherProviders; for example the second name
        // in the list gives position 1.
        weatherProviderSpinner.setTag(R.id.wpPos, weatherProviders.indexOf(weatherProvider));
        weatherProviderSpinner.setSelection(weatherProviders.indexOf(weatherProvider));

        smallPeekCard.setChecked(smallPeekCardCh);
        centerOk.setChecked(centerOkCh);
        transparentPeek.setChecked(transparentPeekCh);
        use24HourFormat.setChecked(use24hFormat);
        smoothSeconds.setChecked(sSeconds);
        fullAmbient.setChecked(fAmbient);
        useAnimation.setChecked(useAnim);
        useTapIndicator.setChecked(useTapFlag);
        usePremium.setChecked(usePremiumCh);
        backgroundColorInteractiveBtn.setColor(backgroundInteractiveColor);
        backgroundColorAmbientBtn.setColor(backgroundAmbientColor);
        enableNotification.setChecked(enableNotificationFlag);
        updateLocationData(null);
    }

    /**
     * Handles each checkbox registered with this fragment: the new checked state is stored and put
     * into a DataMap under the same key, which is then sent to the watch, followed by a toast. The
     * notification box is only stored, so its case and any unknown id send an empty DataMap.
     */
    @Override
    public void onClick(View v) {
        DataMap dataMap = new DataMap();
        switch (v.getId()) {
            case R.id.use24HourFormat:
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_USE_24H_FORMAT,
                        use24HourFormat.isChecked());
                dataMap.putBoolean(Constants.KEY_USE_24H_FORMAT, use24HourFormat.isChecked());
                break;
            case R.id.useAnimation:
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_USE_ANIMATION,
                        useAnimation.isChecked());
                dataMap.putBoolean(Constants.KEY_USE_ANIMATION, useAnimation.isChecked());
                break;
            case R.id.centerOk:
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_OK_CENTER,
                        centerOk.isChecked());
                dataMap.putBoolean(Constants.KEY_OK_CENTER, centerOk.isChecked());
                break;
            case R.id.enableNotification:
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_IS_ENABLE_PUSH,
                        enableNotification.isChecked());
                break;
            case R.id.fullAmbient:
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_FULL_AMBIENT,
                        fullAmbient.isChecked());
                dataMap.putBoolean(Constants.KEY_FULL_AMBIENT, fullAmbient.isChecked());
                break;
            case R.id.smallPeekCard:
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_SMALL_PEEK_CARD,
                        smallPeekCard.isChecked());
                dataMap.putBoolean(Constants.KEY_SMALL_PEEK_CARD, smallPeekCard.isChecked());
                break;
            case R.id.smoothSeconds:
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_SMOOTH_SECOND,
                        smoothSeconds.isChecked());
                dataMap.putBoolean(Constants.KEY_SMOOTH_SECOND, smoothSeconds.isChecked());
                break;
            case R.id.useTapIndicator:
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_USE_TAP_INDICATOR,
                        useTapIndicator.isChecked());
                dataMap.putBoolean(Constants.KEY_USE_TAP_INDICATOR, useTapIndicator.isChecked());
                break;
            case R.id.displayTransparentPeek:
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_TRANSPARENT_PEEK,
                        transparentPeek.isChecked());
                dataMap.putBoolean(Constants.KEY_TRANSPARENT_PEEK, transparentPeek.isChecked());
                break;
            // Writes the same "neo_premium" option that updateUi sets after a purchase; the box
            // can only be clicked once updateUi has enabled it.
            case R.id.usePremium:
                PreferencesUtil.savePrefs(getActivity(), "neo_premium",
                        usePremium.isChecked());
                dataMap.putBoolean("neo_premium", usePremium.isChecked());
                break;
            default:
                break;
        }
        sendConfigData(dataMap);
        Toast.makeText(getActivity(), R.string.data_changes_are_sent, Toast.LENGTH_SHORT).show();
    }

    /**
     * Everything registered here is undone in onStop, and each receiver must be registered here
     * before onStop unregisters it, since unregistering an unknown receiver throws
     * IllegalArgumentException.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!mResolvingError) {
            mGoogleApiClient.connect();
        }
        getActivity().registerReceiver(updateWeatherTimeReceiver,
                new IntentFilter(Constants.KEY_WEATHER_LAST_UPDATE));
        getActivity().registerReceiver(updateColorsReceiver,
                new IntentFilter(Constants.UPDATE_COLORS));
        getActivity().registerReceiver(updatePremiumFields,
                new IntentFilter("UPDATE_PREMIUM_FIELDS"));
        getActivity().registerReceiver(selectedLocationOptionReceiver,
                new IntentFilter(UPDATE_LOCATION_TYPE));
    }

    @Override
    public void onStop() {
        // Skips disconnect while a resolution activity is open, matching the skipped connect in
        // onStart.
        if (!mResolvingError) {
            mGoogleApiClient.disconnect();
        }
        getActivity().unregisterReceiver(updateWeatherTimeReceiver);
        getActivity().unregisterReceiver(updateColorsReceiver);
        getActivity().unregisterReceiver(updatePremiumFields);
        getActivity().unregisterReceiver(selectedLocationOptionReceiver);
        super.onStop();
    }

    /**
     * Refreshes state that may change while the screen is away: premium visibility, the last
     * weather update time, the fitness connection label read from KEY_GOOGLE_FIT_LOGGEDIN, and the
     * location label.
     */
    @Override
    public void onResume() {
        super.onResume();
        long lastUpdateTime = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_WEATHER_LAST_UPDATE, -1l);
        updateUi(false);
        if (lastUpdateTime > -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastUpdateTime);
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String udate = simpledateformat.format(calendar.getTime());
            lastUpdateWeatherTime.setText(udate);
        }
        if (PreferencesUtil.getPrefs(getActivity(), Constants.KEY_GOOGLE_FIT_LOGGEDIN, false)) {
            googleFitTextView.setText(R.string.fit_connected);
        } else {
            googleFitTextView.setText(R.string.fit_not_connected);
        }
        updateLocationData(null);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Google API Client was connected");
        // Clearing the flag lets onStart and onStop manage the connection again.
        mResolvingError = false;
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Failures that arrive during an active resolution are ignored. When a failure has a
     * resolution, the flag is set before launching it so a second failure does not start another
     * one, and if the resolution intent cannot be sent the client simply reconnects. Without a
     * resolution it only logs and clears the flag.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!mResolvingError) {
            if (connectionResult.hasResolution()) {
                try {
                    mResolvingError = true;
                    connectionResult.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    mGoogleApiClient.connect();
                }
            } else {
                Log.e(TAG, "Connection to Google API client has failed");
                mResolvingError = false;
            }
        }
    }

    /**
     * Sends the full configuration: ConfigDataProvider fills an empty DataMap from the stored
     * settings. Used after a reset so the watch receives all defaults in one message.
     */
    private void sendConfigData() {
        Log.d(TAG, "Sync data");
        DataMap dataMap = ConfigDataProvider.getInstance().getDataMap(getActivity(), new DataMap());
        sendConfigData(dataMap);
    }

    /**
     * Each change from this screen ends here; the map goes to the watch on
     * Constants.PATH_CONFIG_DATA through the Wearable client built in onCreate.
     */
    private void sendConfigData(DataMap dataMap) {
        Log.d(TAG, "Sending data: " + dataMap);
        DataManager.getInstance().sendMessageDataMap(mGoogleApiClient, null, dataMap, Constants.PATH_CONFIG_DATA);
    }

    /**
     * Attaches a selection listener that passes the chosen position and the spinner's preference
     * key to spinnerDataAction; onViewCreated calls this once per spinner. The spinner is looked
     * up again by id in the given root view.
     */
    private void setUpPickerListener(int spinnerId, final String configKey, View viewRoot) {
        Spinner spinner = (Spinner) viewRoot.findViewById(spinnerId);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                spinnerDataAction(pos, configKey);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Picks the branch by configKey, and in each branch acts only when the position differs from
     * the tag last stored on that spinner, then updates the tag. Placeholders store the position
     * as a string and send it; the weather unit rewrites the unit inside the stored current
     * weather data and sends that converted JSON; the provider only stores the name and restarts
     * the weather service; refresh interval and screen time store and send the enum's value.
     */
    private void spinnerDataAction(Integer position, String configKey) {
        DataMap dataMap = new DataMap();
        if (Constants.KEY_COMPONENT_PLACEHOLDER_1.equals(configKey)) {
            if (placeHolder1Spinner.getTag(R.id.cPos) != position) {
                if (position != null) {
                    // Example: position 7 is stored and sent as "7", the same string form
                    // loadPrefs expects when it restores the selection.
                    String posResult = String.valueOf(position);
                    PreferencesUtil.savePrefs(getActivity(), Constants.KEY_COMPONENT_PLACEHOLDER_1, posResult);
                    dataMap.putString(Constants.KEY_COMPONENT_PLACEHOLDER_1, posResult);
                    sendConfigData(dataMap);
                }
                placeHolder1Spinner.setTag(R.id.cPos, position);
            }
        }
        if (Constants.KEY_COMPONENT_PLACEHOLDER_2.equals(configKey)) {
            if (placeHolder2Spinner.getTag(R.id.cPos) != position) {
                if (position != null) {
                    String posResult = String.valueOf(position);
                    PreferencesUtil.savePrefs(getActivity(), Constants.KEY_COMPONENT_PLACEHOLDER_2, posResult);
                    dataMap.putString(Constants.KEY_COMPONENT_PLACEHOLDER_2, posResult);
                    sendConfigData(dataMap);
                }
                placeHolder2Spinner.setTag(R.id.cPos, position);
            }
        }
        if (Constants.KEY_COMPONENT_PLACEHOLDER_3.equals(configKey)) {
            if (placeHolder3Spinner.getTag(R.id.cPos) != position) {
                if (position != null) {
                    String posResult = String.valueOf(position);
                    PreferencesUtil.savePrefs(getActivity(), Constants.KEY_COMPONENT_PLACEHOLDER_3, posResult);
                    dataMap.putString(Constants.KEY_COMPONENT_PLACEHOLDER_3, posResult);
                    sendConfigData(dataMap);
                }
                placeHolder3Spinner.setTag(R.id.cPos, position);
            }
        }
        if (Constants.KEY_COMPONENT_PLACEHOLDER_4.equals(configKey)) {
            if (placeHolder4Spinner.getTag(R.id.cPos) != position) {
                if (position != null) {
                    String posResult = String.valueOf(position);
                    PreferencesUtil.savePrefs(getActivity(), Constants.KEY_COMPONENT_PLACEHOLDER_4, posResult);
                    dataMap.putString(Constants.KEY_COMPONENT_PLACEHOLDER_4, posResult);
                    sendConfigData(dataMap);
                }
                placeHolder4Spinner.setTag(R.id.cPos, position);
            }
        }
        if (Constants.KEY_WEATHER_UNIT.equals(configKey)) {
            if (weatherUnitSpinner.getTag(R.id.wuPos) != position) {
                String weatherUnit;
                // Position 0 means Celsius and any other position Fahrenheit, mirroring the
                // mapping in loadPrefs.
                if (position.intValue() == 0) {
                    weatherUnit = WeatherUnitType.CELSIUS.getCode();
                    weatherUnitSpinner.setTag(R.id.wuPos, 0);
                } else {
                    weatherUnit = WeatherUnitType.FAHRENHEIT.getCode();
                    weatherUnitSpinner.setTag(R.id.wuPos, 1);
                }
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_WEATHER_UNIT, weatherUnit);
                CurrentWeatherData currentWeatherData = WeatherUtil.getCurrentWeatherData(getActivity());
                // When no weather data is stored yet, a zero-valued record with empty lists is
                // created so the new unit can still be stored and sent.
                if (currentWeatherData == null) {
                    currentWeatherData = new CurrentWeatherData(0f, 0f, "C", 0, new ArrayList<>(), new ArrayList<>());
                }
                currentWeatherData.unit = weatherUnit;
                WeatherUtil.storeCurrentWeatherData(getActivity(), currentWeatherData);
                // The watch receives the weather data converted for the new unit under
                // KEY_WEATHER_DATA rather than the unit key itself.
                String currentWeatherDataJson = WeatherUtil.getConvertedCurrentWeatherDataAsJson(getActivity(), currentWeatherData);
                dataMap.putString(Constants.KEY_WEATHER_DATA, currentWeatherDataJson);
                sendConfigData(dataMap);
            }
        }
        if (Constants.KEY_WEATHER_PROVIDER.equals(configKey)) {
            if (weatherProviderSpinner.getTag(R.id.wpPos) != position) {
                // Example: position 1 stores the second name in weatherProviders. Nothing is sent
                // to the watch here; the weather service is restarted so new data comes from the
                // chosen provider.
                String weatherProvider = weatherProviders.get(position);
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_WEATHER_PROVIDER, weatherProvider);
                weatherProviderSpinner.setTag(R.id.wpPos, position);
                UpdateWeatherService.startWeatherDataService(getActivity());
            }
        }
        if (Constants.KEY_WEATHER_REFRESH.equals(configKey)) {
            if (weatherRefreshSpinner.getTag(R.id.wrPos) != position) {
                // Indexing values() by the spinner position works because the refresh spinner list
                // was built from the same enum order.
                WeatherRefreshType refreshType = WeatherRefreshType.values()[position];
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_WEATHER_REFRESH,
                        refreshType.getRefreshTime());
                weatherRefreshSpinner.setTag(R.id.wrPos, position);
                UpdateWeatherService.startWeatherDataService(getActivity());
                dataMap.putInt(Constants.KEY_WEATHER_REFRESH, refreshType.getRefreshTime());
                sendConfigData(dataMap);
            }
        }
        if (Constants.KEY_SCREEN_TIME.equals(configKey)) {
            if (screenTimesSpinner.getTag(R.id.stPos) != position) {
                // Example: position 0 stores and sends ScreenTimeType.values()[0].getScreenTime(),
                // an int under KEY_SCREEN_TIME.
                ScreenTimeType screenTimeType = ScreenTimeType.values()[position];
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_SCREEN_TIME,
                        screenTimeType.getScreenTime());
                screenTimesSpinner.setTag(R.id.stPos, position);
                dataMap.putInt(Constants.KEY_SCREEN_TIME, screenTimeType.getScreenTime());
                sendConfigData(dataMap);
            }
        }
    }

    @Override
    public void onSelectColorPicker(int colorId, ColorPickerComponent colorPickerComponent) {
        String colorKey = "";
        switch (colorPickerComponent) {
            case WATCH_INTERACTIVE:
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_BG_INTERACTIVE_COLOR,
                        colorId);
                backgroundColorInteractiveBtn.setColor(colorId);
                colorKey = Constants.KEY_BG_INTERACTIVE_COLOR;
                break;
            case WATCH_AMBIENT:
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_BG_AMBIENT_COLOR,
                        colorId);
                backgroundColorAmbientBtn.setColor(colorId);
                colorKey = Constants.KEY_BG_AMBIENT_COLOR;
                break;
            default:
                break;
        }
        DataMap dataMap = new DataMap();
        dataMap.putInt(colorKey, colorId);
        sendConfigData(dataMap);
        Toast.makeText(getActivity(), R.string.data_changes_are_sent, Toast.LENGTH_SHORT).show();
    }

    /**
     * Downloads a JSON list of watches in the background and parses it with Gson, using a
     * TypeToken to keep the List<Watch> element type; any exception is logged and leaves the
     * result null.
     */
    private class DownloadFilesTask extends AsyncTask<Void, Void, List<Watch>> {

        @Override
        protected List<Watch> doInBackground(Void... params) {
            List<Watch> watchList = null;
            try {
                OkHttpClient client = new OkHttpClient();
                Uri.Builder builder = new Uri.Builder()
                        .scheme("http")
                        .authority("www.vendor.example")
                        .appendEncodedPath("json.php");
                Request request = new Request.Builder().url(builder.build().toString()).build();
                Response response = client.newCall(request).execute();
                // The whole response body is read into one string before parsing.
                String responseJson = response.body().string();
                Type t = new TypeToken<List<Watch>>() {
                }.getType();
                watchList = new Gson().fromJson(responseJson, t);
            } catch (Exception e) {
                Log.e(TAG, "Error occurred during retrieving watch faces");
            }
            return watchList;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(List<Watch> result) {
            // Only a list of at least three watches is shown, and then only its first three; for
            // example five watches add three cards, while two watches add none.
            if((result!=null) && (!result.isEmpty()) && (result.size() > 2))
                raldaFenAdapter.addAll(result.subList(0,3));
        }
    }


    public void showInAppToast(String msg) {
        if (DEBUG_IN_APP) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the location chooser: radio buttons switch between automatic and manually chosen
     * location, saving the type at once, and the search field feeds the delayed place loader whose
     * results fill cityAdapter. The soft keyboard is forced open when the dialog appears.
     */
    public void showFindLocationDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("Find a location")
                .customView(R.layout.dialog_weather_location_chooser, false)
                .show();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        View view = dialog.getCustomView();
        EditText findLocationEdit = (EditText) view.findViewById(R.id.location_query);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.locationTypeRadioGroup);
        RadioButton automaticRadioButton = (RadioButton) view.findViewById(R.id.automaticRadioBtn);
        RadioButton manualLocationRadioButton = (RadioButton) view.findViewById(R.id.selectedLocationRadioBtn);
        ListView citiesResult = (ListView) view.findViewById(android.R.id.list);

        String selectedLocationType = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_LOCATION_TYPE,
                Constants.AUTOMATIC_LOCATION_TYPE);
        // The search field and results list are hidden for automatic location and shown for a
        // manual one, matching the stored type when the dialog opens.
        if (Constants.AUTOMATIC_LOCATION_TYPE.equals(selectedLocationType)) {
            radioGroup.check(R.id.automaticRadioBtn);
            findLocationEdit.setVisibility(View.INVISIBLE);
            citiesResult.setVisibility(View.INVISIBLE);
        } else {
            radioGroup.check(R.id.selectedLocationRadioBtn);
            findLocationEdit.setVisibility(View.VISIBLE);
            citiesResult.setVisibility(View.VISIBLE);
        }
        automaticRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Choosing automatic saves it, restarts the weather service, hides the keyboard,
                // broadcasts UPDATE_LOCATION_TYPE so the location label updates through its
                // receiver, and closes the dialog.
                if (isChecked) {
                    PreferencesUtil.savePrefs(getContext(), Constants.KEY_LOCATION_TYPE, Constants.AUTOMATIC_LOCATION_TYPE);
                    UpdateWeatherService.startWeatherDataService(getContext());
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    getActivity().sendBroadcast(new Intent(UPDATE_LOCATION_TYPE));
                    dialog.dismiss();
                }
            }
        });
        manualLocationRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The manual type is saved at once, but the dialog stays open so a city can be
                // picked from the list.
                if (isChecked) {
                    PreferencesUtil.savePrefs(getContext(), Constants.KEY_LOCATION_TYPE, Constants.SELECTED_LOCATION_TYPE);
                    findLocationEdit.setVisibility(View.VISIBLE);
                    findLocationEdit.setFocusable(true);
                    citiesResult.setVisibility(View.VISIBLE);
                }
            }
        });
        // A new adapter is made for each dialog; onLoadFinished writes into whichever adapter this
        // field holds, so it must be assigned before the first query can finish.
        cityAdapter = new CityAdapter(getActivity(), dialog, new ArrayList<Place>());
        citiesResult.setAdapter(cityAdapter);
        findLocationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Debounce: the first change posts message 0 with a 500 ms delay, and later
                // changes only update mQuery while it is still pending. Example: typing "ab" and
                // then "abc" within 500 ms restarts the loader once, with "abc".
                mQuery = charSequence.toString();
                if (!mRestartLoaderHandler.hasMessages(0)) {
                    mRestartLoaderHandler.sendMessageDelayed(mRestartLoaderHandler.obtainMessage(0), QUERY_DELAY_MILLIS);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Sets the label to the automatic text or to the stored selected city, then starts the weather
     * service; the intent argument is not read. It runs from loadPrefs, onResume and the location
     * broadcast, so each of these starts the service.
     */
    private void updateLocationData(Intent intent) {
        String locationType = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_LOCATION_TYPE,
                Constants.AUTOMATIC_LOCATION_TYPE);
        if (Constants.AUTOMATIC_LOCATION_TYPE.equals(locationType)) {
            locationTextView.setText(R.string.automatic);
        } else {
            // The automatic type constant also serves as the label text when no city is stored.
            String selectedCityLocation = PreferencesUtil.getPrefs(getActivity(), Constants.SELECTED_CITY,
                    Constants.AUTOMATIC_LOCATION_TYPE);
            locationTextView.setText(selectedCityLocation);
        }
        UpdateWeatherService.startWeatherDataService(getContext());
    }

    @Override
    public Loader<List<Place>> onCreateLoader(int id, Bundle args) {
        String query = args.getString("query");
        return new ResultsLoader(query, getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Place>> loader, List<Place> data) {
        // Results go into the adapter of the most recently opened location dialog.
        cityAdapter.setPlaceList(data);
    }

    @Override
    public void onLoaderReset(Loader<List<Place>> loader) {
        // A reset loader clears the list by handing the adapter null.
        cityAdapter.setPlaceList(null);
    }

    /**
     * Loader of place suggestions for one query string; it caches its last result so a restart of
     * the same loader instance can hand it back without another lookup.
     */
    private static class ResultsLoader extends AsyncTaskLoader<List<Place>> {
        private List<Place> mResults;
        private String mQuery;

        public ResultsLoader(String query, Context context) {
            super(context);
            mQuery = query;
        }

        @Override
        public List<Place> loadInBackground() {
            final List<Place> places = new ArrayList<>();
            // places holds whatever the listener has added by the time findLocationsAutocomplete
            // returns; a null result adds nothing, giving an empty list.
            LocationUtil.findLocationsAutocomplete(mQuery, new LocationUtil.FoundLocationListener() {
                @Override
                public void onSuccessResult(PlaceResult result) {
                    if (result != null) {
                        places.addAll(result.place);
                    }

                }
            });
            return places;
        }

        @Override
        public void deliverResult(List<Place> apps) {
            // Results are cached even while the loader is stopped, and passed on only while it is
            // started.
            mResults = apps;
            if (isStarted()) {
                super.deliverResult(apps);
            }
        }

        @Override
        protected void onStartLoading() {
            // Hands back a cached result right away, and loads again when content changed or
            // nothing is cached yet.
            if (mResults != null) {
                deliverResult(mResults);
            }
            if (takeContentChanged() || mResults == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Stopping cancels any running load; started again, onStartLoading decides whether to
            // reload.
            cancelLoad();
        }

        @Override
        protected void onReset() {
            super.onReset();

            // Reset also cancels any load still running, through onStopLoading.
            onStopLoading();
        }
    }

}
