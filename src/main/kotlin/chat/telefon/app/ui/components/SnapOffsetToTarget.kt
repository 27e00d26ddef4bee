/*
 * Hands the offset and target, unchanged, to a snap function the caller supplies, which decides
 * how the move happens.
 */
package chat.telefon.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

private suspend fun snapOffsetToTarget(
    target: Float,
    offset: Animatable<Float, AnimationVector1D>,
    snapTo: suspend (Animatable<Float, AnimationVector1D>, Float) -> Unit
) = snapTo(offset, target)
