/*
 * Sets up the phone's settings screen and holds the store helper in a public static field that
 * other classes can reach. onCreate adds MainFragment only on a fresh start and creates the
 * helper. onStart then runs the store setup, saves whether the premium item is owned and
 * broadcasts UPDATE_PREMIUM_FIELDS so that listeners reread it. showMarketingTab opens a dialog
 * with an empty list and fills it when a background download of the watch list returns.
 */
package com.ixmelia.raldafen.neo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.raldafen.neo.R;
import com.ixmelia.raldafen.neo.adapter.RaldaFenAdapter;
import com.ixmelia.raldafen.neo.fragment.MainFragment;
import com.ixmelia.raldafen.neo.util.IabHelper;
import com.ixmelia.raldafen.neo.util.IabResult;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.Watch;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone app's start: hosts the settings screen, asks the store whether premium is owned and
 * shows the vendor's whole watch list.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    public static final boolean DEBUG = false;

    /**
     * Set in onCreate and cleared in onDestroy, so it is null before the first onCreate and after
     * destruction; onStart depends on onCreate having run first.
     */
    public static IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores MainFragment itself, and adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new MainFragment()).commit();
        }
        mHelper = new IabHelper();
    }

    /**
     * Asks the store once the settings screen is started, so its receiver hears the answer.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // The preference is written only when setup succeeds, so a failure keeps the last
                // saved value; the broadcast goes out in both cases, so listeners always refresh.
                if (result.isSuccess()) {
                    PreferencesUtil.savePrefs(MainActivity.this, "neo_premium_unlocked", mHelper.isOwned(MainFragment.SKU_PREMIUM));
                }
                sendBroadcast(new Intent("UPDATE_PREMIUM_FIELDS"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared so that the static field no longer refers to this activity's helper once the
        // activity is gone.
        mHelper = null;
        super.onDestroy();
    }

    public void showMarketingTab() {
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty so the dialog can show at once; the downloaded list arrives
        // later through addAll.
        final RaldaFenAdapter adapter = new RaldaFenAdapter(new ArrayList<Watch>(), false);
        recyclerView.setAdapter(adapter);
        new AlertDialog.Builder(this).setTitle("Our watches").setView(recyclerView).show();
        new AsyncTask<Void, Void, List<Watch>>() {
            @Override
            protected List<Watch> doInBackground(Void... params) {
                try {
                    String url = new Uri.Builder().scheme("http").authority("www.vendor.example").appendEncodedPath("json.php").build().toString();
                    // Runs on the background thread as a blocking OkHttp call. Gson parses the
                    // body into a list of Watch; the TypeToken is needed because a generic list
                    // type cannot be passed as a plain class. Any exception is logged and turns
                    // into a null result.
                    String json = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
                    return new Gson().fromJson(json, new TypeToken<List<Watch>>() {
                    }.getType());
                } catch (Exception e) {
                    Log.e(TAG, "Error occurred during retrieving watch faces", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Watch> watches) {
                // onPostExecute runs on the main thread after doInBackground, so the adapter may
                // be changed here.
                adapter.addAll(watches);
            }
        }.execute();
    }
}
