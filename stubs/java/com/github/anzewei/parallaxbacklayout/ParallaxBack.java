// Stand-in for anzewei ParallaxBackLayout's ParallaxBack: marks an activity as closable by a swipe from an edge.
package com.github.anzewei.parallaxbacklayout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface ParallaxBack {

    enum Edge {
        LEFT, RIGHT, TOP, BOTTOM
    }

    enum Layout {
        PARALLAX, COVER, SLIDE
    }

    Edge edge() default Edge.LEFT;

    Layout layout() default Layout.PARALLAX;
}
