/*
 * The kinds of mediated ad; BANNER is the only one.
 */
package com.obdaro.android.mediation;

public enum MediatedAdType {
    BANNER
}
