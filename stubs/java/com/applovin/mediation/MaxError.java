// Stand-in for the AppLovin MAX SDK (see AppLovinSdk): why a load or a show failed.
package com.applovin.mediation;

/**
 * Empty here, unlike the SDK's MaxError, which has getCode and getMessage.
 */
public interface MaxError {
}
