package com.dorlavo.game.core.base;

/**
 * hasConnection lets callers check for connectivity before using network services.
 */
public interface INetwork {

	void initServices();

	void startServices();
	/**
	 * Returns whether there is an Internet connection available.
	 */
	boolean hasConnection();
}
