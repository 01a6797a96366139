// Stands in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView: a tab
// title told when its page is selected, deselected, or partly entered or left during a scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The library's onLeave and onEnter also take a leftToRight flag.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** Its page is being left; percent goes from 0 (still selected) to 1 (gone). */
    void onLeave(int index, int totalCount, float leavePercent);

    /** Its page is coming in; percent goes from 0 (not yet) to 1 (selected). */
    void onEnter(int index, int totalCount, float enterPercent);
}
