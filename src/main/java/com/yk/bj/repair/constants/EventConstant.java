package com.yk.bj.repair.constants;

/**
 * 诊断事件关键字
 */
public class EventConstant {

    /*******************************诊断故障页面*********************************/

    /**
     * 故障诊断页面 选择项回调事件关键字
     */
    public static final String EVENT_FAULT_SELECT_CALL_BACK = "fault_select_call_back";

    /**
     * 故障诊断提交页面 备件选择回调事件关键字
     */
    public static final String EVENT_FAULT_DIAGNOSIS_CODE = "fault_diagnosis_code";

    /**
     * 故障诊断页面 选择原因能否判定回调事件
     */
    public static final String EVENT_REASON_CHECK="reason_check_status";

}
