/*
 * Requests one page of diagnosis history as a HistoryRecordBean, posting the stored map as a JSON
 * body through the shared API.
 */
package app.repair.network;

import android.arch.lifecycle.LiveData;

import app.remote.NetworkBoundResource;
import app.remote.RequestBodies;

import com.yk.bj.repair.bean.HistoryRecordBean;
import com.yk.bj.repair.netBean.Result;

import java.util.Map;

import okhttp3.RequestBody;

public class HistoryRecordQuery
        extends NetworkBoundResource<HistoryRecordBean, Result<HistoryRecordBean>> {

    public final Map params;
    public final ServiceHolder repository;

    public HistoryRecordQuery(ServiceHolder repository, Map params) {
        this.repository = repository;
        this.params = params;
    }

    /**
     * Paging values, if any, travel inside the map; this class adds nothing to it, so the caller
     * must put in every field the endpoint needs.
     */
    @Override public LiveData<Result<HistoryRecordBean>> createRemoteSource() {
        RequestBody params = RequestBodies.toJsonBody(this.params);
        return repository.api.getFaultDiagnosisPage(params);
    }
}
