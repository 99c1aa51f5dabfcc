package io.brivolor.android

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class BrivoLorApp : Hilt_BrivoLorApp()
