/*
 * Ad entry fixed to AD_MOPUB; BannerManager builds a MoPub banner view for it.
 */
package app.ads;

//Mopub廣告
public class MopubAdEntry extends AdEntry {
    public MopubAdEntry(String id) {
        super(AdProvider.AD_MOPUB, id);
    }
}
