/*
 * Renders a receipt-mode header whose state belongs entirely to the caller. The scan text comes in
 * as scanValue, and each edit goes back out through onScanChange, so the field shows only what the
 * caller stores. Pressing the keyboard's Search action calls onScanSubmit. The caller can move
 * focus into the field through the FocusRequester it passes in. Sizes, spacing and colours come
 * from StrukTokens and StrukPalette, and the caller's actions fill the end of the top row.
 */
package snr.keikopos.global.portrait

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import snr.keikopos.global.CustomIconButton
import snr.keikopos.global.CustomInput

/**
 * Header ringkas untuk mode struk: tombol kembali, judul + subtitle dan aksi dalam satu baris,
 * dengan field scan di bawahnya.
 */
@Composable
fun StrukHeader(
    title: String,
    subtitle: String?,
    scanValue: String,
    onScanChange: (String) -> Unit,
    onScanSubmit: () -> Unit,
    scanFocus: FocusRequester,
    onBack: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The horizontal gutter padding wraps both the top row and the scan field, so their left and
    // right edges line up.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = StrukTokens.gutter),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = StrukTokens.headerHeight),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CustomIconButton(
                icon = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Kembali",
                onClick = onBack,
                tint = StrukPalette.total,
                tooltipDescription = "Kembali ke halaman sebelumnya",
                containerSize = StrukTokens.touch,
            )
            Spacer(Modifier.width(StrukTokens.gap))
            // weight(1f) gives this column the width left over after the button, spacers and
            // actions are measured, so a long title is cut off with an ellipsis instead of pushing
            // the actions off screen.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    title,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = StrukPalette.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // With a null subtitle only the title line is laid out, and the row keeps its
                // minimum height.
                if (subtitle != null) {
                    Text(
                        subtitle,
                        style = MaterialTheme.typography.labelSmall,
                        color = StrukPalette.muted,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // This spacer is added even when actions is the empty default, which leaves a trailing
            // gap of one StrukTokens.gap.
            Spacer(Modifier.width(StrukTokens.gap))
            actions()
        }
        // Wraps the plain callback in the KeyboardActionScope receiver type that KeyboardActions
        // expects. Keying remember on onScanSubmit reuses one wrapper while the caller passes the
        // same callback, and builds a new one when the caller passes a different callback.
        val scanSubmit: KeyboardActionScope.() -> Unit = remember(onScanSubmit) {
            { onScanSubmit() }
        }
        CustomInput(
            modifier = Modifier.fillMaxWidth(),
            value = scanValue,
            onValueChange = onScanChange,
            label = "Scan / ketik kode barang",
            placeholder = "Scan / ketik kode barang",
            semanticDescription = "Scan barcode atau ketik kode barang lalu Enter",
            fontSize = 16,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = scanSubmit),
            focusRequester = scanFocus,
        )
    }
}
