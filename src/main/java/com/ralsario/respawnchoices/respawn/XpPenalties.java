/*
 * Computes experience left after two successive losses, each a clamped percentage plus a flat
 * amount.
 */
package com.ralsario.respawnchoices.respawn;

public final class XpPenalties {
    public static int applyLoss(int xp, double percentage, int flat) {
        double percent = Math.max(0.0D, Math.min(1.0D, percentage));
        // E.g. xp 100, 25% and flat 5 lose 30 and leave 70; a loss larger than xp leaves 0.
        long lost = Math.round(Math.max(0, xp) * percent) + Math.max(0, flat);
        return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, Math.max(0, xp) - lost));
    }

    public static int finalXp(int xp, boolean preserve, double deathPercent, int deathFlat, double choicePercent, int choiceFlat) {
        if (preserve) {
            return Math.max(0, xp);
        }
        // The choice loss applies to what remains after the death loss.
        return applyLoss(applyLoss(xp, deathPercent, deathFlat), choicePercent, choiceFlat);
    }
}
