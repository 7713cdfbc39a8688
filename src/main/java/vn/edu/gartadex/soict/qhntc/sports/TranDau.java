/*
 * Holds one match entry in public string fields and a live flag; toString puts name, time and
 * date, site and link on separate lines.
 */
package vn.edu.gartadex.soict.qhntc.sports;

public class TranDau {
	public String tran_dau = ""; // TenTranDau
	public String thoi_gian = ""; // Thời gian 10:00
	public String ngay_thang = ""; // Ngay thang 30/04
	public String link = "";
	public boolean bTrucTiep = false;
	public String site; // Site lấy về

	public TranDau() {

	}

	@Override
	public String toString() {
		return tran_dau + "\n" + thoi_gian + " " + ngay_thang + "\n" + site
				+ "\n" + link;
	}

}
