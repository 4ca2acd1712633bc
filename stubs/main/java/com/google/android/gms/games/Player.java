/*
 * Stand-in for Play Games' player: the signed-in Google account's name, and an id derived from it.
 */
package com.google.android.gms.games;

public class Player {

    private final String displayName;

    public Player(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Here the id comes from the display name, unlike Play Games, where the service assigns player
     * ids.
     */
    public String getPlayerId() {
        return "g" + (displayName.hashCode() & 0x7fffffffL);
    }

    public String getDisplayName() {
        return displayName;
    }
}
