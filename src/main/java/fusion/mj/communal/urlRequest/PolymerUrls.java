/*
 * Keeps no state: every URL is built on demand from the manifest value, so a changed value is seen
 * on the next call. Without the value the server part is empty and the results are bare paths such
 * as "/api/v1?ct=...".
 */
package fusion.mj.communal.urlRequest;

import android.net.Uri;

import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.means.proxy.FusionCommonSdk;

/**
 * The fusion server's addresses. The server is the manifest meta-data "fusion_server_url" of the
 * app (read through the Application context FusionCommonSdk keeps).
 */
public class PolymerUrls {
    private static final String META_SERVER_URL = "fusion_server_url";

    private static volatile PolymerUrls instance;

    private PolymerUrls() {
    }

    public static PolymerUrls getInstance() {
        if (instance == null) {
            synchronized (PolymerUrls.class) {
                if (instance == null) {
                    instance = new PolymerUrls();
                }
            }
        }
        return instance;
    }

    /** The server address without a trailing slash; "" when the manifest has none. */
    private String getServer() {
        String server = ManifestUtil.getMetaString(FusionCommonSdk.getInstance().getContext(), META_SERVER_URL);
        if (server == null) {
            return "";
        }
        // Every trailing slash is cut, e.g. "x//" becomes "x", so joining with "/api" or "/notice"
        // never doubles it.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /**
     * The notice page, in its portrait or landscape form:
     * {server}/notice/portrait.html or {server}/notice/landscape.html.
     */
    public String getNotice(boolean vertical) {
        return getServer() + "/notice/" + (vertical ? "portrait" : "landscape") + ".html";
    }

    /**
     * An API of the given version: {server}/api/v{version}?ct={ct}&ac={ac}, the controller ct and
     * its action ac being the query Request.getBaseUrl keeps.
     */
    public String getUrl(int version, String ct, String ac) {
        // Uri.encode escapes ct and ac, so characters such as & or = cannot break the query;
        // version 2, ct "user" and ac "login" give {server}/api/v2?ct=user&ac=login.
        return getServer() + "/api/v" + version + "?ct=" + Uri.encode(ct) + "&ac=" + Uri.encode(ac);
    }
}
