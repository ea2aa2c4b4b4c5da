/*
 * Builds the diagnosis API proxy from the shared client holder once per instance; every request
 * class in this package calls through its api field.
 */
package app.repair.network;

import app.remote.ApiClientHolder;

public class ServiceHolder {
    public final FaultDiagnosisApi api;

    public ServiceHolder() {
        api = ApiClientHolder.getInstance().createClient().createService(FaultDiagnosisApi.class);
    }
}
