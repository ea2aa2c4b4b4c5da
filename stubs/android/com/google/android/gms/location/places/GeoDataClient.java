// Stand-in for Google's Places API (see Places): the place-data client; the app only declares it.
package com.google.android.gms.location.places;

public class GeoDataClient {
}
