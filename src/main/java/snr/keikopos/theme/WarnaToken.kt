package snr.keikopos.theme

import androidx.compose.ui.graphics.Color

// Token alfa bersama: satu sumber untuk tingkat isian, teks, dan garis dari satu warna dasar.

/** Isian tegas, mis. latar tombol nonaktif. */
fun isianTegas(warna: Color): Color = warna.copy(alpha = 0.24f)

/** Isian lembut, mis. sorotan tekan atau baris terpilih. */
fun isianLembut(warna: Color): Color = warna.copy(alpha = 0.12f)

/** Isian sangat lembut, mis. hover. */
fun isianSangatLembut(warna: Color): Color = warna.copy(alpha = 0.06f)

/** Teks redup untuk keterangan sekunder. */
fun teksRedup(warna: Color): Color = warna.copy(alpha = 0.70f)

/** Teks atau ikon nonaktif. */
fun teksNonaktif(warna: Color): Color = warna.copy(alpha = 0.38f)

/** Garis tegas, mis. pemisah yang harus tetap terlihat. */
fun garisTegas(warna: Color): Color = warna.copy(alpha = 0.50f)
