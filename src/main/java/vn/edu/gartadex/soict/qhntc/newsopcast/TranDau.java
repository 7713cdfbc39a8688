package vn.edu.gartadex.soict.qhntc.newsopcast;

/**
 * Chua thong tin ve tran dau
 */
public class TranDau {
    public String tran_dau = "";        // Ten tran dau
    public String thoi_gian = "";       // Thoi gian
    public String ngay_thang = "";      // Ngay thang
    /**
     * Unlike the other fields, site has no default and prints as "null" in toString until set.
     */
    public String site;                 // Theo site
    public String link = "";            // Link trong site
    public boolean bTrucTiep = false;   // Tran dau dang truc tiep

    @Override
    public String toString() {
        return tran_dau + "\n" + thoi_gian + " " + ngay_thang + "\n" + site + "\n" + link;
    }
}
