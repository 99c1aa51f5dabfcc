package io.brivolor.android

import dagger.hilt.android.HiltAndroidApp
import ru.noties.jlatexmath.JLatexMathAndroid

@HiltAndroidApp
class BrivoLorApp : Hilt_BrivoLorApp() {
    override fun onCreate() {
        super.onCreate()
        // The formula renderer (MathRendering.kt) reads its fonts and symbols from the app's assets.
        JLatexMathAndroid.init(this)
    }
}
