// Stand-in for the WebView support library's boundary interfaces: the WebView provider hands in their handlers.
package org.chromium.support_lib_boundary

import android.webkit.WebView

import java.lang.reflect.InvocationHandler

interface WebViewProviderFactoryBoundaryInterface {
	fun createWebView(view: WebView?): InvocationHandler
	val supportedFeatures: Array<String>
	val profileStore: InvocationHandler
	val statics: InvocationHandler
	val webkitToCompatConverter: InvocationHandler
}

interface WebViewProviderBoundaryInterface

interface ProfileStoreBoundaryInterface

interface StaticsBoundaryInterface

interface WebkitToCompatConverterBoundaryInterface
