/*
 * Stand-in for the engine's billing purchase record, handed to the purchase and consume listeners.
 */
package org.cocos2dx.lib.iaputils;

/**
 * Empty: no SKU, token or order data, unlike Google's Purchase.
 */
public class Purchase {
}
