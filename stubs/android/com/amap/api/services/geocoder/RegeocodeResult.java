// Stand-in for AMap's search service (see GeocodeSearch): the asynchronous reverse geocoding result (the app uses
// the blocking call instead).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
