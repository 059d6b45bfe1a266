/*
 * Shows the terms page in a WebView with an OK button below it, and swaps both for an error text
 * when the main page fails to load. onCreateView inflates the layout and configures the WebView.
 * onActivityCreated then wires the button to okListener and starts the load, so it relies on
 * binding already being set. The host assigns okListener to learn when the user accepts.
 */
package app.popinfo.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.layout.binding.WebViewOkBinding;

import jp.quavalor.android.scapp.popinfo.PopinfoEventUtil;
import jp.quavalor.popinfo.sdk.Popinfo;

import net.apire.R;

public class AgreementFragment extends Fragment {
    /**
     * Assigned in onCreateView; showError and onActivityCreated both read it, so neither may run
     * before the view exists.
     */
    public WebViewOkBinding binding;
    /**
     * May stay null, in which case clicks on the OK button do nothing.
     */
    public OkClickListener okListener;

    public interface OkClickListener {
        void onOkClick();
    }

    /**
     * Called from both error callbacks. It hides the OK button together with the page, so the user
     * cannot accept terms that never loaded.
     */
    public static void showError(AgreementFragment agreementFragment) {
        agreementFragment.binding.webView.setVisibility(View.GONE);
        agreementFragment.binding.okButton.setVisibility(View.GONE);
        agreementFragment.binding.errorText.setVisibility(View.VISIBLE);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        this.binding = (WebViewOkBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_agreement, viewGroup, false);
        WebSettings settings = this.binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The converted popinfo id is appended to the default user agent after a space, so the
        // server sees it on every request.
        settings.setUserAgentString(String.format("%s %s", settings.getUserAgentString(), PopinfoEventUtil.convertPopinfoId(Popinfo.getPopinfoId(getContext()))));
        this.binding.webView.setWebViewClient(new WebViewClient() {
            // Returning true for every URL means the WebView never follows a link, and the
            // fragment stays on the terms page.
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                return true;
            }

            public void onReceivedError(WebView webView, int i2, String str, String str2) {
                AgreementFragment.showError(AgreementFragment.this);
            }

            // Only main-frame failures count here, so a failed image or script inside the page
            // does not hide it.
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                if (webResourceRequest.isForMainFrame()) {
                    AgreementFragment.showError(AgreementFragment.this);
                }
            }
        });
        return this.binding.getRoot();
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.binding.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (AgreementFragment.this.okListener != null) {
                    AgreementFragment.this.okListener.onOkClick();
                }
            }
        });
        this.binding.webView.loadUrl("https://content.example/example-app/terms_of_service/index.html");
    }
}
