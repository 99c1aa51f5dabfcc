// Stand-in for the RuStore app-update SDK (not served by any registry): its models, with the codes
// MainActivity reads (updateAvailability 2 = available, installStatus 1 = downloaded).
package ru.rustore.sdk.appupdate.model

class AppUpdateInfo(val updateAvailability: Int)

class InstallState(val installStatus: Int)

class AppUpdateOptions private constructor(val appUpdateType: Int) {
    class Builder {
        private var type = 0

        fun appUpdateType(type: Int): Builder = apply { this.type = type }

        fun build(): AppUpdateOptions = AppUpdateOptions(type)
    }
}
