/*
 * Stand-in for the ad service, which is not part of this app: it loads no ad.
 */
package com.mivorio.dev518376.app530783;

public final class AdManager {
    private AdManager() {
    }

    public static void loadAd() {
    }
}
