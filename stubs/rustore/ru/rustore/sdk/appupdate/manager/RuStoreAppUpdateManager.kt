// Stand-in for the RuStore app-update SDK (an app store, not rebuilt). It answers that no update is
// available; only test code may set `offeredVersion` to make it offer one. An update flow "downloads"
// at once and tells the listeners; completeUpdate installs it.
package ru.rustore.sdk.appupdate.manager

import ru.rustore.sdk.appupdate.listener.InstallStateUpdateListener
import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.appupdate.model.AppUpdateOptions
import ru.rustore.sdk.appupdate.model.InstallState
import ru.rustore.sdk.core.tasks.Task

class RuStoreAppUpdateManager internal constructor() {
    private val listeners = mutableSetOf<InstallStateUpdateListener>()
    private var downloaded = false

    fun registerListener(listener: InstallStateUpdateListener) {
        listeners += listener
    }

    fun unregisterListener(listener: InstallStateUpdateListener) {
        listeners -= listener
    }

    fun getAppUpdateInfo(): Task<AppUpdateInfo> =
        Task.success(AppUpdateInfo(if (offeredVersion != null && !downloaded) UPDATE_AVAILABLE else UPDATE_NOT_AVAILABLE))

    fun startUpdateFlow(info: AppUpdateInfo, options: AppUpdateOptions): Task<Int> {
        if (info.updateAvailability == UPDATE_AVAILABLE) {
            downloaded = true
            listeners.toList().forEach { it.onStateUpdated(InstallState(DOWNLOADED)) }
        }
        return Task.success(if (downloaded) -1 else 0)
    }

    fun completeUpdate(options: AppUpdateOptions): Task<Unit> {
        if (downloaded) {
            installedVersion = offeredVersion
            offeredVersion = null
            downloaded = false
        }
        return Task.success(Unit)
    }

    companion object {
        private const val UPDATE_NOT_AVAILABLE = 1
        private const val UPDATE_AVAILABLE = 2
        private const val DOWNLOADED = 1

        /** The version the store offers; null (no update) unless test code sets it. */
        @Volatile var offeredVersion: String? = null

        /** The version completeUpdate installed. */
        @Volatile var installedVersion: String? = null
    }
}
