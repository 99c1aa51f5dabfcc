package io.brivolor.android.core.data;

public final class R {
    private R() {}
}
