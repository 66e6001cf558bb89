/*
 * Ad entry fixed to AD_FB; BannerManager builds a Facebook banner for it.
 */
package app.ads;

//FB廣告
public class FacebookAdEntry extends AdEntry {
    public FacebookAdEntry(String id) {
        super(AdProvider.AD_FB, id);
    }
}
