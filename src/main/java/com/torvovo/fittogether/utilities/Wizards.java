/*
 * Onboarding wizard steps for user, trainer and manager flows, each with an integer step code.
 * Codes repeat across roles, so mapping a code back gives the first constant declared with that
 * code.
 */
package com.torvovo.fittogether.utilities;

public enum Wizards {

    // Common Wizards
    WELCOME_SCREEN(0),
    PROFILE_PICTURE_SCREEN(1),
    DOB_SCREEN(2),

    // User Wizards
    LOCATION_SCREEN(3),
    GYM_SCREEN(4),
    ACTIVITIES_SCREEN(5),
    ALL_SETUP_SCREEN(6),
    COVER_PICTURE_SCREEN(10),

    // Trainer Wizards
    TRAINER_MAIN_GYM_SCREEN(4),
    TRAINER_GYM_SCREEN(5),
    TRAINER_ACTIVITIES_SCREEN(6),
    TRAINER_SPECIALITIES_SCREEN(6),
    TRAINER_ALL_SETUP_SCREEN(7),

    // Manager Wizards
    MANAGER_MAIN_GYM_SCREEN(2),
    MANAGER_AMENITIES_SCREEN(3),
    MANAGER_GYM_TIMINGS_SCREEN(4),
    MANAGER_CLIENT_FEE_SCREEN(5),
    MANAGER_ACTIVITIES_SCREEN(5),
    MANAGER_ALL_SETUP_SCREEN(6);


    private int mValue;

    Wizards(int pos) {
        mValue = pos;
    }


    /**
     * The scan follows declaration order, so shared codes resolve to the earliest constant: 4
     * gives GYM_SCREEN, 6 gives ALL_SETUP_SCREEN and 2 gives DOB_SCREEN. Codes with no match fall
     * back to WELCOME_SCREEN.
     */
    public static Wizards fromId(int pos) {

        for (Wizards t : Wizards.values()) {

            if (t.mValue == pos)
                return t;
        }

        return WELCOME_SCREEN;
    }

    public int getPosition() {
        return mValue;
    }
}
