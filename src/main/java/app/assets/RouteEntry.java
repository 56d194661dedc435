/*
 * Pairs an AssetRoute with the one authority and path prefix that each entry answers.
 */
package app.assets;

/** Matches https://appassets.androidplatform.net/assets/... to its handler. */
public final class RouteEntry {
    public final String authority = "appassets.androidplatform.net";
    public final String prefix = "/assets/";
    public final AssetRoute handler;

    public RouteEntry(AssetRoute handler) { this.handler = handler; }
}
