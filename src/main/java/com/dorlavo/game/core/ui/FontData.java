/*
 * Pairs a generated bitmap font with the name and size that FontManager.getFont matches on.
 */
package com.dorlavo.game.core.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FontData {
    public FontManager.FontName fontName;
    public int size;
    public BitmapFont bitmapFont;

    public FontData(FontManager.FontName fontName, int size, BitmapFont bitmapFont) {
        this.fontName = fontName;
        this.size = size;
        this.bitmapFont = bitmapFont;
    }
}
