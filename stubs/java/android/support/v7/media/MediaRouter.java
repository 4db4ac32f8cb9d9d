// Stand-in for android.support.v7.media.MediaRouter (mediarouter-v7, not served at any version): only the
// RouteInfo type, which a Cast callback takes; no route is ever found.
package android.support.v7.media;

public final class MediaRouter {
    private MediaRouter() {
    }

    /**
     * Empty here; the library's RouteInfo has members such as getName().
     */
    public static class RouteInfo {
    }
}
