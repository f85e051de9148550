package com.obdaro.android.mediation.plans;

import com.obdaro.android.mediation.MediatedAdType;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad placements a caller plans, in order of preference.
 */
public class Blueprint {

    public static class Placement {
        public final MediatedAdType type;
        public final String contentTag;
        public final String adapterClassName;
        public final int displayInterval;

        Placement(MediatedAdType type, String contentTag, String adapterClassName, int displayInterval) {
            this.type = type;
            this.contentTag = contentTag;
            this.adapterClassName = adapterClassName;
            this.displayInterval = displayInterval;
        }
    }

    private final List<Placement> placements = new ArrayList<>();

    /**
     * The adapter class must have a constructor taking the display interval in seconds.
     */
    public Blueprint add(MediatedAdType type, String contentTag, String adapterClassName, int displayInterval) {
        placements.add(new Placement(type, contentTag, adapterClassName, displayInterval));
        return this;
    }

    public List<Placement> getPlacements() {
        return placements;
    }
}
