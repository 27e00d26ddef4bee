/*
 * Moves an offset straight to the given value; Animatable.snapTo also cancels any running
 * animation.
 */
package chat.telefon.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

private suspend fun snapOffsetToClamped(offset: Animatable<Float, AnimationVector1D>, clamped: Float) = offset.snapTo(clamped)
