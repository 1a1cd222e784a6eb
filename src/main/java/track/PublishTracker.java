package track;

import stat.StatUtil;

/** StatUtil under the name the talk presenter reports with. */
public class PublishTracker extends StatUtil {
}
