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

/** Baut ein einfaches Ein-Pfad-`ImageVector` fürs 24x24-Raster. */
private fun makeIcon(
    name: String,
    viewport: Float = 24f,
    fill: Boolean = false,
    builder: PathBuilder.() -> Unit
): ImageVector = ImageVector.Builder(
    name = name,
    defaultWidth = 24.dp,
    defaultHeight = 24.dp,
    viewportWidth = viewport,
    viewportHeight = viewport,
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
