/*
 * Stand-in for the engine's in-app billing helper. There is no store here: every purchase answers
 * unpaid (user cancelled) unless a test's own call to answerPaidForTest makes it answer paid.
 * Nothing in the app sets that.
 */
package org.cocos2dx.lib.iaputils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static boolean answerPaid = false;

    private boolean asyncInProgress = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: makes every later purchase answer paid (true) or unpaid (false). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public void flagEndAsync() {
        asyncInProgress = false;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (asyncInProgress) {
            throw new IllegalStateException("Another billing operation is in progress");
        }
        asyncInProgress = true;
        IabResult result;
        Purchase purchase = null;
        if (answerPaid) {
            result = new IabResult(BILLING_RESPONSE_RESULT_OK);
            purchase = new Purchase();
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED);
        }
        flagEndAsync();
        // Answers synchronously inside the call with no setup check. Google's billing helper
        // requires setup first and answers later through handleActivityResult, after the store's
        // purchase screen.
        listener.onIabPurchaseFinished(result, purchase);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // Always reports success at once on the caller's thread; Google's helper consumes on a
        // background thread and reports the store's result.
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK));
    }
}
