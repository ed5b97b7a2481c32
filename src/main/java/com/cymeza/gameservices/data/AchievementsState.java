/*
 * Converts the result of an achievements load into JSON for Unity: either a list holding the id,
 * XP and unlocked flag of each achievement, or an error message. Gson leaves out null fields, so a
 * success looks like {"achievements":[{"id":"a1","xp":100,"isUnlocked":true}]} and a failure like
 * {"error":"..."}.
 */
package com.cymeza.gameservices.data;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AchievementsState {

    @SerializedName("achievements")
    private final List<AchievementState> achievements;

    @SerializedName("error")
    private final String error;

    /**
     * One entry per achievement, copied out of the SDK buffer so the JSON no longer depends on it.
     */
    public static final class AchievementState {

        @SerializedName("id")
        private final String id;

        @SerializedName("xp")
        private final long xp;

        @SerializedName("isUnlocked")
        private final boolean isUnlocked;

        private AchievementState(String id, long xp, boolean isUnlocked) {
            this.id = id;
            this.xp = xp;
            this.isUnlocked = isUnlocked;
        }
    }

    private AchievementsState(List<AchievementState> achievements, String error) {
        this.achievements = achievements;
        this.error = error;
    }

    /**
     * A null message, such as one from an exception that carries none, becomes "Unknown error", so
     * the error key is always present.
     */
    public static String error(String message) {
        return new Gson().toJson(new AchievementsState(null, message == null ? "Unknown error" : message));
    }

    public static String fromTask(Task<AnnotatedData<AchievementBuffer>> task) {
        // A failed task with no exception falls back to a fixed message; one whose exception has a
        // null message ends as "Unknown error".
        if (!task.isSuccessful()) {
            Throwable throwable = task.getException();
            return error(throwable != null ? throwable.getMessage() : "Failed to load achievements");
        }

        AnnotatedData<AchievementBuffer> result = task.getResult();
        if (result == null) {
            return error("Failed to load achievements");
        }

        // The entries are copied inside this block because try-with-resources closes the buffer
        // when the block ends.
        try (AchievementBuffer buffer = result.get()) {
            // A missing buffer counts as success with an empty list, giving {"achievements":[]}.
            if (buffer == null) {
                return success(Collections.emptyList());
            }

            List<AchievementState> achievements = new ArrayList<>(buffer.getCount());
            // Only STATE_UNLOCKED maps to true; achievements in any other state report false.
            for (Achievement achievement : buffer) {
                achievements.add(new AchievementState(
                        achievement.getAchievementId(),
                        achievement.getXpValue(),
                        achievement.getState() == Achievement.STATE_UNLOCKED
                ));
            }

            return success(achievements);
        }
    }

    private static String success(List<AchievementState> achievements) {
        return new Gson().toJson(new AchievementsState(achievements, null));
    }
}
