/*
 * Declares an empty interface that has no methods to implement.
 */
package com.dorlavo.game.core.gameobject;

public interface IGameObjectAction {

}
