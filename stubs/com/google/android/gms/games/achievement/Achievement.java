// Stand-in for Play Games' Achievement: id, xp and state of one of the player's achievements.
package com.google.android.gms.games.achievement;

public final class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String id;
    private final long xp;
    private final int state;

    public Achievement(String id, long xp, int state) {
        this.id = id;
        this.xp = xp;
        this.state = state;
    }

    public String getAchievementId() {
        return id;
    }

    public long getXpValue() {
        return xp;
    }

    public int getState() {
        return state;
    }
}
