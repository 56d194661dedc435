/*
 * Intercepts WebView requests in three stages, tried in order. The first is an /img proxy on
 * appassets.androidplatform.net that fetches the u URL, shrinks it toward width w and caches it on
 * disk. The second serves /net/<id> bodies from the network store's directory. The third is the
 * router's routes, which map https authority and path prefixes to a directory or to bundled
 * assets. A null return leaves the request to the WebView. The client also keeps navigation on
 * that host, rebuilds the WebView and its bridge after a render-process loss, and probes each
 * loaded page for PIX_KEY.
 */
package app.audio;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import ca.alnetia.iptv.MainActivity;
import java.nio.charset.StandardCharsets;
import e3.NumberParser;
import h0.AssetPathHandler;
import i2.MathUtils;
import app.assets.AssetRoute;
import app.assets.RouteEntry;
import files.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

/** Serves bundled assets and proxies image fetches. */
public final class AppWebViewClient extends WebViewClient {
	public final MainActivity activity;
	public final AssetRoute router;

	public AppWebViewClient(MainActivity activity, AssetRoute router) {
		this.activity = activity;
		this.router = router;
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		// Checked exceptions from hashing and file opening are rethrown unchecked through rethrow.
		try {
			AssetRoute handler;
			Uri uri = request.getUrl();
			// poster/logo fetches are proxied, resized and disk-cached
			if (Objects.equals(uri.getHost(), "appassets.androidplatform.net") && Objects.equals(uri.getPath(), "/img")) {
				ImageCache images = activity.cache;
				String source = uri.getQueryParameter("u");
				if (source == null) source = "";
				String widthParam = uri.getQueryParameter("w");
				Integer parsed;
				int requested;
				// A missing or non-numeric w falls back to 420; w=5000 is later clamped to 1920
				// and w=10 to 64.
				if (widthParam != null && (parsed = NumberParser.toIntOrNull(widthParam)) != null) {
					requested = parsed;
				} else {
					requested = 420;
				}
				// Only absolute http or https sources are fetched; a missing u becomes "" and gets
				// not-found.
				if (!source.startsWith("http://") && !source.startsWith("https://"))
					return ImageCache.notFoundResponse();
				int width = MathUtils.clamp(requested, 64, 1920);
				// cache key: SHA-1 of "<width>|<url>" as lowercase hex
				MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
				// Width is part of the key, so each width of one URL is cached separately.
				byte[] digest = sha1.digest((width + "|" + source).getBytes(StandardCharsets.UTF_8));
				StringBuilder hex = new StringBuilder();
				for (byte b : digest) hex.append(String.format("%02x", b));
				String key = hex.toString();
				File png = new File(images.cacheDir, key.concat(".png"));
				File jpg = new File(images.cacheDir, key.concat(".jpg"));
				File miss = new File(images.cacheDir, key.concat(".none"));
				try {
					if (jpg.exists()) {
						// Each hit refreshes the file's modification time, so it tracks last use
						// rather than the write.
						jpg.setLastModified(System.currentTimeMillis());
						return new WebResourceResponse("image/jpeg", null, new FileInputStream(jpg));
					}
					if (png.exists()) {
						png.setLastModified(System.currentTimeMillis());
						return new WebResourceResponse("image/png", null, new FileInputStream(png));
					}
					// a failed fetch is not retried within an hour
					if (miss.exists() && System.currentTimeMillis() - miss.lastModified() < 3600000L)
						return ImageCache.notFoundResponse();
					byte[] data = ImageCache.fetchBytes(source);
					if (data == null) {
						// The empty marker file's timestamp drives the one-hour check above.
						FileUtil.writeText(miss, "");
						return ImageCache.notFoundResponse();
					}
					var bounds = new BitmapFactory.Options();
					bounds.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
					// not decodable as a bitmap: pass the bytes through unchanged
					if (bounds.outWidth <= 0)
						return new WebResourceResponse(ImageCache.mimeTypeOf(source), null,
							new ByteArrayInputStream(data));
					int sampleSize = 1;
					while (bounds.outWidth / (sampleSize * 2) >= width) sampleSize *= 2;
					var decode = new BitmapFactory.Options();
					decode.inSampleSize = sampleSize;
					decode.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decode);
					if (bitmap == null) {
						FileUtil.writeText(miss, "");
						return ImageCache.notFoundResponse();
					}
					// Only bitmaps more than 25% over the target are rescaled, so 500 stays (limit
					// 525) and 600 becomes 420 wide. The long product keeps height times width
					// from overflowing int, and the floor of 1 keeps the height positive.
					if (bitmap.getWidth() > width * 1.25) {
						int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
						Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height < 1 ? 1 : height, true);
						if (scaled != bitmap) bitmap.recycle();
						bitmap = scaled;
					}
					// Bitmaps with alpha are stored as PNG to keep transparency, and others as
					// JPEG at quality 84. The file extension then tells later hits which MIME type
					// to serve.
					boolean hasAlpha = bitmap.hasAlpha();
					var out = new ByteArrayOutputStream();
					bitmap.compress(hasAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 84, out);
					bitmap.recycle();
					byte[] encoded = out.toByteArray();
					File target = hasAlpha ? png : jpg;
					// write to a per-thread temp file, then move it into place
					File tmp = new File(images.cacheDir, key + ".tmp" + Thread.currentThread().getId());
					try (var stream = new FileOutputStream(tmp)) {
						stream.write(encoded);
					}
					tmp.renameTo(target);
					// Counts writes: on the 201st since the last reset the counter returns to 0
					// and the cache is trimmed.
					images.generation++;
					if (images.generation > 200) {
						images.generation = 0;
						images.trimCache();
					}
					return new WebResourceResponse(hasAlpha ? "image/png" : "image/jpeg", null,
						new ByteArrayInputStream(encoded));
				} catch (Throwable e) {
					return ImageCache.notFoundResponse();
				}
			}
			// /net/<id> serves response bodies stored in the network body directory
			if (Objects.equals(uri.getHost(), "appassets.androidplatform.net")) {
				String netPath = uri.getPath();
				if (netPath != null && netPath.startsWith("/net/")) {
					var network = activity.net;
					String id = uri.getLastPathSegment();
					if (id == null) id = "";
					SelfDeletingInputStream body = null;
					// only ids matching the allowed pattern are looked up on disk
					if (NetFileStore.idPattern.pattern.matcher(id).matches()) {
						File file = new File(network.cacheDir, id);
						if (file.exists()) body = new SelfDeletingInputStream(file, new FileInputStream(file));
					}
					if (body == null)
						return new WebResourceResponse("text/plain", "utf-8",
							HttpURLConnection.HTTP_NOT_FOUND, "Not Found", Collections.emptyMap(),
							new ByteArrayInputStream("".getBytes(StandardCharsets.UTF_8)));
					Map<String, String> headers = Collections.singletonMap("Cache-Control", "no-store");
					return new WebResourceResponse("text/plain", "utf-8", HttpURLConnection.HTTP_OK, "OK", headers, body);
				}
			}
			// The first matching route answers, and later routes are not tried.
			for (Object item : (ArrayList) router.value) {
				RouteEntry route = (RouteEntry) item;
				String prefix = route.prefix;
				// only https requests on the route's authority and path prefix match
				if (uri.getScheme().equals("http")
					|| !uri.getScheme().equals("http") && !uri.getScheme().equals("https")
					|| !uri.getAuthority().equals(route.authority) || !uri.getPath().startsWith(prefix)) {
					handler = null;
				} else {
					handler = route.handler;
				}
				if (handler != null) {
					String path = uri.getPath().replaceFirst(prefix, "");
					switch (handler.kind) {
						case 0: {
							File rootDir = (File) handler.value;
							try {
								// Comparing canonical paths resolves .. segments and symlinks, so
								// the prefix test rejects files outside the mounted directory.
								var canonicalRoot = AssetPathHandler.canonicalRoot(rootDir);
								var canonicalPath = new File(rootDir, path).getCanonicalPath();
								File file = canonicalPath.startsWith(canonicalRoot) ? new File(canonicalPath) : null;
								if (file != null) {
									var stream = new FileInputStream(file);
									return new WebResourceResponse(AssetPathHandler.mimeType(path), null,
										file.getPath().endsWith(".svgz")
											? new GZIPInputStream(stream) : stream);
								} else
									Log.e("WebViewAssetLoader", String.format("The requested file: %s is outside " +
										"the mounted directory: %s", path, rootDir));
							} catch (IOException e) {
								Log.e("WebViewAssetLoader", "Error opening the requested path: " + path, e);
							}
							break;
						}
						default:
							try {
								var context = ((AssetPathHandler) handler.value).context;
								// AssetManager paths take no leading slash, so one is stripped
								// unless the path is just "/".
								String assetPath = path.length() > 1 && path.charAt(0) == '/'
									? path.substring(1) : path;
								var inputStream = context.getAssets()
									.open(assetPath, AssetManager.ACCESS_STREAMING);
								return new WebResourceResponse(AssetPathHandler.mimeType(path), null,
									assetPath.endsWith(".svgz") ? new GZIPInputStream(inputStream) : inputStream);
							} catch (IOException e) {
								Log.e("WebViewAssetLoader", "Error opening asset path: " + path, e);
							}
							break;
					}
					// A matched route whose file could not be opened gets an empty response, not a
					// fall-through to the network.
					return new WebResourceResponse(null, null, null);
				}
			}
			return null;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/** Blocks navigation away from the bundled UI. */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// Returning true cancels the load, so any other host, including a null one, is not loaded.
		return !Objects.equals(request.getUrl().getHost(), "appassets.androidplatform.net");
	}

	/**
	 * Replaces a WebView whose render process died with a fresh one and reloads the UI.
	 *
	 * @return true: the app handles the loss and keeps running
	 */
	@Override
	public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
		Log.w("StreamApp", "Interface restarted" + " (crash=" + detail.didCrash() + ")");
		activity.player.stop();
		// The player is stopped and the dead view detached before destroy, so playback doesn't
		// outlive its UI.
		activity.root.removeView(activity.web);
		activity.web.destroy();
		// Build a fresh WebView, attach it, re-register the bridge and load the shell.
		activity.web = activity.createWebView();
		activity.root.addView(activity.web, new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Registered before loadUrl so the reloaded page sees the AndroidPix object.
		activity.web.addJavascriptInterface(new PlayerBridge(
			activity, activity.player, activity.net, new WebBridge(activity, 4)), "AndroidPix");
		activity.web.loadUrl("https://appassets.androidplatform.net/assets/index.html?recovered=1");
		activity.web.requestFocus();
		return true;
	}

	/** Once a page has loaded, checks whether the page script defines PIX_KEY. */
	@Override
	public final void onPageFinished(WebView view, String url) {
		// The PIX_KEY check is skipped while uiDir is null.
		if (activity.uiDir == null) return;
		// The typeof result string, such as "undefined" when absent, goes to ScriptResultCallback.
		view.evaluateJavascript("typeof window.PIX_KEY", new ScriptResultCallback(0, view, activity));
	}

	/** Rethrows a checked exception without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
		// noinspection unchecked
		throw (T) th;
	}
}
