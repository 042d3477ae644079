/*
 * Text input controls built on BasicTextField and framed by bingkaiInput. CustomInput keeps its
 * own TextFieldValue and copies the caller's value into it whenever the two texts differ, so
 * selection and cursor survive recomposition. Typing goes through onNilaiBerubah, which updates
 * that copy first and then calls onValueChange; a picked suggestion takes the same path.
 * Suggestions are filtered from the typed text and shown in DaftarPilihanPopup under the field,
 * while DropdownKeyHandler catches keys before the field does. CustomInputBasis is a bare field
 * for grid filter cells.
 */
package snr.keikopos.global

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import snr.keikopos.theme.KeikoTheme
import snr.keikopos.theme.teksNonaktif
import snr.keikopos.theme.teksRedup

/**
 * Field teks satu baris dengan [label] kecil di atasnya (bila tidak kosong) dan [placeholder] di
 * dalam kotak selama isinya kosong. Saat menerima fokus seluruh teks terseleksi, sampai user
 * mulai mengetik. Bila [suggestions] diberikan, saran yang memuat teks ketikan tampil di bawah
 * field (dengan judul kelompok dari [groupOf]); memilih saran mengisi teks lalu menjalankan
 * [onEnterPressed]. Bawah/Atas/Enter/Escape menavigasi saran dengan keyboard.
 */
@Composable
fun CustomInput(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    isEnabled: Boolean = true,
    fontSize: Int = 14,
    semanticDescription: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    focusRequester: FocusRequester? = null,
    suggestions: List<String> = emptyList(),
    groupOf: ((String) -> String?)? = null,
    onEnterPressed: () -> Unit = {}
) {
    // True while the text field has focus. It sets the frame color and restarts the select-all
    // effect.
    val isCompactFocused = remember { mutableStateOf(false) }
    // Set on the first text change and cleared when focus leaves. It is passed to the select-all
    // helper together with the focus flag.
    val isEditing = remember { mutableStateOf(false) }
    // Created once with the cursor at the end. Later values come from typing or from the sync
    // check below.
    val textFieldValueState = remember { mutableStateOf(TextFieldValue(value, TextRange(value.length))) }
    // Teks pemanggil yang berbeda menggantikan isi lokal dengan kursor di akhir; ketikan sendiri
    // kembali dengan teks yang sama, jadi seleksinya tetap.
    if (textFieldValueState.value.text != value) {
        // This writes state during composition, and it settles on the next pass because the texts
        // then match. For example, the field holds "abc", the user types "d" and the caller stores
        // "ABCD"; the texts differ, so the field shows "ABCD" with the cursor at 4.
        textFieldValueState.value = TextFieldValue(value, TextRange(value.length))
    }
    val teks = textFieldValueState.value.text

    // Seleksi seluruh teks saat fokus, selama user belum mengetik.
    val pilihSemua = remember(isEnabled) {
        // Keyed on isEnabled only. The other arguments are state holders, so the same objects stay
        // valid without a rebuild.
        CustomInputSelectAll(isEnabled, false, isCompactFocused, isEditing, textFieldValueState)
    }
    // Reruns selectAll whenever focus, text or the enabled flag changes.
    LaunchedEffect(isCompactFocused.value, teks, isEnabled) {
        pilihSemua.selectAll()
    }

    // Controls whether the suggestion popup may show. Typing and arrow keys open it; losing focus
    // or clicking outside closes it.
    val expanded = remember { mutableStateOf(false) }
    // Index of the highlighted suggestion, or -1 for none. It indexes filteredOptions, so it is
    // cleared whenever the text changes.
    val selectedIndex = remember { mutableIntStateOf(-1) }
    // Measured size of the field. The popup uses the width as its own width and the height as its
    // downward offset, so the list sits directly under the field.
    var ukuranKotak by remember { mutableStateOf(IntSize.Zero) }
    // Saran yang memuat teks ketikan, tanpa membedakan huruf besar/kecil dan spasi di tepi.
    val filteredOptions = remember(suggestions, teks) {
        // Example: with suggestions "Kopi Susu" and "Teh Tarik" and the text " kopi ", only "Kopi
        // Susu" remains.
        suggestions.filter { it.contains(teks.trim(), ignoreCase = true) }
    }

    // Hanya perubahan teks yang dihitung mengetik (membuka saran dan diteruskan ke pemanggil);
    // perubahan seleksi saja cukup disimpan.
    val onNilaiBerubah: (TextFieldValue) -> Unit = { baru ->
        if (baru.text != textFieldValueState.value.text) {
            // A real text change marks the field as edited, opens the popup and drops the
            // highlight, because the filtered list is about to change. The local copy is set
            // before onValueChange is called, so a caller that stores the same text causes no
            // reset at the sync check.
            isEditing.value = true
            expanded.value = true
            selectedIndex.intValue = -1
            textFieldValueState.value = baru
            onValueChange(baru.text)
        } else {
            // A cursor or selection move is stored so the caret follows it, without a callback and
            // without opening suggestions.
            textFieldValueState.value = baru
        }
    }
    // Rebuilt on every composition so it sees the current filtered list. Arrow keys start from the
    // suggestion that equals the text, ignoring case and edge spaces, or from -1 if there is none.
    // Options and submitted values are the same list. A chosen suggestion goes through
    // onNilaiBerubah with the cursor at its end, and onItemSelected is wired to onEnterPressed.
    val onKey = DropdownKeyHandler(
        options = filteredOptions,
        selectionIndex = filteredOptions.indexOfFirst { it.trim().equals(teks.trim(), true) },
        onValueChange = { pilihan -> onNilaiBerubah(TextFieldValue(pilihan, TextRange(pilihan.length))) },
        optionValues = filteredOptions,
        onItemSelected = { onEnterPressed() },
        onEnterPressed = onEnterPressed,
        expanded = expanded,
        highlightedIndex = selectedIndex
    )

    val warna = MaterialTheme.colorScheme
    val bentuk = RoundedCornerShape(CommonUiDimens.cornerSm)
    val fokus = isCompactFocused.value
    // In desktop layout the box uses the shared control height; otherwise it is at least 48dp
    // tall.
    val tinggi = if (CommonUiDimens.isDesktopLayoutActive()) LocalDesktopControlHeight.current else 48.dp

    Column(modifier = modifier) {
        if (label.isNotBlank()) {
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall,
                color = warna.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(bottom = 2.dp)
            )
        }
        // The popup is a child of this Box, so it is placed relative to the field rather than the
        // whole column with its label.
        Box {
            BasicTextField(
                value = textFieldValueState.value,
                onValueChange = onNilaiBerubah,
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged { ukuranKotak = it }
                    .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
                    .onFocusChanged { state ->
                        isCompactFocused.value = state.isFocused
                        // Fokus berikutnya menyeleksi semua lagi; saran ikut tertutup saat fokus pergi.
                        if (!state.isFocused) {
                            isEditing.value = false
                            expanded.value = false
                        }
                    }
                    // Tanpa saran, Enter tetap sampai ke keyboardActions field.
                    .then(if (suggestions.isNotEmpty()) Modifier.onPreviewKeyEvent(onKey) else Modifier)
                    .then(
                        if (semanticDescription != null) {
                            Modifier.semantics { contentDescription = semanticDescription }
                        } else {
                            Modifier
                        }
                    ),
                enabled = isEnabled,
                textStyle = TextStyle(
                    color = if (isEnabled) warna.onSurface else teksNonaktif(warna.onSurface),
                    fontSize = fontSize.sp
                ),
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = true,
                cursorBrush = SolidColor(warna.primary),
                decorationBox = { inner ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = tinggi)
                            .bingkaiInput(fokus, bentuk)
                            .padding(horizontal = 10.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // Drawn before inner() in the same box, so the placeholder and the caret
                        // start at the same spot. The placeholder disappears as soon as any text
                        // is present, even a space.
                        if (teks.isEmpty() && !placeholder.isNullOrEmpty()) {
                            Text(
                                text = placeholder,
                                color = teksRedup(warna.onSurfaceVariant),
                                fontSize = fontSize.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        // The editable text itself; a decorationBox has to call it exactly once.
                        inner()
                    }
                }
            )

            // When no suggestion matches, the list is hidden while expanded stays true, so it
            // comes back as soon as the text matches again.
            if (expanded.value && filteredOptions.isNotEmpty()) {
                // Row content receives onNilaiBerubah and the highlight state, so a mouse pick
                // changes the same values as the keyboard handler.
                val isiSaran = SuggestionItemContent(
                    items = filteredOptions,
                    value = textFieldValueState.value,
                    groupOf = groupOf,
                    filteredOptions = filteredOptions,
                    selectedIndex = selectedIndex,
                    onValueChange = onNilaiBerubah,
                    onEnterPressed = onEnterPressed,
                    expanded = expanded
                )
                // Called without onKey, so focus and keys stay with the field and its preview
                // handler. An outside click only sets expanded to false.
                DaftarPilihanPopup(
                    ukuranJangkar = ukuranKotak,
                    items = filteredOptions,
                    onTutup = { expanded.value = false }
                ) { index ->
                    isiSaran(index)
                }
            }
        }
    }
}

/**
 * Field teks polos tanpa label, untuk sel filter data grid: satu baris, ukuran huruf grid,
 * [placeholder] tampil selama isinya kosong.
 */
@Composable
fun CustomInputBasis(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String
) {
    val warna = MaterialTheme.colorScheme
    val bentuk = RoundedCornerShape(CommonUiDimens.cornerSm)
    // The caller owns the text. The frame is always drawn as unfocused, and the grid font size
    // keeps the field in line with the grid cells.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        textStyle = TextStyle(color = warna.onSurface, fontSize = DesktopMetrics.fsGrid),
        cursorBrush = SolidColor(warna.primary),
        decorationBox = { inner ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .bingkaiInput(fokus = false, bentuk = bentuk)
                    .padding(horizontal = 6.dp, vertical = 4.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // The placeholder shows only while the value is empty, in the same grid font size.
                if (value.isEmpty()) {
                    Text(
                        text = placeholder,
                        color = teksRedup(warna.onSurfaceVariant),
                        fontSize = DesktopMetrics.fsGrid,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // Called exactly once, as decorationBox requires.
                inner()
            }
        }
    )
}

/** Bingkai kotak input bersama: isian dan garis tepi mengikuti [fokus]. */
@Composable
internal fun Modifier.bingkaiInput(fokus: Boolean, bentuk: Shape): Modifier = this
    .clip(bentuk)
    .background(
        if (fokus) KeikoTheme.extraColors.inputContainerFocused
        else KeikoTheme.extraColors.inputContainer
    )
    .border(
        width = if (fokus) 1.dp else 0.5.dp,
        color = if (fokus) MaterialTheme.colorScheme.primary else KeikoTheme.extraColors.inputBorderUnfocused,
        shape = bentuk
    )
