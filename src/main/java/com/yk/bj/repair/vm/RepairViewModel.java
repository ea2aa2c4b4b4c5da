package com.yk.bj.repair.vm;

import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import app.remote.CommonUtils;
import app.remote.SourceLiveData;
import app.repair.network.AddDiagnosisRequest;
import app.repair.network.AddHandleRequest;
import app.repair.network.EngineQuery;
import app.repair.network.FaultCodeQuery;
import app.repair.network.FaultResultQuery;
import app.repair.network.FaultSolveQuery;
import app.repair.network.HistoryRecordQuery;
import app.repair.network.NetworkInfoQuery;
import app.repair.network.RepairDetailQuery;
import app.repair.network.ServiceHolder;

import com.yk.bj.repair.bean.EngineBean;
import com.yk.bj.repair.bean.EngineNodeBean;
import com.yk.bj.repair.bean.FaultBean;
import com.yk.bj.repair.bean.FaultRequestDiagnosisBean;
import com.yk.bj.repair.bean.FaultResultBean;
import com.yk.bj.repair.bean.FaultSolveBean;
import com.yk.bj.repair.bean.HistoryRecordBean;
import com.yk.bj.repair.bean.NetworkInformationBean;
import com.yk.bj.repair.bean.OrderBean;
import com.yk.bj.repair.bean.RepairDetailBean;
import com.yk.bj.repair.bean.RepairOkBean;
import com.yk.bj.repair.netBean.Resource;

import java.util.List;
import java.util.TreeMap;

/**
 * Screens observe the public fields. Each method below builds a parameter map, passes it through
 * CommonUtils.createSign, builds a query, and hands that query's result to the matching field
 * with setSource.
 */
public class RepairViewModel extends ViewModel {
    public final ServiceHolder netRepository;
    //故障代码查询
    public SourceLiveData<Resource<FaultBean>> faultQuery = new SourceLiveData<>();
    //历史记录查询
    public SourceLiveData<Resource<HistoryRecordBean>> historyRecords = new SourceLiveData<>();
    //维修记录详情查询
    public SourceLiveData<Resource<RepairDetailBean>> repairDetail = new SourceLiveData<>();
    //故障结果查询
    public SourceLiveData<Resource<List<FaultResultBean>>> faultResults = new SourceLiveData<>();
    //诊断结果
    public SourceLiveData<Resource<FaultSolveBean>> diagnosisResult = new SourceLiveData<>();
    //诊断结果解决方案缓存
    public SourceLiveData<Resource<String>> saveResult = new SourceLiveData<>();
    //诊断提交
    public SourceLiveData<Resource<RepairOkBean>> submitResult;
    //引擎型号列表
    public SourceLiveData<Resource<EngineBean>> engineList;

    public SourceLiveData<Resource<EngineNodeBean>> engineNodes;
    public SourceLiveData<Resource<List<OrderBean>>> orders;
    public SourceLiveData<Resource<RepairOkBean>> repairOkResult;

    public SourceLiveData<Resource<NetworkInformationBean>> networkInfo;
    public SourceLiveData<Resource<String>> textResult;

    public RepairViewModel() {
        submitResult = new SourceLiveData<>();
        engineList = new SourceLiveData<>();
        engineNodes = new SourceLiveData<>();
        orders = new SourceLiveData<>();
        repairOkResult = new SourceLiveData<>();
        networkInfo = new SourceLiveData<>();
        textResult = new SourceLiveData<>();
        netRepository = new ServiceHolder();

    }

    //故障代码查询
    public void searchFaults(String keywords, String bayesId, String faultGroup, String pageNumber, int statusType) {
        // TreeMap iterates keys in ascending order whatever the insertion order. So createSign
        // always sees bayesId, faultGroup, keywords, page_number, page_size, statusType in that
        // order.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("statusType", statusType);
        map.put("bayesId", bayesId);
        map.put("faultGroup", faultGroup);
        // Null or empty keywords leave the key out entirely instead of sending it blank. bayesId
        // and faultGroup are sent even when null, since TreeMap accepts null values.
        if (!TextUtils.isEmpty(keywords)) {
            map.put("keywords", keywords);
        }
        map.put("page_number", pageNumber);
        // Page size goes in as the string "10" here, while loadEngines uses the integer 20. Both
        // forms are passed to createSign as given.
        map.put("page_size", "10");
        CommonUtils.createSign(map);
        FaultCodeQuery query = new FaultCodeQuery(netRepository, map);
        faultQuery.setSource(query.result);
    }

    //诊断结果查询
    public void loadDiagnosisResult(long diagnosisId) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("diagnosisId", diagnosisId);
        CommonUtils.createSign(map);
        FaultSolveQuery query = new FaultSolveQuery(netRepository, map);
        diagnosisResult.setSource(query.result);
    }

    //维修记录详情查询
    public void loadRepairDetail(long id) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("id", id);
        CommonUtils.createSign(map);
        RepairDetailQuery query = new RepairDetailQuery(netRepository, map);
        repairDetail.setSource(query.result);
    }

    //网络信息查询
    public void loadNetworkInfo(String engineNo, String engineMdl) {
        TreeMap<String, Object> map = new TreeMap<>();
        // If both arguments are empty, the map reaches createSign with no entries of its own.
        if(!TextUtils.isEmpty(engineNo)) {
            map.put("engineNo", engineNo);
        }
        if(!TextUtils.isEmpty(engineMdl)) {
            map.put("engineMdl", engineMdl);
        }
        CommonUtils.createSign(map);
        NetworkInfoQuery query = new NetworkInfoQuery(netRepository, map);
        networkInfo.setSource(query.result);
    }

    //诊断开始
    public void submitDiagnosis(FaultRequestDiagnosisBean diagnosisBase, List relationBases) {
        TreeMap<String, Object> map = new TreeMap<>();
        // Both values go in as serialized strings so that createSign works on their string form.
        map.put("faultDiagnosisBase", CommonUtils.toJson(diagnosisBase));
        map.put("faultDiagnosisRelationBaseList", CommonUtils.toJson(relationBases));
        CommonUtils.createSign(map);
        // The strings are swapped back for the original objects only after signing. Anything
        // createSign derived from the map therefore reflects the serialized text, not what
        // AddDiagnosisRequest receives. Moving this swap above the createSign call changes that.
        map.remove("faultDiagnosisBase");
        map.remove("faultDiagnosisRelationBaseList");
        map.put("faultDiagnosisBase", diagnosisBase);
        map.put("faultDiagnosisRelationBaseList", relationBases);
        AddDiagnosisRequest query = new AddDiagnosisRequest(netRepository, map);
        submitResult.setSource(query.result);
    }


    //诊断结果缓存
    public void saveFaultResult(long diagnosisId, int resultStatus, FaultResultBean resultBean, List listData) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("diagnosisId", diagnosisId);//针对这次诊断的ID
        map.put("nodeId", resultBean.getId());//所属节点的ID
        map.put("nodeName", resultBean.getNodeName());//所属节点的名字
        map.put("reasonId", resultBean.getLinkId());//可能原因ID
        map.put("reasonName", resultBean.getLinkName());//可能原因名字
        map.put("reasonCode", resultBean.getLinkCode());//可能原因编码
        map.put("statusCode", resultBean.getStatusCode());//可能原因当前的状态
        map.put("handleProbability", resultBean.getHandleProbability());//可能原因的概率
        map.put("handleStatus", resultStatus);//最终状态
        // This holds the serialized string only while createSign runs.
        map.put("cacheList", CommonUtils.toJson(listData));//可能原因的列表内容
        CommonUtils.createSign(map);
        // After signing, the raw list replaces the string that was signed, the same way as in
        // submitDiagnosis. Keep the swap after createSign.
        map.remove("cacheList");
        map.put("cacheList", listData);
        AddHandleRequest query = new AddHandleRequest(netRepository, map);

        saveResult.setSource(query.result);
    }

    //故障结果查询
    public void loadFaultResults(long diagnosisId) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("diagnosisId", diagnosisId);
        CommonUtils.createSign(map);
        FaultResultQuery query = new FaultResultQuery(netRepository, map);
        faultResults.setSource(query.result);
    }

    //引擎型号列表
    public void loadEngines(String engineMdl, int page) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("engineMdl", engineMdl);
        // Engine pages are 20 entries, passed as ints. Fault and history pages are 10, passed as
        // the string "10".
        map.put("page_size", 20);
        map.put("page_number", page);
        CommonUtils.createSign(map);
        EngineQuery query = new EngineQuery(netRepository, map);
        engineList.setSource(query.result);
    }


    //历史记录查询
    public void searchHistory(String startTime, String endTime, String diagnosisStatus, String diagnosisCode, String
            faultPhenomenon, String faultCode, String serviceStation, String keywords, String page) {
        TreeMap<String, Object> map = new TreeMap<>();
        // Every filter is put in unconditionally, including null ones. Unlike searchFaults, an
        // empty keywords value is still sent.
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("diagnosisStatus", diagnosisStatus);
        map.put("diagnosisCode", diagnosisCode);
        map.put("faultPhenomenon", faultPhenomenon);
        map.put("faultCode", faultCode);
        map.put("serviceStation", serviceStation);
        map.put("keywords", keywords);
        map.put("page_number", page);
        map.put("page_size", "10");
        CommonUtils.createSign(map);
        HistoryRecordQuery query = new HistoryRecordQuery(netRepository, map);
        historyRecords.setSource(query.result);
    }


}
