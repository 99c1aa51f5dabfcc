package io.brivolor.android.core.data.connectivity

/**
 * Результат проверки доступности сервиса и общей сети.
 *
 * - [Available] — основной сервис доступен.
 * - [Restricted] — основной сервис недоступен, но общие сайты открываются.
 * - [Unavailable] — недоступно вообще ничего.
 * - [Checking] — проверка ещё идёт.
 */
sealed interface NetworkStatus {
  data object Available : NetworkStatus
  data object Restricted : NetworkStatus
  data object Unavailable : NetworkStatus
  /**
   * Initial value of the status flow; check() emits it again, recheck() never does.
   */
  data object Checking : NetworkStatus
}
