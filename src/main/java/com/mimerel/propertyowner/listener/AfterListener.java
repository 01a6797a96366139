package com.mimerel.propertyowner.listener;

/**
 * Marker passed along with a cart count update (ShopCartActivity.methodUpdateListener); no
 * caller invokes anything on it.
 */
public interface AfterListener {
}
