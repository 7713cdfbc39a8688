package vn.edu.gartadex.soict.qhntc.newsopcast;

/**
 * Chua thong tin ve link sopcast
 */
public class LinkSopCast {
    /**
     * Fields default to empty strings, so toString never prints "null" for an unset link or title.
     */
    public String link = "";            // Link sopcast
    public String title = "";           // Title cua clip
    public String bitrate = "";         // Bitrate

    @Override
    public String toString() {
        return link + "\n" + title;
    }
}
