/*
 * Stand-in for the AMap SDK's RideRouteResult (the SDK's cloud search is not reachable here).
 * Only named by the listener interface; the stand-in plans drive routes alone.
 */
package com.amap.api.services.route;

public class RideRouteResult {
}
