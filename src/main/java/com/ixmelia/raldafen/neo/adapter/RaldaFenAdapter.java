/*
 * RecyclerView adapter that shows Watch entries, each row with the watch name and an image loaded
 * by Picasso. Tapping either the row's button or its image opens the watch's GpUrl through an
 * ACTION_VIEW intent. A constructor flag picks which of two row layouts is inflated. addAll
 * replaces the data with a copy and refreshes every row, and getItemAtPosition gives null instead
 * of throwing for a position outside the list.
 */
package com.ixmelia.raldafen.neo.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.raldafen.watch.lib.common.Watch;
import com.squareup.picasso.Picasso;
import com.ixmelia.raldafen.neo.R;

import java.util.ArrayList;
import java.util.List;

public class RaldaFenAdapter extends RecyclerView.Adapter<RaldaFenAdapter.ViewHolder> {

    /**
     * Position 0 reports TYPE_HEADER and every other position TYPE_CELL; both are bound by the
     * same ViewHolder.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_CELL = 1;

    /**
     * The constructor overwrites this initial list with the caller's list as is; only addAll takes
     * a copy.
     */
    private List<Watch> watches = new ArrayList<Watch>();
    /**
     * True inflates watch_item_2 and false inflates watch_item for every row, whatever the view
     * type.
     */
    private boolean showOnMainView;

    public RaldaFenAdapter(List<Watch> watches, boolean showOnMainView) {
        this.watches = watches;
        this.showOnMainView = showOnMainView;
    }

    @Override
    public int getItemViewType(int position) {
        // For a list of three watches the types come out as 0, 1, 1.
        switch (position) {
            case 0:
                return TYPE_HEADER;
            default:
                return TYPE_CELL;
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(showOnMainView ? R.layout.watch_item_2 : R.layout.watch_item, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.mName.setText(watches.get(position).getName());
        // The button and the image both open the same GpUrl, started from the row's own context.
        holder.mGpUrlBtn.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        holder.mName.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW).setData(Uri.parse(watches.get(position).getGpUrl()))
                        );
                    }
                }
        );


        // Shows default_item_logo until the image at getImageUrl has loaded into the recycled
        // ImageView.
        Picasso.with(holder.mImageView.getContext()).load(watches.get(position).getImageUrl()).placeholder(R.drawable.default_item_logo).into(holder.mImageView);

        holder.mImageView.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        holder.mName.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW).setData(Uri.parse(watches.get(position).getGpUrl()))
                        );
                    }
                }
        );
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return watches.size();
    }

    /**
     * Looks up the row's child views once when the row is inflated, so binding only sets their
     * contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mName;
        public ButtonRectangle mGpUrlBtn;
        public ImageView mImageView;

        public ViewHolder(View v) {
            super(v);
            mName = (TextView) v.findViewById(R.id.watchName);
            mGpUrlBtn = (ButtonRectangle) v.findViewById(R.id.googlePlayUrlBtn);
            mImageView = (ImageView) v.findViewById(R.id.imageView);
        }
    }

    /**
     * A position outside the list prints the stack trace and returns null; for example, position 5
     * with three watches gives null.
     */
    public Object getItemAtPosition(int position) {
        Object result = null;
        try {
            result = watches.get(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null list becomes empty, which clears the view. The copy means later changes to the
     * caller's list do not reach the adapter until addAll is called again.
     */
    public void addAll(List<Watch> dataList) {
        if (dataList == null) {
            dataList = new ArrayList<Watch>();
        }
        List<Watch> watches = new ArrayList<Watch>(dataList);
        this.watches = watches;
        notifyDataSetChanged();
    }
}
