package stat;

/** StatUtil under the name the search results use. */
public class EventTracker extends StatUtil {
}
