/*
 * Keeps a shared list of generated fonts. A lookup scans it in order and returns the first font
 * whose name and size both match, or null when none does.
 */
package com.dorlavo.game.core.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.ArrayList;
import java.util.List;

public class FontManager {
	public static BitmapFont ARCADE, GLITCH, PRESSSTART,
			SILKSCREENB, SILKSCREENS, SILKSCREEN, GOODTIMES;

	public static void init() {
	}

	public static List<FontData> generatedFonts = new ArrayList<FontData>();

	public enum FontName {
		SILKSCREEN
	}

	public static BitmapFont getFont(FontName fontName, int size) {
		for (FontData fontData : generatedFonts) {
			if (fontData.fontName.equals(fontName) && fontData.size == size) {
				return fontData.bitmapFont;
			}
		}
		return null;

	}
}
