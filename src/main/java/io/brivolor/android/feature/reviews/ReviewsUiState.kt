package io.brivolor.android.feature.reviews

import io.brivolor.android.core.network.dto.ReviewEligibilityDto

/**
 * UI-state экрана «Отзывы»: локальное состояние формы отправки отзыва.
 */
data class ReviewsUiState(
    /** `null` пока не загружено — предложение оставить отзыв не показываем. */
    val eligibility: ReviewEligibilityDto? = null,
    /** Открыт ли лист создания отзыва. */
    val submitSheetOpen: Boolean = false,
    val submitting: Boolean = false,
    val hideName: Boolean = false,
    val selectedChannelId: Int? = null,
    val rating: Double = DEFAULT_RATING,
    val text: String = "",
    /** Показ благодарности с предложением оценить приложение в RuStore. */
    val showRuStoreThanks: Boolean = false,
) {
    /** `enabled && canSubmit`. */
    val canOfferReview: Boolean get() = eligibility?.enabled == true && eligibility.canSubmit

    /** Не идёт отправка и текст без пробелов по краям не короче минимальной длины. */
    val canSubmit: Boolean get() = !submitting && text.trim().length >= REVIEW_TEXT_MIN_LEN

    internal companion object {
        /**
         * Starting rating of a fresh form, before the user changes it.
         */
        const val DEFAULT_RATING = 5.0
        /**
         * Checked against the trimmed text. 30 letters pass, but 29 letters with extra spaces
         * around them do not.
         */
        const val REVIEW_TEXT_MIN_LEN = 30
    }
}
