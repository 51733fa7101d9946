// Stand-in for the Badges library (com.github.arturogutierrez): launcher icon badges are a device feature,
// so here every launcher is one without badge support and both calls throw BadgesNotSupportedException.
package com.github.arturogutierrez;

import android.content.Context;

public final class Badges {
    private Badges() {}

    public static void setBadge(Context context, int count) throws BadgesNotSupportedException {
        throw new BadgesNotSupportedException("Badges are not supported on this launcher");
    }

    public static void removeBadge(Context context) throws BadgesNotSupportedException {
        throw new BadgesNotSupportedException("Badges are not supported on this launcher");
    }
}
