/*
 * Pairs a list position with a join flag in one small value object with public fields.
 */
package com.torvovo.fittogether.actions;

public class EventJoin {
    public int position = -1;
    public Boolean isJoin = false;

    public EventJoin(int position, Boolean isJoin) {
        this.position = position;
        this.isJoin = isJoin;
    }
}
