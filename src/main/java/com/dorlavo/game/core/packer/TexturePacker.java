package com.dorlavo.game.core.packer;

import com.badlogic.gdx.utils.Array;

/**
 * The packing types GridPacker works with: the settings it reads, the rects it places and the
 * pages it fills.
 */
public class TexturePacker {

    public interface Packer {
        Array<Page> pack(Array<Rect> inputRects);

        Array<Page> pack(ProgressListener progress, Array<Rect> inputRects);
    }

    public static class Settings {
        public boolean silent;
        public int paddingX = 2, paddingY = 2;
        public boolean edgePadding = true;
        public boolean duplicatePadding;
        public int maxWidth = 1024, maxHeight = 1024;
    }

    public static class Page {
        public Array<Rect> outputRects;
        public int width, height;
    }

    public static class Rect {
        public int x, y, width, height;
    }

    /**
     * Told how many rects are packed so far; returning true stops packing.
     */
    public abstract static class ProgressListener {
        public int count;

        public abstract boolean update(int count, int total);
    }
}
