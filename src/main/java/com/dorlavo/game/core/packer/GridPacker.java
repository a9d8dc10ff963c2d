/*
 * Places rects into equal grid cells sized by the widest and tallest input plus padding, filling
 * each page left to right and row by row. pack derives padding and cell size, reverses the input,
 * then calls packPage repeatedly. packPage removes the rects it places, so each call consumes
 * input until nothing is left. Output rect y values are flipped to count from the bottom of the
 * page.
 */
package com.dorlavo.game.core.packer;

import com.badlogic.gdx.utils.Array;

public class GridPacker implements TexturePacker.Packer {
    private final TexturePacker.Settings settings;

    public GridPacker (TexturePacker.Settings settings) {
        this.settings = settings;
    }

    public Array<TexturePacker.Page> pack (Array<TexturePacker.Rect> inputRects) {
        return pack(null, inputRects);
    }

    public Array<TexturePacker.Page> pack (TexturePacker.ProgressListener progress, Array<TexturePacker.Rect> inputRects) {
        if (!settings.silent) System.out.print("Packing");

        int paddingX = settings.paddingX;
        int paddingY = settings.paddingY;
        int edgePaddingX = paddingX, edgePaddingY = paddingY;
        // Edge padding ends at 0 with duplicatePadding and at minus the padding otherwise;
        // paddingX 2 gives 0 or -2, so maxWidth 1024 becomes 1024 or 1022.
        if (settings.edgePadding) {
            if (settings.duplicatePadding) {
                edgePaddingX -= paddingX;
                edgePaddingY -= paddingY;
            } else {
                edgePaddingX -= paddingX * 2;
                edgePaddingY -= paddingY * 2;
            }
        }

        int maxWidth = settings.maxWidth + edgePaddingX;
        int maxHeight = settings.maxHeight + edgePaddingY;
        int count = inputRects.size;
        int cellWidth = 0;
        int cellHeight = 0;

        for (int i=0; i<count; i++) {
            TexturePacker.Rect rect = inputRects.get(i);
            cellWidth = Math.max(cellWidth, rect.width);
            cellHeight = Math.max(cellHeight, rect.height);
        }

        // Width and height maxima can come from different rects: 30x10 and 12x40 with padding 2
        // give 32x42 cells.
        cellWidth += paddingX;
        cellHeight += paddingY;

        // Reversing lets packPage take rects from the tail yet place them in input order.
        inputRects.reverse();

        Array<TexturePacker.Page> pages = new Array();
        // Ends when all rects are placed, or early if the progress listener returns true, which
        // leaves the rest unpacked.
        while (inputRects.size > 0) {
            if (progress != null) {
                progress.count = count - inputRects.size + 1;
                if (progress.update(progress.count, count)) break;
            }
            // Pack page.
            TexturePacker.Page page = packPage(inputRects, cellWidth, cellHeight, maxWidth, maxHeight);

            page.width -= paddingX;
            page.height -= paddingY;
            pages.add(page);
        }
        return pages;
    }

    private TexturePacker.Page packPage (Array<TexturePacker.Rect> inputRects, int cellWidth, int cellHeight, int maxWidth, int maxHeight) {
        TexturePacker.Page result = new TexturePacker.Page();
        result.outputRects = new Array();

        int cellx = 0;
        int celly = 0;

        for (int i=inputRects.size-1;i>=0;i--){
            // Wraps when the cell would cross maxWidth, e.g. 32-wide cells in 128 give four
            // columns; the page ends when another row would pass maxHeight. A page's first rect
            // is always placed, so a rect wider than the page still gets a page of its own.
            if (cellx>0 && cellx+cellWidth>maxWidth){
                celly += cellHeight;
                // With maxHeight 128 and 42-high cells, rows sit at 0, 42 and 84; the next row at
                // 126 exceeds 86, so the rect at i stays for the next page.
                if (celly>maxHeight - cellHeight)
                    break;

                cellx = 0;
            }

            TexturePacker.Rect rect = inputRects.removeIndex(i);

            rect.x = cellx;
            rect.y = celly;
            rect.width += settings.paddingX;
            rect.height += settings.paddingY;

            result.outputRects.add(rect);

            cellx+=cellWidth;
            result.width = Math.max(result.width, cellx);
            result.height = Math.max(result.height, celly + cellHeight);
        }


        for (int i = result.outputRects.size - 1; i >= 0; i--) {
            TexturePacker.Rect rect = result.outputRects.get(i);
            // Convert y to bottom-up coordinates.
            rect.y = result.height - rect.y - rect.height;
        }
        return result;
    }

}
