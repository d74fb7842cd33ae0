// Stand-in for the old cloud SDK's third-party login result (com.p2p.core.network), read from NetManager's JSON.
package com.p2p.core.network;

import com.libhttp.entity.HttpResult;

public class ThirdPartyLoginResult extends HttpResult {
    public String contactId, phone, email, sessionId, sessionId2, rCode1, rCode2, countryCode, autoId;
}
