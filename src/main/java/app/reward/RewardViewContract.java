package app.reward;

/**
 * Told when a resource download has ended (whatever its result).
 */
public interface RewardViewContract {
    void onFinish();
}
