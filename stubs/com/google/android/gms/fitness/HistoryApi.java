/*
 * Stand-in for Google Fit in Google Play services (a sign-in service and host, not served). Step
 * samples are kept in-process the way the Fit app would have recorded them. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The recorded step samples. A read sums the samples that start in each bucket of the range.
 */
public class HistoryApi {
    private final List<DataPoint> samples = new ArrayList<>();

    public synchronized PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        if (!client.isConnected()) {
            return new PendingResult<>(Status.NOT_CONNECTED);
        }
        samples.addAll(dataSet.getDataPoints());
        return new PendingResult<>(Status.SUCCESS);
    }

    public synchronized PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DataReadResult(Status.NOT_CONNECTED, new ArrayList<Bucket>()));
        }
        List<Bucket> buckets = new ArrayList<>();
        for (long start = request.getStartTime(TimeUnit.MILLISECONDS); start < request.getEndTime(TimeUnit.MILLISECONDS);
             start += request.getBucketDuration(TimeUnit.MILLISECONDS)) {
            long end = Math.min(start + request.getBucketDuration(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS));
            DataSet total = DataSet.create(request.getAggregatedType());
            int steps = 0;
            for (DataPoint sample : samples) {
                long sampleStart = sample.getStartTime(TimeUnit.MILLISECONDS);
                if (sampleStart >= start && sampleStart < end) {
                    steps += sample.getValue(null).asInt();
                }
            }
            total.add(total.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS).setIntValues(steps));
            buckets.add(new Bucket(start, end, total));
        }
        return new PendingResult<>(new DataReadResult(Status.SUCCESS, buckets));
    }
}
