/*
 * Stand-in for the engine's billing result: a response code; 0 is success.
 */
package org.cocos2dx.lib.iaputils;

public class IabResult {

    int mResponse;

    /**
     * Takes no message, unlike Google's billing helper, whose IabResult also stores and returns a
     * message.
     */
    public IabResult(int response) {
        mResponse = response;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
