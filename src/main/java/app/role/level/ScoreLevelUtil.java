package app.role.level;

/** A role's star level (0 to 5) from its impression score, and a 0..1 rating shown in whole stars. */
public class ScoreLevelUtil {
    public static final int MAX_LEVEL = 5;
    /** Score a star takes. */
    public static final int SCORE_PER_LEVEL = 100;

    public static int getLevel(int score) {
        return Math.max(0, Math.min(MAX_LEVEL, score / SCORE_PER_LEVEL));
    }

    /** Rounds a rating to whole stars: 0.5 → 0.6 (3 of 5 stars). */
    public static float toLevel(float rating) {
        return Math.round(Math.max(0f, Math.min(1f, rating)) * MAX_LEVEL) / (float) MAX_LEVEL;
    }
}
