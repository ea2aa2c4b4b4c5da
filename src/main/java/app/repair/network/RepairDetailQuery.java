/*
 * Fetches one diagnosis order's details as a RepairDetailBean; the map, which identifies the
 * order, is posted as JSON through the shared API.
 */
package app.repair.network;

import android.arch.lifecycle.LiveData;

import app.remote.NetworkBoundResource;
import app.remote.RequestBodies;

import com.yk.bj.repair.bean.RepairDetailBean;
import com.yk.bj.repair.netBean.Result;

import java.util.Map;

import okhttp3.RequestBody;

public class RepairDetailQuery
        extends NetworkBoundResource<RepairDetailBean, Result<RepairDetailBean>> {

    public final Map params;
    public final ServiceHolder repository;

    public RepairDetailQuery(ServiceHolder repository, Map params) {
        this.repository = repository;
        this.params = params;
    }

    /**
     * Only the map selects which record is returned; the repository field supplies nothing but the
     * API proxy.
     */
    @Override public LiveData<Result<RepairDetailBean>> createRemoteSource() {
        RequestBody params = RequestBodies.toJsonBody(this.params);
        return repository.api.getFaultDiagnosisDetail(params);
    }
}
