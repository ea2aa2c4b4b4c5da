package app.util;

import com.yk.bj.repair.constants.EventConstant;

/**
 * Event keys of the diagnosis screens: CHECK_STATUS is posted when a cause has been judged, and the detail and
 * history screens reload on it.
 */
public final class FaultEventHelper {
    private static final FaultEventHelper INSTANCE = new FaultEventHelper();

    public final String CHECK_STATUS = EventConstant.EVENT_REASON_CHECK;

    private FaultEventHelper() {
    }

    public static FaultEventHelper getInstance() {
        return INSTANCE;
    }
}
