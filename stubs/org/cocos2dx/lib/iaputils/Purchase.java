/*
 * Stand-in for the engine's billing purchase record: the product bought.
 */
package org.cocos2dx.lib.iaputils;

public class Purchase {

    String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
