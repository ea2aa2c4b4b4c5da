/*
 * Sends one new fault-diagnosis record: the stored parameter map becomes a JSON body that is
 * posted through the shared API, and the reply's payload is a RepairOkBean.
 */
package app.repair.network;

import android.arch.lifecycle.LiveData;

import app.remote.NetworkBoundResource;
import app.remote.RequestBodies;

import com.yk.bj.repair.bean.RepairOkBean;
import com.yk.bj.repair.netBean.Result;

import java.util.Map;

import okhttp3.RequestBody;

public class AddDiagnosisRequest
        extends NetworkBoundResource<RepairOkBean, Result<RepairOkBean>> {

    public final Map params;
    public final ServiceHolder repository;

    public AddDiagnosisRequest(ServiceHolder repository, Map params) {
        this.repository = repository;
        this.params = params;
    }

    /**
     * The local params shadows the field; this.params is the caller's map, which is kept by
     * reference, so its contents at this call are what get sent.
     */
    @Override public LiveData<Result<RepairOkBean>> createRemoteSource() {
        RequestBody params = RequestBodies.toJsonBody(this.params);
        return repository.api.addFaultDiagnosis(params);
    }
}
