/*
 * Running call() walks the adapters in list order and returns a result holding the first one that
 * is READY and whose requestAd fills. Until then it returns nothing, so it blocks its calling
 * thread for each network request. newInstance fills the three fields that call() reads.
 */
package com.obdaro.android.mediation.selector;

import android.location.Location;

import com.obdaro.android.mediation.AppAdvisor;
import com.obdaro.android.mediation.adapters.BaseClientAdapter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Selects the first READY adapter, in order, whose network fills the request.
 */
public class AdapterMediationSelector implements Callable<SelectionResult> {

    private List<? extends BaseClientAdapter> adapters;
    private Map<String, String> advice;
    private Location location;

    /**
     * The appAdvisor argument is not stored, so only the adapters, advice map and location reach
     * call().
     */
    public static AdapterMediationSelector newInstance(List<? extends BaseClientAdapter> adapters, AppAdvisor appAdvisor,
                                                       Map<String, String> advice, Location location) {
        AdapterMediationSelector selector = new AdapterMediationSelector();
        selector.setAdapters(adapters);
        selector.setAdvice(advice);
        selector.setLocation(location);
        return selector;
    }

    public void setAdapters(List<? extends BaseClientAdapter> adapters) {
        this.adapters = adapters;
    }

    public void setAdvice(Map<String, String> advice) {
        this.advice = advice;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public SelectionResult call() {
        for (BaseClientAdapter adapter : adapters) {
            // State is checked first, so an UNINITIALIZED adapter is never asked. Each adapter is
            // asked at most once, and the walk stops at the first fill.
            if (adapter.getState() == BaseClientAdapter.AdapterState.READY && adapter.requestAd(advice, location)) {
                return new SelectionResult(adapter);
            }
        }
        // An empty list, no READY adapter or no fill all give a result holding null, never a null
        // result.
        return new SelectionResult(null);
    }
}
