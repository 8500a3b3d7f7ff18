/*
 * Shows a web page in a WebView with JavaScript and DOM storage enabled, loading the address
 * passed under "id" in the fragment's argument bundle, and adds a menu provider tied to the view
 * lifecycle. On a first start it shows a disclaimer dialog that cannot be dismissed by cancelling,
 * and a flag in the saved state stops it from showing again after recreation. When the view is
 * destroyed, loading stops and the custom client is swapped out.
 */
package com.dravinor.fu

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import com.afollestad.materialdialogs.MaterialDialog
import com.dravinor.databinding.WebPageBinding
import com.supporter.BindingFragment

class NewsFragment : BindingFragment<WebPageBinding>() {

    override fun onViewCreated(view: View) {
        val settings = binding.webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        binding.webView.webViewClient = NewsWebViewClient(this)
        // The !! throws if the bundle holds no "id" string, so every caller must supply one.
        val id = argument.value.bundle.getString("id")!!
        val uri = Uri.parse(id)
        binding.webView.loadUrl(uri.toString())
        requireActivity().addMenuProvider(NewsMenuProvider(this,uri),viewLifecycleOwner)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        // Written on each save so onCreate can tell a restore from a first start.
        bundle.putBoolean("second",true)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A null bundle means a fresh start, and a restored bundle without the flag also shows the
        // dialog.
        if (bundle== null||!bundle.getBoolean("second")){
            MaterialDialog(requireContext()).apply {
                title(text = "Disclaimer")
                cancelable(false)
                message(text = "Links to external websites\n" +
                        "This page contains links to other website that are external to this app. We take reasonable care in linking website but has no direct control over the content of the linked sites, or the changes that may occur to the content on those sites. It is the responsibility of the user to make their own decisions about the accuracy, currency, reliability and correctness of information contained in linked external websites.\n" +
                        "\n" +
                        "Links to external website do not constitute an endorsement or a recommendation of any material on those sites or of any third-party products or services offered by, from or through those sites. Users of links provided by this website are responsible for being aware of which organisation is hosting the website they visit.")
                positiveButton(null, "Understood", null)
                negativeButton(android.R.string.cancel, null, DisclaimerCancelListener(this@NewsFragment))
            }.show()
        }
    }

    override fun onDestroyView() {
        binding.webView.stopLoading()
        // A plain WebViewClient replaces NewsWebViewClient, so the WebView no longer holds the
        // client built around this fragment.
        binding.webView.webViewClient = WebViewClient()
        super.onDestroyView()
    }
}
