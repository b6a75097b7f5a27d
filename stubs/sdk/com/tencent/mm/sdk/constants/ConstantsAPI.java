// Stand-in for the WeChat open SDK's constants (com.tencent.mm.sdk.constants.ConstantsAPI).
// Written from the app's calls.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

    /** Type of a pay request and of its response. */
    int COMMAND_PAY_BY_WX = 5;
}
