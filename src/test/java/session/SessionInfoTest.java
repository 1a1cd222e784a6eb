/*
 * Tests SessionInfo's listening limit by moving Robolectric's main-looper clock: a 15-minute limit
 * counts down as mm:ss text and calls onSessionStop only once the time runs out, while a limit of
 * -1 reads as ended until finishSession clears it without a stop.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SessionInfoTest {
    /**
     * Counts onSessionStop calls; JUnit makes a new instance for each test, so it starts at 0.
     */
    private int stops;

    private SessionInfo newSession() {
        return new SessionInfo(true, new SessionInfo.SessionListener() {
            @Override
            public void onSessionStop() {
                stops++;
            }

            @Override
            public void onSessionEnded() {
            }
        });
    }

    @Test
    public void timerCountsDownAndStopsPlaybackWhenItRunsOut() {
        SessionInfo session = newSession();
        session.setLimit(15);
        assertEquals("15:00", session.getText());
        assertEquals(2, session.getPosition());

        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals("05:00", session.getText());
        assertFalse(session.isSessionEnded());
        // In timer mode a finished chapter does not stop playback: stops stays 0 and the countdown
        // goes on.
        session.finishSession();
        assertEquals(0, stops);

        // The remaining time runs out (10 + 5 = 15 minutes), so onSessionStop fires once and the
        // position returns to 0.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals(1, stops);
        assertEquals(0, session.getPosition());
    }

    @Test
    public void endOfChapterModeEndsAtTheChapterEndAndOnSwitching() {
        SessionInfo session = newSession();
        session.setLimit(-1);
        assertTrue(session.isSessionEnded());

        session.finishSession();
        assertFalse(session.isSessionEnded());
        assertEquals(0, session.getPosition());
        assertEquals(0, stops);
    }
}
