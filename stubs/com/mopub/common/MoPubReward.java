// Stand-in for MoPub's reward, which the placeholder rewarded ad hands over on completion.
package com.mopub.common;

/**
 * Empty here, whereas MoPub's reward has a label, an amount and a success flag.
 */
public class MoPubReward {
}
