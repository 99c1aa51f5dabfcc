/*
 * Shows a rating as five stars in half steps and lets a tap pick a new value. Each star's icon
 * comes from comparing rating with its index, while two invisible boxes over it send the half or
 * whole value to onRatingChange. No state is kept here, so the stars change only when the caller
 * passes the new rating back in.
 */
package io.brivolor.android.feature.reviews

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material.icons.filled.StarHalf
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * One tint shared by every star, whether full, half or empty.
 */
private val StarColor = Color(0xFFF59E0B)

/**
 * @param rating current rating; each star is drawn full, half or empty
 * @param onRatingChange called with the picked value, 0.5..5 in half steps
 */
@Composable
fun HalfStarRatingPicker(
    rating: Double,
    onRatingChange: (Double) -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        for (i in 1..5) {
            Box(modifier = Modifier.size(36.dp)) {
                Icon(
                    imageVector = when {
                        // For star i: full when rating >= i, half when rating >= i - 0.5; rating
                        // 3.5 gives stars 1 to 3 full, star 4 half and star 5 empty.
                        rating >= i.toDouble() -> Icons.Filled.Star
                        rating >= i.toDouble() - 0.5 -> Icons.Filled.StarHalf
                        else -> Icons.Filled.StarBorder
                    },
                    contentDescription = "$i ${if (rating >= i) "звёзд" else ""}",
                    modifier = Modifier
                        .size(32.dp)
                        .align(Alignment.Center),
                    tint = StarColor,
                )
                // Invisible tap targets over the star: left half picks i - 0.5, right half picks i
                Row(modifier = Modifier.size(36.dp)) {
                    // Keyed on the callback and i, so the lambda is rebuilt only when either
                    // changes; for i = 1 this sends 0.5, the lowest value a tap can pick, so 0 is
                    // never picked.
                    val onLeft = remember(onRatingChange, i) { { onRatingChange(i - 0.5) } }
                    Box(
                        modifier = Modifier
                            .size(18.dp)
                            .clickable(onClick = onLeft),
                    )
                    // The two 18 dp boxes together span the whole 36 dp cell.
                    val onRight = remember(onRatingChange, i) { { onRatingChange(i.toDouble()) } }
                    Box(
                        modifier = Modifier
                            .size(18.dp)
                            .clickable(onClick = onRight),
                    )
                }
            }
        }
    }
}
