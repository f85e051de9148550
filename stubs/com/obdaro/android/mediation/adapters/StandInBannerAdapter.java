package com.obdaro.android.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

/**
 * Stand-in for an ad network's banner adapter; no ad network is rebuilt here. While not paused or
 * destroyed it fills every request with a plain coloured TextView naming the network and a running
 * number.
 */
public class StandInBannerAdapter extends BannerClientAdapter {

    public static final String NETWORK = "StandInNetwork";

    private Context context;
    private boolean active = true;
    private int adsMade;

    public StandInBannerAdapter(int displayInterval) {
        super(displayInterval);
    }

    @Override
    protected void setUpNetwork(Activity activity) {
        context = activity;
    }

    @Override
    public boolean requestAd(Map<String, String> params, Location location) {
        return active;
    }

    @Override
    public View consumeAdView() {
        TextView view = new TextView(context);
        view.setText(NETWORK + " #" + ++adsMade);
        view.setBackgroundColor(0xFF1565C0);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onImpression() {
    }

    @Override
    public String getActiveNetworkName() {
        return NETWORK;
    }

    @Override
    public void resume() {
        active = true;
    }

    @Override
    public void pause() {
        active = false;
    }

    @Override
    public void destroy() {
        active = false;
    }
}
