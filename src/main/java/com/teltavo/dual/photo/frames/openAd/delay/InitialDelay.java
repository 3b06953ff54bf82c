package com.teltavo.dual.photo.frames.openAd.delay;

// time after the app's first start before app-open ads are shown
public enum InitialDelay {
    NONE(0);

    public final long millis;

    InitialDelay(long millis) {
        this.millis = millis;
    }
}
