/*
 * Declares one method through which implementers return an identifier string.
 */
package com.dorlavo.game.core.gameobject;

public interface IGameObjectDetails {

    String getID();

}
