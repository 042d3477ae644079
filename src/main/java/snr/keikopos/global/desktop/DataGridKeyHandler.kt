/*
 * Handles key presses for the data grid as a function of each KeyEvent, returning true when the
 * grid consumed the key and false to let it pass on. It moves, opens and copies through the shared
 * barisAktif index, where -1 means no active row. Selection changes go to DataGridState, and page
 * keys go to the pindah callback. Escape defers to dataGridAksiEscape to decide between dropping
 * the active row and clearing the selection.
 */
package snr.keikopos.global.desktop

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.Clipboard
import kotlinx.coroutines.CoroutineScope

/**
 * Navigasi keyboard DataGrid. Menangani ↑/↓ (pindah
 * baris aktif), Spasi (centang), Enter (buka detail), Ctrl+C, Ctrl+Home,
 * Ctrl+End, PageUp/Down, Home/End, dan Esc (lepas baris aktif/bersihkan pilihan
 * menurut [dataGridAksiEscape]).
 */
internal class DataGridKeyHandler<Baris>(
    private val baris: List<Baris>,
    private val bisaPilih: Boolean,
    private val state: DataGridState<Baris>,
    private val onBarisDibuka: (Baris) -> Unit,
    private val barisAktif: MutableState<Int>,
    private val kolom: List<DataGridColumn>,
    private val scope: CoroutineScope,
    private val clipboard: Clipboard,
    private val pindah: (DataGridHalamanAksi) -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(ev: KeyEvent): Boolean {
        // Only KeyDown is handled, so each physical press acts once instead of again on its KeyUp.
        if (ev.type != KeyEventType.KeyDown) return false
        return when {
            ev.key == Key.DirectionDown -> {
                // The upper bound is floored at 0 because coerceIn throws when max is below min;
                // with an empty list the index becomes 0, and with 5 rows at index 4 it stays at
                // 4.
                barisAktif.value = (barisAktif.value + 1).coerceIn(0, (baris.size - 1).coerceAtLeast(0))
                true
            }
            ev.key == Key.DirectionUp -> {
                // Starting from -1 (no active row), Up also lands on row 0.
                barisAktif.value = (barisAktif.value - 1).coerceAtLeast(0)
                true
            }
            // The range guard makes Space, Enter and Ctrl+C fall through to else and return false
            // when no row is active.
            ev.key == Key.Spacebar && bisaPilih && barisAktif.value in baris.indices -> {
                state.togglePilih(state.idBaris(baris[barisAktif.value]))
                true
            }
            (ev.key == Key.Enter || ev.key == Key.NumPadEnter) && barisAktif.value in baris.indices -> {
                onBarisDibuka(baris[barisAktif.value])
                true
            }
            ev.isCtrlPressed && ev.key == Key.C && barisAktif.value in baris.indices -> {
                salin(baris, kolom, scope, state, clipboard, barisAktif.value)
                true
            }
            // Order matters for Ctrl+Home and Ctrl+End, which must come before plain Home and End
            // or those would swallow them.
            ev.isCtrlPressed && ev.key == Key.MoveHome -> {
                barisAktif.value = 0
                true
            }
            ev.isCtrlPressed && ev.key == Key.MoveEnd -> {
                barisAktif.value = (baris.size - 1).coerceAtLeast(0)
                true
            }
            // Paging goes through the grid's page move, which counts the full row list (or
            // totalLuar in outside paging), not only the visible page.
            ev.key == Key.PageDown -> {
                pindah(DataGridHalamanAksi.BERIKUTNYA)
                true
            }
            ev.key == Key.PageUp -> {
                pindah(DataGridHalamanAksi.SEBELUMNYA)
                true
            }
            // Without Ctrl, Home and End switch to the first or last page instead of moving the
            // active row.
            ev.key == Key.MoveHome -> {
                pindah(DataGridHalamanAksi.PERTAMA)
                true
            }
            ev.key == Key.MoveEnd -> {
                pindah(DataGridHalamanAksi.TERAKHIR)
                true
            }
            ev.key == Key.Escape -> {
                // The result depends on whether a row is active and whether anything is checked;
                // null returns false so a parent can still handle Escape.
                when (dataGridAksiEscape(bisaPilih, barisAktif.value >= 0, state.terpilih.isNotEmpty())) {
                    DataGridAksiEscape.LEPAS_BARIS_AKTIF -> {
                        barisAktif.value = -1
                        true
                    }
                    DataGridAksiEscape.BERSIHKAN_PILIHAN -> {
                        state.bersihkanPilih()
                        true
                    }
                    null -> false
                }
            }
            else -> false
        }
    }
}
