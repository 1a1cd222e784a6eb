/*
 * Holds a process-wide mode value, 1 or 2, starting at 1, reached through getInstance. The nested
 * Holder creates the single instance when it is first used.
 */
package app.state;

public class ModeController {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public int mode = 1;
    public boolean enabled = true;

    public static class Holder {
        public static ModeController instance = new ModeController();

        public static ModeController getInstance() {
            return instance;
        }
    }

    public static ModeController getInstance() {
        return Holder.getInstance();
    }

    public boolean isModeTwo() {
        return mode == MODE_TWO;
    }

    public void setModeTwo() {
        this.mode = MODE_TWO;
    }

    public void setModeOne() {
        this.mode = MODE_ONE;
    }

}
