// Stand-in for the old AdMob SDK (com.google.ads): AdSize, an ad's size; only the banner
// constant is named by the app.
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
