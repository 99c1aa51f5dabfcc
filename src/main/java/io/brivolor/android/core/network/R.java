package io.brivolor.android.core.network;

public final class R {
    private R() {}
}
