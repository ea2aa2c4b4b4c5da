/*
 * Loads the fault classification groups as one FaultBean by posting the stored map as a JSON body
 * through the shared API.
 */
package app.repair.network;

import android.arch.lifecycle.LiveData;

import app.remote.NetworkBoundResource;
import app.remote.RequestBodies;

import com.yk.bj.repair.bean.FaultBean;
import com.yk.bj.repair.netBean.Result;

import java.util.Map;

import okhttp3.RequestBody;

public class FaultCodeQuery extends NetworkBoundResource<FaultBean, Result<FaultBean>> {

    public final Map params;
    public final ServiceHolder repository;

    public FaultCodeQuery(ServiceHolder repository, Map params) {
        this.repository = repository;
        this.params = params;
    }

    /**
     * A null or empty map still goes through the same body conversion; what RequestBodies makes of
     * it is decided there.
     */
    @Override public LiveData<Result<FaultBean>> createRemoteSource() {
        RequestBody params = RequestBodies.toJsonBody(this.params);
        return repository.api.queryFaultCodeGroups(params);
    }
}
