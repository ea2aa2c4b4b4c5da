// Stand-in for the DCloud H5+ runtime's io.dcloud.common.DHInterface.IWebview: the page that called a feature.
// The host hands it in; evalJS is how a callback reaches the page's JavaScript (JSUtil.execCallback).
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

public interface IWebview {

    Activity getActivity();

    Context getContext();

    void evalJS(String script);
}
