/*
 * Holds the provider and ad unit id that BannerManager uses to build a banner.
 */
package app.ads;

//廣告項目的基本結構，由子類化決定詳細結構
public class AdEntry {
    public AdProvider provider;
    public String id;

    public AdEntry(AdProvider provider, String id) {
        this.provider = provider;
        this.id = id;
    }
}
