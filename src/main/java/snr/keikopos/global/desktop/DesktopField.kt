/*
 * Renders a desktop text field whose label rests inside the box and floats to a small uppercase
 * row on focus or input. The field keeps its own TextFieldValue copy of the caller's string so it
 * can control selection: it selects all text on focus until the user edits, and resyncs whenever
 * the caller's text differs. Focus state drives the border colour and width, the container tint,
 * the drawn focus ring and the float decision. labelMengambang decides whether the label floats
 * and penjelasDalamKotak picks the in-box text. An animated 0..1 progress goes through
 * gerakLabelMengambang, whose offsets, scale and alphas are applied in graphicsLayer blocks.
 * DesktopFieldRow places a fixed-width uppercase title beside a content row, and the two private
 * helpers give icons a fixed-height slot.
 */
package snr.keikopos.global.desktop

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.global.LocalDesktopControlHeight
import snr.keikopos.theme.DesktopTypeScale
import snr.keikopos.theme.KeikoTheme

/** Durasi animasi label mengambang, dalam ms. */
const val DURASI_LABEL_MENGAMBANG_MS = 140

/**
 * TextField desktop dengan label mengambang di dalam kotak. Saat kosong & tak fokus,
 * label tampil sebagai penjelas; saat fokus atau terisi, label naik ke baris atas
 * (uppercase, tracking lebar) dan penjelas memudar. Slot leading/trailing ikon.
 *
 * - [height]: paksa tinggi; null = ctlHSm kalau compact, selain itu [LocalDesktopControlHeight].
 */
@Composable
fun DesktopField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String = "",
    enabled: Boolean = true,
    readOnly: Boolean = false,
    isError: Boolean = false,
    helperText: String? = null,
    singleLine: Boolean = true,
    maxLines: Int = 1,
    compact: Boolean = false,
    height: Dp? = null,
    fontSize: TextUnit? = null,
    fontWeight: FontWeight = FontWeight.Normal,
    textColor: Color? = null,
    textAlign: TextAlign = TextAlign.Start,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    containerColor: Color? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onFocusChanged: ((FocusState) -> Unit)? = null,
    focusRequester: FocusRequester? = null
) {
    // Mirrors the input's focus from onFocusChangedStabil, and feeds the border, ring, container
    // tint, select-all effect and float decision.
    var fokus by remember { mutableStateOf(false) }
    // Local copy that carries the selection, which the caller's plain String cannot; it starts
    // with the caret at the end of the text.
    var nilai by remember { mutableStateOf(TextFieldValue(value, selection = TextRange(value.length))) }
    // Penanda user sedang mengetik; direset saat fokus hilang. Dipakai efek
    // seleksi-semua agar berhenti menyeleksi setelah user mengedit.
    var mengetik by remember { mutableStateOf(false) }
    // Runs during composition. When the caller's text differs, for example after a parent clears,
    // rejects or reformats input, the copy is replaced and the caret moves to the end. When the
    // caller echoes back what onNilaiBerubah just stored, nothing is reset, so the user's caret
    // and selection survive.
    if (nilai.text != value) nilai = TextFieldValue(value, selection = TextRange(value.length))

    // Read once here so the drawBehind lambda and cursor brush use the theme colours without
    // reading MaterialTheme inside the draw scope.
    val primary = MaterialTheme.colorScheme.primary
    val error = MaterialTheme.colorScheme.error

    val teks = textColor ?: MaterialTheme.colorScheme.onSurface
    // Error takes precedence over focus, so a focused field with isError still shows the error
    // colour.
    val garis = when {
        isError -> error
        fokus -> primary
        else -> KeikoTheme.extraColors.inputBorderUnfocused
    }
    // An explicit fontSize wins; otherwise compact fields use the label size and others use the UI
    // size.
    val fontDasar = fontSize ?: if (compact) DesktopMetrics.fsLabel else DesktopMetrics.fsUi
    val bentuk = RoundedCornerShape(DesktopMetrics.rField)
    // A caller-supplied containerColor replaces both states, so the focused tint is lost when it
    // is set.
    val container = containerColor ?: if (fokus) {
        KeikoTheme.extraColors.inputContainerFocused
    } else {
        KeikoTheme.extraColors.inputContainer
    }
    // Precedence is explicit height, then the small control height for compact, then the ambient
    // control height.
    val tinggiKontrol = height ?: if (compact) DesktopMetrics.ctlHSm else LocalDesktopControlHeight.current

    // Seleksi seluruh teks saat fokus, selama user belum mengetik.
    LaunchedEffect(fokus, nilai.text, enabled, readOnly) {
        if (fokus && enabled && !readOnly && !mengetik && nilai.text.isNotEmpty()) {
            nilai = nilai.copy(selection = TextRange(0, nilai.text.length))
        }
    }

    // A blank label, or any compact field, gets no label row at all, so gerakLabelMengambang
    // returns the no-motion result.
    val labelDiKotak = label?.takeIf { it.isNotBlank() && !compact }
    // Label naik bila ada label, tidak compact, dan field fokus atau terisi.
    val mengambang = labelMengambang(label, value, fokus, compact)
    // The text shown inside the box when the value is empty; it is either the resting label or the
    // placeholder, depending on the float state.
    val penjelasDiKotak = penjelasDalamKotak(label, placeholder, compact, mengambang)
    // Animates between 0 (resting) and 1 (floated), so the label moves rather than jumping when
    // focus or emptiness changes.
    val anim by animateFloatAsState(
        targetValue = if (mengambang) 1f else 0f,
        animationSpec = tween(DURASI_LABEL_MENGAMBANG_MS, easing = FastOutSlowInEasing),
        label = "labelMengambang"
    )
    // The label row is exactly one eyebrow font size tall, converted through density so it scales
    // with the font.
    val tinggiBarisLabel = with(LocalDensity.current) { DesktopMetrics.fsEyebrow.toDp() }
    val motion = gerakLabelMengambang(
        progres = anim,
        adaLabel = labelDiKotak != null,
        tinggiLabel = tinggiBarisLabel,
        ukuranTeks = fontDasar,
        ukuranLabel = DesktopMetrics.fsEyebrow
    )

    // Di-remember agar identitas callback stabil antar-recomposition.
    val onFocusChangedStabil: (FocusState) -> Unit = remember(enabled, readOnly, value, onFocusChanged) {
        { state: FocusState ->
            fokus = state.isFocused
            // On gaining focus in an editable field, the whole caller value is selected. Losing
            // focus clears mengetik so the next focus selects all again. value is a remember key,
            // so the lambda always sees the current text.
            if (state.isFocused && enabled && !readOnly) {
                // Seleksi seluruh teks saat menerima fokus.
                nilai = nilai.copy(text = value, selection = TextRange(0, value.length))
            } else if (!state.isFocused) {
                mengetik = false
            }
            onFocusChanged?.invoke(state)
        }
    }
    // Perubahan teks menandai sedang mengetik, menyimpan nilai, lalu meneruskan teks.
    val onNilaiBerubah = remember(onValueChange) {
        { baru: TextFieldValue ->
            mengetik = true
            nilai = baru
            onValueChange(baru.text)
        }
    }

    Column(modifier = modifier) {
        // A read-only field always receives a fresh value with the caret at the end, so the
        // select-all in nilai never shows there.
        BasicTextField(
            value = if (readOnly) TextFieldValue(value, selection = TextRange(value.length)) else nilai,
            onValueChange = onNilaiBerubah,
            modifier = Modifier
                .fillMaxWidth()
                .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
                .onFocusChanged(onFocusChangedStabil),
            enabled = enabled,
            readOnly = readOnly,
            textStyle = TextStyle(
                color = teks,
                fontSize = fontDasar,
                fontWeight = fontWeight,
                fontFeatureSettings = if (textAlign == TextAlign.End) DesktopTypeScale.TNUM else null,
                textAlign = textAlign
            ),
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            visualTransformation = visualTransformation,
            cursorBrush = SolidColor(primary),
            decorationBox = { inner ->
                CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurfaceVariant) {
                    // Holds the icon slots and the label/text column; single-line fields get a
                    // fixed height, while multi-line fields may grow past the minimum.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            // single-line: tinggi tetap; multi-line: tinggi minimum
                            .then(
                                if (singleLine && maxLines <= 1) Modifier.height(tinggiKontrol)
                                else Modifier.heightIn(min = tinggiKontrol)
                            )
                            // ring fokus: pelebaran 3px warna aksen (alfa rendah) di luar garis tepi
                            .drawBehind {
                                // drawBehind comes before clip in the chain, so the ring drawn
                                // outside the bounds is not cut off by the rounded clip.
                                if (fokus) {
                                    // The ring is a 3-raw-pixel band just outside each edge,
                                    // stroked along a path 1.5px out, so it leaves a translucent
                                    // container untinted and stays concentric with the border.
                                    val r = DesktopMetrics.rField.toPx() + 1.5f
                                    drawRoundRect(
                                        color = primary.copy(alpha = 0.30f),
                                        topLeft = Offset(-1.5f, -1.5f),
                                        size = Size(size.width + 3f, size.height + 3f),
                                        cornerRadius = CornerRadius(r, r),
                                        style = Stroke(3f)
                                    )
                                }
                            }
                            .clip(bentuk)
                            .background(container)
                            .border(width = if (fokus) 1.dp else 0.5.dp, color = garis, shape = bentuk)
                            .padding(horizontal = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // The leading icon sits in a square slot, so text start positions match
                        // whatever the icon's size.
                        leadingIcon?.let { IkonField(it) }
                        // Without the shift, this vertically centred column would place the text
                        // below centre by half the label row. Shifting it up by half the remaining
                        // drop centres the text at rest and lets it settle as the label rises.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .graphicsLayer { translationY = motion.geserKolom.toPx() },
                            verticalArrangement = Arrangement.Center
                        ) {
                            // Only present for a non-blank, non-compact label; otherwise the
                            // column holds just the text box.
                            labelDiKotak?.let { labelTerlihat ->
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(tinggiBarisLabel),
                                    contentAlignment = Alignment.CenterStart
                                ) {
                                    // Unbounded wrapContentHeight lets the label, scaled up to the
                                    // text size at rest, overflow its short row instead of being
                                    // clipped.
                                    Text(
                                        text = labelTerlihat.uppercase(),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight(Alignment.CenterVertically, unbounded = true)
                                            .graphicsLayer {
                                                // At rest the label drops one full row height,
                                                // landing on the text line, while the column shift
                                                // of half a row keeps both centred. Example: with a
                                                // 10 dp row, the column moves up 5 dp and the label
                                                // moves down 10 dp at progress 0.
                                                translationY = motion.labelMasihTurun.toPx()
                                                scaleX = motion.skalaLabel
                                                scaleY = motion.skalaLabel
                                                // The scale pivot follows the text alignment, so an
                                                // end-aligned label shrinks toward the right edge
                                                // and stays lined up with the text.
                                                transformOrigin = TransformOrigin(
                                                    pivotFractionX = when (textAlign) {
                                                        TextAlign.End -> 1f
                                                        TextAlign.Center -> 0.5f
                                                        else -> 0f
                                                    },
                                                    pivotFractionY = 0.5f
                                                )
                                                // Alpha equals progress, so the floated label is
                                                // invisible at rest. Meanwhile the placeholder slot
                                                // shows the label text at alpha 1, and the two
                                                // crossfade.
                                                alpha = motion.alfaLabel
                                            },
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontSize = DesktopMetrics.fsEyebrow,
                                        letterSpacing = 0.06.em,
                                        lineHeight = DesktopMetrics.fsEyebrow,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                            }
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                contentAlignment = when (textAlign) {
                                    TextAlign.End -> Alignment.CenterEnd
                                    TextAlign.Center -> Alignment.Center
                                    else -> Alignment.CenterStart
                                }
                            ) {
                                // Shown only for an empty value; as the label floats, the alpha
                                // falls to 1 - progress.
                                if (value.isEmpty() && penjelasDiKotak.isNotBlank()) {
                                    Text(
                                        text = penjelasDiKotak,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .graphicsLayer { alpha = motion.alfaPenjelas },
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontSize = fontDasar,
                                        textAlign = textAlign,
                                        maxLines = 1
                                    )
                                }
                                // Placed after the placeholder in the same Box, so the caret and
                                // typed text draw on top of it.
                                inner()
                            }
                        }
                        // The trailing slot keeps the icon height but may widen for content
                        // broader than one icon.
                        trailingIcon?.let { IkonFieldTrailing(it) }
                    }
                }
            }
        )
        // Shown below the box only when non-blank, in the error colour while isError is set.
        if (!helperText.isNullOrBlank()) {
            Text(
                text = helperText,
                fontSize = DesktopMetrics.fsLabel,
                color = if (isError) error else MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 3.dp)
            )
        }
    }
}

/**
 * Posisi & rupa label mengambang pada satu titik animasi, dihitung oleh [gerakLabelMengambang].
 *
 * @param geserKolom geser vertikal kolom label+teks.
 * @param labelMasihTurun sisa turun label dari baris atasnya.
 * @param skalaLabel skala label.
 * @param alfaLabel alfa label.
 * @param alfaPenjelas alfa penjelas (placeholder) di dalam kotak.
 */
data class GerakLabel(
    val geserKolom: Dp,
    val labelMasihTurun: Dp,
    val skalaLabel: Float,
    val alfaLabel: Float,
    val alfaPenjelas: Float
)

/**
 * Maps progress to label motion. The label starts at the text size and shrinks to its own size.
 * Example: 14 sp text and a 10 sp label give a start scale of 1.4; at progress 0.5 the scale is
 * 1.2, the remaining drop is half the row, and the column shift is a quarter row upward. When the
 * text is not larger than the label, the scale stays 1. With no label, nothing moves, the label is
 * hidden and the placeholder stays fully opaque. Progress is clamped to 0..1 first, so animation
 * overshoot cannot push values past their ends.
 */
fun gerakLabelMengambang(
    progres: Float,
    adaLabel: Boolean,
    tinggiLabel: Dp,
    ukuranTeks: TextUnit,
    ukuranLabel: TextUnit
): GerakLabel {
    if (!adaLabel) return GerakLabel(0.dp, 0.dp, 1f, 0f, 1f)
    val nilai = progres.coerceIn(0f, 1f)
    val rasioTeksLabel = ukuranTeks.value / ukuranLabel.value
    val skalaAwal = if (rasioTeksLabel > 1f) rasioTeksLabel else 1f
    return GerakLabel(
        geserKolom = -((tinggiLabel * (1f - nilai)) / 2f),
        labelMasihTurun = tinggiLabel * (1f - nilai),
        skalaLabel = skalaAwal + ((1f - skalaAwal) * nilai),
        alfaLabel = nilai,
        alfaPenjelas = 1f - nilai
    )
}

/**
 * Compact fields and blank labels never float; otherwise focus alone, or any non-empty value,
 * floats the label.
 */
fun labelMengambang(label: String?, value: String, fokus: Boolean, compact: Boolean): Boolean {
    return !compact && !label.isNullOrBlank() && (fokus || value.isNotEmpty())
}

/**
 * Picks the in-box text: the placeholder once floated (its alpha is then 1 - progress, so it fades
 * out), the placeholder for compact fields with the label as fallback, and otherwise the label
 * with the placeholder as fallback. Example: label Name with placeholder Type here shows Name at
 * rest.
 */
fun penjelasDalamKotak(
    label: String?,
    placeholder: String,
    compact: Boolean,
    mengambang: Boolean
): String {
    return when {
        mengambang -> placeholder
        compact -> placeholder.ifBlank { label.orEmpty() }
        else -> label?.takeIf { it.isNotBlank() } ?: placeholder
    }
}

/** Satu baris field: label uppercase dengan lebar tetap + slot konten. */
@Composable
fun DesktopFieldRow(
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // Title and content are vertically centred and separated by the shared label gap.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(DesktopMetrics.labelGap)
    ) {
        // A fixed title width keeps the content columns of stacked rows aligned; longer titles are
        // ellipsized on one line.
        Text(
            text = title.uppercase(),
            fontSize = DesktopMetrics.fsLabel,
            letterSpacing = 0.06.em,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.width(DesktopMetrics.labelW),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Takes all remaining width and spaces the caller's controls 6 dp apart, matching the icon
        // gap inside DesktopField.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) { content() }
    }
}

/**
 * Fixed square slot that centres the leading icon, whatever its own size.
 */
@Composable
private fun IkonField(isi: @Composable () -> Unit) {
    Box(Modifier.size(DesktopMetrics.iconSlot), contentAlignment = Alignment.Center) { isi() }
}

/**
 * Same height as the leading slot, but the width is only a minimum, so wider trailing content such
 * as text or several buttons fits.
 */
@Composable
private fun IkonFieldTrailing(isi: @Composable () -> Unit) {
    Box(
        modifier = Modifier
            .height(DesktopMetrics.iconSlot)
            .widthIn(min = DesktopMetrics.iconSlot),
        contentAlignment = Alignment.Center
    ) { isi() }
}
