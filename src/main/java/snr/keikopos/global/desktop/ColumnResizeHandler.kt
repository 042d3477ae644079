/*
 * Turns horizontal drags on a column's resize handle into width changes in the grid state,
 * converting pixel movement into the same units as the columns' summed widths.
 */
package snr.keikopos.global.desktop

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Pegangan geser lebar kolom. */
internal class ColumnResizeHandler<Baris>(
    private val state: DataGridState<Baris>,
    private val column: DataGridColumn,
    private val lebarTotalPx: Float,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Example: dragging 50 px across a 1000 px grid whose widths sum to 4 changes the width by
        // 0.2. The 0.01 floor keeps the scale above zero when the widths sum to zero or less.
        detectDragGestures(onDrag = { change, drag ->
            change.consume()
            val totalSekarang = state.columns.sumOf { it.lebar.toDouble() }.toFloat().coerceAtLeast(0.01f)
            state.geserLebar(column.key, (drag.x / lebarTotalPx) * totalSekarang)
        })
    }
}
