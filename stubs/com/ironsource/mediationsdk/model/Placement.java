/*
 * Stand-in for the IronSource mediation SDK's Placement (com.ironsource.mediationsdk.model), an
 * ad service no machine here reaches. It names the placement a video was shown for.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
