/*
 * Stand-in for Facebook Audience Network's ad, which its listeners are handed.
 */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
