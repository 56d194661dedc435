package app.assets;

import android.content.Context;

import h0.AssetPathHandler;

import java.io.File;
import java.util.ArrayList;

/** A route for asset requests: kind 0 an installed UI folder, 1 the built-in assets, 2 the router. */
public final class AssetRoute {
    public final int kind;
    /** The folder (kind 0), the AssetPathHandler (kind 1) or the list of RouteEntry (kind 2). */
    public final Object value;

    public AssetRoute(Context context, File dir) {
        kind = 0;
        value = dir;
    }

    public AssetRoute(Context context) {
        kind = 1;
        value = new AssetPathHandler(context);
    }

    /** The router: the first entry that matches a request serves it. */
    public AssetRoute(ArrayList<RouteEntry> entries) {
        kind = 2;
        value = entries;
    }
}
