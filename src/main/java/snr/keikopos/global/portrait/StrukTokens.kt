/*
 * Holds the fixed sizes and theme-based colors for the portrait receipt screen, plus an alias so
 * receipt bars reuse the shared action type. The sizes are plain constants. Each color getter
 * reads MaterialTheme when it is called, so it can only be used inside a composable and follows
 * whichever theme is active there.
 */
package snr.keikopos.global.portrait

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import snr.keikopos.global.PosAction

/** Aksi bar struk; sama dengan [PosAction]. */
typealias StrukAction = PosAction

/** Ukuran dasar layar struk portrait. */
object StrukTokens {
    val gutter = 12.dp
    val gap = 8.dp
    val touch = 48.dp
    val cornerSm = 8.dp
    val barHeight = 64.dp
    val headerHeight = 56.dp
}

/**
 * A separate holder for the portrait omnibar height, apart from the receipt sizes.
 */
object PortraitTokens {
    val omnibarH = 56.dp
}

/** Warna layar struk, diambil dari tema aktif. */
object StrukPalette {
    val muted: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.onSurfaceVariant
    val total: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.onSurface
    val primaryAction: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.primary
    val onPrimaryAction: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.onPrimary
    /**
     * Maps to the same onSurface role as total, so the two always match.
     */
    val textPrimary: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.onSurface
}
