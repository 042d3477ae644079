/*
 * Draws one data-grid row as a fixed-height strip with these parts: an optional selection
 * checkbox, an optional expand toggle, weighted column cells, an optional row menu, and a trailing
 * spacer. A divider and, when the row is open, its child content follow below the strip. Selection
 * and open state come from the shared DataGridState and are looked up by the row's key. The
 * active-row index lives in barisAktif, which is also shared with the click handler together with
 * the focus requester. The flags checked, active and hovered are reduced to one style through
 * gayaBarisTabel, and warnaBarisTabel then turns that style into the background colour.
 */
package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import snr.keikopos.global.CustomIconButton
import snr.keikopos.global.DesktopMetrics

/**
 * One grid row rendered as a LazyColumn item body; the invoked Int is the row's position in items,
 * which also decides the active-row highlight. Called from the LazyColumn's item lambda.
 */
internal class DesktopDataGridRow<Baris>(
    private val items: List<Baris>,
    private val state: DataGridState<Baris>,
    private val barisAktif: MutableState<Int>,
    private val isiAnak: (@Composable (Baris) -> Unit)?,
    private val fokus: FocusRequester,
    private val bisaPilih: Boolean,
    private val onBarisDibuka: (Baris) -> Unit,
    private val kolom: List<DataGridColumn>,
    private val menuBaris: (@Composable (Baris) -> Unit)?,
    private val barisFilter: Boolean,
    private val sel: @Composable (Baris, DataGridColumn) -> Unit,
) {

    @Composable
    operator fun invoke(nomorBaris: Int) {
        // Indexing throws if nomorBaris is outside items, so the caller must pass a position
        // within the list.
        val item: Baris = items[nomorBaris]
        // Selection and expansion are both looked up by this key rather than by position.
        val id: String = state.idBaris(item)
        val tercentang: Boolean = state.terpilih.contains(id)
        val terbuka: Boolean = state.terbuka.contains(id)
        // Keyed on id, so a new interaction source is created whenever this slot starts showing a
        // different row key.
        val interaksi: MutableInteractionSource = remember(id) { MutableInteractionSource() }
        // This hover flag is read from the same source that is passed to both hoverable and
        // clickable below.
        val disorot: Boolean = interaksi.collectIsHoveredAsState().value
        // The active flag compares positions, not keys, so after the list is reordered the
        // highlight stays at the same index rather than following the item.
        val gaya: GayaBarisTabel = gayaBarisTabel(
            dicentang = tercentang,
            aktif = nomorBaris == barisAktif.value,
            disorot = disorot,
        )
        Column(Modifier.fillMaxWidth()) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(DesktopMetrics.rowH)
                    .background(warnaBarisTabel(gaya))
                    .hoverable(interactionSource = interaksi)
                    .clickable(
                        interactionSource = interaksi,
                        indication = null,
                        onClick = FocusRowAction(nomorBaris, barisAktif, fokus),
                    ),
            ) {
                // The accent bar depends on the resolved style, not on tercentang directly, so a
                // checked row whose style resolves to something else shows no bar.
                if (gaya == GayaBarisTabel.DICENTANG) {
                    Box(
                        Modifier
                            .align(Alignment.CenterStart)
                            .width(DesktopMetrics.rowAksenW)
                            .fillMaxHeight()
                            .background(MaterialTheme.colorScheme.primary),
                    )
                }
                Row(
                    Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .padding(horizontal = DesktopMetrics.cellPadX),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The checkbox shows tercentang from the state, and its change handler
                    // receives only the row key.
                    if (bisaPilih) {
                        Checkbox(
                            checked = tercentang,
                            onCheckedChange = ToggleRowSelection(state, id),
                            modifier = Modifier.size(DesktopMetrics.chkSize),
                        )
                        Spacer(Modifier.width(DesktopMetrics.chkGap))
                    }
                    // The expand toggle exists only when child content is supplied. ToggleRowOpen
                    // gets the open flag read during this composition plus the item, so
                    // onBarisDibuka can be called with it.
                    if (isiAnak != null) {
                        CustomIconButton(
                            icon = if (terbuka) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                            onClick = ToggleRowOpen(
                                state, id, terbuka, onBarisDibuka, item,
                            ),
                            contentDescription = if (terbuka) "Tutup rincian" else "Buka rincian",
                            tint = MaterialTheme.colorScheme.primary,
                            containerSize = DesktopMetrics.ctlHSm,
                            tooltipDescription = "Rincian baris ini",
                        )
                        Spacer(Modifier.width(DesktopMetrics.chkGap))
                    }
                    // Each cell takes a share of the leftover width in proportion to k.lebar. For
                    // example, weights 1 and 3 split that width 25% and 75%. Compose rejects a
                    // weight that is not positive.
                    kolom.forEach { k ->
                        Box(
                            Modifier.weight(k.lebar),
                            contentAlignment = when (k.align) {
                                DataGridAlign.AWAL -> Alignment.CenterStart
                                DataGridAlign.TENGAH -> Alignment.Center
                                DataGridAlign.AKHIR -> Alignment.CenterEnd
                            },
                        ) { sel(item, k) }
                    }
                    if (menuBaris != null) menuBaris(item)
                    // The trailing width comes from lebarAksiKepala using the same barisFilter
                    // flag, which keeps the row's total width consistent with what that helper
                    // reserves.
                    Spacer(Modifier.width(lebarAksiKepala(pakaiBarisFilter = barisFilter)))
                }
            }
            HorizontalDivider(
                thickness = 0.5.dp,
                color = MaterialTheme.colorScheme.outlineVariant,
            )
            // Child content is composed below the divider only while the row is open, so closing
            // the row removes it from composition.
            if (terbuka && isiAnak != null) isiAnak(item)
        }
    }
}
