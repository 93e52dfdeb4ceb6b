/*
 * verify returns a Boolean object, so an implementation can answer null as well as true or false;
 * getStore exposes the AuthStore the source keeps.
 */
package com.zentezo.vending.base;

import com.zentezo.vending.core.AuthParams;
import com.zentezo.vending.core.AuthStore;

import mm.vending.OnPurchaseListener.StatusCode;

/**
 * A source of the copyright (licence) document: read gives its text or null, with getStatus
 * telling why.
 */
public interface CopyrightSource {

	StatusCode getStatus();

	AuthStore getStore();

	String read(AuthParams params);

	Boolean verify(AuthParams params, String response);
}
