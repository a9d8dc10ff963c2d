/*
 * Holds one grid cell of a jump point search: grid indices, a walkable flag, costs with f = g + h,
 * a parent link for tracing a path back, and cached clearance. isFree scans the owning search's
 * map, and the position getters map indices to cell centres with y as the first component.
 */
package com.dorlavo.game.core.jps;

import com.badlogic.gdx.math.Vector2;

public class Node {

    public boolean addedTarget = false;
    public boolean changedBySearch = false;
    public int clearance = 0;

    public int objects = 0;
    public float f = 0;
    public float g = 0;
    public float h = 0;
    public Node parent = null;

    public boolean pass = true;
    public boolean passRayCheck = false;

    public boolean target = false;
    public int x = -1;
    public int y = -1;
    public Vector2 position = new Vector2();
    Vector2 tmpV = new Vector2();

    private JumpPointSearch jumpPointSearch;

    public Node(){
    }

    public Node(JumpPointSearch jumpPointSearch){
        this.jumpPointSearch = jumpPointSearch;

    }

    public Node(JumpPointSearch jumpPointSearch, int x, int y){
        this.jumpPointSearch = jumpPointSearch;
        this.x = x;
        this.y = y;
    }

    public void clear() {
        f = g = h =  0;
        clearance  = 0;
        pass = true;
        passRayCheck = false;
        parent = null;
        target = false;
        objects = 0;
    }

    public boolean isFree() {
        return pass;
    }

    /**
     * Scans cells from x-radius to x+radius-1, and likewise for y, so checkRadius 4 covers a 4x4
     * block and 3 covers 2x2. Off-map cells throw and count as blocked. A failed scan can leave
     * clearance at 1, so later checks wider than 1 return false from the cache.
     */
    public boolean isFree(int checkRadius) {
        boolean result = true;
        if (checkRadius==1)
            return pass;

        // Cached clearance from an earlier check
        if (clearance>0)
            return pass && clearance>=checkRadius;

        if (jumpPointSearch.map[x][y].pass)
            clearance = 1;

        int radius = checkRadius/2;

        for(int i=x-radius; i<x+radius; i++)
            for(int j=y-radius; j<y+radius; j++){
                try {
                    if (!jumpPointSearch.map[i][j].pass)
                        return false;
                } catch (Exception e){
                    return false;
                }
            }

        clearance = checkRadius;

        return result;
    }

    public void update(float g, float h, Node parent) {
        this.g = g;
        this.h = h;
        this.f = this.g + this.h;
        this.parent = parent;
    }

    public Vector2 getPosition() {
        // x=2, y=5 gives (5.5, 2.5), and the same vector object is returned on every call.
        return position.set(y+.5f, x+.5f);
    }

    public Vector2 getPositionReal() {
        if (jumpPointSearch == null)
            return  tmpV.set(-1000, -1000);

        tmpV.set(y+.5f,x+.5f);
        return tmpV.add(-jumpPointSearch.rows/2,-jumpPointSearch.columns/2);
    }
}
