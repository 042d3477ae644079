package snr.keikopos.global

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Lambda slot [RowScope] kosong yang dipakai bersama oleh komponen UI.
 */
object `ComposableSingletons$UIComponentsKt` {

    /**
     * Each slot is an empty RowScope body, so it lays out nothing inside its row.
     */
    internal val `lambda$1599795570`: @Composable RowScope.() -> Unit = {}

    internal val `lambda$1751728655`: @Composable RowScope.() -> Unit = {}

    internal val `lambda$2042857203`: @Composable RowScope.() -> Unit = {}

    internal val `lambda$1192416602`: @Composable RowScope.() -> Unit = {}
}
