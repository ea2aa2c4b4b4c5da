/*
 * Declares the Retrofit endpoints of the fault-diagnosis service; every method is a POST that
 * takes a ready-made JSON RequestBody and returns LiveData of a Result wrapper. ServiceHolder
 * makes one proxy of it, and each request class in this package wraps exactly one method, building
 * the body from a Map. The return types fix what each reply is parsed into: some endpoints reply
 * with a list, others with a single bean or a String. Each path is relative, so it is resolved
 * against the base URL of the client that created the proxy.
 */
package app.repair.network;

import android.arch.lifecycle.LiveData;

import com.yk.bj.repair.bean.EngineBean;
import com.yk.bj.repair.bean.FaultBean;
import com.yk.bj.repair.bean.FaultResultBean;
import com.yk.bj.repair.bean.FaultSolveBean;
import com.yk.bj.repair.bean.HistoryRecordBean;
import com.yk.bj.repair.bean.NetworkInformationBean;
import com.yk.bj.repair.bean.OrderBean;
import com.yk.bj.repair.bean.RepairDetailBean;
import com.yk.bj.repair.bean.RepairOkBean;
import com.yk.bj.repair.netBean.Result;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * A LiveData return type is not built into Retrofit, so the client that creates this proxy must
 * have a call adapter that can produce LiveData, or the first call to a method fails.
 */
public interface FaultDiagnosisApi {
    //获取故障诊断结果
    @POST("business/faultDiagnosisApp/getFaultDiagnosisResult")
    LiveData<Result<List<FaultResultBean>>> getFaultDiagnosisResult(@Body RequestBody params);
    //获取发动机型列表
    @POST("business/faultDiagnosisApp/getEngineMdlList")
    LiveData<Result<EngineBean>> getEngineModels(@Body RequestBody params);
    //获取诊断单列表
    @POST("business/faultDiagnosisApp/getFaultDiagnosisList")
    LiveData<Result<List<OrderBean>>> getFaultDiagnosisList(@Body RequestBody params);
    //查询历史记录
    @POST("business/faultDiagnosisApp/getFaultDiagnosisPageList")
    LiveData<Result<HistoryRecordBean>> getFaultDiagnosisPage(@Body RequestBody params);
    //保存诊断结果
    @POST("business/faultDiagnosisApp/saveFaultDiagnosis")
    LiveData<Result<RepairOkBean>> saveFaultDiagnosis(@Body RequestBody params);
    //添加故障解决方案
    @POST("business/faultSchemeApp/addFaultScheme")
    LiveData<Result<String>> addFaultScheme(@Body RequestBody params);
    //获取故障分类列表
    @POST("business/faultDiagnosisApp/queryFaultCodeGroupList")
    LiveData<Result<FaultBean>> queryFaultCodeGroups(@Body RequestBody params);
    //新增诊断单处理记录
    @POST("business/faultDiagnosisHandleApp/addFaultDiagnosisHandle")
    LiveData<Result<String>> addFaultDiagnosisHandle(@Body RequestBody params);
    //新增诊断单
    @POST("business/faultDiagnosisApp/addFaultDiagnosis")
    LiveData<Result<RepairOkBean>> addFaultDiagnosis(@Body RequestBody params);
    //获取故障解决列表
    @POST("business/faultDiagnosisHandleApp/getFaultDiagnosisHandleSolve")
    LiveData<Result<FaultSolveBean>> getFaultDiagnosisHandleSolve(@Body RequestBody params);
    //获取诊断单详细信息
    @POST("business/faultDiagnosisApp/getFaultDiagnosisDetail")
    LiveData<Result<RepairDetailBean>>getFaultDiagnosisDetail(@Body RequestBody params);
    //网络诊断
    @POST("business/faultDiagnosisApp/queryFawdeFaultBayes")
    LiveData<Result<NetworkInformationBean>> queryNetworkInformation(@Body RequestBody params);

}
