// Stand-in for Facebook Audience Network's Ad: an ad service, no network.
package com.facebook.ads;

/**
 * No methods here; the real Ad declares destroy and getPlacementId.
 */
public interface Ad {
}
