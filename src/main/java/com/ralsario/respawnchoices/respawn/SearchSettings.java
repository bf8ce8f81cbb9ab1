/*
 * Bounds for one search stage: the horizontal ring, vertical reach, sample count, water permission
 * and surface-first option.
 */
package com.ralsario.respawnchoices.respawn;

public record SearchSettings(int minDistance, int maxDistance, int maxVertical, int attempts, boolean allowWater, boolean surfaceFallback) {
    public boolean accepts(double horizontalDistance, double y, double referenceY) {
        return horizontalDistance >= minDistance && horizontalDistance <= maxDistance && Math.abs(y - referenceY) <= maxVertical;
    }
}
