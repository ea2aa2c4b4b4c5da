/*
 * Gets the diagnosis results as a list of FaultResultBean: the stored map is posted as JSON
 * through the shared API, and the list is passed through the NetworkBoundResource base.
 */
package app.repair.network;

import android.arch.lifecycle.LiveData;

import app.remote.NetworkBoundResource;
import app.remote.RequestBodies;

import com.yk.bj.repair.bean.FaultResultBean;
import com.yk.bj.repair.netBean.Result;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class FaultResultQuery
        extends NetworkBoundResource<List<FaultResultBean>, Result<List<FaultResultBean>>> {

    public final Map params;
    public final ServiceHolder repository;

    public FaultResultQuery(ServiceHolder repository, Map params) {
        this.repository = repository;
        this.params = params;
    }

    /**
     * The whole List is both the payload type and the Result's content type, so an empty list is a
     * valid reply distinct from a missing one.
     */
    @Override public LiveData<Result<List<FaultResultBean>>> createRemoteSource() {
        RequestBody params = RequestBodies.toJsonBody(this.params);
        return repository.api.getFaultDiagnosisResult(params);
    }
}
