/*
 * Declares an empty public interface with no methods or constants.
 */
package com.dorlavo.game.core.player;

public interface IPlayer {
}
