package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.CustomInput
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.theme.KeikoTheme
import snr.keikopos.theme.isianTegas
import snr.keikopos.theme.teksRedup

// Jarak flyout dari rail.
private val FlyoutJarakRail = 6.dp

// Spasi tepi popup dari badan layar.
private val FlyoutPadLayar = 8.dp

// Jumlah maksimum entri menu terakhir yang ditampilkan.
const val MENU_TERAKHIR_MAKS = 4

/** Sidebar desktop: bisa diperluas (expanded) atau dilipat jadi strip ikon (collapsed). */
@Composable
fun DesktopSidebar(
    groups: List<DesktopSidebarGroup>,
    modifier: Modifier = Modifier,
    activeGroupLabel: String? = null,
    searchPlaceholder: String? = "Cari menu…",
    expanded: Boolean = false,
    onToggleExpanded: (() -> Unit)? = null
) {
    val warna = MaterialTheme.colorScheme

    // Collapsed mode returns before any remember below runs, so the search query and the user's
    // fold choices are dropped and start fresh when the sidebar is expanded again.
    if (!expanded) {
        DesktopSidebarRail(groups, modifier, onToggleExpanded, activeGroupLabel)
        return
    }

    // Grup berisi satu page langsung tampil sebagai satu baris; grup lain jadi header yang bisa
    // dilipat dengan item/subgroup di bawahnya. Kueri pencarian menyaring daftar grup.
    var kueri by remember { mutableStateOf("") }
    // Holds fold state for groups keyed by label and for subgroups keyed by "group/subgroup". Each
    // click stores the open state being left, so true records a fold made while open.
    val dilipatPengguna = remember { mutableStateMapOf<String, Boolean>() }
    // A whitespace-only query does not count as searching, so chevrons stay visible and user folds
    // still apply.
    val pencarianAktif = kueri.isNotBlank()
    val gulirMenu = rememberScrollState()

    Column(
        modifier = modifier
            .width(DesktopMetrics.sidebarW)
            .fillMaxHeight()
            .background(isianTegas(KeikoTheme.extraColors.surfaceHeader))
            .padding(horizontal = CommonUiDimens.spacingXXs, vertical = CommonUiDimens.spacingXs)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingXXs)
        ) {
            CustomInput(
                value = kueri,
                onValueChange = remember { { nilai: String -> kueri = nilai } },
                "",
                modifier = Modifier.weight(1f),
                fontSize = DesktopMetrics.sidebarFs.value.toInt(),
                placeholder = searchPlaceholder,
                isEnabled = true
            )
            TombolRapatSidebar(aktif = true, onToggleExpanded = onToggleExpanded)
        }

        // Satu scroll untuk SELURUH menu (sekali scroll menggeser grup + item). Batang gulir di-overlay
        // di kanan (tanpa lebar tetap) agar baris aktif menghampar penuh dan tidak gepeng.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Groups and items share this one scroll state, so a single gesture moves the whole
            // menu.
            Column(Modifier.fillMaxWidth().verticalScroll(gulirMenu)) {
        Spacer(Modifier.height(CommonUiDimens.spacingXs))

        val grup = saringGrupMenu(groups, kueri)
        // The message echoes the raw query, including any surrounding spaces.
        if (grup.isEmpty()) {
            Text(
                text = "Tidak ada menu yang cocok dengan \"$kueri\".",
                modifier = Modifier.padding(horizontal = CommonUiDimens.spacingSm, vertical = CommonUiDimens.spacingSm),
                color = warna.onSurfaceVariant,
                fontSize = DesktopMetrics.sidebarFs
            )
        }
        // Each entry pairs a group with its items that survived filtering, so the header count
        // shows matches rather than the group's full size.
        for ((grupMenu, itemTerpilih) in grup) {
            // A group reduced to one page is drawn as a plain row that borrows the group's icon
            // when the page has none. The continue skips the header and fold logic.
            val tujuanSatu = tujuanTunggal(grupMenu)
            if (tujuanSatu != null) {
                // Grup berisi satu page → langsung klik, tanpa chevron/kelompok. Warna mengikuti grup.
                DesktopSidebarItemRow(
                    entri = tujuanSatu.copy(
                        icon = tujuanSatu.icon ?: grupMenu.icon,
                        ikonRes = tujuanSatu.ikonRes ?: grupMenu.ikonRes
                    ),
                    warnaGrup = grupMenu.color,
                    aktifBagian = (grupMenu.label == activeGroupLabel)
                )
                continue
            }
            val adaYangAktif = grupMenu.label == activeGroupLabel
            // Status terbuka juga memperhitungkan apakah pencarian sedang aktif.
            val terbuka = grupTerbukaUntuk(grupMenu.label, activeGroupLabel, dilipatPengguna, pencarianAktif)
            val interaksiGrup = remember { MutableInteractionSource() }
            val labelGrup = if (terbuka) "Lipat grup ${grupMenu.label}" else "Buka grup ${grupMenu.label}"
            // Keyed on terbuka so the lambda is rebuilt after each toggle. Without the key it
            // would keep writing the first captured value, and later clicks would stop flipping
            // the group.
            val toggleGrup = remember(grupMenu, terbuka) {
                { dilipatPengguna[grupMenu.label] = terbuka }
            }
            // Header grup bisa diklik (lipat/buka): huruf besar tebal, chevron kecil, jumlah menu
            // di kanan; warna primer bila grup ini aktif.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .aksiDesktop(
                        interactionSource = interaksiGrup,
                        label = labelGrup,
                        onClick = toggleGrup
                    )
                    .padding(
                        start = CommonUiDimens.spacingSm,
                        top = CommonUiDimens.spacingMd,
                        end = CommonUiDimens.spacingSm,
                        bottom = CommonUiDimens.spacingXXs
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingXXs)
            ) {
                // Saat pencarian aktif, chevron disembunyikan.
                if (!pencarianAktif) {
                    Icon(
                        imageVector = if (terbuka) Icons.Default.KeyboardArrowDown else Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null, modifier = Modifier.size(DesktopMetrics.iconSm), tint = warna.onSurfaceVariant
                    )
                }
                Text(
                    text = grupMenu.label.uppercase(),
                    modifier = Modifier.weight(1f),
                    color = if (adaYangAktif) warna.primary else warna.onSurfaceVariant,
                    fontSize = DesktopMetrics.sidebarFsGrup,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.12.em,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    text = itemTerpilih.size.toString(),
                    color = teksRedup(warna.onSurfaceVariant),
                    fontSize = DesktopMetrics.sidebarFsGrup
                )
            }
            if (terbuka) {
                // Item langsung memakai warna grup; item subgroup memakai warna subgroup bila ada.
                for (item in itemTerpilih) {
                    DesktopSidebarItemRow(item, warnaGrup = grupMenu.color)
                }
                for (sub in grupMenu.subgroups) {
                    // The prefixed key keeps a subgroup's fold state apart from a top-level group
                    // that shares its label.
                    val kunciSub = "${grupMenu.label}/${sub.label}"
                    // Subgroup juga bisa dilipat sendiri.
                    val subTerbuka = grupTerbukaUntuk(kunciSub, activeGroupLabel, dilipatPengguna, pencarianAktif)
                    DesktopSidebarSubGroupRow(
                        label = sub.label,
                        jumlah = sub.items.size,
                        terbuka = subTerbuka,
                        onKlik = remember(kunciSub, subTerbuka) {
                            { dilipatPengguna[kunciSub] = subTerbuka }
                        }
                    )
                    // Subgroup rows are indented and fall back to the group color when the
                    // subgroup has none.
                    if (subTerbuka) for (item in sub.items) {
                        DesktopSidebarItemRow(item, menjorok = true, warnaGrup = sub.color ?: grupMenu.color)
                    }
                }
            }
        }
            }
            // Drawn after the scrolling column inside the Box, so the bar overlays the right edge
            // without taking width from the rows.
            GulirBatang(gulirMenu, Modifier.align(Alignment.CenterEnd).fillMaxHeight())
        }
    }
}
