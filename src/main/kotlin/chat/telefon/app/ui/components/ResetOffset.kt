/*
 * Returns a swipe offset to zero by handing it and 0f to a snap function the caller supplies.
 */
package chat.telefon.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

private suspend fun resetOffset(
    offset: Animatable<Float, AnimationVector1D>,
    snapTo: suspend (Animatable<Float, AnimationVector1D>, Float) -> Unit
) = snapTo(offset, 0f)
