package app.contract;

/**
 * 打赏页资源（PAG 动效）准备好后刷新
 */
public interface RewardViewContract {
    void refreshView();
}
