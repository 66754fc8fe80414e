// Stand-in for the AppLovin MAX SDK (see AppLovinSdk): the ad that a callback is about.
package com.applovin.mediation;

/**
 * Empty here, unlike the SDK's MaxAd, which has getters such as getAdUnitId.
 */
public interface MaxAd {
}
