/*
 * A Button that draws only its own images and never calls the superclass draw. Layers are drawn in
 * order: an optional background at its own alpha; then either the content images or, when enabled
 * is false, a disabled image; an enlarged highlight while the button is pressed or checked; and a
 * painted overlay when isPainted is set. Content images live in three parallel lists indexed
 * together, where a null offset or size means the image fills the button. updateImages reuses or
 * appends entries to match a list of regions and tints them.
 */
package com.dorlavo.game.core.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import java.util.ArrayList;
import java.util.List;

public class GameButton extends Button {

    /**
     * The images, imagePosition and imageSize lists share indices; addImage appends to all three
     * together, which keeps them aligned.
     */
    public List<Image> images = new ArrayList<Image>();
    public List<Vector2> imagePosition = new ArrayList<Vector2>();
    public List<Integer> imageSize = new ArrayList<Integer>();
    public Image backgroundImage;
    public Image checkedImage;
    public Image disabledImage;
    public Image paintedImage;
    public boolean isPainted = false;
    static Vector2 tmpV = new Vector2();
    /**
     * Both alphas default to 1 until addBackgroundImage or addCheckedImage sets them.
     */
    float bgAlpha = 1, checkedAlpha = 1;
    public String itemID;
    public Integer intValue, intValue2;
    public String value;
    public Item item;
    /**
     * This flag, not Button's own disabled state, decides in draw whether the content images or
     * the disabled image is shown.
     */
    public boolean enabled = true;

    public void addBackgroundImage(TextureRegion img, float alpha) {
        bgAlpha = alpha;
        backgroundImage = new Image();
        backgroundImage.setScaling(Scaling.fit);
        Drawable drawable = new TextureRegionDrawable(img);
        backgroundImage.setDrawable(drawable);
    }

    /**
     * position is an offset from the button's lower-left corner, and size is the side of a square
     * box the image fits into. A null for either makes the image fill the button from its origin.
     */
    public Image addImage(TextureRegion img, Vector2 position, Integer size) {
        Image image = new Image();
        image.setScaling(Scaling.fit);
        Drawable drawable = new TextureRegionDrawable(img);
        image.setDrawable(drawable);
        images.add(image);
        imagePosition.add(position);
        imageSize.add(size);
        return image;
    }

    public Image addImage(TextureRegion img) {
        return addImage(img, null, null);
    }

    /**
     * A null region leaves any earlier highlight and its alpha unchanged.
     */
    public void addCheckedImage(TextureRegion img, float alpha) {
        if (img == null) return;
        checkedImage = new Image();
        checkedImage.setScaling(Scaling.fit);
        checkedAlpha = alpha;
        Drawable drawable = new TextureRegionDrawable(img);
        checkedImage.setDrawable(drawable);

    }

    public void addDisabledImage(TextureRegion img) {
        disabledImage = new Image();
        disabledImage.setScaling(Scaling.fit);
        Drawable drawable = new TextureRegionDrawable(img);
        disabledImage.setDrawable(drawable);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (backgroundImage != null) {
            backgroundImage.setSize(getWidth(), getHeight());
            backgroundImage.setPosition(getX(), getY());
            // The background's alpha is passed in place of parentAlpha, so it ignores the parent's
            // alpha.
            backgroundImage.draw(batch, bgAlpha);
        }
        if (enabled) {
            for (int i = 0; i < images.size(); i++) {
                Image image = images.get(i);
                if (imageSize.size() > i && imageSize.get(i) != null) {
                    // A size of 32 gives a 32x32 box whatever the button's size.
                    float size = imageSize.get(i);
                    image.setSize(size, size);
                } else {
                    image.setSize(getWidth(), getHeight());
                }

                if (imagePosition.size() > i && imagePosition.get(i) != null) {
                    Vector2 pos = imagePosition.get(i);
                    // Example: a button at (100, 50) with offset (10, 5) draws the image at (110,
                    // 55).
                    image.setPosition(getX() + pos.x, getY() + pos.y);
                } else {
                    image.setPosition(getX(), getY());
                }
                image.draw(batch, parentAlpha);
            }
        } else if (disabledImage != null) {
            Image image = disabledImage;
            image.setSize(getWidth(), getHeight());
            image.setPosition(getX(), getY());
            image.draw(batch, parentAlpha);
        }
        if (checkedImage != null && (isPressed() || isChecked())) {
            // the highlight is drawn slightly larger than the button, centred on it
            float w = getWidth() / 7;
            // Both dimensions grow by a seventh of the width: a 70x50 button gets an 80x60
            // highlight placed at (x-5, y-5).
            checkedImage.setSize(getWidth() + w, getHeight() + w);
            checkedImage.setPosition(getX() - w / 2, getY() - w / 2);
            checkedImage.draw(batch, checkedAlpha);
        }
        // Drawn last, so the painted overlay covers the highlight.
        if (paintedImage != null && isPainted) {
            paintedImage.setSize(getWidth(), getHeight());
            paintedImage.setPosition(getX(), getY());
            paintedImage.draw(batch, parentAlpha);
        }
    }

    /**
     * For each index, an existing image has its drawable's region swapped, and a missing one is
     * appended with no offset or size. colors must be at least as long as textureRegions, and
     * images beyond the list are left unchanged. The cast holds for images made by addImage.
     */
    public void updateImages(List<TextureRegion> textureRegions, List<Color> colors) {
        for (int i = 0; i < textureRegions.size(); i++) {
            Image image = null;
            if (images.size() > i) {
                image = images.get(i);
            }
            TextureRegion td = textureRegions.get(i);
            // A null region ends the whole update, not just this index, so later regions are not
            // applied.
            if (td == null) return;
            if (image == null) {
                image = addImage(td);
            } else {
                TextureRegionDrawable trd = (TextureRegionDrawable) image.getDrawable();
                trd.setRegion(td);
            }
            image.setColor(colors.get(i));
        }
    }
}
