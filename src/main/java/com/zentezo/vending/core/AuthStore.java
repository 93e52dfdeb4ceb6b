package com.zentezo.vending.core;

/**
 * What an authorization or licence check keeps of its result.
 */
public interface AuthStore {
}
