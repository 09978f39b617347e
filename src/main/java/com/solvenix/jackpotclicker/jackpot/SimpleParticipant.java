/*
 * Minimal participant data the game reads: status, id, name, avatar URI.
 */
package com.solvenix.jackpotclicker.jackpot;

import android.net.Uri;

public interface SimpleParticipant {
    int getStatus();

    String getParticipantId();

    String getDisplayName();

    Uri getIconImageUri();
}
