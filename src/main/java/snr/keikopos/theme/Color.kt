package snr.keikopos.theme

import androidx.compose.ui.graphics.Color

/**
 * Palet warna global KeikoPOS.
 *
 * File ini berisi warna dasar, surface, status, dan warna khusus tema light/dark.
 * Tambahkan warna baru di sini agar komponen UI tidak memakai angka warna acak.
 */
data class StatusRona(
    /** Warna teks/ikon utama agar terbaca di atas container. */
    val wadah: Color,
    /** Warna latar komponen badge, icon chip, atau ikon status. */
    val telapak: Color
)


// Core palette
/** Background umum dark KeikoPOS. */
val DarkBackground = Color(0xFF161519)

/**
 * Permukaan warna dark tingkat menengah.
 *
 * All dark-palette values here are fully opaque (alpha FF). Only AccentGlow and the iOS labels,
 * separators and fills carry transparency.
 */
val Night800 = Color(0xFF191A1C)

/** Permukaan warna dark ringan untuk detail kecil. */
val Night700 = Color(0xFF0F2138)

/**
 * Warna utama tema. Dipakai action utama, border aktif, dan aksen utama.
 *
 * AccentGlow is built from this value with copy(alpha = 0.24f), about 61/255. Changing Primary
 * also changes the glow.
 */
val Primary = Color(0xFF4FC3F7)

/** Warna aksen cerah untuk highlight favorit/sekunder. */
val Violet = Color(0xFF8B78FF)

/** Warna neon aqua untuk status/aksen khusus dark premium. */
val NeonAqua = Color(0xFF6CD6FF)

/** Warna teks utama dark mode. */
val TextHighDark = Color(0xFFF2F6FF)

/** Warna teks sekunder dark mode. */
val TextMediumDark = Color(0xFFB7C6DE)

/** Warna teks redup dark mode untuk meta, hint, dan label kecil. */
val TextMutedDark = Color(0xFF8F9DB6)

/** Warna error lembut dark mode. */
val ErrorSoft = Color(0xFFFF7A90)

/** Warna sukses lembut dark mode. */
val SuccessSoft = Color(0xFF41D39B)

// Light core palette
/** Background umum light mode. */
val LightBackground = Color(0xFFF5F7FA)

/**
 * Warna permukaan komponen light mode.
 *
 * LightSurface is only slightly different from LightBackground, so cards on this background need a
 * border or shadow to stand out.
 */
val LightSurface = Color(0xFFF7F8FA)

/** Warna permukaan alternatif light mode. */
val LightSurfaceAlt = Color(0xFFE1E6ED)

/** Warna teks utama light mode. */
val LightOnSurface = Color(0xFF1B1B1F)

/** Warna teks sekunder light mode. */
val LightOnSurfaceVariant = Color(0xFF44474E)

/**
 * Warna oranye standar Material untuk status peringatan cerah.
 *
 * Same hue family as IosLightOrange, but a different value. Do not assume the two can be swapped.
 */
val OrangeMaterial = Color(0xFFFF9800)

/** Warna oranye lembut untuk latar belakang status warning. */
val OrangeSoft = Color(0xFFFFE0B2)
/**
 * Warna glow transparan untuk efek visual.
 */
val AccentGlow = Primary.copy(alpha = 0.24f)

// Surface dark dan light

// Cocok buat background gelap tengah. Enak buat area summary atau section besar.
val SurfaceDarkLow = Color(0xFF0E1626)
/**
 * Cocok buat card utama mode gelap.
 *
 * The SurfaceDark steps get lighter from Low to Alt. Keep that order when adjusting so card
 * layering still reads correctly.
 */
val SurfaceDark = Color(0xFF232E3F)
// Cocok buat elemen highlight, dock bawah, atau card transaksi aktif.
val SurfaceDarkHigh = Color(0xFF2C394C)
// Cocok buat surface alternatif pada section terpisah.
val SurfaceDarkAlt = Color(0xFF2F3C51)
// Pas buat teks utama mode gelap.
val TextHighDarkMuted = Color(0xFFD1D9E6)
/**
 * Warna latar terang yang enak buat card putih kebiruan.
 *
 * A little darker than LightSurface so a low-level card can be told apart from the main surface.
 */
val LightSurfaceLow = Color(0xFFF0F4F8)
/**
 * Permukaan pastel ungu untuk card fitur biru-ungu.
 */
val SurfacePurplePastel = Color(0xFFEBE8FF)
/**
 * Permukaan pastel pink untuk accent card tertentu.
 */
val SurfacePinkPastel = Color(0xFFFCE4EC)
/**
 * Permukaan pastel biru lembut untuk reusable feature surface.
 */
val SurfaceBluePastel = Color(0xFFE1F5FE)

// Dipakai untuk background shell/content area halaman.
val IosLightBackground = Color(0xFFF2F2F7)

/**
 * Dipakai untuk card/form utama, terutama pada area yang butuh permukaan bersih.
 *
 * Fully opaque white. Translucent labels and separators are layered over this surface.
 */
val IosLightSurface = Color(0xFFFFFFFF)

/**
 * Dipakai sebagai secondary grouped surface dalam list/settings group.
 *
 * Same value as IosLightBackground, so this grouped surface merges with the page background. Only
 * IosLightSurface (white) stands out from it.
 */
val IosLightSurfaceSecondary = Color(0xFFF2F2F7)

/** Warna primer biru iOS tersedia jika dibutuhkan identitas khusus. */
val IosLightPrimary = Color(0xFF007AFF)
/** Teks dengan hierarchy tertinggi. */ val IosLightLabel = Color(0xFF000000)// black
/** Teks metadata, caption, atau label sekunder. */ val IosLightSecondaryLabel = Color(0x993C3C43)// alpha 60%
/** Teks placeholder/supporting text dengan hierarchy lebih rendah. */ val IosLightTertiaryLabel = Color(0x4D3C3C43)// alpha 30%
/** Pemisah tipis antar section/card. */ val IosLightSeparator = Color(0x333C3C43)// alpha 20%
/** Isian transparan tipis untuk latar kontrol. */ val IosLightFill = Color(0x1A787880)

// Warna sistem iOS mode terang.
val IosLightRed = Color(0xFFFF3B30)
/**
 * Values for iOS system colors in light mode. Each one is paired with the same-named IosDark color
 * below.
 */
val IosLightOrange = Color(0xFFFF9500)
val IosLightYellow = Color(0xFFFFCC00)
val IosLightGreen = Color(0xFF34C759)
val IosLightMint = Color(0xFF00C7BE)
val IosLightTeal = Color(0xFF30B0C7)
val IosLightCyan = Color(0xFF32ADE6)
/**
 * Same value as IosLightPrimary, but it is a separate literal. Changing one does not change the
 * other.
 */
val IosLightBlue = Color(0xFF007AFF)
val IosLightIndigo = Color(0xFF5856D6)
val IosLightPurple = Color(0xFFAF52DE)
val IosLightPink = Color(0xFFFF2D55)

// buat background gelap utama modul.
val IosDarkBackground = Color(0xFF161618)
// Pas buat card gelap premium atau hero section.
val IosDarkSurface = Color(0xFF262628)
// Cocok buat permukaan alternatif mode gelap.
val IosDarkSurfaceSecondary = Color(0xFF343436)
// default mode gelap.
val IosDarkPrimary = Color(0xFF0A84FF)
// Pas buat teks utama mode gelap.
val IosDarkLabel = Color(0xFFFFFFFF)
/**
 * teks sekunder mode gelap.
 *
 * Alpha 0x99 is about 60% over EBEBF5, so the visible shade depends on the surface underneath.
 */
val IosDarkSecondaryLabel = Color(0x99EBEBF5)
/**
 * teks tersier mode gelap.
 *
 * Alpha 0x4D is 77/255, about 30%, on the same base as the secondary label.
 */
val IosDarkTertiaryLabel = Color(0x4DEBEBF5)
/**
 * garis pemisah mode gelap.
 *
 * Alpha 0x99 is 153/255, about 60%. This separator is much stronger than IosLightSeparator, which
 * uses 0x33 (about 20%).
 */
val IosDarkSeparator = Color(0x99545458)
/**
 * isian transparan mode gelap.
 *
 * Alpha 0x33 is 51/255, about 20%. The light version, IosLightFill, uses 0x1A (26/255, about 10%)
 * on the same 787880 base.
 */
val IosDarkFill = Color(0x33787880)

// Warna sistem iOS mode gelap.
val IosDarkRed = Color(0xFFFF453A)
/**
 * Dark-mode pairs of the IosLight colors above. They are usually a little brighter to stay legible
 * on a dark background.
 */
val IosDarkOrange = Color(0xFFFF9F0A)
val IosDarkYellow = Color(0xFFFFD60A)
val IosDarkGreen = Color(0xFF30D158)
val IosDarkMint = Color(0xFF63E6E2)
val IosDarkTeal = Color(0xFF40C8E0)
val IosDarkCyan = Color(0xFF64D2FF)
/**
 * Same value as IosDarkPrimary, but it is a separate literal, so edit both if they must stay the
 * same.
 */
val IosDarkBlue = Color(0xFF0A84FF)
val IosDarkIndigo = Color(0xFF5E5CE6)
val IosDarkPurple = Color(0xFFBF5AF2)
val IosDarkPink = Color(0xFFFF375F)

// ==============================
// Glass Spectrum UI
// ==============================
/**
 * Background gelap tema Glass Spectrum.
 */
val GlassBackground = Color(0xFF0B0F1E)
/**
 * Permukaan utama card/section glass gelap.
 */
val GlassSurface = Color(0xFF141A33)
/**
 * Permukaan alternatif glass gelap.
 */
val GlassSurfaceAlt = Color(0xFF1C2340)
/**
 * Aksen biru neon untuk tombol utama dan tab aktif Glass Spectrum.
 */
val GlassPrimary = Color(0xFF7FD8FF)
/**
 * Aksen ungu neon untuk statistik sekunder dan highlight glass.
 */
val GlassSecondary = Color(0xFFB79CFF)
/** Aksen oranye lembut untuk warna cadangan. */
val GlassTertiary = Color(0xFFFFC78E)
/** Teks utama Glass Spectrum I. */
val GlassText = Color(0xFFF2F5FF)
/** Teks sekunder Glass Spectrum I. */
val GlassTextDim = Color(0xFFAAB4D6)
/** Outline Glass Spectrum I. */
val GlassOutline = Color(0xFF98A3C4)
/** Warna error Glass Spectrum I. */
val GlassError = Color(0xFFFF7B9C)
/**
 * Warna sukses Glass Spectrum I.
 *
 * GlassError and GlassSuccess are pastels for dark backgrounds. On GlassLightSurface, use the
 * light versions instead.
 */
val GlassSuccess = Color(0xFF7BFFB2)
/**
 * Background terang Glass Spectrum.
 *
 * Biru abu muda untuk background utama pada mode terang.
 */
val GlassLightBackground = Color(0xFFF3F5FC)
/**
 * Putih bersih untuk card utama Glass Spectrum I.
 */
val GlassLightSurface = Color(0xFFFFFFFF)
/**
 * Abu biru sangat muda untuk field, tombol tidak aktif, dan surface sekunder.
 */
val GlassLightSurfaceAlt = Color(0xFFE7EBF6)
/** Biru utama Glass Spectrum I. */
val GlassLightPrimary = Color(0xFF0084C9)
/** Ungu sekunder Glass Spectrum I. */
val GlassLightSecondary = Color(0xFF7B5BD6)
/** Warna aksen oranye untuk informasi atau statistik variasi ke-3. */
val GlassLightTertiary = Color(0xFFE07A3F)
/**
 * Biru navy gelap untuk teks utama Glass Spectrum I.
 */
val GlassLightText = Color(0xFF161A2B)
/**
 * Biru abu netral untuk ikon tidak aktif, label sekunder, dan placeholder.
 */
val GlassLightTextDim = Color(0xFF5A637E)
/**
 * Outline Glass Spectrum I.
 */
val GlassLightOutline = Color(0xFFC9D0E4)
val GlassLightError = Color(0xFFE0436F)

// Warna sukses Glass Spectrum I versi terang.
val GlassLightSuccess = Color(0xFF0FA968)

// ==============================
// Clean Glass UI
// ==============================
val CleanDarkBackground = Color(0xFF1B1E22)
/**
 * Every value from here on is fully opaque (alpha FF). Each color is drawn exactly as written and
 * does not blend with the surface below.
 */
val CleanDarkSurface = Color(0xFF23272C)
val CleanDarkSurfaceAlt = Color(0xFF2A2F35)
val CleanDarkPrimary = Color(0xFF7CB0FF)
val CleanDarkText = Color(0xFFECEEF1)
val CleanDarkTextDim = Color(0xFFA6ADB5)
val CleanDarkOutline = Color(0xFF343A41)
val CleanDarkError = Color(0xFFF0736B)
val CleanDarkWarning = Color(0xFFE0A458)

/**
 * Light counterpart of the Clean Glass set. CleanLightOutlineKuat is the only color here with no
 * dark pair.
 */
val CleanLightBackground = Color(0xFFF6F7F9)
val CleanLightSurface = Color(0xFFFFFFFF)
val CleanLightSurfaceAlt = Color(0xFFF1F3F5)
/**
 * Same value as AksiInfo and RonaInfoTerang.wadah. These are three separate literals and do not
 * follow each other.
 */
val CleanLightPrimary = Color(0xFF1D4ED8)
val CleanLightText = Color(0xFF191C1F)
val CleanLightTextDim = Color(0xFF5F6873)
val CleanLightOutline = Color(0xFFDDE2E8)
/**
 * A darker outline than CleanLightOutline, for borders that must stay visible on
 * CleanLightSurfaceAlt.
 */
val CleanLightOutlineKuat = Color(0xFFB9C0C9)
val CleanLightError = Color(0xFFDC2626)
val CleanLightWarning = Color(0xFFB45309)

/**
 * Rona status berhasil versi glass tema terang.
 *
 * Warna hijau dengan container hijau sangat muda.
 */
val RonaBerhasilTerang = StatusRona(
    wadah = Color(0xFF136C36),
    telapak = Color(0xFFE8F5EC)
)
/**
 * Rona status menunggu versi glass tema terang.
 */
val RonaMenungguTerang = StatusRona(
    wadah = Color(0xFF8A5300),
    telapak = Color(0xFFFDF3E2)
)
/**
 * Rona status bahaya versi glass tema terang.
 */
val RonaBahayaTerang = StatusRona(
    wadah = Color(0xFFB42318),
    telapak = Color(0xFFFDECEC)
)
/**
 * Rona status info versi glass tema terang.
 */
val RonaInfoTerang = StatusRona(
    wadah = Color(0xFF1D4ED8),
    telapak = Color(0xFFE8F0FE)
)
/**
 * Rona status khusus versi glass tema terang.
 */
val RonaKhususTerang = StatusRona(
    wadah = Color(0xFF7A26C9),
    telapak = Color(0xFFF3E8FD)
)
/**
 * Rona status netral versi glass tema terang.
 */
val RonaNetralTerang = StatusRona(
    wadah = Color(0xFF5B6472),
    telapak = Color(0xFFF1F3F5)
)

/**
 * Rona status berhasil versi glass tema gelap.
 */
val RonaBerhasilGelap = StatusRona(
    wadah = Color(0xFF5FD08A),
    telapak = Color(0xFF16301F)
)
/**
 * Rona status menunggu versi glass tema gelap.
 */
val RonaMenungguGelap = StatusRona(
    wadah = Color(0xFFE5A93F),
    telapak = Color(0xFF332614)
)
/**
 * Rona status bahaya versi glass tema gelap.
 */
val RonaBahayaGelap = StatusRona(
    wadah = Color(0xFFF08A8A),
    telapak = Color(0xFF3A1D1D)
)
/**
 * Rona status info versi glass tema gelap.
 */
val RonaInfoGelap = StatusRona(
    wadah = Color(0xFF8FB4FF),
    telapak = Color(0xFF16233C)
)
/**
 * Rona status khusus versi glass tema gelap.
 */
val RonaKhususGelap = StatusRona(
    wadah = Color(0xFFC6A6FF),
    telapak = Color(0xFF241A3A)
)
/**
 * Rona status netral versi glass tema gelap.
 */
val RonaNetralGelap = StatusRona(
    wadah = Color(0xFFA3ABB8),
    telapak = Color(0xFF262B33)
)

/**
 * The action colors are fully opaque and have no light/dark split. The same value is used in both
 * themes.
 */
val AksiSuccess = Color(0xFF127A45)
/**
 * Same value as CleanLightPrimary and RonaInfoTerang.wadah, declared separately.
 */
val AksiInfo = Color(0xFF1D4ED8)
val AksiWarning = Color(0xFFAD5C08)
