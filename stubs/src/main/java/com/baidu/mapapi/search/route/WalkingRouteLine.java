/* Stand-in for the map SDK's walking route (not served by any registry): distance (m), duration (s) and steps. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

public class WalkingRouteLine {
    private final int distance;
    private final int duration;
    private final List<WalkingStep> steps;

    WalkingRouteLine(int distance, int duration, List<LatLng> wayPoints) {
        this.distance = distance;
        this.duration = duration;
        // Here a route always holds exactly one step, carrying the given way points, whereas the
        // SDK's walking routes can hold several steps.
        this.steps = Collections.singletonList(new WalkingStep(wayPoints));
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    public static class WalkingStep {
        private final List<LatLng> wayPoints;

        WalkingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
