/*
 * Fetches the engine model data as one EngineBean: the stored filter map is sent as JSON through
 * the shared API, and the base class delivers the result.
 */
package app.repair.network;

import android.arch.lifecycle.LiveData;

import app.remote.NetworkBoundResource;
import app.remote.RequestBodies;

import com.yk.bj.repair.bean.EngineBean;
import com.yk.bj.repair.netBean.Result;

import java.util.Map;

import okhttp3.RequestBody;

public class EngineQuery extends NetworkBoundResource<EngineBean, Result<EngineBean>> {

    public final Map params;
    public final ServiceHolder repository;

    public EngineQuery(ServiceHolder repository, Map params) {
        this.repository = repository;
        this.params = params;
    }

    /**
     * Builds the JSON body when the base class asks for the remote source, not when the object is
     * made.
     */
    @Override public LiveData<Result<EngineBean>> createRemoteSource() {
        RequestBody params = RequestBodies.toJsonBody(this.params);
        return repository.api.getEngineModels(params);
    }
}
