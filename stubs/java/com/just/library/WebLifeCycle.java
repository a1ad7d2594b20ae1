// Stand-in for AgentWeb's WebLifeCycle: pauses, resumes and destroys the WebView with its screen.
package com.just.library;

public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
