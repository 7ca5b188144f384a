/*
 * Maps a position in a looping list that has one extra entry at each end back to a real item
 * index.
 */
package com.velbelia.android.banner.util;

public class PositionUtil {

    public static int getRealPosition(int originPosition, int listSize) {
        final int headPosition = 0;
        final int foldPosition = listSize - 1;
        int position = 0;
        // With listSize 5 (three real items plus one extra at each end), position 0 maps to 2,
        // position 4 maps to 0, and positions 1 to 3 map to 0 to 2.
        if (originPosition == headPosition) {
            position = listSize - 3;
        } else if (originPosition == foldPosition) {
            position = 0;
        } else {
            position = originPosition - 1;
        }
        return position;
    }
}
