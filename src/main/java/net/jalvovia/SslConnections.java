/*
 * Opens an HttpURLConnection for a URL string. https addresses get a socket factory from a fresh
 * TLS SSLContext and a hostname verifier that delegates to the platform default. Other addresses
 * get the plain connection from URL.openConnection. Failures are printed and return null, so
 * callers must check the result before connecting.
 */
package net.jalvovia;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class SslConnections {

    public SslConnections(){

    }

    // checks the host name against the server certificate
    public static HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            // Delegates to the verifier HttpsURLConnection uses by default.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    };

    public static HttpURLConnection openConnection(Context context, String uriStr) {
        HttpURLConnection connection = null;
        boolean isHttps;

        try {
            isHttps = uriStr.startsWith("https://");
        } catch (Exception e) {
            return connection;
        }

        try {
            SSLSocketFactory socketFactory=null;

            if(isHttps){
                // A new SSLContext and factory are built on every https call.
                socketFactory = createTlsSocketFactory();
            }

            // ::: certificates are checked by the platform trust manager :::
            final URL url = new URL(uriStr);
            if (isHttps) {
                // Safe to cast here, since an https URL yields an HttpsURLConnection.
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setSSLSocketFactory(socketFactory);
                urlConnection.setHostnameVerifier(defaultHostnameVerifier);
                connection = urlConnection;
            } else {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                connection = urlConnection;
            }

        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null on any of the caught failures; the connection is returned unconnected.
        return connection;
    }



    public static SSLSocketFactory createTlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sc;
        sc = SSLContext.getInstance("TLS");
        // Null arguments make SSLContext use the installed default key managers, trust managers
        // and SecureRandom.
        sc.init(null, null, null);
        return sc.getSocketFactory();
    }
}
