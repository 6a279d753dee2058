/*
 * Stand-in for android-reactive-location's ReactiveLocationProvider (not served), over the
 * platform's LocationManager: the last known fix first, then the updates the request asks for.
 */
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class ReactiveLocationProvider {
    private final LocationManager locationManager;

    public ReactiveLocationProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Observable<Location> getUpdatedLocation(final LocationRequest request) {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(final Subscriber<? super Location> subscriber) {
                Criteria criteria = new Criteria();
                criteria.setPowerRequirement(request.getPriority() == LocationRequest.PRIORITY_LOW_POWER
                        ? Criteria.POWER_LOW : Criteria.NO_REQUIREMENT);
                String provider = locationManager.getBestProvider(criteria, true);
                if (provider == null) {
                    subscriber.onError(new IllegalStateException("No location provider is enabled"));
                    return;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    subscriber.onNext(last);
                }
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        subscriber.onNext(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0, listener, Looper.getMainLooper());
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        locationManager.removeUpdates(listener);
                    }
                }));
            }
        });
    }
}
