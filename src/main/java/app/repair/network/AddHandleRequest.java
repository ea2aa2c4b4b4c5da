/*
 * Posts one handling record for a diagnosis: the held map is serialized to JSON and sent through
 * the shared API, and the reply carries a String.
 */
package app.repair.network;

import android.arch.lifecycle.LiveData;

import app.remote.NetworkBoundResource;
import app.remote.RequestBodies;

import com.yk.bj.repair.netBean.Result;

import java.util.Map;

import okhttp3.RequestBody;

public class AddHandleRequest extends NetworkBoundResource<String, Result<String>> {

    public final Map params;
    public final ServiceHolder repository;

    public AddHandleRequest(ServiceHolder repository, Map params) {
        this.repository = repository;
        this.params = params;
    }

    /**
     * Only builds and returns the call's LiveData; the NetworkBoundResource base decides when this
     * runs and how the result is delivered.
     */
    @Override public LiveData<Result<String>> createRemoteSource() {
        RequestBody params = RequestBodies.toJsonBody(this.params);
        return repository.api.addFaultDiagnosisHandle(params);
    }
}
