/*
 * Stand-in for the open-measurement SDK's debug flag (com.mopub:omsdk-android ships it under this
 * name), part of an ad service that is not rebuilt here. Off, as in a release build.
 */
package com.iab.omid.library.mopub;

public class a {

    public static final Boolean a = Boolean.FALSE;
}
