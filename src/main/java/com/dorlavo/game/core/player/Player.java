/*
 * Holds one shared game object as the current player in a public static field, which change simply
 * replaces.
 */
package com.dorlavo.game.core.player;

import com.dorlavo.game.core.base.IGameObject;
import com.dorlavo.game.core.base.IInputController;

public class Player {
  public static IGameObject player;
  private static IInputController cameraInputController;

  public static void change(IGameObject newPlayer) {
    player = newPlayer;
  }
}
