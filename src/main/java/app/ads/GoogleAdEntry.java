/*
 * Ad entry fixed to AD_GOOGLE that also carries the content rating sent with its request.
 */
package app.ads;

//Google廣告
public class GoogleAdEntry extends AdEntry {
    public String contentRating;

    public GoogleAdEntry(String id, String contentRating) {
        super(AdProvider.AD_GOOGLE, id);
        this.contentRating = contentRating;
    }
}
