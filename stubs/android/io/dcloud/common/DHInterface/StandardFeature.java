// Stand-in for the DCloud H5+ runtime's io.dcloud.common.DHInterface.StandardFeature (the runtime is the host
// program, not to be had here): the base of a native feature that the page's JavaScript calls. The runtime calls
// onStart once, then the feature's public (IWebview, JSONArray) methods by name.
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

public class StandardFeature {

    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }
}
