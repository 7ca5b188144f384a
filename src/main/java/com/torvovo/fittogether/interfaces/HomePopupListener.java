package com.torvovo.fittogether.interfaces;

/**
 * Receives the option tapped in the home popup, by index.
 */
public interface HomePopupListener {

    /**
     * index: 0 create, 1 fitspot, 2 challenge, 3 goal, 4 event, 5 sync.
     */
    void homePopupSelection(int index);
}
