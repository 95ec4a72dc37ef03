/*
 * Stand-in for the cocos2d-x engine's in-app product entry: a product id and its type.
 */
package org.cocos2dx.lib;

public class IAPEntity {

    public String iapId;
    public int iapType;

    public IAPEntity(String iapId, int iapType) {
        this.iapId = iapId;
        this.iapType = iapType;
    }
}
