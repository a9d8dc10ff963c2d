/*
 * An ImageTextButton that draws up to four stacked image layers instead of its normal look:
 * background, main image, a checked overlay and a painted overlay. Each add method builds one
 * fit-scaled Image from a TextureRegion, either passed in or fetched through Assets. draw() sizes
 * every layer to the button's own image actor and stacks them at the button's position. The
 * checked layer depends on the button's pressed or checked state, and the painted layer depends on
 * the public isPainted flag.
 */
package com.dorlavo.game.core.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.dorlavo.game.core.base.Assets;

public class ItemButton extends ImageTextButton {

	public Item item;

	/**
	 * The label text is empty, and only the ID is stored; the item field stays null until a caller
	 * sets it.
	 */
	public ItemButton(String itemID, ImageTextButtonStyle style) {
		super("", style);
		this.itemID = itemID;
	}

	public String itemID;
	public String value;
	/**
	 * When true and a painted layer exists, draw() adds that layer on top of the others.
	 */
	public boolean isPainted = false;
	private Image image;
	private Image checkedImage;
	private Image paintedImage;
	private Image backgroundImage;

	/**
	 * This form leaves itemID null.
	 */
	public ItemButton(Skin skin) {
		super("", skin);
	}

	/**
	 * Each call replaces any previous background layer with a new Image; the same holds for the
	 * other add methods.
	 */
	public void addBackgroundImage(TextureRegion textureRegion) {
		backgroundImage = new Image();
		backgroundImage.setScaling(Scaling.fit);

		TextureRegionDrawable trd = new TextureRegionDrawable(textureRegion);
		backgroundImage.setDrawable(trd);

	}

	public void addImage(TextureRegion textureRegion) {
		this.image = new Image();
		image.setScaling(Scaling.fit);

		TextureRegionDrawable trd = new TextureRegionDrawable(textureRegion);
		image.setDrawable(trd);

	}

	public void addCheckedImage(TextureRegion textureRegion) {
		this.checkedImage = new Image();
		checkedImage.setScaling(Scaling.fit);

		TextureRegionDrawable trd = new TextureRegionDrawable(textureRegion);
		checkedImage.setDrawable(trd);

	}

	public void addPaintedImage(TextureRegion textureRegion) {
		this.paintedImage = new Image();
		paintedImage.setScaling(Scaling.fit);

		TextureRegionDrawable trd = new TextureRegionDrawable(textureRegion);
		paintedImage.setDrawable(trd);

	}

	/**
	 * The texture is loaded once and cached by Assets.
	 */
	public void addCheckedImage() {
		// Uses the "icons"/"gui" region in place of a caller-supplied one, overwriting any checked
		// layer set before.
		this.checkedImage = new Image();
		checkedImage.setScaling(Scaling.fit);

		TextureRegion textureRegion = Assets.getTextureRegionNoAtlas("icons", "gui");

		TextureRegionDrawable trd = new TextureRegionDrawable(textureRegion);
		checkedImage.setDrawable(trd);

	}

	/**
	 * Same as the overload above but with the "icons"/"left" region.
	 */
	public void addPaintedImage() {
		this.paintedImage = new Image();
		paintedImage.setScaling(Scaling.fit);

		TextureRegion textureRegion = Assets.getTextureRegionNoAtlas("icons", "left");

		TextureRegionDrawable trd = new TextureRegionDrawable(textureRegion);
		paintedImage.setDrawable(trd);

	}

	/**
	 * super.draw is not called, so only these layers appear and the style's drawables and text are
	 * not drawn here. The order sets the stacking, with later layers covering earlier ones. Every
	 * layer takes the size of getImage(), the button's internal image actor, so it scales along
	 * with that actor.
	 */
	@Override
	public void draw(Batch batch, float alpha) {

		if (backgroundImage != null) {
			backgroundImage.setSize(getImage().getWidth(), getImage().getHeight());
			backgroundImage.setPosition(getX(), getY());
			backgroundImage.draw(batch, alpha);
		}
		if (image != null) {
			image.setSize(getImage().getWidth(), getImage().getHeight());
			image.setPosition(getX(), getY());
			image.draw(batch, alpha);
		}
		// The checked layer shows while the button is held down as well as while it is checked,
		// giving press feedback.
		if (checkedImage != null && (isPressed() || isChecked())) {
			checkedImage.setSize(getImage().getWidth(), getImage().getHeight());
			checkedImage.setPosition(getX(), getY());
			checkedImage.draw(batch, alpha);
		}
		if (paintedImage != null && isPainted) {
			paintedImage.setSize(getImage().getWidth(), getImage().getHeight());
			paintedImage.setPosition(getX(), getY());
			paintedImage.draw(batch, alpha);
		}
	}

}
