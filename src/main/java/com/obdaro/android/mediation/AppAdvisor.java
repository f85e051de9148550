package com.obdaro.android.mediation;

/**
 * Advice from the app hosting a mediated ad view, handed in by its caller.
 */
public interface AppAdvisor {
}
