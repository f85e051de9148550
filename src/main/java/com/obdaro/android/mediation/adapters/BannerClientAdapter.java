package com.obdaro.android.mediation.adapters;

import android.view.View;

public abstract class BannerClientAdapter extends BaseClientAdapter {

    private final int displayInterval;

    protected BannerClientAdapter(int displayInterval) {
        this.displayInterval = displayInterval;
    }

    /**
     * Called on the view's thread, once the adapter was selected.
     */
    public abstract View consumeAdView();

    public abstract void onImpression();

    /**
     * Seconds the ad stays before the next rotation.
     */
    public int getDisplayInterval() {
        return displayInterval;
    }
}
