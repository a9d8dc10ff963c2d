/*
 * Holds one bubble's name, core, cage, id, position and speed, plus an integer set named
 * connected; each instance gets fresh zero vectors.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.badlogic.gdx.math.Vector2;

import java.util.HashSet;

public class BubbleData
{
    public String name;
    public String core;
    public String cage;
    public Integer id;
    public Vector2 position = new Vector2();
    public Vector2 speed = new Vector2();
    public HashSet<Integer> connected = new HashSet<Integer>();
}
