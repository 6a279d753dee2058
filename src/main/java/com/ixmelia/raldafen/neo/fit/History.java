package com.ixmelia.raldafen.neo.fit;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.raldafen.watch.lib.common.StepHistory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Reads daily step totals from Google Fit.
 */
public class History {

    static final int DAYS = 4;

    private final GoogleApiClient client;
    private final Display display;

    public History(GoogleApiClient client, Display display) {
        this.client = client;
        this.display = display;
    }

    /**
     * The totals of the three days before the given day and of that day up to its time, oldest
     * first, so today's total is the last; null when the read fails. Blocks, so it runs off the
     * main thread.
     */
    public List<StepHistory> readStepsDaily(Date day) {
        Calendar start = Calendar.getInstance();
        start.setTime(day);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.DAY_OF_YEAR, 1 - DAYS);

        DataReadRequest request = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(start.getTimeInMillis(), day.getTime() + 1, TimeUnit.MILLISECONDS)
                .build();
        DataReadResult result = Fitness.HistoryApi.readData(client, request).await(1, TimeUnit.MINUTES);
        if (!result.getStatus().isSuccess()) {
            display.show("Reading the step history failed: " + result.getStatus().getStatusCode());
            return null;
        }
        List<StepHistory> histories = new ArrayList<>();
        for (Bucket bucket : result.getBuckets()) {
            int steps = 0;
            for (DataSet dataSet : bucket.getDataSets()) {
                for (DataPoint point : dataSet.getDataPoints()) {
                    steps += point.getValue(Field.FIELD_STEPS).asInt();
                }
            }
            // The end is kept as the day's last millisecond, so it names the same day as the start.
            histories.add(new StepHistory(bucket.getStartTime(TimeUnit.MILLISECONDS), bucket.getEndTime(TimeUnit.MILLISECONDS) - 1, steps));
        }
        display.log("Daily steps: " + histories);
        return histories;
    }
}
