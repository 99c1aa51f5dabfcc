/*
 * Keeps the login screen's button contents as lambdas in one object, so each lambda is created
 * once and reused across recompositions.
 */
package io.brivolor.android.feature.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.brivolor.android.R

/** Содержимое кнопок экрана входа. */
internal object LoginScreenSingletons {
    /**
     * Resource text with 8 dp of vertical padding and no horizontal padding.
     */
    val lambdaLoginCta: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.login_cta),
            Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
        )
    }

    val lambdaAboutService: @Composable RowScope.() -> Unit = {
        Text("Подробнее о сервисе")
    }
}
