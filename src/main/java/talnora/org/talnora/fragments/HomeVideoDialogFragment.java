/*
 * Loads a fixed ad page into a WebView with JavaScript and DOM storage enabled, showing a spinner
 * until a page finishes loading. Building the view also sets GlobalVariable.video_show to 1. Links
 * clicked in the page open inside the same WebView, and a load error shows a toast.
 */
package talnora.org.talnora.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import talnora.org.talnora.R;
import talnora.org.talnora.base.GlobalVariable;
import talnora.org.talnora.utils.DialogView;

/**
 * A simple {@link android.app.Fragment} subclass.
 */
public class HomeVideoDialogFragment extends DialogFragment{

    WebSettings webSettings;
    private Toolbar toolbar;
    private String user_url;
    private ImageButton btnImgBack;


    DialogView dialogView;


    public HomeVideoDialogFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view= inflater.inflate(R.layout.fragment_home_video_dialog, container, false);

        // Set on every view creation, before the page starts loading.
        GlobalVariable.video_show=1;

        WebView webView=(WebView)view.findViewById(R.id.webview_payment);


        dialogView = new DialogView();




        // The page loaded at start and compared with each finished URL in onPageFinished.
        user_url="https://newsportal.example/website/news/home_ads";


        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overview mode together with the wide viewport zooms out so the page's full width fits
        // the view.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Passing true also deletes cached files on disk, so the page is fetched fresh every time.
        webView.clearCache(true);

        // Clear all the history entries
        webView.clearHistory();

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of handing links to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {

                // Runs for every finished page, including pages reached by redirects or clicked
                // links.
                dialogView.dismissCustomSpinProgress();

                Log.e("finished ----->",url);


                if(url.equals(user_url)){

                }

            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Only a toast is shown; this callback does not close the spinner.
                Toast.makeText(getActivity(), "Oh No! Failed to load this application due to some internal error", Toast.LENGTH_SHORT).show();
            }
        });



        // Shown before loadUrl so onPageFinished has a spinner to close.
        dialogView.showCustomSpinProgress(getActivity());

        webView.loadUrl(user_url); // Loading the URL.


        return view;
    }

}
