package chat.telefon.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

// Runs the action's click handler, then snaps the row back to its resting position.
private suspend fun swipeActionClickAndReset(
    action: SwipeAction,
    offset: Animatable<Float, AnimationVector1D>,
    snapTo: suspend (Animatable<Float, AnimationVector1D>, Float) -> Unit
) {
    // If onClick throws, snapTo is never reached and the row stays swiped open.
    // The reset waits for onClick to return, so the row stays offset meanwhile.
    action.onClick()
    snapTo(offset, 0f)
}
