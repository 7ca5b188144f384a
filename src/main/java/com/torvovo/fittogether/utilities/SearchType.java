/*
 * Search categories with integer codes 0 to 7. An unknown code maps to NONE.
 */
package com.torvovo.fittogether.utilities;

public enum SearchType {

    NONE(0),
    USER(1),
    GYM(2),
    FITSPOT(3),
    ALBUM(4),
    LOCATION(5),
    GROUP(6),
    HASHTAG(7);

    private int mValue;

    SearchType(int pos) {
        mValue = pos;
    }


    /**
     * A linear scan over values(). For example, 3 gives FITSPOT, and 9 gives NONE.
     */
    public static SearchType getSearchType(int pos) {

        for (SearchType t : SearchType.values()) {

            if (t.mValue == pos)
                return t;
        }

        return NONE;
    }

    public int getPosition() {
        return mValue;
    }

}
