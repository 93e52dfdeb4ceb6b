/*
 * The tests read getStatus after authorize to learn the reason, as they do with AuthCache;
 * queryContent returns the raw content for params.
 */
package com.zentezo.vending.core;

import mm.vending.OnPurchaseListener.StatusCode;

/**
 * A source of the pay-code authorization: authorize answers whether the user may use the pay code,
 * with getStatus telling why and getStore holding what was found.
 */
public interface Authorizer {

	Boolean authorize(AuthParams params, String sig);

	StatusCode getStatus();

	AuthStore getStore();

	String queryContent(AuthParams params);
}
