/*
 * Finds a path on a grid of Node cells with jump point search, an A* variant that skips straight
 * runs and queues only cells where the route may turn. Callers load the grid from strings or by
 * size, set start and end, then call search(). search() resets per-cell costs, repeatedly pops the
 * lowest-f node from an ordered open list, expands it through getNext, getNeighborsPrune and jump,
 * and stops at the first goal cell it pops. The grid, start, end, the result list and several
 * scratch arrays are fields reused by every call, so returned arrays and lists are overwritten by
 * the next call.
 */
package com.dorlavo.game.core.jps;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

public class JumpPointSearch {

    /**
     * rows sizes the first map index and columns the second, so map[x][y] uses x as the row.
     */
    public int rows;
    public int columns;
    public Node[][] map;
    /**
     * end and start are standalone nodes outside map; reset() never touches them, only their
     * coordinates and copied flags are set.
     */
    private Node end = new Node(this, -1, -1);

    public Node getStart() {
        return start;
    }

    /**
     * Footprint size passed to isFree and used by isGoal and updateTargets; with 1 the coverage
     * test in isGoal reduces to the exact end cell.
     */
    public int dimension = 1;

    /**
     * Sentinel with -1 coordinates that fills unused slots of next; search skips children whose x
     * is -1.
     */
    private Node emptyNode = new Node(this, -1, -1);
    /**
     * jx and jy keep copies of the two straight sub-jump results of a diagonal jump, because jump
     * returns the shared tmpInts buffer that the second call would overwrite.
     */
    private int[] jx = new int[]{-1, -1};
    private int[] jy = new int[]{-1, -1};
    /**
     * Five slots fit the largest pruned expansion: a diagonal move gives three natural plus two
     * forced neighbours; unused slots hold -1.
     */
    private int[][] neighbors = new int[5][2];
    /**
     * One possible child per neighbour slot; eight covers the unpruned expansion of a node without
     * a parent.
     */
    private Node[] next = new Node[8];
    private List<Node> path = new ArrayList<Node>();
    private int[][] plainNeighbors = new int[8][2];
    private SortedNodeArray sortedNodeArray = new SortedNodeArray();
    private Node start = new Node(this, -1, -1);
    private int[] tmpInts;
    /**
     * Set by isGoal when a target or added-target cell is reached and cleared by reset().
     */
    boolean targetFound = false;
    /**
     * Last node looked at by getNeighbors, getNeighborsPrune or jump.
     */
    public Node currentNode = null;
    List<Node> freeNodes = new ArrayList<Node>();

    /**
     * walkable treats cells whose position is this far or farther from start on either axis as
     * blocked, which also bounds how far jump recurses.
     */
    float maxDistance = 40f;

    public JumpPointSearch(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        init();
    }

    /**
     * rows is the number of strings and columns the longest length; cells past the end of a
     * shorter string are left as Node.clear() leaves them.
     */
    public JumpPointSearch(String[] stringMap, int dim) throws IllegalFormatException {
        this.dimension = dim;

        rows = stringMap.length;
        for (int il = 0; il < stringMap.length; il++) {
            if (stringMap[il].length() > columns) {
                columns = stringMap[il].length();
            }
        }
        init();
        updateFromStringMap(stringMap);
    }

    /**
     * Old addedTarget flags are cleared first because updateTargets only sets flags; the result
     * tells whether any cell was marked for the new size.
     */
    public boolean changeDimensions(int dim) {
        this.dimension = dim;
        for (int i = 0; i < map.length; i++) {
            for (int j = 0; j < map[i].length; j++) {
                map[i][j].addedTarget = false;
            }
        }
        return updateTargets();
    }

    /**
     * Only cells flagged changedBySearch are touched: they become passable again with passRayCheck
     * off and the flag dropped.
     */
    public void clearChangedBySearch() {
        for (int i = 0; i < map.length; i++) {
            for (int j = 0; j < map[i].length; j++) {
                if (map[i][j].changedBySearch) {
                    map[i][j].changedBySearch = false;
                    map[i][j].pass = true;
                    map[i][j].passRayCheck = false;
                }
            }
        }
    }

    public void clearMap() {
        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < columns; y++) {
                map[x][y].clear();
            }
        }
    }

    public int getDimension() {
        return dimension;
    }

    public Node getEnd() {
        return end;
    }

    /**
     * Slots 0-3 hold up, right, down, left (up meaning y-1) and slots 4-7 the diagonals up-left,
     * up-right, down-right, down-left; a slot stays -1 when its cell is not walkable. Returns the
     * shared plainNeighbors array.
     */
    public int[][] getNeighbors(Node node) {

        for (int i = 0; i < plainNeighbors.length; i++)
            for (int j = 0; j < plainNeighbors[i].length; j++)
                plainNeighbors[i][j] = -1;

        currentNode = node;
        int x = node.x;
        int y = node.y;

        int above = y - 1;
        int below = y + 1;

        int left = x - 1;
        int right = x + 1;

        // Each flag is set by the two orthogonal moves bordering one diagonal, so a diagonal needs
        // at least one open side: it may pass one blocked side but never squeeze between two.
        boolean updatedAbove = false;
        boolean updatedBelow = false;
        boolean updatedLeft = false;
        boolean updatedRight = false;

        if (walkable(x, above)) {
            plainNeighbors[0][0] = x;
            plainNeighbors[0][1] = above;
            updatedAbove = true;
            updatedRight = true;
        }

        if (walkable(right, y)) {
            plainNeighbors[1][0] = right;
            plainNeighbors[1][1] = y;
            updatedRight = true;
            updatedBelow = true;
        }

        if (walkable(x, below)) {
            plainNeighbors[2][0] = x;
            plainNeighbors[2][1] = below;
            updatedBelow = true;
            updatedLeft = true;
        }

        if (walkable(left, y)) {
            plainNeighbors[3][0] = left;
            plainNeighbors[3][1] = y;
            updatedLeft = true;
            updatedAbove = true;
        }

        // Example at (5,5): if (5,4) above is blocked but (4,5) left is open, updatedAbove is true
        // and (4,4) can still be added.
        if (updatedAbove && walkable(left, above)) {
            plainNeighbors[4][0] = left;
            plainNeighbors[4][1] = above;
        }

        if (updatedRight && walkable(right, above)) {
            plainNeighbors[5][0] = right;
            plainNeighbors[5][1] = above;
        }

        if (updatedBelow && walkable(right, below)) {
            plainNeighbors[6][0] = right;
            plainNeighbors[6][1] = below;
        }

        if (updatedLeft && walkable(left, below)) {
            plainNeighbors[7][0] = left;
            plainNeighbors[7][1] = below;
        }

        return plainNeighbors;
    }

    /**
     * With no parent all eight neighbours are returned. Otherwise the move from the parent is
     * reduced to -1, 0 or 1 per axis: parent (2,3) and node (5,3) give dx = 3/3 = 1 and dy = 0/1 =
     * 0; the max with 1 avoids dividing by zero on an axis without movement.
     */
    public int[][] getNeighborsPrune(Node node) {
        Node parent = node.parent;

        int x = node.x;
        int y = node.y;

        for (int i = 0; i < neighbors.length; i++)
            for (int j = 0; j < neighbors[i].length; j++)
                neighbors[i][j] = -1;

        currentNode = node;
        if (parent != null) {
            int px = parent.x;
            int py = parent.y;
            int dx = Math.max(Math.abs(x - px), 1);
            int dy = Math.max(Math.abs(y - py), 1);
            dx = (x - px) / dx;
            dy = (y - py) / dy;

            // Straight move: keep the cell ahead, plus the diagonal-ahead cell on each side whose
            // side cell is blocked (forced neighbours); nothing is kept when the cell ahead is
            // blocked.
            if (dx == 0 || dy == 0) {
                if (dx == 0) {
                    if (walkable(x, y + dy)) {
                        if (walkable(x, y + dy)) {
                            neighbors[0][0] = x;
                            neighbors[0][1] = y + dy;
                        }
                        if (!walkable(x + 1, y)) {
                            neighbors[1][0] = x + 1;
                            neighbors[1][1] = y + dy;
                        }
                        if (!walkable(x - 1, y)) {
                            neighbors[2][0] = x - 1;
                            neighbors[2][1] = y + dy;
                        }
                    }
                } else {
                    if (walkable(x + dx, y)) {
                        if (walkable(x + dx, y)) {
                            neighbors[0][0] = x + dx;
                            neighbors[0][1] = y;
                        }
                        if (!walkable(x, y + 1)) {
                            neighbors[1][0] = x + dx;
                            neighbors[1][1] = y + 1;
                        }
                        if (!walkable(x, y - 1)) {
                            neighbors[2][0] = x + dx;
                            neighbors[2][1] = y - 1;
                        }
                    }
                }
            } else {
                // Diagonal move: the two orthogonal cells ahead are natural neighbours, the
                // diagonal one is kept when either is open, and a cell behind a blocked side
                // becomes forced when the orthogonal next to it is open.
                if (walkable(x, y + dy)) {
                    neighbors[0][0] = x;
                    neighbors[0][1] = y + dy;
                }
                if (walkable(x + dx, y)) {
                    neighbors[1][0] = x + dx;
                    neighbors[1][1] = y;
                }
                if (walkable(x, y + dy) || walkable(x + dx, y)) {
                    neighbors[2][0] = x + dx;
                    neighbors[2][1] = y + dy;
                }
                if (!walkable(x - dx, y) && walkable(x, y + dy)) {
                    neighbors[3][0] = x - dx;
                    neighbors[3][1] = y + dy;
                }
                if (!walkable(x, y - dy) && walkable(x + dx, y)) {
                    neighbors[4][0] = x + dx;
                    neighbors[4][1] = y - dy;
                }
            }
            // Unfilled slots stay -1, which jump rejects because walkable fails off the grid.
            return neighbors;
        }
        return getNeighbors(node);
    }

    /**
     * Jumps from each pruned neighbour and offers the jump point as a child only if it has f of
     * zero or less, read as not reached since reset, or its stored g exceeds the new cost. Slot i
     * of next matches neighbour slot i; the shared array is returned.
     */
    private Node[] getNext(Node node) {
        for (int i = 0; i < 8; i++)
            next[i] = emptyNode;

        int[][] neighbours = getNeighborsPrune(node);
        for (int i = 0; i < neighbours.length; i++) {
            int[] jumpPoint = jump(neighbours[i][0], neighbours[i][1], node.x, node.y);
            if (jumpPoint[0] != -1) {
                // These locals shadow the jx and jy fields.
                int jx = jumpPoint[0];
                int jy = jumpPoint[1];
                // Cost is the Euclidean step plus the parent's g: node g 2 at (1,1), jump point
                // (4,5) gives 5 + 2 = 7.
                float f = toPointApprox(jx, jy, node.x, node.y) + node.g;
                if (map[jx][jy].f <= 0 || map[jx][jy].g > f) {
                    // The second argument, the distance to end, is the heuristic part.
                    map[jx][jy].update(toPointApprox(jx, jy, node.x, node.y) + node.g, toPointApprox(jx, jy, end.x, end.y), node);
                    next[i] = map[jx][jy];
                }
            }
        }
        return next;
    }

    /**
     * Negative or too large coordinates throw inside the try and give null.
     */
    public Node getNode(int x, int y) {
        try {
            return map[x][y];
        } catch (Exception e) {
            return null;
        }
    }

    public List<Node> getPath() {
        return path;
    }

    /**
     * Must run before anything reads map, next or tmpInts; both constructors call it.
     */
    private void init() {
        map = new Node[rows][columns];
        for (int x = 0; x < rows; x++)
            for (int y = 0; y < columns; y++)
                map[x][y] = new Node(this, x, y);

        for (int i = 0; i < 8; i++)
            next[i] = new Node(this, -1, -1);

        this.tmpInts = new int[2];
    }

    /**
     * Besides marked cells, a cell counts when end lies in the dimension-wide square starting at
     * it: with dimension 2, cell (4,6) covers end (5,7) since 4<=5<=5 and 6<=7<=7. Off-grid cells
     * throw and give false.
     */
    public boolean isGoal(int x, int y) {

        try {
            if (map[x][y].target || map[x][y].addedTarget) {
                targetFound = true;
                return true;
            } else {
                if (x <= end.x && ((x + dimension - 1) >= end.x)) //check x
                    if (y <= end.y && ((y + dimension - 1) >= end.y))//check y
                        return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Steps from (px,py) through (x,y) in the same direction until a cell is blocked (-1,-1), is a
     * goal, or has a forced neighbour, returning that cell in the shared tmpInts buffer, which
     * callers must read before the next call.
     */
    public int[] jump(int x, int y, int px, int py) {
        int dx = Math.max(Math.abs(x - px), 1);
        int dy = Math.max(Math.abs(y - py), 1);
        dx = (x - px) / dx;
        dy = (y - py) / dy;

        if (!walkable(x, y))
            return tmpInt(-1, -1);

        if (isGoal(x, y))
            return tmpInt(x, y);

        currentNode = getNode(x, y);
        // A forced neighbour is an open cell diagonally ahead behind a blocked side cell; its
        // presence makes this cell a jump point.
        if (dx != 0 && dy != 0) {
            if ((walkable(x - dx, y + dy) && !walkable(x - dx, y)))
                return tmpInt(x, y);
            else if ((walkable(x + dx, y - dy) && !walkable(x, y - dy))) return tmpInt(x, y);
        } else if (dx != 0) {
            if (walkable(x + dx, y + 1) && !walkable(x, y + 1)) {
                return tmpInt(x, y);
            } else if (walkable(x + dx, y - 1) && !walkable(x, y - 1)) {
                return tmpInt(x, y);
            }
        } else {
            if (walkable(x + 1, y + dy) && !walkable(x + 1, y)) {
                return tmpInt(x, y);
            } else if (walkable(x - 1, y + dy) && !walkable(x - 1, y)) {
                return tmpInt(x, y);
            }
        }

        // A diagonal cell is also a jump point when a straight jump along either axis from it
        // finds one, so the search can turn there.
        if ((dx != 0) && (dy != 0)) {
            // jump() returns the shared tmp array, so the results are copied
            int[] jumpX = jump(x + dx, y, x, y);
            jx[0] = jumpX[0];
            jx[1] = jumpX[1];
            // Both sub-jumps are straight, so they never write jx or jy and the first copy is
            // still intact for the test below.
            int[] jumpY = jump(x, y + dy, x, y);
            jy[0] = jumpY[0];
            jy[1] = jumpY[1];
            if (jx[0] != -1 || jy[0] != -1) {
                return tmpInt(x, y);
            }
        }

        // On a straight move one delta is zero, so the second test re-checks (x,y), already known
        // walkable, and the run always goes on; a diagonal goes on only when an orthogonal side is
        // open. Each step adds one recursion level.
        if (walkable(x + dx, y) || walkable(x, y + dy))
            return jump(x + dx, y + dy, x, y);
        else return tmpInt(-1, -1);
    }

    /**
     * Walks parent links from the goal, inserting at the front so the list runs from the start
     * side to the goal; the first node without a parent is left out and a null node gives an empty
     * list. Returns the shared path list.
     */
    public List<Node> pathCreate(Node node) {
        path.clear();
        while (node != null && node.parent != null) {
            try {
                path.add(0, node);
            } catch (Exception e) {
            }
            node = node.parent;
        }
        return path;
    }

    /**
     * Rows print from the highest index down; here y indexes rows and x columns, matching map's
     * row-first order. Passable cells show '-', blocked or missing ones 'X'.
     */
    public void print() {
        for (int y = rows - 1; y >= 0; y--) {
            for (int x = 0; x < columns; x++) {
                Node node = getNode(y, x);
                if (node != null && node.pass) {
                    System.out.print("-");
                } else {
                    System.out.print("X");
                }
            }
            System.out.println();
        }
        System.out.println();
    }

    /**
     * The header shows the size of the last search result, not of the argument. With simplePrint a
     * cell shows the index of the first point whose x equals its row and z its column; other cells
     * show S, E, T, A or blank in that priority, X when not passable, or the clearance when asked.
     */
    public void printFullPath(boolean printNodeClearences, boolean simplePrint, Path path) {//Prints map with result path
        if (path == null)
            return;
        System.out.println("Path length: " + this.path.size());
        System.out.println("Dimension: " + dimension);

        for (int y = rows - 1; y >= 0; y--) {
            for (int x = 0; x < columns; x++) {
                boolean printed = false;
                if (simplePrint) {
                    for (int i = 0; i < path.fullPath.size(); i++) {
                        Vector3 p = path.fullPath.get(i);
                        if (p.x == y && p.z == x) {
                            printed = true;
                            System.out.print(i + "|");
                            break;
                        }
                    }
                }
                if (!printed) {
                    String c = " |";
                    if (start.x == y && start.y == x)
                        c = "S|";
                    else if (end.x == y && end.y == x)
                        c = "E|";
                    else if (map[y][x].target)
                        c = "T|";
                    else if (map[y][x].addedTarget)
                        c = "A|";

                    System.out.print(map[y][x].pass ? (printNodeClearences ? "" + map[y][x].clearance + "|" : c) : "X|");
                }
            }
            System.out.println();
        }
    }

    /**
     * Cells are four characters wide and the player cell shows P before any path step. A point
     * matches when its x equals the row and its y the column; the loop doesn't break, so the last
     * matching index is shown.
     */
    public void printFullPathWithObject(boolean printNodeClearences, boolean simplePrint, Path path, Node player) {//Prints map with result path
        if (path == null)
            return;
        System.out.println("Path length: " + this.path.size());
        System.out.println("Dimension: " + dimension);

        for (int y = rows - 1; y >= 0; y--) {
            for (int x = 0; x < columns; x++) {
                boolean printed = false;
                if (simplePrint) {
                    // first check is player there
                    if (player.x == y && player.y == x) {
                        printed = true;
                        System.out.print(" P |");
                    }
                    if (!printed) {
                        int pathStep = -1;
                        for (int i = 0; i < path.fullPath.size(); i++) {
                            Vector3 p = path.fullPath.get(i);
                            if (p.x == y && p.y == x) {
                                pathStep = i;
                            }
                        }
                        // Padding keeps width: 7 prints " 7 |", 42 prints " 42|", 123 prints
                        // "123|".
                        if (pathStep != -1) {
                            if (pathStep < 100)
                                System.out.print(" ");
                            System.out.print(pathStep);
                            if (pathStep <= 9)
                                System.out.print(" ");
                            System.out.print("|");
                            printed = true;
                        }
                    }
                }
                if (!printed) {
                    String c = "   |";
                    if (start.x == y && start.y == x)
                        c = " S |";
                    else if (end.x == y && end.y == x)
                        c = " E |";
                    else if (map[y][x].target)
                        c = " T |";
                    else if (map[y][x].addedTarget)
                        c = " A |";

                    System.out.print(map[y][x].pass ? (printNodeClearences ? "" + map[y][x].clearance + "|" : c) : " X |");
                }
            }
            System.out.println();
        }
    }

    /**
     * Cells on the node list from the last search are marked with *, the rest follow the same
     * legend as printFullPath.
     */
    public void printPath(boolean printNodeClearences, boolean simplePrint) {//Prints map with result path
        if (path == null)
            return;
        System.out.println("Path length: " + this.path.size());
        System.out.println("Dimension: " + dimension);

        for (int y = rows - 1; y >= 0; y--) {
            for (int x = 0; x < columns; x++) {
                boolean printed = false;
                if (simplePrint) {
                    for (int i = 0; i < this.path.size(); i++) {
                        if (path == null || path.get(i) == null)
                            continue;
                        if (this.path.get(i).x == y && this.path.get(i).y == x) {
                            printed = true;
                            System.out.print(printNodeClearences ? "" + map[y][x].clearance + "*" : "*}");
                            break;
                        }
                    }
                }

                if (!printed) {
                    String c = " |";
                    if (start.x == y && start.y == x)
                        c = "S|";
                    else if (end.x == y && end.y == x)
                        c = "E|";
                    else if (map[y][x].target)
                        c = "T|";
                    else if (map[y][x].addedTarget)
                        c = "A|";

                    System.out.print(map[y][x].pass ? (printNodeClearences ? "" + map[y][x].clearance + "|" : c) : "X|");
                }
            }
            System.out.println();
        }
    }

    /**
     * Rebuilds the shared freeNodes list from every pass cell on each call.
     */
    public List<Node> getFreeNodes() {
        freeNodes.clear();
        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < columns; y++) {
                if (map[x][y].pass)
                    freeNodes.add(map[x][y]);
            }
        }
        return freeNodes;
    }

    /**
     * Passes zero costs and a null parent to update for every cell, zeroes clearance and empties
     * the open list and path; start, end and pass or target flags are kept.
     */
    public void reset() {
        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < columns; y++) {
                map[x][y].update(0, 0, null);
                map[x][y].clearance = 0;
            }
        }
        targetFound = false;
        sortedNodeArray.clear();
        path.clear();
    }

    /**
     * Nothing stops a node from being queued again when a cheaper route updates it. Returns null
     * when the open list empties without reaching a goal.
     */
    public List<Node> search() {//Search for closest target
        reset();

        sortedNodeArray.add(start);
        do {
            Node currNode = sortedNodeArray.pop();
            if (isGoal(currNode.x, currNode.y)) {
                return pathCreate(currNode);
            }

            for (Node child : getNext(currNode)) {
                // Slots without a child still hold emptyNode and are skipped by the -1 test.
                if (child != null && child.x != -1 && child.y != -1) {
                    sortedNodeArray.add(child);
                }
            }

        } while (sortedNodeArray.size() != 0);
        return null;
    }

    /**
     * Coordinates are stored before the lookup, so out-of-range values are kept and only the flag
     * copies are skipped.
     */
    public void setEnd(int x, int y) {
        try {
            end.x = x;
            end.y = y;
            end.passRayCheck = map[x][y].passRayCheck;
            end.pass = map[x][y].pass;
        } catch (Exception e) {
        }
    }

    /**
     * The cell's previous pass flag is saved on start before the cell is forced passable.
     */
    public void setStart(int x, int y) {
        try {
            start.x = x;
            start.y = y;
            start.passRayCheck = map[x][y].passRayCheck;
            start.pass = map[x][y].pass;
            map[x][y].pass = true;
        } catch (Exception e) {
        }
    }

    /**
     * One shared two-int buffer; each call overwrites what the previous call returned.
     */
    public int[] tmpInt(int x, int y) {
        tmpInts[0] = x;
        tmpInts[1] = y;
        return tmpInts;
    }

    /**
     * Euclidean distance: (0,0) to (3,4) gives 5. The abs calls change nothing since the terms are
     * squared.
     */
    public float toPointApprox(float x1, float y1, int x2, int y2) {
        return (float) Math.sqrt(Math.pow(Math.abs(x1 - x2), 2) + Math.pow(Math.abs(y1 - y2), 2));
    }

    /**
     * String x, character y fill map[x][y]: 'S' and 'E' move start or end and open the cell, 'T'
     * opens and marks a target, a space opens, any other character blocks. A repeated S or E keeps
     * the last one in scan order.
     */
    public void updateFromStringMap(String[] stringMap) {

        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < columns; y++) {
                map[x][y].clear();
            }
        }

        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < stringMap[x].length(); y++) {
                char charAt = stringMap[x].charAt(y);
                if (charAt == 'S') {
                    start.x = x;
                    start.y = y;
                    map[x][y].pass = true;
                } else if (charAt == 'E') {
                    end.x = x;
                    end.y = y;
                    map[x][y].pass = true;
                } else if (charAt == 'T') {
                    map[x][y].pass = true;
                    map[x][y].target = true;
                } else if (charAt == ' ') {
                    map[x][y].pass = true;
                } else {
                    map[x][y].pass = false;
                }
            }
        }
        // Marks added targets for the current dimension once the targets are known.
        updateTargets();
    }

    /**
     * For each target, marks the free cells of the dimension-wide square reaching toward lower
     * indices, the cells whose square covers the target as isGoal measures it. With dimension 2
     * target (5,5) checks (5,5), (5,4), (4,5), (4,4). An index below zero throws and ends that
     * target's square; scanning carries on.
     */
    private boolean updateTargets() {
        boolean targetAdded = false;
        for (int i = 0; i < map.length; i++) {
            for (int j = 0; j < map[i].length; j++) {
                if (map[i][j].target == true) {
                    try {
                        for (int ii = i; ii > i - dimension; ii--) {
                            for (int jj = j; jj > j - dimension; jj--) {
                                if (map[ii][jj].isFree(dimension)) {
                                    map[ii][jj].addedTarget = true;
                                    targetAdded = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        return targetAdded;
    }

    /**
     * Off-grid coordinates throw and count as not walkable, which is how -1 slots and grid edges
     * end jumps.
     */
    private boolean walkable(int x, int y) {
        try {
            if (map[x][y].isFree(dimension)) {
                Vector2 start2d = start.getPosition();
                Vector2 node2d = map[x][y].getPosition();
                if (Math.abs(start2d.x - node2d.x) < maxDistance && Math.abs(start2d.y - node2d.y) < maxDistance)
                    return true;
            }
        } catch (Exception e) {
        }
        return false;


    }

    public boolean check(Node a, Node b) {
        return true;
    }

    /**
     * Slots 0 to elementsIndex-1 are kept sorted by ascending f.
     */
    private class SortedNodeArray {
        private Node[] elements = new Node[50];
        private int elementsIndex = 0;
        private int incrementSize = 50;

        /**
         * Inserts before the first node with strictly greater f, so equal-f nodes leave in
         * insertion order; the swap loop shifts later nodes right by one.
         */
        public void add(Node element) {
            elements = resizeArrayIfNeeded(elements, elementsIndex);
            for (int i = 0; i < elementsIndex; i++) {
                if (elements[i] == null || elements[i].f > element.f) {
                    Node best = elements[i];
                    elements[i] = element;
                    elementsIndex++;
                    for (int i2 = i + 1; i2 < elementsIndex; i2++) {
                        Node temp = elements[i2];
                        elements[i2] = best;
                        best = temp;
                    }
                    return;
                }
            }
            elements[elementsIndex++] = element;
        }

        public void clear() {
            for (int i = 0; i < elements.length; i++)
                elements[i] = null;
            elementsIndex = 0;
        }

        /**
         * Takes slot 0 and shifts the rest left; reading elements[i + 1] stays in bounds because
         * resizing keeps a spare slot past the last element. Callers check size() first, as search
         * does.
         */
        public Node pop() {
            try {
                Node be = elements[0];
                for (int i = 0; i < elementsIndex; i++)
                    elements[i] = elements[i + 1];

                elementsIndex--;
                return be;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Grows when fewer than two slots are left beyond the current count: length 50 with index
         * 49 gives 100. New slots get placeholder nodes with -1 coordinates.
         */
        private Node[] resizeArrayIfNeeded(Node[] original, int listBufferIndex) {
            if (original.length > listBufferIndex + 1) {
                return original;
            } else {
                Node[] temp = new Node[original.length + incrementSize];
                System.arraycopy(original, 0, temp, 0, original.length);
                for (int i = original.length; i < temp.length; i++) {
                    temp[i] = new Node(JumpPointSearch.this, -1, -1);
                }
                return temp;
            }
        }

        public int size() {
            return elementsIndex;
        }
    }
}
