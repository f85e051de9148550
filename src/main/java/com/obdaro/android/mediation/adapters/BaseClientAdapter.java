package com.obdaro.android.mediation.adapters;

import android.app.Activity;
import android.location.Location;

import java.util.Map;

/**
 * Speaks to one ad network. Only a READY adapter takes part in selection.
 */
public abstract class BaseClientAdapter {

    public enum AdapterState {
        UNINITIALIZED, READY
    }

    private AdapterState state = AdapterState.UNINITIALIZED;

    public AdapterState getState() {
        return state;
    }

    public void initialize(Activity activity) {
        setUpNetwork(activity);
        state = AdapterState.READY;
    }

    protected abstract void setUpNetwork(Activity activity);

    /**
     * Runs on the selector's thread. Returns true when the network filled the request.
     */
    public abstract boolean requestAd(Map<String, String> params, Location location);

    public abstract String getActiveNetworkName();

    public String getDebugId() {
        return getActiveNetworkName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    public abstract void resume();

    public abstract void pause();

    public abstract void destroy();
}
