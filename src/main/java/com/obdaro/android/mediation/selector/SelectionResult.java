/*
 * The outcome of a selection: the chosen adapter, or null when none filled, which
 * wasAdapterSelected reports as false.
 */
package com.obdaro.android.mediation.selector;

import com.obdaro.android.mediation.adapters.BaseClientAdapter;

public class SelectionResult {

    private final BaseClientAdapter selectedAdapter;

    /**
     * Package-private, so only code in this package builds results.
     */
    SelectionResult(BaseClientAdapter selectedAdapter) {
        this.selectedAdapter = selectedAdapter;
    }

    public boolean wasAdapterSelected() {
        return selectedAdapter != null;
    }

    public BaseClientAdapter getSelectedAdapter() {
        return selectedAdapter;
    }
}
