/*
 * Runs the network diagnosis query: the stored map is sent as JSON through the shared API, and the
 * reply is read as one NetworkInformationBean.
 */
package app.repair.network;

import android.arch.lifecycle.LiveData;

import app.remote.NetworkBoundResource;
import app.remote.RequestBodies;

import com.yk.bj.repair.bean.NetworkInformationBean;
import com.yk.bj.repair.netBean.Result;

import java.util.Map;

import okhttp3.RequestBody;

public class NetworkInfoQuery
        extends NetworkBoundResource<NetworkInformationBean, Result<NetworkInformationBean>> {

    public final Map params;
    public final ServiceHolder repository;

    public NetworkInfoQuery(ServiceHolder repository, Map params) {
        this.repository = repository;
        this.params = params;
    }

    /**
     * Body conversion happens here on each call, so calling twice sends the map as it is at each
     * moment.
     */
    @Override public LiveData<Result<NetworkInformationBean>> createRemoteSource() {
        RequestBody params = RequestBodies.toJsonBody(this.params);
        return repository.api.queryNetworkInformation(params);
    }
}
