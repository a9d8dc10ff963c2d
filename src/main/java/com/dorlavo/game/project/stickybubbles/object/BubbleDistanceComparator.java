/*
 * Orders bubbles nearest-first by straight-line distance from the bubble gun's position;
 * BubbleGun.instance must be set during any comparison.
 */
package com.dorlavo.game.project.stickybubbles.object;

import java.util.Comparator;

class BubbleDistanceComparator implements Comparator<Bubble> {

    @Override
    public int compare(Bubble b1, Bubble b2) {
        float d1 = BubbleGun.instance.position.dst(b1.position);
        float d2 = BubbleGun.instance.position.dst(b2.position);
        if (d1 < d2) return -1;
        else {
            if (d1 == d2) return 0;
            else return 1;
        }
    }
}
