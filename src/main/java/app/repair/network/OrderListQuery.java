/*
 * Loads the list of diagnosis orders as OrderBean items by posting the stored map as JSON through
 * the shared API.
 */
package app.repair.network;

import android.arch.lifecycle.LiveData;

import app.remote.NetworkBoundResource;
import app.remote.RequestBodies;

import com.yk.bj.repair.bean.OrderBean;
import com.yk.bj.repair.netBean.Result;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class OrderListQuery extends NetworkBoundResource<List<OrderBean>, Result<List<OrderBean>>> {

    public final Map params;
    public final ServiceHolder repository;

    public OrderListQuery(ServiceHolder repository, Map params) {
        this.repository = repository;
        this.params = params;
    }

    /**
     * The result is a List inside Result, matching the getFaultDiagnosisList return type; changing
     * one without the other breaks the generic signature.
     */
    @Override public LiveData<Result<List<OrderBean>>> createRemoteSource() {
        RequestBody params = RequestBodies.toJsonBody(this.params);
        return repository.api.getFaultDiagnosisList(params);
    }
}
