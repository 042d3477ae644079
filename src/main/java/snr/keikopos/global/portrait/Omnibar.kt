package snr.keikopos.global.portrait

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import snr.keikopos.global.CustomIconButton
import snr.keikopos.theme.KeikoTheme

/**
 * Omnibar mode portrait — baris tunggal yang **menggabungkan** pemindaian dan
 * pencarian: kiri tombol pindai, tengah kolom pencarian (ketuk memanggil
 * [onSearch]), kanan aksi sekunder via [actions].
 *
 * Kolom pencarian digambar sebagai field tampilan di dalam `Surface` yang bisa
 * diketuk; teksnya hanya [placeholder].
 */
@Composable
fun Omnibar(
    onScan: () -> Unit,
    onSearch: () -> Unit,
    placeholder: String,
    actions: @Composable RowScope.() -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = PortraitTokens.omnibarH)
            .padding(horizontal = StrukTokens.gutter),
        horizontalArrangement = Arrangement.spacedBy(StrukTokens.gap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The touch size here matches the search field's minimum height, so both targets line up.
        CustomIconButton(
            icon = Icons.Default.QrCode,
            onClick = onScan,
            contentDescription = "Pindai barcode",
            tooltipDescription = "Pindai kode",
            tint = MaterialTheme.colorScheme.primary,
            containerSize = StrukTokens.touch,
        )

        // Field tampilan pencarian; ketuk memanggil onSearch.
        Surface(
            onClick = onSearch,
            shape = RoundedCornerShape(StrukTokens.cornerSm),
            color = KeikoTheme.extraColors.inputContainer,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            modifier = Modifier
                .weight(1f)
                .heightIn(min = StrukTokens.touch),
        ) {
            // The Surface hands its minimum height on to this row, so the placeholder stays
            // centred in the field without taking all the height the bar is given.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = StrukTokens.gap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight plus a single ellipsized line keeps a long placeholder from pushing the
                // search icon out of the field.
                Text(
                    text = placeholder,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The icon has no description because the whole Surface is the click target, so
                // the placeholder text is what accessibility services read.
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }

        // Actions run in RowScope and are unweighted, so they are measured at their natural width
        // first; the weighted search Surface then takes only the width left over.
        actions()
    }
}
