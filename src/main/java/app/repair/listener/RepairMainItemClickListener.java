/*
 * Handles child-view taps in the repair main list of orders. A tap on the select view builds a
 * diagnosis base bean and a relation bean from the tapped order, the activity's engine data and
 * the logged-in user and station. It signs them and hands a save query's result to the view
 * model's repair-ok live data. A tap on the check icon or the no-analysis text instead opens the
 * repair detail screen for that order.
 */
package app.repair.listener;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yk.bj.repair.R;
import com.yk.bj.repair.YkUtils;
import com.yk.bj.repair.bean.FaultRequestDiagnosisBean;
import com.yk.bj.repair.bean.FaultRequestDiagnosisListBean;
import com.yk.bj.repair.bean.OrderBean;
import com.yk.bj.repair.bean.RepairOkBean;
import com.yk.bj.repair.netBean.Resource;
import com.yk.bj.repair.ui.RepairDetailActivity;
import com.yk.bj.repair.ui.RepairMainActivity;
import com.yk.bj.repair.vm.RepairViewModel;

import java.util.TreeMap;

import app.remote.CommonUtils;
import app.remote.SourceLiveData;
import app.repair.network.RepairSaveQuery;
import app.repair.network.ServiceHolder;

public class RepairMainItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    private final RepairMainActivity activity;

    public RepairMainItemClickListener(RepairMainActivity mActivity) {
        this.activity = mActivity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int vId = view.getId();
        // The order is read before the view id is checked, so it is fetched for every child tap.
        OrderBean bean = (OrderBean) adapter.getData().get(position);
        if (vId == R.id.tv_select) {
            if (bean != null) {
                // Base bean: the order's id goes into nodeId and its diagnosis id, as a string,
                // into id; engine serial and model come from the activity.
                FaultRequestDiagnosisBean baseBean = new FaultRequestDiagnosisBean();
                baseBean.setBayesId(bean.getBayesId());
                baseBean.setEngineEin(activity.engineEin);
                baseBean.setEngineMdl(activity.engineModel);
                baseBean.setFaultType(bean.getFaultType());
                // Null link code, node name and status code are replaced by empty strings in both
                // beans.
                baseBean.setLinkCode(bean.getLinkCode() == null ? "" : bean.getLinkCode());
                baseBean.setLinkId(bean.getLinkId());
                baseBean.setNodeId(bean.getId());
                baseBean.setId(bean.getDiagnosisId() + "");
                baseBean.setOperateUserPhone(YkUtils.mLoginPhone);
                baseBean.setOperateUserId(YkUtils.mUserName);
                baseBean.setOperateUserName(YkUtils.mName);
                baseBean.setServiceStation(YkUtils.mServiceStationName);
                baseBean.setServiceStationCode(YkUtils.mServiceStationCode);
                // The model name is only set when the activity has network info; otherwise the
                // bean keeps its default.
                if (activity.networkInfo != null) {
                    baseBean.setModelName(activity.networkInfo.getModelName());
                }

                // Relation bean: here nodeId is the order's own nodeId and id is the order's id as
                // a string, unlike the base bean.
                FaultRequestDiagnosisListBean listBean = new FaultRequestDiagnosisListBean();
                listBean.setFaultType(bean.getFaultType());
                listBean.setFaultName(bean.getFaultName());
                listBean.setLinkCode(bean.getLinkCode() == null ? "" : bean.getLinkCode());
                listBean.setLinkId(bean.getLinkId());
                listBean.setNodeId(bean.getNodeId());
                listBean.setId(bean.getId() + "");
                listBean.setNodeName(bean.getNodeName() == null ? "" : bean.getNodeName());
                listBean.setStatusCode(bean.getStatusCode() == null ? "" : bean.getStatusCode());

                RepairViewModel viewModel = activity.viewModel;
                // A TreeMap keeps the keys sorted by name while createSign reads them.
                TreeMap<String, Object> params = new TreeMap<>();
                // the parameters are signed in their serialized form, then sent as the beans themselves
                params.put("faultDiagnosisBase", CommonUtils.toJson(baseBean));
                params.put("faultDiagnosisRelationBase", CommonUtils.toJson(listBean));
                // createSign sees only the JSON strings; the remove and put that follow replace
                // just these two keys, leaving anything else in the map as it was.
                CommonUtils.createSign(params);
                params.remove("faultDiagnosisBase");
                params.remove("faultDiagnosisRelationBase");
                params.put("faultDiagnosisBase", baseBean);
                params.put("faultDiagnosisRelationBase", listBean);
                SourceLiveData<Resource<RepairOkBean>> repairOkData = viewModel.repairOkResult;
                ServiceHolder serviceHolder = viewModel.netRepository;
                // The save query's result becomes the source of repairOkResult, so observers of
                // that live data receive the save outcome.
                repairOkData.setSource(new RepairSaveQuery(serviceHolder, params).result);
            } else {
                // Reached when the tapped row holds no order.
                CommonUtils.showToast(activity.getString(R.string.select_fault_information));
            }

        } else if (vId == R.id.iv_check || vId == R.id.tv_no_analysis) {
            Intent intent = new Intent(activity, RepairDetailActivity.class);
            intent.putExtra("repairId", bean.getId());
            // A status of 1 is passed on as 1; any other value, for example 2, is sent as 0.
            intent.putExtra("diagnosisStatus", bean.getDiagnosisStatus() == 1 ? 1 : 0);
            activity.startActivity(intent);
        }
    }
}
