// Stand-in for AgentWeb's ChromeClientCallbackManager: holds the callback told each page title the WebView receives.
package com.just.library;

import android.webkit.WebView;

public class ChromeClientCallbackManager {

    private ReceivedTitleCallback mReceivedTitleCallback;

    public ChromeClientCallbackManager setReceivedTitleCallback(ReceivedTitleCallback receivedTitleCallback) {
        mReceivedTitleCallback = receivedTitleCallback;
        return this;
    }

    public ReceivedTitleCallback getReceivedTitleCallback() {
        return mReceivedTitleCallback;
    }

    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
