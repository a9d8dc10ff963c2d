/*
 * Orders items bottom to top by y, then left to right by x; LevelData.save uses this order to
 * number an episode's levels by position.
 */
package com.dorlavo.game.project.stickybubbles.level;

import java.util.Comparator;

class ItemDataComparator implements Comparator<ItemData> {

	@Override
	public int compare(ItemData o1, ItemData o2) {
		if (o1.position.y < o2.position.y) return -1;
		if (o1.position.y > o2.position.y) return 1;
		if (o1.position.y == o2.position.y) {
			if (o1.position.x < o2.position.x) return -1;
			if (o1.position.x > o2.position.x) return 1;
		}
		return 0;
	}
}
