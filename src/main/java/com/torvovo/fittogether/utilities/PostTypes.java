/*
 * Post kinds with fixed integer codes 0 to 9. They convert both ways between codes and constants.
 */
package com.torvovo.fittogether.utilities;

public enum PostTypes {

    PICTURE_POST(0),
    ALBUM_POST(1),
    VIDEO_POST(2),
    CHALLENGE_POST(3),
    CHECKIN_POST(4),
    FITSPOT_POST(5),
    GOAL_POST(6),
    EVENT_POST(7),
    APPOINTMENT_POST(8),
    GROUP_POST(9);

    private int mValue;


    PostTypes(int pos) {
        mValue = pos;
    }


    /**
     * Searches in declaration order. A code with no match, such as 10 or -1, falls back to
     * PICTURE_POST.
     */
    public static PostTypes getPost(int pos) {

        for (PostTypes t : PostTypes.values()) {

            if (t.mValue == pos)
                return t;
        }

        return PICTURE_POST;
    }


    public static int getValue(PostTypes postTypes) {
        return postTypes.getPosition();
    }

    public int getPosition() {
        return mValue;
    }
}
