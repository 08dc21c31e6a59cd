/*
 * Stand-in for the AMap SDK's GeocodeResult (the SDK's cloud search is not reachable here).
 * Only named by the listener interface; the stand-in does no forward geocoding.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
