package com.torvovo.fittogether.utilities;

/**
 * Days of the week in the order the gym timing rows are listed, Monday first. The id is the row
 * position.
 */
public enum WeekDay {

    MONDAY(0),
    TUESDAY(1),
    WEDNESDAY(2),
    THURSDAY(3),
    FRIDAY(4),
    SATURDAY(5),
    SUNDAY(6);

    private final int mValue;

    WeekDay(int pos) {
        mValue = pos;
    }

    /**
     * Maps a row position back to its day. Unknown positions give MONDAY, never null.
     */
    public static WeekDay getDay(int pos) {

        for (WeekDay day : WeekDay.values()) {

            if (day.mValue == pos)
                return day;
        }

        return MONDAY;
    }
}
