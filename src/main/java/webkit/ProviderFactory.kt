/*
 * The entry points a WebView support provider offers, each typed by a boundary interface: a
 * provider for one WebView, which may be null, the supported feature names, and the profile store,
 * statics and converter objects.
 */
package webkit

import android.webkit.WebView

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

interface ProviderFactory {
	fun createWebView(view: WebView?): WebViewProviderBoundaryInterface
	fun getWebViewFeatures(): Array<String>
	fun getProfileStore(): ProfileStoreBoundaryInterface
	fun getStatics(): StaticsBoundaryInterface
	fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface
}
