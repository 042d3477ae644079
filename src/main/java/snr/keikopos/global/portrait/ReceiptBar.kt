/*
 * Draws a checkout bar with an optional scrolling row of secondary actions above a line showing
 * the total and a primary button. The secondary row is composed only when the list is non-empty.
 * Each tap sends the action's key string to onSecondary, so the caller chooses what to do by key.
 * StrukActionButton keeps its own pressed flag, set by a gesture loop on the icon box, to tint the
 * background while a finger is down. Disabled actions get no gesture handler, so they never
 * highlight.
 */
package snr.keikopos.global.portrait

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import snr.keikopos.global.BadgeBox
import snr.keikopos.global.CustomButton
import snr.keikopos.global.CustomIconButton
import snr.keikopos.global.formatCurrency
import snr.keikopos.theme.isianLembut

/** Bar struk: lajur aksi sekunder opsional, lalu total dan tombol aksi utama. */
@Composable
fun StrukBar(
    total: Double,
    itemCount: Int,
    primaryLabel: String,
    primaryEnabled: Boolean,
    onPrimary: () -> Unit,
    /** Aksi sekunder (ikon + label, dengan badge opsional) di baris atas bar. */
    secondary: List<StrukAction> = emptyList(),
    onSecondary: (String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The minimum height is barHeight; when secondary actions exist, the column also holds the
    // 64dp action row above.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = StrukTokens.barHeight),
    ) {
        // Aksi sekunder: ikon + label di atas tombol utama, digulir mendatar jika melebihi lebar layar.
        if (secondary.isNotEmpty()) {
            // The fixed 64dp height matches each StrukActionButton column. Padding comes after
            // horizontalScroll, so the gutter sits inside the scrolled content and moves with it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = StrukTokens.gutter),
                horizontalArrangement = Arrangement.spacedBy(StrukTokens.gap),
                verticalAlignment = Alignment.Top,
            ) {
                for (aksi in secondary) {
                    // Keying by aksi.key ties each button's remembered pressed state to its action
                    // rather than to its position, so reordering the list moves the state with the
                    // action.
                    key(aksi.key) {
                        // The callback gets only the key, not the StrukAction, so the caller must
                        // match keys to handle the tap.
                        StrukActionButton(aksi) { onSecondary(aksi.key) }
                    }
                }
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(StrukTokens.barHeight)
                .padding(horizontal = StrukTokens.gutter),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // For itemCount 3 the first line reads "TOTAL · 3 item"; the count is not pluralised.
            Column {
                Text(
                    text = "TOTAL · $itemCount item",
                    color = StrukPalette.muted,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall,
                )
                Text(
                    text = formatCurrency(total),
                    color = StrukPalette.total,
                    fontWeight = FontWeight.ExtraBold,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // The weighted spacer takes all free width and pushes the button to the trailing edge;
            // with Arrangement.Start alone the button would sit right next to the total.
            Spacer(Modifier.weight(1f))
            CustomButton(
                text = primaryLabel,
                onClick = onPrimary,
                containerColor = StrukPalette.primaryAction,
                contentColor = StrukPalette.onPrimaryAction,
                enabled = primaryEnabled,
                modifier = Modifier.heightIn(min = StrukTokens.touch),
            )
        }
    }

}

/**
 * Ikon + label dengan badge opsional. Latarnya menyorot lembut selama ditekan; aksi yang
 * dinonaktifkan tidak bereaksi.
 */
@Composable
private fun StrukActionButton(action: StrukAction, onClick: () -> Unit) {
    // Keying remember on action.key starts a fresh false flag whenever the key changes.
    val ditekan = remember(action.key) { mutableStateOf(false) }
    // Requiring enabled means a flag still true when the action becomes disabled mid-press draws
    // no highlight.
    val highlight = ditekan.value && action.enabled

    Column(
        modifier = Modifier.height(64.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(StrukTokens.touch)
                .background(
                    if (highlight) isianLembut(action.tint) else Color.Transparent,
                    RoundedCornerShape(StrukTokens.cornerSm),
                )
                .then(
                    if (action.enabled) {
                        // When enabled changes, this modifier is added or removed, which starts or
                        // cancels the gesture coroutine. The Unit key stops ordinary
                        // recompositions from restarting it.
                        Modifier.pointerInput(Unit) {
                            awaitEachGesture {
                                // requireUnconsumed = false lets the loop see the down even after
                                // the inner icon button has consumed it.
                                awaitFirstDown(requireUnconsumed = false)
                                ditekan.value = true
                                // This returns on release, on cancellation, or when the pointer
                                // leaves the bounds, so the flag below clears in every one of
                                // those cases.
                                waitForUpOrCancellation()
                                ditekan.value = false
                            }
                        }
                    } else {
                        Modifier
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The tooltip changes with enabled: "Buka <label>" when usable, otherwise an
            // unavailable message.
            CustomIconButton(
                icon = action.icon,
                onClick = onClick,
                contentDescription = action.label,
                tint = action.tint,
                containerSize = StrukTokens.touch,
                enabled = action.enabled,
                tooltipDescription = if (action.enabled) "Buka ${action.label}" else "${action.label} sedang tidak tersedia",
            )
            // Counts of zero or below show no badge. A count of 5 shows "5" at the icon box's
            // top-end corner, over the icon.
            if (action.badge > 0) {
                Box(modifier = Modifier.align(Alignment.TopEnd)) {
                    BadgeBox(
                        count = action.badge.toString(),
                        containerColor = action.tint,
                        maxLines = 1,
                        contentDescription = "${action.badge} item menunggu di ${action.label}",
                    )
                }
            }
        }
        // SpaceBetween in the 64dp column puts the icon box at the top and this label at the
        // bottom. Labels wider than 64dp are cut to one line with an ellipsis.
        Text(
            text = action.label,
            modifier = Modifier.widthIn(max = 64.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
