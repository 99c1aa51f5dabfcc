// Stand-in for the RuStore app-update SDK (not served by any registry): the manager's factory.
package ru.rustore.sdk.appupdate.manager.factory

import android.content.Context
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager

object RuStoreAppUpdateManagerFactory {
    private val manager by lazy { RuStoreAppUpdateManager() }

    fun create(context: Context): RuStoreAppUpdateManager = manager
}
