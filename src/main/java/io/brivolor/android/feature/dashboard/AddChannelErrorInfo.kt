package io.brivolor.android.feature.dashboard

/** Ошибка добавления канала: сообщение + текст для копирования. */
data class AddChannelErrorInfo(
    val message: String,
    val copyPayload: String,
)
