package banner;

/**
 * The activity banner of the create tab: its id, the page its banner opens (link) and the page its
 * single-image form opens (reco_link), and its picture.
 */
public class ActiveBannerData {
    public String id;
    public String link;
    public String reco_link;
    public String image;
}
