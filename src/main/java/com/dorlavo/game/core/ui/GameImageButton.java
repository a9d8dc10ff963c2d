/*
 * An ImageButton, built from a style or a skin, with one public field for attaching any object.
 */
package com.dorlavo.game.core.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class GameImageButton extends ImageButton {
	public Object object;

	public GameImageButton(final ImageButtonStyle style) {
		super(style);
	}

	public GameImageButton(final Skin skin) {
		super(skin);
	}

}
