package io.brivolor.android.core.designsystem;

public final class R {
    private R() {}
}
