/*
 * Expands a node path into unit steps on the x/z plane and tracks how far a follower has got.
 * generateFullPath fills fullPath, preparePoints then shifts it to centred coordinates, and
 * getNextPoint with nextPointCompleted moves currentPoint forward while freezeTimer flags a stall.
 */
package com.dorlavo.game.core.jps;

import com.badlogic.gdx.math.Vector3;
import com.dorlavo.game.core.utils.GameTimer;

import java.util.ArrayList;
import java.util.List;

public class Path {

    public static enum STATE{COMPLETED, IN_PROGRESS};

    public List<Vector3> fullPath = new ArrayList<>();
    public STATE state = STATE.IN_PROGRESS;

    public int currentPoint = 0;

    GameTimer freezeTimer = new GameTimer(1500);

    /**
     * Shifts each point in place by minus half the grid and plus half a cell, so width 10 turns
     * x=3 into -1.5; calling it twice shifts again.
     */
    public void preparePoints(int width, int height) {
        Vector3 v = null;

        for (int i=0; i<fullPath.size();i++){
            v = fullPath.get(i);
            v.sub(width/2,0, height/2);
            v.add(.5f,0,.5f);
        }
    }

    public void generateFullPath(List<Node> path) {

        clear();

        Vector3 from = null;
        Vector3 to = null;
        Vector3 dir = new Vector3();
        Vector3 tmp = new Vector3();
        float dist = 0;

        for (int i=0; i<path.size()-1; i++){
            //next node
            from = new Vector3(path.get(i).x,0,path.get(i).y);
            to = new Vector3(path.get(i+1).x,0,path.get(i+1).y);

            dir.set(0,0,0);
            if (from.x>to.x) dir.x=-1;
            if (from.x<to.x) dir.x=1;
            if (from.z>to.z) dir.z=-1;
            if (from.z<to.z) dir.z=1;

            fullPath.add(from);

            tmp.set(from);
            // Steps by -1, 0 or 1 per axis until it lands exactly on the next node, which happens
            // only when both share a row, a column or a 45-degree diagonal; (0,0) to (3,3) adds
            // (1,1) and (2,2).
            do {
                tmp.add(dir);
                dist = tmp.dst(to);
                if (dist==0)
                    break;
                fullPath.add(new Vector3(tmp));
            } while (true);

        }

        if (path.size()>0){
            Node last = path.get(path.size()-1);
            Vector3 end = new Vector3(last.x,0,last.y);

            // The last node is appended unless the first stored point equals it, so a one-node
            // path yields just that point.
            if (fullPath.size()==0 || fullPath.get(0).dst(end)!=0)
                fullPath.add(end);
        }

    }

    public void clear(){
        fullPath.clear();
        state = STATE.IN_PROGRESS;
        currentPoint = 0;
    }

    public Vector3 getNextPoint() {

        if (fullPath.size()==0 || fullPath.size()<currentPoint)
            return null;

        // With size 4, currentPoint 4 gives the last point and 5 gives null.
        if (fullPath.size()<=currentPoint)
            return getLastPoint();

        return fullPath.get(currentPoint);
    }

    public boolean freezed(){
        return  !completed() && freezeTimer.elapsed();
    }

    public void nextPointCompleted(){
        if (fullPath.size()>=currentPoint) {
            currentPoint++;
            freezeTimer.reset();
        }
    }

    public boolean completed(){
        return empty() || state==STATE.COMPLETED;
    }

    public boolean empty() {
        return fullPath.size()==0;
    }

    public Vector3 getLastPoint() {
        if (completed())
            return  null;

        return fullPath.get(fullPath.size()-1);
    }
}
