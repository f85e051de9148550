/*
 * Turns a blueprint's placements into banner adapters. For each placement whose type and content
 * tag match the request, it loads the named class by reflection and builds it with the placement's
 * display interval, keeping blueprint order.
 */
package com.obdaro.android.mediation.mediators;

import com.obdaro.android.mediation.MediatedAdType;
import com.obdaro.android.mediation.adapters.BannerClientAdapter;
import com.obdaro.android.mediation.plans.Blueprint;

import java.util.ArrayList;
import java.util.List;

public class Mediator {

    private final Blueprint blueprint;

    public Mediator(Blueprint blueprint) {
        this.blueprint = blueprint;
    }

    /**
     * One new adapter per placement of the type and content tag, in blueprint order.
     */
    public List<BannerClientAdapter> getBannerAdapters(MediatedAdType type, String contentTag) {
        List<BannerClientAdapter> adapters = new ArrayList<>();
        for (Blueprint.Placement placement : blueprint.getPlacements()) {
            if (placement.type == type && placement.contentTag.equals(contentTag)) {
                try {
                    // asSubclass throws ClassCastException for a class that is not a
                    // BannerClientAdapter, and getConstructor needs a public constructor taking
                    // one int.
                    adapters.add(Class.forName(placement.adapterClassName).asSubclass(BannerClientAdapter.class)
                            .getConstructor(int.class).newInstance(placement.displayInterval));
                } catch (ReflectiveOperationException e) {
                    // A missing class or constructor, or a failed construction, ends the whole
                    // call, with the class name in the message.
                    throw new IllegalArgumentException("Cannot create adapter " + placement.adapterClassName, e);
                }
            }
        }
        return adapters;
    }
}
