// Stand-in for anzewei ParallaxBackLayout: holds whether an activity's swipe-back gesture is on; no gesture is tracked here.
package com.github.anzewei.parallaxbacklayout;

public class ParallaxBackLayout {

    private boolean mEnableGesture = true;

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }
}
