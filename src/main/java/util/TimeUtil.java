package util;

/** Time left until a moment, split into days, hours, minutes and seconds (negative once past). */
public class TimeUtil {

    public static class RemainTime {
        public long days;
        public long hours;
        public long minutes;
        public long seconds;
    }

    public static RemainTime getRemainTime(long endMillis) {
        long left = (endMillis - System.currentTimeMillis()) / 1000;
        RemainTime time = new RemainTime();
        time.days = left / 86400;
        time.hours = left % 86400 / 3600;
        time.minutes = left % 3600 / 60;
        time.seconds = left % 60;
        return time;
    }
}
