// Stand-in for Google's Places API (play-services-places up to 16.x, not served; later versions are another API).
// Its clients are served by Google Play services on the device, as the served location client is: each Places API
// here is such a client, which connects through Play services like that one and, where Play services is missing,
// fails the same way.
package com.google.android.gms.location.places;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = api("Places.GEO_DATA_API");
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = api("Places.PLACE_DETECTION_API");

    private Places() {
    }

    public static PlaceDetectionClient getPlaceDetectionClient(Context context) {
        return new PlaceDetectionClient();
    }

    private static Api<Api.ApiOptions.NoOptions> api(final String name) {
        return new Api<>(name, new Api.AbstractClientBuilder<Client, Api.ApiOptions.NoOptions>() {
            @Override
            public Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                      GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
                return new Client(context, looper, settings, callbacks, failed, name);
            }
        }, new Api.ClientKey<Client>());
    }

    static final class Client extends GmsClient<IInterface> {
        private final String name;

        Client(Context context, Looper looper, ClientSettings settings, GoogleApiClient.ConnectionCallbacks callbacks,
               GoogleApiClient.OnConnectionFailedListener failed, String name) {
            super(context, looper, 0, settings, callbacks, failed);
            this.name = name;
        }

        @Override
        protected String getStartServiceAction() {
            return name;
        }

        @Override
        protected String getServiceDescriptor() {
            return name;
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return null;
        }
    }
}
