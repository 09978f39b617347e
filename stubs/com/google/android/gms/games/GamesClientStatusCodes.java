// Stand-in for com.google.android.gms.games.GamesClientStatusCodes (play-services-games), which is
// not served here. The stand-in clients raise no Games-specific codes, so the names come from the
// served play-services-basement.
package com.google.android.gms.games;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GamesClientStatusCodes {

    private GamesClientStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        return CommonStatusCodes.getStatusCodeString(statusCode);
    }
}
