// Stand-in for Google's Places API (see Places): the current-place client; the app only keeps it.
package com.google.android.gms.location.places;

public class PlaceDetectionClient {
}
