package com.dorlavo.game.core2D.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Texture shaping utils. Groups connected pixels of a texture and traces the contour of every group.
 */

public class Shaper {
	/**
	 * Gates debugImageOutput only; the pixel count printed by groupPixels is not affected.
	 */
	private static boolean enabledDebugOutput = false;
	
	/**
	 * Offsets of the eight neighbours, numbered clockwise from upper-left as in the diagram below;
	 * y grows downward.
	 */
	static Vector2 []neighbors = new Vector2[8];
	/**
	 * Each path lists seven neighbour indices in clockwise order and leaves out the one just
	 * before its start: leftPath skips 7, rightPath 3, upPath 1, downPath 5. getPathDirection
	 * compares these arrays by identity, so they must never be reassigned.
	 */
	static int []leftPath = new int[7];
	static int []rightPath = new int[7];
	static int []upPath = new int[7];
	static int []downPath = new int[7];
	/**
	 * Scratch vector shared by every call of getContours.
	 */
	static Vector2 tmpV = new Vector2();
	
	static {
		init();
	}
	
	// queue of points for the flood fill in groupPixels
	static Vector2 connectedPoints[] = null;

	// 0  1  2
	//  \ | /
	// 7- * -3
	//  / | \
	// 6  5  4
	private static void init() {
		neighbors[0] = new Vector2(-1,-1);
		neighbors[1] = new Vector2(0,-1);
		neighbors[2] = new Vector2(1,-1);

		neighbors[3] = new Vector2(1,0);

		neighbors[4] = new Vector2(1,1);
		neighbors[5] = new Vector2(0,1);
		neighbors[6] = new Vector2(-1,1);

		neighbors[7] = new Vector2(-1,0);

		for (int i = 0; i < 7; i++) {
			leftPath[i] = i;
			// Example for i = 5: rightPath gets 9 - 8 = 1, upPath 7, downPath 11 - 8 = 3.
			int h = i + 4;
			if (h > 7) h -= 8;
			rightPath[i] = h;
			h = i + 2;
			if (h > 7) h -= 8;
			upPath[i] = h;
			h = i + 6;
			if (h > 7) h -= 8;
			downPath[i] = h;
		}
	}

	enum  Direction {
		LEFT, RIGHT, UP, DOWN;
	}

	public static void debugImageOutput(int[][] image) {
		if (!enabledDebugOutput) return;
		
		System.out.println("-------");
		for (int y = 0; y < image.length; y++) {
			for (int x = 0; x < image.length; x++) {
				System.out.print(image[x][y]);
			}
			System.out.println();
		}
		System.out.println("-------");
	}
	
	public static void debugImage1() {
		int [][]image = new int[5][5];

		image[0] = new int[] {0,0,0,0,0};
		image[1] = new int[] {0,0,1,0,0};
		image[2] = new int[] {0,1,1,1,0};
		image[3] = new int[] {0,0,1,0,0};
		image[4] = new int[] {0,0,0,0,0};
	}
	
	public static void debugImage2() {
		int [][]image = new int[7][7];

		image[0] = new int[] {0,0,0,0,0,0,0};
		image[1] = new int[] {0,1,1,1,1,0,0};
		image[2] = new int[] {0,1,1,1,0,1,0};
		image[3] = new int[] {0,1,1,0,1,1,0};
		image[4] = new int[] {0,1,0,1,1,1,0};
		image[5] = new int[] {0,0,1,1,1,1,0};
		image[6] = new int[] {0,0,0,0,0,0,0};
	}

	public static List<List<Vector2>> getContours(Texture texture) {
		//--------------------------------------------------
		// convert to binary image
		//--------------------------------------------------
		texture.getTextureData().prepare();
		
		// Any pixel whose RGBA8888 value is not 0 counts as shape; only fully transparent black is
		// background.
		Pixmap pixmap = texture.getTextureData().consumePixmap();
		
		int width = pixmap.getWidth();
		int height = pixmap.getHeight();
		// Indexed [x][y], unlike the row-by-row pixmap scan.
		int[][] image = new int[width][height];

		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				image[j][i] = pixmap.getPixel(j, i) != 0 ? 1 : 0;
			}
		}
		if (texture.getTextureData().disposePixmap()) pixmap.dispose();

		// After this, 0 is background and every connected region carries its own id from 2 upward.
		groupPixels(image, width, height); // set groups numbers

		List<List<Vector2>> ret = new ArrayList<List<Vector2>>();
		List<List<Direction>> listDirections = new ArrayList<List<Direction>>();
		// Must match the first id given by groupPixels; contours are traced for ids 2, 3, 4 and so
		// on in order.
		int groupNo = 2;
		
		while (true) {
			int startX = -1;
			int startY = -1;
			
			List<Direction> directions = new ArrayList<Direction>();

			//--------------------------------------------------
			// find start position
			//--------------------------------------------------
			for (int i = 0; i < height && startX == -1; i++) {
				for (int j = 0; j < width; j++) {
					if (image[j][i] == groupNo) {
						startX = j;
						startY = i;
						break;
					}
				}
			}
			
			// no more groups
			if (startX == -1) {
				// Ids are consecutive, so the first id with no pixel ends the search.
				return ret;
			}
			
			List<Vector2> positions = new ArrayList<Vector2>();
			Vector2 position = new Vector2(startX,startY);
			positions.add(new Vector2(position));
			int []path = leftPath;
			directions.add(Direction.LEFT);

			Vector2 tmp = new Vector2();

			// mark visited pixel
			image[(int)position.x][(int)position.y] = groupNo;

			//--------------------------------------------------
			// edge tracking
			//--------------------------------------------------
			Direction direction = Direction.LEFT;  // only for consistency
			int counter = 1;
			
			for (boolean run = true; run; counter++) {
				// Caps the trace at 10000 steps in case the start pixel is never reached again;
				// positions traced so far are still returned.
				if(counter > 10000)
					break;

				// Neighbours outside the image count as background.
				for (int h = 0; h < 7; h++) {
					tmpV.set(neighbors[path[h]].x + position.x, neighbors[path[h]].y + position.y);

					// Checked before occupancy so reaching the start closes the contour even
					// though that pixel is marked.
					if(tmpV.x == startX && tmpV.y == startY) { // a path is closed
						// Neighbour one step counter-clockwise of the hit, wrapping 0 to 7; the
						// new path is derived from where it lies relative to the hit.
						int pathNr = path[h] == 0 ? 7 : path[h] - 1;  // previous position
						tmp.set(neighbors[pathNr].x + position.x, neighbors[pathNr].y + position.y);
						path = getPath(tmpV,tmp);
						direction = getPathDirection(path);
						directions.add(direction);
						run = false;
						break;
					}

					// Any nonzero value counts, whatever group number it carries.
					if (getValue(image, (int)tmpV.x, (int)tmpV.y, width, height) != 0) {
						int lf = path[h] == 0 ? 7 : path[h] - 1;

						// set new direction
						tmp.set(neighbors[lf].x + position.x, neighbors[lf].y + position.y);
						// Example: hit at neighbour 3 (1,0), previous neighbour 2 (1,-1) lies
						// above it, so upPath is chosen and the next search starts at neighbour 2
						// of the new pixel.
						int []npath = getPath(tmpV,tmp);
						position.set(tmpV);
						image[(int)tmpV.x][(int)tmpV.y] = groupNo;
						// Only pixels where the path changes are stored, so straight runs add no
						// points and positions holds the start plus the turning pixels.
						if (path != npath) {
							path = npath;
							direction = getPathDirection(path);
							directions.add(direction);
							positions.add(new Vector2(position));
						}
						else {
							path = npath;
						}
						break;
					}
				}
			}

			if(positions.size() > 0) {
				debugImageOutput(image);
				debugImageOutput(image);

				ret.add(positions);
				listDirections.add(directions);
				groupNo++;
			}
		}
	}

	/**
	 * Relies on identity with the four path arrays; returns null for anything else, including a
	 * null from getPath.
	 */
	private static Direction getPathDirection(int[] path) {
		if (path == leftPath)
			return Direction.LEFT;
		else if (path == rightPath)
			return Direction.RIGHT;
		else if (path == upPath)
			return Direction.UP;
		else if (path == downPath)
			return Direction.DOWN;
		
		return null;
	}

	// later checks take precedence over earlier ones
	private static int[] getPath(Vector2 pt, Vector2 ptn) {
		// Vertical differences therefore win over horizontal ones; equal points give null.
		int[] npath = null;
		
		if (pt.x > ptn.x)
			npath = leftPath;
		if (pt.x < ptn.x)
			npath = rightPath;
		if (pt.y > ptn.y)
			npath = upPath;
		if (pt.y < ptn.y)
			npath = downPath;
		return npath;
	}

	private static int getValue(int []image[], int x, int y, int width, int height) {
		// Coordinates outside the image read as 0, so the flood fill can probe neighbours of
		// border pixels.
		if (x < 0 || x >= width || y < 0 || y >= height)
			return 0;

		return image[x][y];
	}

	// flood fill: every connected region of pixels with value 1 gets its own group id, starting at 2
	private static void groupPixels(int []image[], int width, int height) {
		// The queue is allocated once with three slots, grows when full and is reused across calls;
		// x == -1000 marks a free slot, a value no pixel coordinate can take.
		if (connectedPoints == null) {
			connectedPoints = new Vector2[3];
			for (int i = 0; i < connectedPoints.length; i++)
				connectedPoints[i] = new Vector2(-1000,-1000);
		}
		clearPoints();

		int pixelCount = 0;
		int groupId = 2;

		while (true) {
			int x = -1;
			int y = -1;

			// seek start coord
			for (int j = 0; j < height && x == -1; j++) {
				for (int i = 0; i < width; i++) {
					if (getValue(image, i, j, width, height) == 1) {
						x = i;
						y = j;
						break;
					}
				}
			}
			
			// all region found
			if (x == -1) {
				System.out.println(pixelCount);
				return;
			}
			
			// start a new group
			clearPoints();
			pixelCount = 0;
			// On the first pass the queue is empty, so the pixel found by the scan serves as the
			// seed.
			boolean first = true;
			
			while (true) {
				pixelCount++;

				Vector2 pt = getNextPoint();
				if (pt != null) {
					x = (int)pt.x;
					y = (int)pt.y;
					freePoint(pt);
				}
				
				// no pixels to processing
				if (pt == null && !first) {
					// The group ends only when the queue is empty after at least one pass.
					groupId++;
					break;
				}

				// Marks the seed on the first pass; on later passes the point is already
				// relabelled, so this does nothing.
				addPoint(image, x,y, groupId, width, height);
				
				// left
				addPoint(image, x-1,y, groupId, width, height);
				
				// right
				addPoint(image, x+1,y, groupId, width, height);
				
				// diagonals
				addPoint(image, x+1, y-1, groupId, width, height);
				addPoint(image, x-1, y-1, groupId, width, height);
				addPoint(image, x+1, y+1, groupId, width, height);
				addPoint(image, x-1, y+1, groupId, width, height);

				// up and down
				addPoint(image, x, y-1, groupId, width, height);
				addPoint(image, x, y+1, groupId, width, height);

				first = false;
			}
		}
	}

	public static void clearPoints() {
		for (int i = 0; i < connectedPoints.length; i++) {
			freePoint(connectedPoints[i]);
		}
	}
	
	public static void freePoint(Vector2 pt) {
		// -1000 is the free-slot marker tested by getNextPoint and getNextFreePoint.
		pt.set(-1000, -1000);
	}
	
	public static Vector2 getNextPoint() {
		Vector2 ret = null;
		for (int i = 0; i < connectedPoints.length; i++) {
			ret = connectedPoints[i];
			if (ret.x != -1000)
				return ret;
		}
		
		return null;
	}

	//------------------------------------------------------------
	// add a point to connected component
	//------------------------------------------------------------
	public static Vector2 getNextFreePoint(float x, float y) {
		Vector2 ret = null;
		for (int i = 0; i < connectedPoints.length; i++) {
			ret = connectedPoints[i];
			if (ret.x == -1000) {
				break;
			}
		}
		// A full queue grows by one slot, so no queued point is overwritten.
		if (ret.x != -1000) {
			ret = new Vector2();
			connectedPoints = Arrays.copyOf(connectedPoints, connectedPoints.length + 1);
			connectedPoints[connectedPoints.length - 1] = ret;
		}
		
		ret.set(x, y);
		
		return ret;
	}

	private static int addPoint(int [][]image, int x,int y, int groupId, int width, int height) {
		int c = getValue(image, x,y, width, height);
		
		if (c == 1) {
			// mark the point with the group and queue it
			image[x][y] = groupId;
			getNextFreePoint(x, y);
		}
		
		// Returns the value read before relabelling, so 1 means the pixel was just added.
		return c; // white color or not
	}
	
	public static void removeTexturePoints(Texture texture, Pixmap pixMap, List<Vector2> list) {
		 // With blending on, a colour of alpha 0 would leave the existing pixel unchanged.
		 pixMap.setBlending(Pixmap.Blending.None); // overwrite pixels without blending
		 pixMap.setColor(new Color(0.f,0.f,0.f,0.f)); // transparent

		 for (int i = 0; i < list.size(); i++) {
			 Vector2 pt = list.get(i);
			 // Cleared pixels become 0 and count as background in the next getContours call.
			 pixMap.drawPixel((int)pt.x, (int)pt.y);
		 }

		 // update texture
		 texture.draw(pixMap, 0, 0);
	}

	public static void removeTextureCircle(Texture texture, Pixmap pixMap, int cx, int cy, int r) {
		 pixMap.setBlending(Pixmap.Blending.None); // overwrite pixels without blending
		 pixMap.setColor(new Color(0.f,0.f,0.f,0.f)); // transparent

		 pixMap.fillCircle(cx, cy, r);

		 // update texture
		 texture.draw(pixMap, 0, 0);
	}

	public static void removeTextureLine(Texture texture, Pixmap pixMap, int x1, int y1, int x2, int y2) {
		 pixMap.setBlending(Pixmap.Blending.None); // overwrite pixels without blending
		 pixMap.setColor(new Color(0.f,0.f,0.f,0.f)); // transparent

		 pixMap.drawLine(x1, y1, x2, y2);

		 // update texture
		 texture.draw(pixMap, 0, 0);
	}
}
