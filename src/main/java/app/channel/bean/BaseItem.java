package app.channel.bean;

/**
 * The name the channel items use for BaseStatInfo.
 */
public class BaseItem extends BaseStatInfo {
}
