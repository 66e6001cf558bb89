package app.ads;

//廣告提供者，在廣告項目中指明該使用哪種平台的廣告
public enum AdProvider
{
    /**
     * Returned by currentProvider() when adIndex has run past the list.
     */
    AD_UNKNOW,
    //Google廣告
    AD_GOOGLE,
    //Facebook廣告
    AD_FB,
    //inmobi廣告
    AD_INMOBI,
    //Mopub廣告
    AD_MOPUB,
}
