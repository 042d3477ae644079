package snr.keikopos.global

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

/** Tinggi maksimum daftar pilihan sebelum digulir. */
private val TINGGI_MAKS_DAFTAR = 280.dp

/**
 * Dropdown pilihan tunggal: kotak menampilkan [selectedValue] dengan [label] kecil di atasnya;
 * klik membuka daftar [options]. Yang tampil adalah label opsi, yang dilaporkan ke
 * [onValueSelected] adalah [labelToSubmit] pada indeks yang sama (bila daftar itu lebih pendek,
 * label opsi itu sendiri). Keyboard: Bawah/Atas menggeser sorotan (sekaligus membuka daftar),
 * Enter memilih baris yang disorot, Escape menutup tanpa memilih.
 */
@Composable
fun CustomExposedDropdown(
    selectedValue: String,
    label: String,
    options: List<String>,
    onValueSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    fontSize: Int = 14,
    labelToSubmit: List<String> = emptyList(),
    contentDescription: String? = null
) {
    // Shared with the key handler and the row content, so keyboard and clicks see one open state
    // and one highlight. -1 means nothing is highlighted.
    val expanded = remember { mutableStateOf(false) }
    val highlightedIndex = remember { mutableIntStateOf(-1) }
    val fokus = remember { FocusRequester() }
    var terfokus by remember { mutableStateOf(false) }
    // Size in pixels. It sets the popup width and places the list just below the box.
    var ukuranKotak by remember { mutableStateOf(IntSize.Zero) }
    // Posisi opsi terpilih, dicocokkan lewat label atau nilai kirimnya seperti DropdownItemContent;
    // dari sini geseran keyboard dimulai selama belum ada sorotan.
    val selectionIndex = options.indices.firstOrNull { i ->
        options[i].trim().equals(selectedValue.trim(), true) ||
            labelToSubmit.getOrNull(i)?.trim()?.equals(selectedValue.trim(), true) == true
    } ?: -1
    // Enter tanpa sorotan membuka daftar.
    val onKey = remember(options, selectionIndex, onValueSelected, labelToSubmit) {
        // Remembered against its inputs, so the handler is rebuilt when options, selection or
        // callback change instead of acting on stale lists.
        DropdownKeyHandler(
            options = options,
            selectionIndex = selectionIndex,
            onValueChange = onValueSelected,
            optionValues = labelToSubmit,
            onItemSelected = null,
            onEnterPressed = { expanded.value = true },
            expanded = expanded,
            highlightedIndex = highlightedIndex
        )
    }
    val warna = MaterialTheme.colorScheme
    val bentuk = RoundedCornerShape(CommonUiDimens.cornerSm)

    Box(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = LocalDesktopControlHeight.current)
                .onSizeChanged { ukuranKotak = it }
                .bingkaiInput(terfokus, bentuk)
                .focusRequester(fokus)
                .onFocusChanged { terfokus = it.isFocused }
                .onPreviewKeyEvent(onKey)
                .clickable(role = Role.DropdownList) {
                    // Fokus pindah ke kotak agar tombol panah langsung bekerja setelah klik.
                    fokus.requestFocus()
                    // Clicking while the list is open closes it.
                    expanded.value = !expanded.value
                    // Clearing the highlight makes the next arrow key start from the current
                    // selection.
                    highlightedIndex.intValue = -1
                }
                .then(
                    if (contentDescription != null) {
                        Modifier.semantics { this.contentDescription = contentDescription }
                    } else {
                        Modifier
                    }
                )
                .platformHoverIcon()
                .padding(start = 10.dp, end = 4.dp, top = 2.dp, bottom = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // A blank label is left out entirely, so no empty line is reserved above the
                // value.
                if (label.isNotBlank()) {
                    Text(
                        text = label,
                        style = MaterialTheme.typography.labelSmall,
                        color = warna.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                Text(
                    text = selectedValue,
                    fontSize = fontSize.sp,
                    color = warna.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Icon(
                imageVector = if (expanded.value) Icons.Filled.ArrowDropUp else Icons.Filled.ArrowDropDown,
                contentDescription = null,
                tint = warna.onSurfaceVariant
            )
        }

        // The popup is composed only while the list is open.
        if (expanded.value) {
            DaftarPilihanPopup(
                ukuranJangkar = ukuranKotak,
                items = options,
                onTutup = {
                    expanded.value = false
                    highlightedIndex.intValue = -1
                },
                onKey = onKey
            ) { index ->
                val isiBaris = DropdownItemContent(
                    items = options,
                    optionValues = labelToSubmit,
                    value = selectedValue,
                    onValueChange = onValueSelected,
                    onItemSelected = null,
                    highlightedIndex = highlightedIndex,
                    expanded = expanded
                )
                with(isiBaris) { invoke(index) }
            }
        }
    }
}

/**
 * Daftar pilihan di bawah kotak jangkar, selebar jangkar; klik di luar daftar memanggil [onTutup].
 * Dengan [onKey], popup mengambil fokus dan tombol keyboard diteruskan ke sana (klik di luar,
 * termasuk pada jangkar, hanya menutup). Tanpa [onKey], popup tidak mengambil fokus sehingga
 * ketikan tetap masuk ke field jangkar.
 */
@Composable
internal fun DaftarPilihanPopup(
    ukuranJangkar: IntSize,
    items: List<String>,
    onTutup: () -> Unit,
    onKey: ((KeyEvent) -> Boolean)? = null,
    baris: @Composable LazyItemScope.(Int) -> Unit
) {
    // Pixel width converted to dp so the list matches the anchor's width exactly.
    val lebar = with(LocalDensity.current) { ukuranJangkar.width.toDp() }
    // Offsetting by the anchor height in pixels puts the list directly under the anchor.
    Popup(
        offset = IntOffset(0, ukuranJangkar.height),
        onDismissRequest = onTutup,
        properties = PopupProperties(focusable = onKey != null),
        onPreviewKeyEvent = onKey
    ) {
        CommonDropdownSurface(modifier = Modifier.width(lebar)) {
            // Longer lists scroll inside the fixed maximum height.
            LazyColumn(modifier = Modifier.heightIn(max = TINGGI_MAKS_DAFTAR)) {
                // Rows are keyed by index, so repeated labels do not clash as keys.
                items(
                    count = items.size,
                    key = ItemKeyLookup({ indeks, _ -> indeks }, items),
                    contentType = ItemTypeLookup(items)
                ) { indeks ->
                    baris(indeks)
                }
            }
        }
    }
}

/**
 * Tombol keyboard untuk daftar pilihan. Bawah/Atas menggeser sorotan satu baris dan membuka
 * daftar; tanpa sorotan, geseran dimulai dari [selectionIndex] (atau dari ujung daftar).
 * Enter pada daftar terbuka memilih baris yang disorot persis seperti klik
 * ([DropdownOptionSelect]); tanpa sorotan, [onEnterPressed] yang dijalankan. Escape menutup
 * daftar yang terbuka. Mengembalikan true bila event dipakai; tombol lain dibiarkan lewat.
 */
internal fun handleKeyEvent(
    options: List<String>,
    selectionIndex: Int,
    onValueChange: (String) -> Unit,
    optionValues: List<String>,
    onItemSelected: ((String) -> Unit)?,
    onEnterPressed: () -> Unit,
    expanded: MutableState<Boolean>,
    highlightedIndex: MutableIntState,
    event: KeyEvent
): Boolean {
    // Hanya key-down yang ditangani; key-up pasangannya dibiarkan lewat.
    if (event.type != KeyEventType.KeyDown) return false
    return when (event.key) {
        Key.DirectionDown, Key.DirectionUp -> {
            // Daftar kosong tidak punya baris untuk disorot.
            if (options.isEmpty()) return false
            val turun = event.key == Key.DirectionDown
            // A highlight outside the current options, e.g. after the list shrank, is ignored and
            // the selection is used instead.
            val awal = highlightedIndex.intValue.takeIf { it in options.indices }
                ?: selectionIndex.takeIf { it in options.indices }
            highlightedIndex.intValue = when {
                // With no starting point, Down goes to the first row and Up to the last.
                awal == null -> if (turun) 0 else options.lastIndex
                // Movement clamps at both ends without wrapping: Down on the last row stays there.
                turun -> minOf(awal + 1, options.lastIndex)
                else -> maxOf(awal - 1, 0)
            }
            // An arrow key also opens a closed list.
            expanded.value = true
            true
        }

        Key.Enter, Key.NumPadEnter -> {
            val idx = highlightedIndex.intValue
            // A closed list or a missing highlight falls through to `onEnterPressed`.
            if (expanded.value && idx in options.indices) {
                // `DropdownOptionSelect` yields an action; the trailing () runs it at once.
                DropdownOptionSelect(
                    optionValues, idx, options[idx], onValueChange, onItemSelected, expanded, highlightedIndex
                )()
            } else {
                onEnterPressed()
            }
            // Enter is always consumed, so parents never receive it while this handler is
            // attached.
            true
        }

        Key.Escape -> {
            // Daftar yang sudah tertutup membiarkan Escape lewat ke induknya (mis. dialog).
            if (!expanded.value) return false
            expanded.value = false
            // Clearing the highlight makes the next open start from the selection again.
            highlightedIndex.intValue = -1
            true
        }

        else -> false
    }
}
