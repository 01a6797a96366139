// Stands in for com.youth.banner.BannerConfig (Banner 1.4.x): the centred indicator gravity that
// Banner.setIndicatorGravity takes.
package com.youth.banner;

public class BannerConfig {
    public static final int CENTER = 6;
}
