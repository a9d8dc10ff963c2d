/*
 * Plain data record of an item ID, a price and a locked flag, copyable through the copy
 * constructor or clone().
 */
package com.dorlavo.game.core.ui;

public class Item implements Cloneable {

	public String itemID;
	public int price;
	public boolean locked;

	/**
	 * The no-arg form starts locked with a null ID and price 0, while the ID-only form below
	 * starts unlocked.
	 */
	public Item() {
		super();
		this.locked = true;
	}

	public Item(String itemID) {
		this(itemID, 0, false);
	}

	public Item(String itemID, int price, boolean locked) {
		super();
		this.itemID = itemID;
		this.price = price;
		this.locked = locked;
	}

	public Item(Item item) {
		this(item.itemID, item.price, item.locked);
	}

	/**
	 * Object.clone gives a field-by-field copy, so the clone shares the same itemID String.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
