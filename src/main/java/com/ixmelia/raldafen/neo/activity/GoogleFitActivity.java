/*
 * Screen that links the app to Google Fit through a GoogleApiClient using the Fitness history and
 * config APIs with activity-read scope. The client is first built without authorization, so the
 * connect in onStart only checks for an existing grant and stays silent if consent is missing. The
 * activate button rebuilds the client with authorization and connects, so a resolvable failure
 * opens the consent screen, and onActivityResult reconnects once it returns OK. On connecting, a
 * cleared logged-in preference means a first link: the flag is set, StepHistoryService is started
 * and MainActivity replaces this task. Otherwise the disconnect button is shown, which disables
 * Fit and clears the flag.
 */
package com.ixmelia.raldafen.neo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.ixmelia.raldafen.neo.R;
import com.ixmelia.raldafen.neo.service.StepHistoryService;

public class GoogleFitActivity extends Activity {


    /**
     * Request code given to startResolutionForResult and matched in onActivityResult to recognise
     * the consent screen's result.
     */
    private static final int REQUEST_OAUTH = 1;

    /**
     * Bundle key under which authInProgress survives recreation, such as a rotation while the
     * consent screen is open.
     */
    private static final String AUTH_PENDING = "auth_state_pending";
    private static final String TAG = "GoogleFitActivity";

    /**
     * True from the moment a resolution activity is started until its result arrives or it fails
     * to start.
     */
    private boolean authInProgress = false;
    /**
     * Replaced on every buildFitnessClient call; onStart, onStop, onActivityResult and revokeAuth
     * all act on whichever client is current at that moment.
     */
    private GoogleApiClient mClient = null;
    private Button activateGoogleFitBtn;
    private Button disconnectGoogleFitBtn;
    private TextView cancelGoogleFitTextView;
    private Button historyDataBtn;
    private TextView googleFitTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_google_fit);


        // Restoring the flag keeps a recreated activity from starting a second consent screen
        // while the first is still open.
        if (savedInstanceState != null) {
            authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
        }

        activateGoogleFitBtn = (Button) findViewById(R.id.activateGoogleFitBtn);
        activateGoogleFitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building with authorization true lets onConnectionFailed start the consent flow;
                // connect is called here because onStart has already run for the visible screen.
                buildFitnessClient(true);
                mClient.connect();
            }
        });
        disconnectGoogleFitBtn = (Button) findViewById(R.id.disconnectGoogleFitBtn);
        disconnectGoogleFitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables Fit for the current client and clears the logged-in flag, so the next
                // successful connection takes the first-link branch of onConnected again. The
                // result of disableFit is not read before finish.
                revokeAuth();
                PreferencesUtil.savePrefs(GoogleFitActivity.this, Constants.KEY_GOOGLE_FIT_LOGGEDIN, false);
                finish();
            }
        });
        cancelGoogleFitTextView = (TextView) findViewById(R.id.disconnectGoogleFitTextView);
        cancelGoogleFitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Starts the step history service on demand, independent of the connection state shown on
        // this screen.
        historyDataBtn = (Button) findViewById(R.id.button3);
        historyDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(GoogleFitActivity.this, StepHistoryService.class));
            }
        });

        googleFitTextView = (TextView) findViewById(R.id.textViewConnect);

        // Built without authorization so the connect in onStart never opens a consent screen on
        // its own.
        buildFitnessClient(false);
    }

    /**
     * Creates a new client and replaces mClient. With authorization false, a failure that has a
     * resolution is ignored; with true, it launches that resolution for REQUEST_OAUTH. Failures
     * without a resolution show the Play Services error dialog in both cases.
     */
    private void buildFitnessClient(final boolean authorization) {
        mClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.CONFIG_API)
                .addScope(Fitness.SCOPE_ACTIVITY_READ)
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle bundle) {
                                Log.i(TAG, "Connected!!!");
                                Toast.makeText(GoogleFitActivity.this, "Connected", Toast.LENGTH_SHORT).show();
                                // A cleared logged-in flag marks the first successful link: the
                                // flag is saved as true, history syncing starts and the app moves
                                // to MainActivity. A set flag leaves the user here with only the
                                // disconnect option visible.
                                if(!PreferencesUtil.getPrefs(GoogleFitActivity.this, Constants.KEY_GOOGLE_FIT_LOGGEDIN, false)) {
                                    disconnectGoogleFitBtn.setVisibility(View.INVISIBLE);
                                    activateGoogleFitBtn.setVisibility(View.VISIBLE);
                                    googleFitTextView.setVisibility(View.VISIBLE);
                                    PreferencesUtil.savePrefs(GoogleFitActivity.this, Constants.KEY_GOOGLE_FIT_LOGGEDIN, true);
                                    startService(new Intent(GoogleFitActivity.this, StepHistoryService.class));
                                    startMainActivity();
                                    finish();
                                } else {
                                    disconnectGoogleFitBtn.setVisibility(View.VISIBLE);
                                    activateGoogleFitBtn.setVisibility(View.INVISIBLE);
                                    googleFitTextView.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                // Suspension is only logged; nothing here reconnects, so the
                                // screen keeps its current buttons until the next onStart.
                                if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                                    Log.i(TAG,
                                            "Connection lost.  Cause: Network Lost.");
                                } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                                    Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
                                }
                            }
                        }
                )
                .addOnConnectionFailedListener(
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult result) {
                                Log.i(TAG, "Connection failed. Cause: " + result.toString());
                                if (!result.hasResolution()) {
                                    // Failures without a resolution show the Play Services error
                                    // dialog whatever the authorization flag, when the error has one.
                                    Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
                                            GoogleFitActivity.this, 0);
                                    if (errorDialog != null) {
                                        errorDialog.show();
                                    }
                                    return;
                                }

                                // The passive connection from onCreate/onStart stops here, so a
                                // user who has not linked Fit just sees the activate button.
                                if(!authorization) {
                                    return;
                                }

                                // The flag is set before starting the resolution and cleared in
                                // onActivityResult, or when it fails to start, so at most one
                                // resolution is ever open.
                                if (!authInProgress) {
                                    try {
                                        Log.i(TAG, "Attempting to resolve failed connection");
                                        authInProgress = true;
                                        result.startResolutionForResult(GoogleFitActivity.this,
                                                REQUEST_OAUTH);
                                    } catch (IntentSender.SendIntentException e) {
                                        Log.e(TAG,
                                                "Exception while starting resolution activity", e);
                                        authInProgress = false;
                                    }
                                }
                            }
                        }
                )
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "Connecting...");
        // Connects the current client each time the activity becomes visible, so a stop/start pair
        // runs onConnected again.
        mClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting on stop pairs with the connect in onStart; a client that is not yet
        // connected is left as it is.
        if (mClient.isConnected()) {
            mClient.disconnect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // authInProgress is cleared for any result code, so a cancelled consent screen can be
        // retried with the activate button.
        if (requestCode == REQUEST_OAUTH) {
            authInProgress = false;
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Authorized", Toast.LENGTH_SHORT).show();

                // Make sure the app is not already connected or attempting to connect
                if (!mClient.isConnecting() && !mClient.isConnected()) {
                    // Reconnecting with the new grant triggers onConnected, which takes the
                    // first-link branch when the logged-in flag is still false.
                    mClient.connect();
                }
            }
        }
    }

    /**
     * Calls disableFit on the current client without waiting on or checking its pending result.
     */
    public void revokeAuth() {

        Fitness.ConfigApi.disableFit(mClient);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored so onCreate can restore it and avoid relaunching a resolution that is already
        // open.
        bundle.putBoolean(AUTH_PENDING, authInProgress);
    }

    /**
     * NEW_TASK together with CLEAR_TASK makes MainActivity the root of a fresh task, so pressing
     * back from it cannot return here. The method also finishes this activity itself.
     */
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
