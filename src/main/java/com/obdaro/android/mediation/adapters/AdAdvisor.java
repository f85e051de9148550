package com.obdaro.android.mediation.adapters;

import android.location.Location;

import java.util.Map;

/**
 * Implemented by the screen showing ads: what its content is and what each ad request carries.
 */
public interface AdAdvisor {
    String getContentTag();

    Map<String, String> getAdRequestParams();

    Location getLocation();
}
