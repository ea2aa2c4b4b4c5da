// Stand-in for the CMCC one-click login SDK (a sign-in service that can't be had here): the answer of a
// pre-fetch or a login, a JSON object with "resultCode" ("103000" is success) and, after a login, "token".
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {

    void onGetTokenComplete(int sdkRequestCode, JSONObject json);
}
