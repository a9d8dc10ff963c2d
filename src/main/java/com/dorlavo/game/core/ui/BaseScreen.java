/*
 * A scene2d stage fitted to the window, with static helpers that build buttons and images from
 * regions fetched through Assets. Building a screen writes hudWidth and hudHeight, so those
 * statics describe the most recently built screen. Each frame, update advances and then draws the
 * actors. Image-button helpers centre the button on the given point, while GameButton helpers
 * place it by its lower-left corner and fall back to other regions when the named one is missing.
 * Overloads without an atlas argument use "gui".
 */
package com.dorlavo.game.core.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.base.Input3D;

public class BaseScreen extends Stage {

  public static float hudWidth;
  public static float hudHeight;
  static TextureAtlas paintAtlas, iconsAtlas, decalsAtlas;
  public static Skin skin;

  public BaseScreen() {
    // The world size is the window's pixel size at construction; with Scaling.fit, updating the
    // viewport to a new screen size keeps this world size and its aspect ratio, letterboxing as
    // needed.
    super(new ScalingViewport(
        Scaling.fit, Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));

    // The stage size equals the viewport's world size. Because these fields are static, every new
    // BaseScreen overwrites the values the previous one set.
    hudWidth = getWidth();
    hudHeight = getHeight();

    new Input3D(this);
  }

  /**
   * Call once per frame: act first so actions and state changes for this frame's delta are applied
   * before anything is drawn.
   */
  public void update() {
    act(Gdx.graphics.getDeltaTime());
    draw();
  }

  public static ImageButton.ImageButtonStyle createImageButtonStyle(String imageUpName, String imageDownName) {
    return createImageButtonStyle("gui", imageUpName, imageDownName);
  }

  /**
   * The up image uses the first region. The down and checked images are separate drawables
   * wrapping the same second region, so a checked button looks the same as a pressed one.
   */
  public static ImageButton.ImageButtonStyle createImageButtonStyle(String atlasName, String imageUpName, String imageDownName) {

    TextureRegionDrawable drawable;
    TextureRegion textureRegion;

    textureRegion = Assets.getTextureRegion(atlasName, imageUpName);
    ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
    drawable = new TextureRegionDrawable(textureRegion);
    imageButtonStyle.imageUp = new TextureRegionDrawable(drawable);

    textureRegion = Assets.getTextureRegion(atlasName, imageDownName);
    drawable = new TextureRegionDrawable(textureRegion);
    imageButtonStyle.imageDown = new TextureRegionDrawable(drawable);
    imageButtonStyle.imageChecked = new TextureRegionDrawable(drawable);
    return imageButtonStyle;
  }

  /**
   * Unlike the static createImageButton, this adds the button to this stage. It always uses the
   * "gui" atlas, and (x, y) is the button's centre.
   */
  public GameImageButton createGameImageButton(String upImage, String downImage, float width, float height, float x,
      float y) {
    final ImageButton.ImageButtonStyle imageButtonStyle = createImageButtonStyle(
        upImage, downImage);
    final GameImageButton imageButton = new GameImageButton(imageButtonStyle);
    imageButton.setSize(width, height);
    // Centring example: width 100 and x 200 give a left edge of 150.
    imageButton.setPosition(x - imageButton.getWidth() / 2, y - imageButton.getHeight() / 2);
    this.addActor(imageButton);
    return imageButton;
  }

  public static ImageButton createImageButton(String upImage, String downImage,
      float width, float height, float x, float y) {
    return createImageButton("gui", upImage, downImage, width, height, x, y);
  }

  /**
   * The button is centred on (x, y) and is not added to any stage, so the caller must add it.
   */
  public static ImageButton createImageButton(String atlasName, String upImage, String downImage,
      float width, float height, float x, float y) {
    final ImageButton.ImageButtonStyle imageButtonStyle = createImageButtonStyle(
        atlasName, upImage, downImage);
    final ImageButton imageButton = new ImageButton(imageButtonStyle);
    imageButton.setSize(width, height);
    imageButton.setPosition(x - imageButton.getWidth() / 2, y - imageButton.getHeight() / 2);

    return imageButton;
  }

  /**
   * Passing the same name for up and down means pressing the button shows no change in image.
   */
  public ImageButton createImageButton(String image, float width, float height, float x, float y) {
    return createImageButton(image, image, width, height, x, y);
  }

  public static GameButton createGameButton(
      String imgName, float width, float height, float x, float y) {
    return createGameButton("gui", imgName, width, height, x, y);
  }

  /**
   * Looks for "<atlas>/<imgName>.png" in internal files, then local files; for example, "levels"
   * and "3" give "levels/3.png". If neither exists, or the cache returns null, the button shows
   * the gui "dummy_level" region.
   */
  public static GameButton createGameButtonNoAtlas(
      String atlas, String imgName, float width, float height, float x, float y) {
    FileHandle file = Gdx.files.internal(atlas + "/" + imgName + ".png");
    if (!file.exists()) file = Gdx.files.local(atlas + "/" + imgName + ".png");
    TextureRegion img = null;
    // The cache loads the file and returns null when it cannot.
    if (file.exists()) img = Assets.getTextureRegionNoAtlas(atlas, imgName);
    return createGameButton(img != null ? img : Assets.getTextureRegion("gui", "dummy_level"), width, height, x, y);
  }

  /**
   * If the named region is missing, the atlas's "white" region is used instead; if that is also
   * missing, this returns null, so callers must handle null.
   */
  public static GameButton createGameButton(String atlas, String imgName, float width, float height, float x, float y) {
    TextureRegion textureRegion = Assets.getTextureRegion(atlas, imgName);
    if (textureRegion == null) {
      textureRegion = Assets.getTextureRegion(atlas, "white");
      if (textureRegion == null) {
        return null;
      }
    }
    return createGameButton(textureRegion, width, height, x, y);
  }

  /**
   * (x, y) is the lower-left corner. The gui "selected" region becomes a half-alpha highlight; if
   * it is missing, addCheckedImage ignores the null and the button has no highlight.
   */
  public static GameButton createGameButton(
      TextureRegion region, float width, float height, float x, float y) {
    getRegion("button_bg1");
    final TextureRegion selected = getRegion("selected");

    final GameButton gameButton = new GameButton();
    gameButton.addImage(region);
    gameButton.addCheckedImage(selected, 0.5f);
    gameButton.setSize(width, height);
    gameButton.setPosition(x, y);
    return gameButton;
  }

  private static TextureRegion getRegion(String name) {
    return Assets.getTextureRegion("gui", name);
  }

  public Image createImage(String name, float width, float height, float x, float y) {
    return createImage(name, width, height, x, y, null, true);
  }

  public static Image createImage(String name, float width, float height, float x, float y, boolean useAtlas) {
    return createImage(name, width, height, x, y, null, useAtlas);
  }

  /**
   * The region is looked up in "gui" through getRegion. Scaling.fit keeps its aspect ratio inside
   * the width-by-height box, whose lower-left corner ends up at (x, y).
   */
  public static Image createImage(String name, float width, float height, float x, float y, String atlas,
      boolean useAtlas) {
    final Drawable drawable = new TextureRegionDrawable(getRegion(name));
    Image img = new Image(drawable);
    img.setScaling(Scaling.fit);
    img.setBounds(0, 0, width, height);
    img.setX(x);
    img.setY(y);
    return img;
  }

  public static ItemButton createItemButton(String groupName, TextureAtlas.AtlasRegion region, int index,
      int x, int width, int height) {
    return null;
  }

}
