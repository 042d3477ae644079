package snr.keikopos.global.desktop

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import snr.keikopos.global.DesktopMetrics

// ── Level 4 — Atom (private, bisa dikomposisi) ─────────────────────────

/** Tombol kecil pemicu expand/collapse. */
@Composable
private fun TombolRapatSidebarButton(
    interaksi: MutableInteractionSource,
    expanded: Boolean,
    onToggle: () -> Unit,
    warna: ColorScheme,
) {
    // Square hit area sized to one sidebar item's height, so the toggle lines up with the menu
    // rows.
    Box(
        modifier = Modifier
            .size(DesktopMetrics.sidebarItemH)
            .aksiDesktop(
                interactionSource  = interaksi,
                kontekstualLabel   = if (expanded) "Rapatkan menu" else "Perluas menu",
                onKlikKiri         = onToggle,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The label text goes to aksiDesktop, so the icon itself carries no description.
        // Auto-mirrored arrows flip in right-to-left layouts.
        Icon(
            imageVector       = if (expanded) Icons.AutoMirrored.Filled.KeyboardArrowLeft
                                else Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier          = Modifier.size(DesktopMetrics.sidebarIcon),
            tint              = warna.onSurfaceVariant,
        )
    }
}

/** Isi tooltip tombol rapat: label aksi sesuai keadaan sidebar. */
@Composable
private fun TombolRapatSidebarTooltip(expanded: Boolean, tooltipBox: TooltipScope) = with(tooltipBox) {
    // PlainTooltip needs a TooltipScope receiver, which the with block supplies.
    PlainTooltip {
        // The width is truncated, not rounded: a sidebarW of 240.7dp shows as "240dp".
        Text(
            text  = if (expanded) "Rapatkan menu (jadi rail ikon)"
                    else "Perluas menu (${DesktopMetrics.sidebarW.value.toInt()}dp)",
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun TombolRapatSidebarContent(isi: @Composable () -> Unit) {
    isi()
}
