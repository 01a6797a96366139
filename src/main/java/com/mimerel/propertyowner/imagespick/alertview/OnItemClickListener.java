/*
 * One listener instance serves every button of a dialog and tells them apart only by position.
 */
package com.mimerel.propertyowner.imagespick.alertview;

/**
 * A tap on an AlertView button: o is the AlertView, position -1 the cancel button, then the
 * destructive buttons from 0 and the other buttons after them.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
