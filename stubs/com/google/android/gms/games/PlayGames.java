// Stand-in for Play Games v2's PlayGames entry point (the clients the code calls).
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {
    }

    private static Activity initialized(Activity activity) {
        if (!PlayGamesSdk.initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize() has not been called");
        }
        return activity;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(initialized(activity));
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient(initialized(activity));
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(initialized(activity));
    }
}
