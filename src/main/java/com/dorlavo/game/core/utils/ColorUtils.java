/*
 * Converts hue, saturation and brightness in the 0..1 range into an opaque libGDX Color. Each
 * channel is rounded to 0..255, packed into an ARGB int, then unpacked back to float channels.
 */
package com.dorlavo.game.core.utils;

import com.badlogic.gdx.graphics.Color;

public class ColorUtils {

	public static Color getHSBColor(float h, float s, float b) {

		int r = 0, g = 0, bV = 0;
		// With zero saturation the hue is ignored and all three channels get the brightness,
		// giving a gray.
		if (s == 0) {
			r = g = bV = (int) (b * 255.0f + 0.5f);
		} else {
			// Only the fractional part of h counts, scaled into six sectors. For example h=1.25
			// gives hH=1.5, sector 1 and f=0.5.
			float hH = (h - (float) Math.floor(h)) * 6.0f;
			float f = hH - (float) Math.floor(hH);
			float p = b * (1.0f - s);
			float q = b * (1.0f - s * f);
			float t = b * (1.0f - (s * (1.0f - f)));
			// Worked case: h=0, s=1, b=1 takes sector 0 with t=0 and p=0, giving r=255, g=0, b=0,
			// which is pure red.
			switch ((int) hH) {
			case 0:
				r = (int) (b * 255.0f + 0.5f);
				g = (int) (t * 255.0f + 0.5f);
				bV = (int) (p * 255.0f + 0.5f);
				break;
			case 1:
				r = (int) (q * 255.0f + 0.5f);
				g = (int) (b * 255.0f + 0.5f);
				bV = (int) (p * 255.0f + 0.5f);
				break;
			case 2:
				r = (int) (p * 255.0f + 0.5f);
				g = (int) (b * 255.0f + 0.5f);
				bV = (int) (t * 255.0f + 0.5f);
				break;
			case 3:
				r = (int) (p * 255.0f + 0.5f);
				g = (int) (q * 255.0f + 0.5f);
				bV = (int) (b * 255.0f + 0.5f);
				break;
			case 4:
				r = (int) (t * 255.0f + 0.5f);
				g = (int) (p * 255.0f + 0.5f);
				bV = (int) (b * 255.0f + 0.5f);
				break;
			case 5:
				r = (int) (b * 255.0f + 0.5f);
				g = (int) (p * 255.0f + 0.5f);
				bV = (int) (q * 255.0f + 0.5f);
				break;
			}
		}

		// The alpha byte is packed but not read back; the returned Color always has alpha 1.
		int color = (255 << 24) | (r << 16) | (g << 8) | bV;

		return new Color(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, ((color >> 0) & 0xFF) / 255f, 1);

	}

}
