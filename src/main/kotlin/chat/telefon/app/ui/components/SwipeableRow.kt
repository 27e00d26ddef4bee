/*
 * A Compose row whose front surface slides sideways over colored action buttons stacked behind it.
 * All drag state lives in one Animatable offset: a positive value reveals the left actions and a
 * negative value reveals the right actions. The drag callbacks move that offset directly with the
 * finger. On release, the offset animates to a fully open width or back to zero. The action layers
 * read the same offset to decide which buttons accept clicks. Tapping an action, or tapping the
 * front while open, animates the row closed first.
 */
package chat.telefon.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

// Fraction of the row width at each side where a drag from the closed state picks that edge.
private const val EDGE_PCT = 0.2f
/**
 * Each action gets a fixed strip of this width, so a side's open width is its action count times
 * this value.
 */
private val REVEAL_PER_ACTION_DP = 80.dp
/**
 * Release distance that decides open versus closed; see the onDragEnd branches for how it is
 * applied.
 */
private val TRIGGER_THRESHOLD_DP = 60.dp

/**
 * Swipeable row based on a single offset Animatable.
 *
 * @param leftActions  Shown when the row slides right (label sits on the left).
 * @param rightActions Shown when the row slides left  (label sits on the right).
 * @param background   Resting background of the row's front surface — should
 *                     match the parent's surface so the action layer behind it
 *                     is invisible at offset=0.
 */
@Composable
fun SwipeableRow(
    modifier: Modifier = Modifier,
    leftActions: List<SwipeAction> = emptyList(),
    rightActions: List<SwipeAction> = emptyList(),
    background: Color = Color.Transparent,
    content: @Composable () -> Unit,
) {
    // Worked example at density 2: revealPerAction 160px, triggerThreshold 120px, overshoot 60px;
    // two left actions give leftWidthPx 320.
    val density = LocalDensity.current
    val revealPerAction = with(density) { REVEAL_PER_ACTION_DP.toPx() }
    val triggerThreshold = with(density) { TRIGGER_THRESHOLD_DP.toPx() }
    val overshoot = with(density) { 30.dp.toPx() }
    val leftWidthPx = leftActions.size * revealPerAction
    val rightWidthPx = rightActions.size * revealPerAction

    // Stays 0 until the first layout pass reports a size; onDragStart guards against that.
    var rowWidthPx by remember { mutableStateOf(0) }
    // Horizontal position of the front surface in pixels: 0 is closed, >0 is shifted right, <0 is
    // shifted left.
    val offset = remember { Animatable(0f) }

    // Which side the current drag is locked onto ("left" or "right"). null = no
    // drag in flight, or the drag started in the middle of a closed row.
    var dragEdge by remember { mutableStateOf<String?>(null) }
    // Offset captured when a drag begins; a nonzero value tells onDragEnd that the row was already
    // open.
    var startOffset by remember { mutableStateOf(0f) }
    val scope = rememberCoroutineScope()

    // Animated 220 ms move used for settling and closing; live finger tracking uses the
    // Animatable's own instant snapTo instead.
    suspend fun snapTo(offset: Animatable<Float, AnimationVector1D>, target: Float) {
        offset.animateTo(target, tween(durationMillis = 220))
    }

    Box(
        modifier = modifier.onSizeChanged { rowWidthPx = it.width },
    ) {
        // ── Left action layer (revealed when sliding right) ────────────────
        if (leftActions.isNotEmpty()) {
            // matchParentSize makes the layer fill the row behind the front Box, which is declared
            // later and so drawn on top.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .matchParentSize(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                leftActions.forEachIndexed { i, action ->
                    val actionRangeEnd = (i + 1) * revealPerAction
                    // A button accepts clicks only once the offset reaches within 20px of the end
                    // of its strip; e.g. with 160px strips, index 1 ends at 320 and becomes active
                    // at offset ≥ 300.
                    val isActive = offset.value >= actionRangeEnd - 20f
                    ActionButton(
                        action = action,
                        isActive = isActive,
                        widthDp = REVEAL_PER_ACTION_DP,
                        onClick = {
                            scope.launch {
                                // snapTo suspends until the close animation finishes, so
                                // action.onClick runs only after the row is back at 0.
                                snapTo(offset, 0f)
                                action.onClick()
                            }
                        },
                    )
                }
                // Takes the remaining width so the buttons sit against the start edge.
                Spacer(Modifier.weight(1f))
            }
        }

        // ── Right action layer (revealed when sliding left) ────────────────
        if (rightActions.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .matchParentSize(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Takes the leading width so the buttons sit against the end edge.
                Spacer(Modifier.weight(1f))
                rightActions.forEachIndexed { i, action ->
                    val actionRangeEnd = (i + 1) * revealPerAction
                    // Mirror of the left test, using the negated offset because this side opens
                    // with negative values.
                    val isActive = -offset.value >= actionRangeEnd - 20f
                    ActionButton(
                        action = action,
                        isActive = isActive,
                        widthDp = REVEAL_PER_ACTION_DP,
                        onClick = {
                            scope.launch {
                                snapTo(offset, 0f)
                                action.onClick()
                            }
                        },
                    )
                }
            }
        }

        // ── Front surface — moves with the finger ──────────────────────────
        Box(
            modifier = Modifier
                .offset { IntOffset(offset.value.roundToInt(), 0) }
                .background(background)
                .pointerInput(leftActions.size, rightActions.size) {
                    // The keys restart the detector when action counts change, so the lambdas see
                    // current widths.
                    detectHorizontalDragGestures(
                        onDragStart = { startPx ->
                            startOffset = offset.value
                            val w = rowWidthPx.toFloat().coerceAtLeast(1f)
                            val from = when {
                                // Already open on a side — drag is on that side.
                                offset.value > 0f -> "left"
                                // Any nonzero offset locks the drag to the already-open side,
                                // whatever point the finger lands on.
                                offset.value < 0f -> "right"
                                // Closed: pick by where the finger landed.
                                startPx.x < EDGE_PCT * w -> "left"
                                // Example: on a 1000px row, a touch at x < 200 picks "left" and a
                                // touch at x > 800 picks "right". rowWidthPx is coerced to at
                                // least 1 before this test.
                                startPx.x > (1f - EDGE_PCT) * w -> "right"
                                // Touched the middle: no side, the drag is ignored.
                                else -> null
                            }
                            dragEdge = from
                        },
                        onDragEnd = {
                            val v = offset.value
                            val wasOpen = startOffset != 0f
                            val target = when {
                                // A row that started open stays open only if it is released within
                                // triggerThreshold of its full width; e.g. leftWidthPx 320 and
                                // threshold 120 stay open for v > 200, otherwise close.
                                wasOpen -> when {
                                    v > leftWidthPx - triggerThreshold && leftActions.isNotEmpty() -> leftWidthPx
                                    // Mirror for the right side: with rightWidthPx 320 and
                                    // threshold 120, it stays open for v < -200.
                                    v < -rightWidthPx + triggerThreshold && rightActions.isNotEmpty() -> -rightWidthPx
                                    else -> 0f
                                }
                                // A row that started closed opens fully once dragged past the
                                // threshold (120px in the example), else it returns to 0.
                                v > triggerThreshold && leftActions.isNotEmpty() -> leftWidthPx
                                v < -triggerThreshold && rightActions.isNotEmpty() -> -rightWidthPx
                                else -> 0f
                            }
                            scope.launch { snapTo(offset, target) }
                            dragEdge = null
                        },
                        onDragCancel = {
                            scope.launch { snapTo(offset, 0f) }
                            dragEdge = null
                        },
                        onHorizontalDrag = { change, dragAmount ->
                            val edge = dragEdge ?: return@detectHorizontalDragGestures
                            change.consume()

                            val newOffset = (offset.value + dragAmount).let { v ->
                                when (edge) {
                                    "left" -> if (leftActions.isNotEmpty()) {
                                        // Allows dragging up to overshoot past the open width, but
                                        // never below 0, so one drag cannot cross to the other
                                        // side.
                                        v.coerceIn(0f, leftWidthPx + overshoot)
                                    } else 0f
                                    "right" -> if (rightActions.isNotEmpty()) {
                                        // Mirror clamp for the left swipe: from 0 down to
                                        // -(rightWidthPx + overshoot); a side with no actions pins
                                        // the offset at 0.
                                        v.coerceIn(-(rightWidthPx + overshoot), 0f)
                                    } else 0f
                                    else -> 0f
                                }
                            }

                            scope.launch { offset.snapTo(newOffset) }
                        },
                    )
                },
        ) {
            // Remembered so the closing click keeps one source across recompositions; indication =
            // null means this tap shows no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = if (abs(offset.value) > 4f) {
                    Modifier.clickable(interactionSource = interactionSource, indication = null) {
                        scope.launch { snapTo(offset, 0f) }
                    }
                } else Modifier,
            ) {
                content()
            }
        }
    }
}

// ── Action button ────────────────────────────────────────────────────────────

@Composable
private fun ActionButton(
    action: SwipeAction,
    isActive: Boolean,
    widthDp: Dp,
    onClick: () -> Unit,
) {
    // Fills the row height at a fixed width in the action's color; clickable only while isActive.
    val bg = action.color
    Box(
        modifier = Modifier
            .width(widthDp)
            .fillMaxHeight()
            .background(bg)
            .then(if (isActive) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // The label doubles as the icon's content description for accessibility.
            Icon(
                imageVector = action.icon,
                contentDescription = action.label,
                tint = Color.White,
                modifier = Modifier.size(20.dp),
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = action.label,
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
