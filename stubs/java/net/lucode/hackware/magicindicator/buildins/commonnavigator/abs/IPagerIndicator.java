// Stands in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator: the
// mark under the selected title, given the titles' bounds and the page events.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The library passes PositionData rather than Rect and also has a scroll-state callback.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /** The bounds of each title, in the navigator's coordinates, after each layout. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
