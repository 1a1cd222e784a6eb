package app.channel.loader;

/** StatisticsUtil under the name the book detail rows use. */
public class ActionTracker extends StatisticsUtil {
}
