// Stand-in for anzewei ParallaxHelper: gives each activity its swipe-back layout.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class ParallaxHelper {

    private static final Map<Activity, ParallaxBackLayout> LAYOUTS = new WeakHashMap<>();

    public static ParallaxBackLayout getParallaxBackLayout(Activity activity) {
        ParallaxBackLayout layout = LAYOUTS.get(activity);
        if (layout == null) {
            layout = new ParallaxBackLayout();
            LAYOUTS.put(activity, layout);
        }
        return layout;
    }
}
