package com.elnorex.ad.interfaceimpl;

/**
 * Listener that an app hands to the ad module's views.
 */
public interface SelfBannerAdListener {
}
