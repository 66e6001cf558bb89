/*
 * Stand-in for the open-measurement SDK's ScriptInjector (com.mopub:omsdk-android), part of an ad
 * service that is not rebuilt here: it puts a script element holding the given script at the
 * start of the page's head (or body, or html element; before the page when it has none).
 */
package com.iab.omid.library.mopub;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScriptInjector {

    private ScriptInjector() {
    }

    public static String injectScriptContentIntoHtml(String scriptContent, String html) {
        String script = "<script type=\"text/javascript\">" + scriptContent + "</script>";
        for (String tag : new String[]{"head", "body", "html"}) {
            Matcher m = Pattern.compile("<" + tag + "(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE).matcher(html);
            if (m.find()) {
                return html.substring(0, m.end()) + script + html.substring(m.end());
            }
        }
        return script + html;
    }
}
