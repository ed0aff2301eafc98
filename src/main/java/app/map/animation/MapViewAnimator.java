/*
 * Moves the map view's fromCoordinates toward toCoordinates in steps, shifting each axis by at
 * most maxDistance per run. Each run reposts itself on the view's interpolatorHandler after 40 ms.
 * This continues until the two points match or maxSteps runs have happened. At that point
 * fromCoordinates snaps to the target, the target is cleared and the view is redrawn.
 */
package app.map.animation;

import android.util.Pair;

import org.malwarebytes.harpocrates.ui.map.MapView;

public class MapViewAnimator implements Runnable {

    public final float maxDistance;
    public final MapView mapView;
    public final int maxSteps;
    public float deltaX;
    public float deltaY;
    public float currentX;
    public float currentY;
    /**
     * Counts runs since construction and is never reset, so one instance allows at most maxSteps
     * runs in total.
     */
    public int stepCount;

    public MapViewAnimator(MapView mapView, int maxSteps, float maxDistance) {
        this.mapView = mapView;
        this.maxSteps = maxSteps;
        this.maxDistance = maxDistance;
        this.stepCount = 0;
    }

    @Override
    public void run() {
        stepCount++;
        // An axis that is already on target keeps its value.
        if (mapView.fromCoordinates != null) {
            currentX = mapView.fromCoordinates.first;
            currentY = mapView.fromCoordinates.second;
        }

        // Example with maxDistance 20, from (0,0) and to (100,30): the first run gives (20,20),
        // the second gives (40,30) because Y's remaining 10 is under the cap, and the fifth
        // reaches (100,30) and stops.
        if (mapView.fromCoordinates != null && mapView.toCoordinates != null) {
            if (mapView.fromCoordinates.first < mapView.toCoordinates.first) {
                deltaX = mapView.toCoordinates.first - mapView.fromCoordinates.first;
                if (deltaX > maxDistance)
                    deltaX = maxDistance;
                currentX = mapView.fromCoordinates.first + deltaX;
            } else if (mapView.fromCoordinates.first > mapView.toCoordinates.first) {
                deltaX = mapView.fromCoordinates.first - mapView.toCoordinates.first;
                if (deltaX > maxDistance)
                    deltaX = maxDistance;
                currentX = mapView.fromCoordinates.first - deltaX;
            }
        }

        if (mapView.fromCoordinates != null && mapView.toCoordinates != null) {
            if (mapView.fromCoordinates.second < mapView.toCoordinates.second) {
                deltaY = mapView.toCoordinates.second - mapView.fromCoordinates.second;
                if (deltaY > maxDistance)
                    deltaY = maxDistance;
                currentY = mapView.fromCoordinates.second + deltaY;
            } else if (mapView.fromCoordinates.second > mapView.toCoordinates.second) {
                deltaY = mapView.fromCoordinates.second - mapView.toCoordinates.second;
                if (deltaY > maxDistance)
                    deltaY = maxDistance;
                currentY = mapView.fromCoordinates.second - deltaY;
            }
        }

        // The step result replaces fromCoordinates, so the next run measures its distance from
        // where this run ended.
        mapView.fromCoordinates = new Pair<Float, Float>(currentX, currentY);
        // Pair.equals compares both Float values, so the loop ends as soon as both axes land
        // exactly on target; if the step cap is hit first, the else branch jumps straight to the
        // target.
        if (stepCount < maxSteps && !mapView.fromCoordinates.equals(mapView.toCoordinates)) {
            mapView.interpolatorHandler.postDelayed(this, 40);
        } else {
            // After this, toCoordinates is null, so a later run finds no target and leaves both
            // axes unchanged.
            mapView.fromCoordinates = mapView.toCoordinates;
            mapView.toCoordinates = null;
        }

        mapView.invalidate();
    }

}
