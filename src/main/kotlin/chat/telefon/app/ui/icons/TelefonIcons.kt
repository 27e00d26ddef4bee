package chat.telefon.app.ui.icons

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

/**
 * Self-contained icon set built from 24x24 path data. Add new glyphs here, by name.
 */
object TelefonIcons {

    val ChatBubble: ImageVector =
        makeIcon("ChatBubble") {
            // The tail runs from (7,17) to (3,21), and then the left edge rises straight to y = 5.
            moveTo(21f, 15f); arcToRelative(2f, 2f, 0f, false, true, -2f, 2f); horizontalLineTo(7f); lineToRelative(-4f, 4f); verticalLineTo(5f); arcToRelative(2f, 2f, 0f, false, true, 2f, -2f); horizontalLineToRelative(14f); arcToRelative(2f, 2f, 0f, false, true, 2f, 2f); close()
        }

    /**
     * Two arcs of radius 8 make the lens: (11,3) down to (11,19) and back, centred on (11,11). One
     * arc cannot draw a full circle because its start and end points would be the same.
     */
    val Search: ImageVector =
        makeIcon("Search") {
            moveTo(11f, 3f); arcToRelative(8f, 8f, 0f, true, false, 0f, 16f); arcToRelative(8f, 8f, 0f, true, false, 0f, -16f); close()
            // The handle starts at (21,21) and ends at (16.65,16.65). That is about where the rim
            // sits at 45 degrees (11 + 8 × 0.707 ≈ 16.66), so it meets the circle without a gap.
            moveTo(21f, 21f); lineToRelative(-4.35f, -4.35f)
        }

    val Plus: ImageVector =
        makeIcon("Plus") {
            // The two arms are separate open subpaths, each 14 long and centred on 12 (from 5 to
            // 19).
            moveTo(12f, 5f); verticalLineToRelative(14f)
            moveTo(5f, 12f); horizontalLineToRelative(14f)
        }

    val ChevronDown: ImageVector =
        makeIcon("ChevronDown") {
            moveTo(6f, 9f); lineToRelative(6f, 6f); lineToRelative(6f, -6f)
        }

    val Bookmark: ImageVector =
        makeIcon("Bookmark", fill = true) {
            moveTo(19f, 21f); lineToRelative(-7f, -5f); lineToRelative(-7f, 5f); verticalLineTo(5f); arcToRelative(2f, 2f, 0f, false, true, 2f, -2f); horizontalLineToRelative(10f); arcToRelative(2f, 2f, 0f, false, true, 2f, 2f); close()
        }

    val Heart: ImageVector =
        makeIcon("Heart") {
            // The top notch runs to (12,5.67), then back up to (10.94,4.61). The bottom tip is at
            // (12,21.23).
            moveTo(20.84f, 4.61f); arcToRelative(5.5f, 5.5f, 0f, false, false, -7.78f, 0f); lineTo(12f, 5.67f); lineToRelative(-1.06f, -1.06f); arcToRelative(5.5f, 5.5f, 0f, false, false, -7.78f, 7.78f); lineToRelative(1.06f, 1.06f); lineTo(12f, 21.23f); lineToRelative(7.78f, -7.78f); lineToRelative(1.06f, -1.06f); arcToRelative(5.5f, 5.5f, 0f, false, false, 0f, -7.78f); close()
        }

    val Comment: ImageVector =
        makeIcon("Comment") {
            moveTo(21f, 11.5f); arcToRelative(8.38f, 8.38f, 0f, false, true, -0.9f, 3.8f); arcToRelative(8.5f, 8.5f, 0f, false, true, -7.6f, 4.7f); arcToRelative(8.38f, 8.38f, 0f, false, true, -3.8f, -0.9f); lineTo(3f, 21f); lineToRelative(1.9f, -5.7f); arcToRelative(8.38f, 8.38f, 0f, false, true, -0.9f, -3.8f); arcToRelative(8.5f, 8.5f, 0f, false, true, 4.7f, -7.6f); arcToRelative(8.38f, 8.38f, 0f, false, true, 3.8f, -0.9f); horizontalLineToRelative(0.5f); arcToRelative(8.48f, 8.48f, 0f, false, true, 8f, 8f); verticalLineToRelative(0.5f); close()
        }

    val Repost: ImageVector =
        makeIcon("Repost") {
            // Arrowheads point to (21,5) here and to (3,19) below. Together the two strokes span
            // the whole height, from y = 1 to y = 23.
            moveTo(17f, 1f); lineToRelative(4f, 4f); lineToRelative(-4f, 4f)
            moveTo(3f, 11f); verticalLineToRelative(-2f); arcToRelative(4f, 4f, 0f, false, true, 4f, -4f); horizontalLineToRelative(14f)
            moveTo(7f, 23f); lineToRelative(-4f, -4f); lineToRelative(4f, -4f)
            moveTo(21f, 13f); verticalLineToRelative(2f); arcToRelative(4f, 4f, 0f, false, true, -4f, 4f); horizontalLineTo(3f)
        }

    val BookmarkOutline: ImageVector =
        makeIcon("BookmarkOutline") {
            moveTo(19f, 21f); lineToRelative(-7f, -5f); lineToRelative(-7f, 5f); verticalLineTo(5f); arcToRelative(2f, 2f, 0f, false, true, 2f, -2f); horizontalLineToRelative(10f); arcToRelative(2f, 2f, 0f, false, true, 2f, 2f); close()
        }

    val Pin: ImageVector =
        makeIcon("Pin", autoMirror = true) {
            moveTo(16f, 9f); verticalLineTo(4f); lineToRelative(1f, -1f); horizontalLineTo(7f); lineToRelative(1f, 1f); verticalLineTo(9f); lineToRelative(-3f, 3f); verticalLineToRelative(1f); horizontalLineToRelative(6f); verticalLineToRelative(6f); lineToRelative(1f, 1f); lineToRelative(1f, -1f); verticalLineToRelative(-6f); horizontalLineToRelative(6f); verticalLineToRelative(-1f); lineToRelative(-3f, -3f); close()
        }

    val BellMute: ImageVector =
        makeIcon("BellMute") {
            moveTo(9f, 14f); horizontalLineToRelative(2f); arcToRelative(4f, 4f, 0f, false, true, 4f, -4f)
            moveTo(5f, 5f); lineTo(19f, 19f)
            moveTo(9f, 9f); verticalLineToRelative(3f)
            moveTo(13f, 17f); horizontalLineTo(7f); lineToRelative(2f, -2f); lineToRelative(2f, -7f)
        }

    val ArrowBack: ImageVector =
        makeIcon("ArrowBack") {
            moveTo(19f, 12f); horizontalLineTo(5f)
            // The head runs through its tip at (5,12), which is also where the shaft ends.
            moveTo(12f, 19f); lineTo(5f, 12f); lineTo(12f, 5f)
        }

    val Send: ImageVector =
        makeIcon("Send", autoMirror = true) {
            moveTo(22f, 2f); lineTo(11f, 13f)
            // This line repeats the start point of the fold line above it, so both strokes leave
            // the tip at (22,2).
            moveTo(22f, 2f); lineTo(15f, 22f); lineTo(11f, 13f); lineTo(2f, 9f); close()
        }

    val Trash: ImageVector =
        makeIcon("Trash") {
            // The lid spans x = 3 to 21 at y = 6. The body and handle below both start on that
            // line.
            moveTo(3f, 6f); horizontalLineToRelative(18f)
            moveTo(19f, 6f); verticalLineToRelative(14f); arcToRelative(2f, 2f, 0f, false, true, -2f, 2f); horizontalLineTo(7f); arcToRelative(2f, 2f, 0f, false, true, -2f, -2f); verticalLineTo(6f)
            moveTo(8f, 6f); verticalLineTo(4f); arcToRelative(2f, 2f, 0f, false, true, 2f, -2f); horizontalLineToRelative(4f); arcToRelative(2f, 2f, 0f, false, true, 2f, 2f); verticalLineToRelative(2f)
        }

    val Reply: ImageVector =
        makeIcon("Reply") {
            moveTo(9f, 14f); lineTo(4f, 9f); lineTo(9f, 4f)
            moveTo(4f, 9f); horizontalLineToRelative(11f); arcToRelative(5f, 5f, 0f, false, true, 5f, 5f); verticalLineToRelative(2f)
        }

    val Phone: ImageVector =
        makeIcon("Phone", autoMirror = true) {
            // The two absolute arcTo calls land exactly on (4.11,2) and on the start point
            // (22,16.92). The closing arc therefore meets its start exactly, so close() adds no
            // visible segment.
            moveTo(22f, 16.92f); verticalLineToRelative(3f); arcToRelative(2f, 2f, 0f, false, true, -2.18f, 2f); arcToRelative(19.79f, 19.79f, 0f, false, true, -8.63f, -3.07f); arcToRelative(19.5f, 19.5f, 0f, false, true, -6f, -6f); arcToRelative(19.79f, 19.79f, 0f, false, true, -3.07f, -8.67f); arcTo(2f, 2f, 0f, false, true, 4.11f, 2f); horizontalLineToRelative(3f); arcToRelative(2f, 2f, 0f, false, true, 2f, 1.72f); arcToRelative(12.84f, 12.84f, 0f, false, false, 0.7f, 2.81f); arcToRelative(2f, 2f, 0f, false, true, -0.45f, 2.11f); lineTo(8.09f, 9.91f); arcToRelative(16f, 16f, 0f, false, false, 6f, 6f); lineToRelative(1.27f, -1.27f); arcToRelative(2f, 2f, 0f, false, true, 2.11f, -0.45f); arcToRelative(12.84f, 12.84f, 0f, false, false, 2.81f, 0.7f); arcTo(2f, 2f, 0f, false, true, 22f, 16.92f); close()
        }

    val UserGroup: ImageVector =
        makeIcon("UserGroup") {
            moveTo(17f, 21f); verticalLineToRelative(-2f); arcToRelative(4f, 4f, 0f, false, false, -4f, -4f); horizontalLineTo(5f); arcToRelative(4f, 4f, 0f, false, false, -4f, 4f); verticalLineToRelative(2f)
            // The front head uses the same two half arcs, here centred on (9,7).
            moveTo(9f, 11f); arcToRelative(4f, 4f, 0f, true, false, 0f, -8f); arcToRelative(4f, 4f, 0f, true, false, 0f, 8f); close()
            moveTo(23f, 21f); verticalLineToRelative(-2f); arcToRelative(4f, 4f, 0f, false, false, -3f, -3.87f)
            moveTo(16f, 3.13f); arcToRelative(4f, 4f, 0f, false, true, 0f, 7.75f)
        }

    val User: ImageVector =
        makeIcon("User") {
            moveTo(20f, 21f); verticalLineToRelative(-2f); arcToRelative(4f, 4f, 0f, false, false, -4f, -4f); horizontalLineTo(8f); arcToRelative(4f, 4f, 0f, false, false, -4f, 4f); verticalLineToRelative(2f)
            // The head is two radius-4 half arcs between (12,11) and (12,3), giving a circle
            // centred on (12,7).
            moveTo(12f, 11f); arcToRelative(4f, 4f, 0f, true, false, 0f, -8f); arcToRelative(4f, 4f, 0f, true, false, 0f, 8f); close()
        }
}

/** Baut ein einfaches Ein-Pfad-`ImageVector` fürs 24x24-Raster. */
private fun makeIcon(
    name: String,
    viewport: Float = 24f,
    fill: Boolean = false,
    autoMirror: Boolean = false,
    builder: PathBuilder.() -> Unit
): ImageVector = ImageVector.Builder(
    name = name,
    defaultWidth = 24.dp,
    defaultHeight = 24.dp,
    viewportWidth = viewport,
    viewportHeight = viewport,
    autoMirror = autoMirror,
).apply {
    // An icon is either filled or stroked, never both; the 2-unit stroke width is in viewport
    // units, so it scales with the viewport.
    addPath(
        pathData = PathBuilder().apply(builder).nodes,
        pathFillType = PathFillType.NonZero,
        name = "",
        fill = if (fill) SolidColor(Color.Black) else null,
        stroke = if (fill) null else SolidColor(Color.Black),
        strokeLineWidth = 2f,
        strokeLineCap = StrokeCap.Round,
        strokeLineJoin = StrokeJoin.Round,
    )
}.build()

/**
 * Doppeltes Häkchen — zwei leicht versetzte Haken, als Strich gezeichnet.
 */
@Composable
fun DoubleCheckIcon(tint: Color, modifier: Modifier = Modifier) {
    Canvas(modifier.size(18.dp, 14.dp)) {
        val sx = size.width / 24f
        // The drawing grid is 24 units wide but only 14 high, so x and y scale separately; at
        // 18x14 dp, one x unit is 0.75 dp and one y unit is 1 dp.
        val sy = size.height / 14f
        // The stroke width follows the horizontal scale only, so 2.5 units become about 1.9 dp at
        // the default size.
        val stroke = Stroke(width = 2.5f * sx, cap = StrokeCap.Round, join = StrokeJoin.Round)
        // Erster Haken
        val p1 = Path()
        p1.moveTo(1f * sx, 8f * sy)
        p1.lineTo(5f * sx, 12f * sy)
        p1.lineTo(14f * sx, 2f * sy)
        // Zweiter, leicht nach rechts versetzter Haken
        val p2 = Path()
        p2.moveTo(9f * sx, 8f * sy)
        p2.lineTo(13f * sx, 12f * sy)
        p2.lineTo(22f * sx, 2f * sy)
        drawPath(p1, tint, style = stroke)
        drawPath(p2, tint, style = stroke)
    }
}
