/*
 * Probes the main service and a fixed list of general sites in parallel with HEAD requests and
 * publishes the result as a NetworkStatus flow; check resets it to Checking first, recheck does
 * not.
 */
package io.brivolor.android.core.data.connectivity

import javax.inject.Inject
import javax.inject.Singleton
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request

private const val BRIVOLOR_URL = "https://service.example/"
private const val PROBE_TIMEOUT_SECONDS = 3L

// Общеизвестные сайты для проверки общей доступности сети, когда основной
// сервис не отвечает.
internal val WHITELIST_URLS = listOf(
  "https://ya.ru/",
  "https://vk.com/",
  "https://gosuslugi.ru/",
)

@Singleton
class ConnectivityRepository @Inject constructor() {

  private val client = OkHttpClient.Builder()
    .connectTimeout(PROBE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    .readTimeout(PROBE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    .build()

  private val _status = MutableStateFlow<NetworkStatus>(NetworkStatus.Checking)
  val status: StateFlow<NetworkStatus> = _status.asStateFlow()

  suspend fun check() {
    _status.value = NetworkStatus.Checking
    _status.value = probeAll()
  }

  suspend fun recheck() {
    // Unlike check, this leaves the previous result visible until the new one replaces it.
    _status.value = probeAll()
  }

  // Все адреса опрашиваются параллельно; общие сайты учитываются,
  // только если основной сервис недоступен.
  private suspend fun probeAll(): NetworkStatus = coroutineScope {
    val brivolor = async(Dispatchers.IO) { probe(BRIVOLOR_URL) }
    val whitelist = WHITELIST_URLS.map { url -> async(Dispatchers.IO) { probe(url) } }
    when {
      // When this is true the other results are ignored, yet coroutineScope still waits for every
      // probe, so the answer comes only after the slowest one.
      brivolor.await() -> NetworkStatus.Available
      whitelist.awaitAll().any { it } -> NetworkStatus.Restricted
      else -> NetworkStatus.Unavailable
    }
  }

  internal fun probe(url: String): Boolean {
    return runCatching {
      // Any HTTP response, even a 404, counts as reachable; timeouts and other exceptions yield
      // false, and use closes the response.
      client.newCall(Request.Builder().url(url).head().build()).execute().use { true }
    }.getOrDefault(false)
  }
}
