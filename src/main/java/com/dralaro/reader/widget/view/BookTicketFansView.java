package com.dralaro.reader.widget.view;

/** Waiting for behaviour: the month-ticket fans badge; only the rank steps PromotionHelper sizes badges by. */
public class BookTicketFansView {
    /** Two-digit ranks and up. */
    public static final int RANK_THRESHOLD_LOW = 10;
    /** Three-digit ranks and up. */
    public static final int RANK_THRESHOLD_HIGH = 100;
}
