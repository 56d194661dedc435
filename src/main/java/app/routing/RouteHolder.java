package app.routing;

import app.assets.AssetRoute;

/** The route registered for the path /assets/. */
public final class RouteHolder {
    public final AssetRoute route;

    public RouteHolder(AssetRoute route) { this.route = route; }
}
