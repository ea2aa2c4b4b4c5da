/*
 * Saves a diagnosis result: the held map goes out as a JSON body to the save endpoint, and the
 * reply carries a RepairOkBean.
 */
package app.repair.network;

import android.arch.lifecycle.LiveData;

import app.remote.NetworkBoundResource;
import app.remote.RequestBodies;

import com.yk.bj.repair.bean.RepairOkBean;
import com.yk.bj.repair.netBean.Result;

import java.util.Map;

import okhttp3.RequestBody;

public class RepairSaveQuery extends NetworkBoundResource<RepairOkBean, Result<RepairOkBean>> {

    public final Map params;
    public final ServiceHolder repository;

    public RepairSaveQuery(ServiceHolder repository, Map params) {
        this.repository = repository;
        this.params = params;
    }

    /**
     * The same RepairOkBean type as AddDiagnosisRequest is returned, though this call hits the
     * save path, not the add path.
     */
    @Override public LiveData<Result<RepairOkBean>> createRemoteSource() {
        RequestBody params = RequestBodies.toJsonBody(this.params);
        return repository.api.saveFaultDiagnosis(params);
    }
}
