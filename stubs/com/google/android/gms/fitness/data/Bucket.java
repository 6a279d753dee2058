/*
 * Stand-in for Google Fit in Google Play services (a sign-in service and host, not served). Step
 * samples are kept in-process the way the Fit app would have recorded them. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {
    private final long startMillis;
    private final long endMillis;
    private final DataSet dataSet;

    public Bucket(long startMillis, long endMillis, DataSet dataSet) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.dataSet = dataSet;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataSet> getDataSets() {
        return Collections.singletonList(dataSet);
    }
}
