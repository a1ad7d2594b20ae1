// Stand-in for AgentWeb's WebCreator: gives the WebView that AgentWeb made or was given.
package com.just.library;

import android.webkit.WebView;

public interface WebCreator {
    WebView get();
}
