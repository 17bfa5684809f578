/*
 * Asks a remote server over HTTP whether ads are enabled for this app, using one lazily created
 * shared instance. The POST request carries the app id from AppInfo and a fixed request code, and
 * the answer comes from a response header rather than the body.
 */
package com.dortavex.MissionCorba;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.AppInfo;

public final class AdsChecker {
    private static AdsChecker instance;
    private String adsServerUrl = "http://www.adserver.example/vAppAdsController";
    
    
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AdsChecker getInstance(){
        if (instance==null){
            instance=new AdsChecker();
        }
        return  instance;
    }
    /**
     * Blocks until the whole response body has been read, then returns the header's value, which
     * is null when the server omits it. The streams and the connection are closed in the finally
     * block whether the call returns or throws.
     */
    public final String fetchAdsFlag() throws IOException {
        HttpConnection hc = null;
        InputStream in = null;
        OutputStream out = null;
        try {

            hc = (HttpConnection) Connector.open(adsServerUrl);
            hc.setRequestMethod(HttpConnection.POST);
            hc.setRequestProperty("smAppId", AppInfo.smid);
            hc.setRequestProperty("RequestCode", "get");
            out = hc.openOutputStream();
            int ch;
            //get response
            StringBuffer responseBuffer = new StringBuffer();
            in = hc.openDataInputStream();
            while ((ch = in.read()) != -1) {
                //if any value is received
                responseBuffer.append((char) ch);
            }
            return hc.getHeaderField("VservAppAdsEnabled");

        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (hc != null) {
                hc.close();
            }
        }
    }
}
