/*
 * Lists place search results inside a MaterialDialog, one row per place labelled name,country.
 * Tapping a row saves that place's name, the selected location type and its centroid coordinates
 * to preferences, hides the soft keyboard, broadcasts a location-type update and dismisses the
 * dialog. Count, items and ids are read from the adapter's own placeList, which setPlaceList
 * replaces wholesale.
 */
package com.ixmelia.raldafen.neo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.ixmelia.raldafen.neo.R;
import com.ixmelia.raldafen.neo.json.Place;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends ArrayAdapter<Place>
{

    /**
     * Source for getCount, getItem, getItemId and getView, so setPlaceList can swap the data
     * without touching the list passed to super.
     */
    private List<Place> placeList;
    private Activity activity;
    /**
     * Dismissed as the last step of a row tap, after the preferences are written and the broadcast
     * is sent.
     */
    private MaterialDialog dialog;

    public CityAdapter(Activity activity, MaterialDialog dialog,  List<Place> entries)
    {
        super(activity, R.layout.row_city_layout, entries);
        this.placeList = entries;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public int getCount()
    {
        return placeList.size();
    }

    @Override
    public Place getItem(int position)
    {
        return placeList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        Place object = placeList.get(position);
        // The id is the hash of woeid, so places with equal woeid values share an id.
        return object.woeid.hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View v = convertView;

        // Recycled rows are reused and inflated only when convertView is null; the text and click
        // listener are reset on every call.
        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_city_layout, parent, false);
        }
        final Place selectedCity = placeList.get(position);

        TextView location = (TextView) v.findViewById(R.id.cityName);
        // A place named Paris in country France shows as "Paris,France", with no space after the
        // comma.
        location.setText(selectedCity.name + "," + selectedCity.country);
        location.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        PreferencesUtil.savePrefs(getContext(), Constants.SELECTED_CITY, selectedCity.name);
                        PreferencesUtil.savePrefs(getContext(), Constants.KEY_LOCATION_TYPE, Constants.SELECTED_LOCATION_TYPE);

                        // Coordinates are cast to float before saving.
                        PreferencesUtil.savePrefs(getContext(), Constants.KEY_LATITUDE, (float) selectedCity.centroid.latitude);
                        PreferencesUtil.savePrefs(getContext(), Constants.KEY_LONGITUDE, (float) selectedCity.centroid.longitude);
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // The intent carries no extras; the choice is passed on only through the
                        // preferences saved above, which are written before it is sent.
                        activity.sendBroadcast(new Intent("com.ixmelia.raldafen.neo.fragment.MainFragment.UPDATE_LOCATION_TYPE"));
                        dialog.dismiss();
                    }
                }
        );
        return v;
    }

    public void setPlaceList(List<Place> data) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (data == null){
            placeList = new ArrayList<Place>();
        } else {
            placeList = data;
        }
        notifyDataSetChanged();

    }
}
