package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.global.platformHoverIconGeser
import snr.keikopos.theme.KeikoTheme
import snr.keikopos.theme.isianTegas

// Header row of the grid: select-all checkbox, sortable and resizable column titles,
// and the optional filter row below it.
@Composable
private fun <T> KepalaTabel(
    state: DataGridState<T>,
    kolom: List<DataGridColumn>,
    bisaPilih: Boolean,
    semuaTerpilih: Boolean,
    onPilihSemua: () -> Unit,
    barisFilter: Boolean,
) {
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // Full header width in pixels, used to turn drag distance into a column share.
        val lebarTotalPx = with(LocalDensity.current) { maxWidth.toPx() }.coerceAtLeast(1f)

        Column(Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(DesktopMetrics.gridHdH)
                    .background(KeikoTheme.extraColors.surfaceHeader)
                    .padding(horizontal = DesktopMetrics.cellPadX),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (bisaPilih) {
                    // The new checked value is ignored. The callback alone decides what select-all
                    // does, and the box reflects semuaTerpilih.
                    Checkbox(
                        checked         = semuaTerpilih,
                        onCheckedChange = { onPilihSemua() },
                        modifier        = Modifier.size(DesktopMetrics.chkSize),
                    )
                    Spacer(Modifier.width(DesktopMetrics.chkGap))
                }

                kolom.forEach { k ->
                    val urutDiKolomIni = state.urut?.key == k.key
                    // Weights are relative, so column widths need not sum to any fixed total. Each
                    // column gets its share of the space left after the checkbox and trailing
                    // buttons.
                    Box(Modifier.weight(k.lebar).fillMaxHeight()) {
                        // Clicking a title sorts only when the column allows it. Otherwise the
                        // title is inert but still takes its share.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                                .clickable(enabled = k.bisaUrut) { state.klikJudul(k.key) },
                            horizontalArrangement = when (k.align) {
                                DataGridAlign.AWAL   -> Arrangement.Start
                                DataGridAlign.TENGAH -> Arrangement.Center
                                DataGridAlign.AKHIR  -> Arrangement.End
                            },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text       = k.judul,
                                color      = if (urutDiKolomIni) MaterialTheme.colorScheme.primary
                                             else MaterialTheme.colorScheme.onSurfaceVariant,
                                fontWeight = FontWeight.SemiBold,
                                maxLines   = 1,
                                style      = MaterialTheme.typography.labelSmall,
                            )
                            // Only the sorted column shows an arrow. Any direction other than ASC
                            // shows the downward one.
                            if (urutDiKolomIni) {
                                Spacer(Modifier.width(CommonUiDimens.spacingXXs))
                                Icon(
                                    imageVector        = if (state.urut?.arah == DataGridArah.ASC) Icons.Default.ArrowUpward
                                                         else Icons.Default.ArrowDownward,
                                    contentDescription = if (state.urut?.arah == DataGridArah.ASC) "Terurut naik"
                                                         else "Terurut turun",
                                    modifier           = Modifier.size(DesktopMetrics.iconSm),
                                    tint               = MaterialTheme.colorScheme.primary,
                                )
                            }
                        }

                        // Drag the column edge to resize it.
                        Box(
                            Modifier
                                .align(Alignment.CenterEnd)
                                .fillMaxHeight()
                                .width(DesktopMetrics.scrollbarW)
                                .platformHoverIconGeser()
                                .pointerInput(k.key, lebarTotalPx) {
                                    // Keying on the column and the width restarts this detector
                                    // when the header resizes, so the fraction never uses a stale
                                    // width. Each move is consumed so other pointer handlers skip
                                    // it.
                                    detectHorizontalDragGestures { change, dragAmount ->
                                        change.consume()
                                        // The drag is passed as a fraction of the full header
                                        // width. For example, 30 px on a 1200 px header gives
                                        // 0.025. The width is at least 1 px, so this never divides
                                        // by zero.
                                        state.geserLebarKolom(k.key, dragAmount / lebarTotalPx)
                                    }
                                }
                        )
                    }
                }

                if (barisFilter) {
                    TombolBarisFilter(state)
                }
                PemilihKolom(state)
            }

            // The filter row needs both the grid option and the user toggle. Hiding it keeps the
            // header at its fixed height.
            if (barisFilter && state.filterTampil) {
                HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(isianTegas(KeikoTheme.extraColors.surfaceHeader))
                        .padding(horizontal = DesktopMetrics.cellPadX, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (bisaPilih) {
                        // Matches the checkbox plus its gap in the header, so the first filter
                        // cell starts under the first column title.
                        Spacer(Modifier.width(DesktopMetrics.chkSize + DesktopMetrics.chkGap))
                    }
                    kolom.forEach { k ->
                        Box(Modifier.weight(k.lebar).padding(end = 4.dp)) {
                            // Columns without filtering still get an empty weighted box, so later
                            // filters stay aligned.
                            if (k.bisaFilter) {
                                SelFilterKolom(state, k)
                            }
                        }
                    }
                    // Reserves trailing space beside the filter cells so their weights split the
                    // same remaining width as the header cells above. Otherwise the filters would
                    // drift out of line with their columns.
                    Spacer(Modifier.width(lebarAksiKepala(barisFilter)))
                }
            }

            HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline)
        }
    }
}
