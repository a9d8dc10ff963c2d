/*
 * Holds one edge as its two Vector2D endpoints, a and b.
 */
package com.dorlavo.game.core2D.triangulate;

public class Edge2D {
    public Vector2D a;
    public Vector2D b;

    public Edge2D(Vector2D a, Vector2D b) {
        this.a = a;
        this.b = b;
    }
}
