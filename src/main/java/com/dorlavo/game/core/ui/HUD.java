package com.dorlavo.game.core.ui;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

public class HUD extends BaseScreen {

	Vector3 tmpV = new Vector3();
	Vector3 tmpV2 = new Vector3();
	ImageButton moveImageButton;

	public HUD() {
		super();
	}

	/**
	 * Returns the move strength (x, clamped to 0..1) and its direction in degrees (y)
	 * for a touch at the given position within the move button.
	 */
	public Vector3 getMove(float x, float y) {

		// Reuses tmpV2, so the returned vector is overwritten by the next call. Strength is the
		// larger axis offset, so touching any edge gives 1.
		int windowWidth = (int) moveImageButton.getWidth();
		int windowHeight = (int) moveImageButton.getHeight();

		float w2 = windowWidth / 2f;

		float vX = (x - w2) / w2;
		vX = Math.max(-1f, Math.min(1f, vX));

		float h2 = windowHeight / 2f;

		float vY = (y - h2) / h2;
		vY = Math.max(-1f, Math.min(1f, vY));

		tmpV.set(w2, h2, 0);

		tmpV2.x = Math.max(Math.abs(vX), Math.abs(vY));
		// atan2(centerX - x, y - centerY): straight above center (larger y) is 0°, directly right
		// is -90°.
		tmpV2.y = (float) Math.toDegrees((Math.atan2(tmpV.x - x, y - tmpV.y)));

		return tmpV2;

	}

}
