package snr.keikopos.global.desktop

/**
 * Definisi kolom untuk KeikoDataGrid.
 *
 * @param key        Kunci unik kolom
 * @param judul      Label yang tampil di header
 * @param lebar      Fraksi lebar relatif (default 1.0)
 * @param align      Rata teks (default AWAL)
 * @param tipe       Tipe nilai kolom (default TEKS)
 * @param bisaUrut   Boleh diurutkan
 * @param bisaFilter Boleh difilter
 * @param tampil     Apakah kolom terlihat saat load awal
 * @param lebarMin   Fraksi lebar minimum saat resize (default 0.3)
 * @param lebarMaks  Fraksi lebar maksimum saat resize (default 4.0)
 */
data class DataGridColumn(
    val key: String,
    val judul: String,
    val lebar: Float = 1f,
    val align: DataGridAlign = DataGridAlign.AWAL,
    val tipe: DataGridTipe = DataGridTipe.TEKS,
    val bisaUrut: Boolean = true,
    val bisaFilter: Boolean = true,
    val tampil: Boolean = true,
    val lebarMin: Float = 0.3f,
    val lebarMaks: Float = 4f,
)
