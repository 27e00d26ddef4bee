/*
 * Passes the offset and 0f to the supplied snap function, which alone decides how the offset
 * moves.
 */
package chat.telefon.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

private suspend fun snapOffsetToZero(
    offset: Animatable<Float, AnimationVector1D>,
    snapTo: suspend (Animatable<Float, AnimationVector1D>, Float) -> Unit
) = snapTo(offset, 0f)
