/*
 * Contract for an inventory that can be initialised, saved and loaded, loaded from a string value
 * plus raw bytes, and asked whether it changed.
 */
package com.dorlavo.game.core.base;

public interface IInventory {

	void save();

	void load();

	void loadInventory(String value, byte[] data);

	void init();
	
	boolean isUpdated();
}
