/*
 * Holds one stream link's URL, title and bitrate; toString shows the link and title on two lines.
 */
package vn.edu.gartadex.soict.qhntc.sports;

public class LinkSopCast {
	public String link  = "";
	public String title = "";
	public String bitrate = "";
	
	@Override
	public String toString () {
		return link + "\n" + title;
	}
}
