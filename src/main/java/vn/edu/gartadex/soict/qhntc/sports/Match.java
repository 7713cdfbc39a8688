/*
 * Plain holder for one match's link, name, image, video link and date, all empty by default;
 * toString prints only link, name and image.
 */
package vn.edu.gartadex.soict.qhntc.sports;

public class Match {
    public String match_link = "";
    public String match_name = "";
    public String match_img = "";
    public String video_link = "";
    public String date = "";

    @Override
    public String toString() {
        return match_link + "\n" +
                match_name + " " +
                match_img + "\n";
    }
}
