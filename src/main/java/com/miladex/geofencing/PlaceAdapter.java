package com.miladex.geofencing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trackview.findphone.R;

import java.util.ArrayList;

/**
 * Rows of the place list: the place's name, its radius and which alerts are on. A null list shows
 * no rows.
 */
public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceHolder> {
    private final Context context;
    private final PlaceClickListener listener;
    private ArrayList<PlaceInfo> places;

    public PlaceAdapter(Context context, ArrayList<PlaceInfo> places, PlaceClickListener listener) {
        this.context = context;
        this.places = places;
        this.listener = listener;
    }

    public void setPlaces(ArrayList<PlaceInfo> places) {
        this.places = places;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return places == null ? 0 : places.size();
    }

    @Override
    public PlaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaceHolder(LayoutInflater.from(context).inflate(R.layout.item_place, parent, false));
    }

    @Override
    public void onBindViewHolder(final PlaceHolder holder, int position) {
        PlaceInfo place = places.get(position);
        holder.name.setText(place.getName());
        String alerts;
        if (place.isArrive() && place.isLeave()) {
            alerts = context.getString(R.string.place_alerts_both);
        } else if (place.isArrive()) {
            alerts = context.getString(R.string.place_alerts_arrive);
        } else if (place.isLeave()) {
            alerts = context.getString(R.string.place_alerts_leave);
        } else {
            alerts = context.getString(R.string.place_alerts_none);
        }
        holder.detail.setText(context.getString(R.string.place_radius, place.getRadius()) + " · " + alerts);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a moved row reports where it is now.
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, current);
                }
            }
        });
    }

    static class PlaceHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        PlaceHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.place_name);
            detail = (TextView) itemView.findViewById(R.id.place_detail);
        }
    }
}
