package com.miladex.map;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.miladex.base.VApplication;

/**
 * AMap counterparts of the marker helpers in LocationUtils.
 */
public class MapHelper {

    /**
     * Moves the existing marker to the location, or adds one there when there is none, and sets
     * its title and snippet. Never returns null.
     */
    public static Marker showLocationMarker(Context context, AMap map, Marker marker, Location location,
                                            String title, String snippet) {
        LatLng position = toLatLng(location);
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(position));
        } else {
            marker.setPosition(position);
        }
        marker.setTitle(title);
        marker.setSnippet(snippet);
        return marker;
    }

    public static LatLng toLatLng(Location location) {
        if (location == null) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * The camera the map starts with: zoom 13, as on Google Maps.
     */
    public static CameraUpdate defaultCameraUpdate() {
        return CameraUpdateFactory.zoomTo(13);
    }

    /**
     * Info window of a marker: its title over its snippet (the address, which AMapDelegate breaks
     * after the district).
     */
    public static AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            Context context = VApplication.getInstance();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText(marker.getTitle());
            layout.addView(title);
            if (!TextUtils.isEmpty(marker.getSnippet())) {
                TextView snippet = new TextView(context);
                snippet.setText(marker.getSnippet());
                layout.addView(snippet);
            }
            return layout;
        }
    };

    /**
     * A tap on a marker shows its info window, a second tap hides it.
     */
    public static AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
            }
            return true;
        }
    };
}
