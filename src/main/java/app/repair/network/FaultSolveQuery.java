package app.repair.network;

import android.arch.lifecycle.LiveData;

import app.remote.NetworkBoundResource;
import app.remote.RequestBodies;

import com.yk.bj.repair.bean.FaultSolveBean;
import com.yk.bj.repair.netBean.Result;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Fetches the solve list for a diagnosis handle; the reply is one FaultSolveBean, not a list of
 * FaultResultBean.
 */
public class FaultSolveQuery
        extends NetworkBoundResource<FaultSolveBean, Result<FaultSolveBean>> {

    public final Map params;
    public final ServiceHolder repository;

    public FaultSolveQuery(ServiceHolder repository, Map params) {
        this.repository = repository;
        this.params = params;
    }

    @Override public LiveData<Result<FaultSolveBean>> createRemoteSource() {
        // The local shadows the field; this.params is the constructor's map.
        RequestBody params = RequestBodies.toJsonBody(this.params);
        return repository.api.getFaultDiagnosisHandleSolve(params);
    }
}
