package com.miladex.view;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.VieApplication;
import com.miladex.base.AppPrefs;

/**
 * Map overlay with record, satellite and direction buttons. The direction button starts
 * turn-by-turn navigation in Gaode or Google Maps, chosen by locale.
 */
public class LocationRecordingBar extends FrameLayout {

    protected ImageView recordingButton;
    protected ImageView satelliteButton;
    protected ImageView directionButton;
    /**
     * Read by initViews inside the constructor. A subclass field initializer runs too late to
     * change which layout is inflated.
     */
    protected int layoutId = R.layout.location_recording_bar;
    /**
     * Only drives the satellite icon. toggleSatellite does not change the map itself.
     */
    private boolean satelliteSelected = false;
    private Location destination;

    public LocationRecordingBar(Context context) {
        this(context, null);
    }

    public LocationRecordingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LocationRecordingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void showRecordingStarted() {
        Analytics.logEvent("MAP_BT_START");
        recordingButton.setImageResource(R.drawable.btn_rec_red);
    }

    public void showRecordingStopped() {
        Analytics.logEvent("MAP_BT_STOP");
        recordingButton.setImageResource(R.drawable.btn_rec_selectable);
    }

    public void setRecordingListener(OnClickListener listener) {
        recordingButton.setOnClickListener(listener);
    }

    public void setSatelliteListener(OnClickListener listener) {
        satelliteButton.setOnClickListener(listener);
    }

    /**
     * Replaces directionClickListener, which initViews attaches by default.
     */
    public void setDirectionListener(OnClickListener listener) {
        directionButton.setOnClickListener(listener);
    }

    public void toggleSatellite() {
        satelliteSelected = !satelliteSelected;
        if(satelliteSelected)
            satelliteButton.setImageResource(R.drawable.ic_satellite_selected);
        else
            satelliteButton.setImageResource(R.drawable.ic_satellite);
    }

    /**
     * A null destination opens navigation with no target.
     */
    public void setDirectionDest(Location dest) {
        destination = dest;
    }

    private void initViews() {
        inflate(getContext(), layoutId, this);
        recordingButton = (ImageView)findViewById(R.id.recording);
        satelliteButton = (ImageView)findViewById(R.id.satellite);
        directionButton    = (ImageView)findViewById(R.id.direction);
        directionButton.setOnClickListener(directionClickListener);
    }

    public View.OnClickListener directionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics.logEvent("MAP_BT_DIRECTION");
            if(AppPrefs.isLastPlaceCn())
                openGaodeNavigation();
            else
                openGoogleNavigation();
        }
    };

    private void openGoogleNavigation() {

        Uri gmmIntentUri;
        // Example: latitude 31.2 and longitude 121.5 give "google.navigation:q=31.2,121.5".
        if(destination != null)
            gmmIntentUri = Uri.parse("google.navigation:q=" + destination.getLatitude() + "," + destination.getLongitude());
        else
            gmmIntentUri = Uri.parse("google.navigation:");

        Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Limits the intent to Google Maps. If it is not installed, resolveActivity returns null
        // and a toast is shown instead of throwing ActivityNotFoundException.
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        } else {
            VieApplication.showToast(R.string.google_map_not_install);
        }
    }

    private void openGaodeNavigation() {
        Uri uri;

        if(destination != null) {
            uri = Uri.parse("androidamap://navi?sourceApplication=appname&lat=" + destination.getLatitude()
                    + "&lon=" + destination.getLongitude() + "&dev=0&style=0");
        } else {
            uri = Uri.parse("androidamap://navi?sourceApplication=appname");
        }

        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addCategory("android.intent.category.DEFAULT");

        // Checked first so a missing Gaode app shows a toast instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(getContext().getPackageManager()) != null)
            getContext().startActivity(intent);
        else
            VieApplication.showToast(R.string.gaode_map_not_install);
    }
}
