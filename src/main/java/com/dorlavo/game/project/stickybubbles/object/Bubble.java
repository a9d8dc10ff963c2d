/*
 * Models one bubble in a libGDX Box2D bubble-shooting game: its body, its sprite layers, the
 * launch from a drag, and the deferred pop and removal. init builds a circular body, and
 * createShape adds a ring of inner bars when the bubble holds a core. postInit turns the name into
 * texture and colour, spawns a BubbleCore for static bubbles, or builds a level tile with a star
 * frame for episode-map items. Box2D contact callbacks only set flags such as contacted,
 * doAboutToDelete and cageContactedBubble. The next update() acts on those flags, so physics state
 * is never changed inside the callback.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.utils.SoundFx;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.core2D.physics.PhysicsBox2D;
import com.dorlavo.game.core2D.physics.touch.TouchTest;
import com.dorlavo.game.project.stickybubbles.BubblesGame;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.logic.GameLogic;
import com.dorlavo.game.project.stickybubbles.logic.GameTimer;
import com.dorlavo.game.project.stickybubbles.logic.LevelItem;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import java.util.ArrayList;
import java.util.List;

public class Bubble extends GameObject2D {

  /**
   * Rope joint that ties the core body to this body. postInit sets it only when coreJoint is true.
   */
  Joint bubbleContentJoint;

  public TextureRegion flareTextureRegion;
  public BubbleJoint bubbleJoint;
  /**
   * touchDragged and touchUp act only while shooted is false, so with this default a bubble cannot
   * be launched until shooted is cleared.
   */
  public boolean fixed = true;
  public boolean shooted = true;
  public boolean flying = false;
  public boolean contacted = false;
  public boolean demo = false;
  public Vector2 deadPoint = new Vector2();
  public boolean gunBubble = false;
  public boolean ghost = false;
  public boolean debug = false;
  /**
   * init overwrites this with size.x, so the default only holds before init.
   */
  public float radius = 0.5f;
  /**
   * Bubbles joined to this one. update drops this bubble's joints only when the list is not empty,
   * and contacted checks it before handing over a cage.
   */
  public List<Bubble> connected = new ArrayList<>();
  public BubbleCore bubbleCore;
  /**
   * aboutToDelete marks a bubble already popped by aboutToDelete(int). doAboutToDelete is only a
   * request, set from contacts or by other bubbles, that the next update carries out.
   */
  public boolean aboutToDelete = false;
  public boolean fell = false;
  public boolean doAboutToDelete = false;
  /**
   * Shared by all bubbles; init gives a BubbleFace only to bubbles with positive mass while this
   * is set.
   */
  public static boolean faceMode = false;
  public TextureRegion frame;
  public TextureRegion frameBack;

  static Vector3 tmpV3 = new Vector3();
  public static int counter = 0;

  /**
   * When true, draw renders the main texture at angle 0 whatever the body angle.
   */
  boolean fixedRotation = true;
  public boolean topEdge = false;
  public Type type = Type.PLAIN;
  boolean coreJoint = false;
  boolean enabledCores = true;
  public String cage;
  private TextureRegion cageTextureRegion;
  public String core;
  public String color;
  public String category;

  public String frameName;

  Vector2 startPosition = new Vector2();
  /**
   * Caches the result of isStatic. Set it back to true after changing name so the next isStatic
   * call works the result out again.
   */
  public boolean changedStatic = true;

  public boolean staticBubble = false;

  /**
   * Created once, with 500 ms, the first time a flying bubble registers a contact in update.
   */
  GameTimer notFlyingTimer = null;

  boolean bullet = true;
  GameTimer disableTimer = new GameTimer(1000);

  /**
   * Reset by update while the bubble is being removed.
   */
  public GameTimer destructionTimer = new GameTimer(3000);

  /**
   * Reused buffer for the wrecker's per-frame overlap query, so no new list is made each frame.
   */
  List<GameObject2D> results = new ArrayList<>();

  public BubbleFace bubbleFace = null;

  /**
   * MENU makes touchUp ignore every release.
   */
  Mode mode = Mode.PLAY;

  public int id;

  public Bubble() {
    super();

    this.cellTexture = true;
    this.mass = 1.0f;
    this.ownDraw = true;
    this.layer = 1;
    this.id = 0;
  }

  public enum Mode {
    MENU,
    PLAY,
  }

  public enum Type {
    BOOSTER_BOMB,
    BOOSTER_COLORS,
    BOOSTER_WRECKER,
    PLAIN,

  }

  /**
   * Does nothing until a body exists. Otherwise it always turns fixed rotation back on, whatever
   * fixedRotation held.
   */
  public void updateMode() {
    if (body == null) {
      return;
    }
    this.fixedRotation = true;
    this.body.setFixedRotation(this.fixedRotation);
  }

  /**
   * Layers are drawn back frame, body texture, face, front frame, then flare. Each quad is size
   * wide with its origin at the centre and scale 2. So with size.x 0.5 the sprite covers 1.0 world
   * units, the diameter of a circle whose radius is size.x. The back and front frames turn with
   * angle, and the flare never turns. A ghost bubble draws nothing.
   */
  @Override
  public void draw(SpriteBatch batch) {
    if (ghost) {
      return;
    }
    if (frameBack != null) {
      batch.draw(frameBack, position.x - size.x / 2, position.y - size.y / 2, size.x / 2, size.y / 2, size.x, size.y, 2, 2, angle);
    }
    if (textureRegion != null) {
      batch.draw(textureRegion, position.x - size.x / 2, position.y - size.y / 2, size.x / 2, size.y / 2, size.x, size.y, 2, 2,
          fixedRotation ? 0 : angle);
      if (bubbleFace != null && !isBooster()) {
        bubbleFace.draw(batch);
      }
    }
    if (frame != null) {
      batch.draw(frame, position.x - size.x / 2, position.y - size.y / 2, size.x / 2, size.y / 2, size.x, size.y, 2, 2, angle);
    }
    if (flareTextureRegion != null) {
      batch.draw(flareTextureRegion, position.x - size.x / 2, position.y - size.y / 2, size.x / 2, size.y / 2, size.x, size.y, 2, 2, 0);
    }
  }

  static MassData massData = new MassData();
  static MassData massWrecker = new MassData();

  @Override
  public void init() {
    init(null);
  }

  /**
   * Mass is settled before createBody because createShape uses it as the density of every fixture.
   * Static bubbles, walls and all bubbles of an episode level get 0. A null size means a square of
   * BubblesManager.bubbleSize. Radius is taken from size.x before the body is built, so the circle
   * matches the drawn sprite.
   */
  public void init(Vector2 size) {

    if (this.isStatic() || this.isWall()) {
      this.mass = 0;
    }
    if (size == null) {
      this.size.set(BubblesManager.bubbleSize, BubblesManager.bubbleSize);
    } else {
      this.size.set(size);
    }
    this.radius = this.size.x;

    if (BubblesLevel.instance.episodeLevel) {
      this.mass = 0;
    }

    this.createBody(this.mass, true);
    this.body.setFixedRotation(true);

    massWrecker.mass = 10;
    massData.mass = 1;
    this.body.setBullet(true);
    // Only bubbles with mass get a face, so static and episode-map bubbles never show one.
    if (faceMode && mass > 0) {
      bubbleFace = new BubbleFace(this);
    }
  }

  /**
   * Adds the circle first and keeps it in this.fixture. When a core is set, the bars below
   * overwrite shape and fixtureDef, so afterwards those fields hold the last bar and not the
   * circle.
   */
  @Override
  public void createShape() {
    this.shape = new CircleShape();
    ((CircleShape) this.shape).setRadius(this.radius);
    this.fixtureDef = new FixtureDef();
    this.fixtureDef.shape = this.shape;
    this.fixtureDef.density = this.mass;
    this.fixtureDef.restitution = 0.75f;
    this.fixtureDef.friction = 0.15f;
    // Box2D only lets two fixtures collide when each one's category is in the other's mask.
    // MASK_BUBBLE takes in every category from walls to bubble content. Gun bubbles take the
    // bubble particles' filter, so they only meet other fixtures of that category.
    if (!gunBubble) {
      this.fixtureDef.filter.categoryBits = GameLogic.CATEGORY_BUBBLE;
      this.fixtureDef.filter.maskBits = GameLogic.MASK_BUBBLE;
    } else {
      this.fixtureDef.filter.categoryBits = GameLogic.CATEGORY_BUBBLE_PARTICLE;
      this.fixtureDef.filter.maskBits = GameLogic.MASK_BUBBLE_PARTICLE;
    }
    this.fixture = this.body.createFixture(this.fixtureDef);

    // Eight thin bars, each 2/3 of size.x long and 0.1 thick, form an octagon just inside the
    // circle. With MASK_BUBBLE_CONTENT they ignore bubbles and only stop the core.
    // Their density follows mass, so they weigh nothing on zero-mass bubbles.
    if (this.core != null) {

      // Inner border segments placed around the bubble center
      tmpV.set(this.center);
      // The four straight bars sit size - 0.1 from the centre. With size 0.5 the top bar centre is
      // 0.4 up, with a half-length of about 0.167, inside the 0.5 radius.
      tmpV.y += size.y - .1;
      shape = new PolygonShape();
      ((PolygonShape) shape).setAsBox(size.x / 3, .05f, tmpV, 0);
      fixtureDef = new FixtureDef();
      fixtureDef.shape = shape;
      fixtureDef.density = mass;
      fixtureDef.restitution = .2f;
      fixtureDef.friction = .4f;
      fixtureDef.filter.categoryBits = GameLogic.CATEGORY_BUBBLE_CONTENT;
      fixtureDef.filter.maskBits = GameLogic.MASK_BUBBLE_CONTENT;
      body.createFixture(fixtureDef);

      tmpV.set(this.center);
      tmpV.y -= size.y - .1f;
      shape = new PolygonShape();
      ((PolygonShape) shape).setAsBox(size.x / 3, .05f, tmpV, 0);
      fixtureDef = new FixtureDef();
      fixtureDef.shape = shape;
      fixtureDef.density = mass;
      fixtureDef.restitution = .2f;
      fixtureDef.friction = .4f;
      fixtureDef.filter.categoryBits = GameLogic.CATEGORY_BUBBLE_CONTENT;
      fixtureDef.filter.maskBits = GameLogic.MASK_BUBBLE_CONTENT;
      body.createFixture(fixtureDef);

      // The side bars are turned by PI/2 so they run vertically.
      tmpV.set(this.center);
      tmpV.x -= size.x - .1f;
      shape = new PolygonShape();
      ((PolygonShape) shape).setAsBox(size.x / 3, .05f, tmpV, MathUtils.PI / 2);
      fixtureDef = new FixtureDef();
      fixtureDef.shape = shape;
      fixtureDef.density = mass;
      fixtureDef.restitution = .2f;
      fixtureDef.friction = .4f;
      fixtureDef.filter.categoryBits = GameLogic.CATEGORY_BUBBLE_CONTENT;
      fixtureDef.filter.maskBits = GameLogic.MASK_BUBBLE_CONTENT;
      body.createFixture(fixtureDef);

      tmpV.set(this.center);
      tmpV.x += size.x - .1f;
      shape = new PolygonShape();
      ((PolygonShape) shape).setAsBox(size.x / 3, .05f, tmpV, MathUtils.PI / 2);
      fixtureDef = new FixtureDef();
      fixtureDef.shape = shape;
      fixtureDef.density = mass;
      fixtureDef.restitution = .2f;
      fixtureDef.friction = .4f;
      fixtureDef.filter.categoryBits = GameLogic.CATEGORY_BUBBLE_CONTENT;
      fixtureDef.filter.maskBits = GameLogic.MASK_BUBBLE_CONTENT;
      body.createFixture(fixtureDef);

      // The diagonal bars are offset by size - 0.22 on both axes. For size 0.5 that is (0.28,
      // 0.28), about 0.40 from the centre, the same ring as the straight bars. Each plus or minus
      // PI/4 turn sets the bar at right angles to its radius, closing the octagon.
      tmpV.set(this.center);
      tmpV.x += size.x - .22f;
      tmpV.y -= size.x - .22f;
      shape = new PolygonShape();
      ((PolygonShape) shape).setAsBox(size.x / 3, .05f, tmpV, MathUtils.PI / 4);
      fixtureDef = new FixtureDef();
      fixtureDef.shape = shape;
      fixtureDef.density = mass;
      fixtureDef.restitution = .2f;
      fixtureDef.friction = .4f;
      fixtureDef.filter.categoryBits = GameLogic.CATEGORY_BUBBLE_CONTENT;
      fixtureDef.filter.maskBits = GameLogic.MASK_BUBBLE_CONTENT;
      body.createFixture(fixtureDef);

      tmpV.set(this.center);
      tmpV.x -= size.x - .22f;
      tmpV.y -= size.x - .22f;
      shape = new PolygonShape();
      ((PolygonShape) shape).setAsBox(size.x / 3, .05f, tmpV, -MathUtils.PI / 4);
      fixtureDef = new FixtureDef();
      fixtureDef.shape = shape;
      fixtureDef.density = mass;
      fixtureDef.restitution = .2f;
      fixtureDef.friction = .4f;
      fixtureDef.filter.categoryBits = GameLogic.CATEGORY_BUBBLE_CONTENT;
      fixtureDef.filter.maskBits = GameLogic.MASK_BUBBLE_CONTENT;
      body.createFixture(fixtureDef);

      tmpV.set(this.center);
      tmpV.x -= size.x - .22f;
      tmpV.y += size.x - .22f;
      shape = new PolygonShape();
      ((PolygonShape) shape).setAsBox(size.x / 3, .05f, tmpV, MathUtils.PI / 4);
      fixtureDef = new FixtureDef();
      fixtureDef.shape = shape;
      fixtureDef.density = mass;
      fixtureDef.restitution = .2f;
      fixtureDef.friction = .4f;
      fixtureDef.filter.categoryBits = GameLogic.CATEGORY_BUBBLE_CONTENT;
      fixtureDef.filter.maskBits = GameLogic.MASK_BUBBLE_CONTENT;
      body.createFixture(fixtureDef);

      tmpV.set(this.center);
      tmpV.x += size.x - .22f;
      tmpV.y += size.x - .22f;
      shape = new PolygonShape();
      ((PolygonShape) shape).setAsBox(size.x / 3, .05f, tmpV, -MathUtils.PI / 4);
      fixtureDef = new FixtureDef();
      fixtureDef.shape = shape;
      fixtureDef.density = mass;
      fixtureDef.restitution = .2f;
      fixtureDef.friction = .4f;
      fixtureDef.filter.categoryBits = GameLogic.CATEGORY_BUBBLE_CONTENT;
      fixtureDef.filter.maskBits = GameLogic.MASK_BUBBLE_CONTENT;
      body.createFixture(fixtureDef);

    }
  }

  @Override
  public void setTransform(Vector2 pos, float angle) {
    super.setTransform(pos, angle);
    if (bubbleCore != null) {
      tmpV2.set(pos);
      bubbleCore.setTransform(tmpV2, angle);
    }
  }

  /**
   * Booster names and a null name are skipped. Names that start with bubble_ and lack none are
   * parsed as type_colour parts, and every other name is treated as an episode-map item.
   */
  @Override
  public void postInit() {
    if (name == null || name.startsWith("booster_")) {
      return;
    }

    if (name.startsWith("bubble_") && !name.contains("none")) {

      // Example: a non-static bubble_simple_red becomes bubble_<skin>_red, and color becomes
      // <skin>_red. The name needs at least three underscore parts because color reads temp[2].
      String[] temp = name.split("_");
      if (temp.length > 1 && temp[1].equals("simple")) {
        if (!name.contains("static")) {
          temp[1] = BubblesLevel.skin;
          name = "";
          for (int i = 0; i < temp.length; i++) {
            name += temp[i];
            if (i < temp.length - 1) {
              name += "_";
            }
          }
        }
      }
      color = temp[1] + "_" + temp[2];

      if (core != null && enabledCores) {
        // Only static bubbles without a core yet get one. The core is registered in
        // BubblesGameBoard.bubbleCores and starts at this body's position with angle 0.
        if (isStatic() && bubbleCore == null) {
          bubbleCore = new BubbleCore();
          bubbleCore.name = core;
          bubbleCore.init();
          bubbleCore.postInit();
          bubbleCore.layer = BubblesLevel.instance.getCoresLayer(this.name);
          bubbleCore.setTransform(body.getPosition(), 0);
          bubbleCore.gunBubble = gunBubble;
          bubbleCore.parentBubble = this;

          BubblesGameBoard.bubbleCores.add(bubbleCore);
          bubbleCore.demo = demo;
          if (coreJoint) {
            // The rope keeps the core's anchor within 0.07 of this body's centre. With
            // collideConnected false, Box2D does not collide the two joined bodies.
            RopeJointDef ropeJointDef = new RopeJointDef();
            ropeJointDef.localAnchorA.set(0, 0);
            ropeJointDef.localAnchorB.set(0, .07f);
            ropeJointDef.maxLength = .07f;
            ropeJointDef.bodyA = body;
            ropeJointDef.bodyB = bubbleCore.body;
            ropeJointDef.collideConnected = false;
            bubbleContentJoint = PhysicsBox2D.world.createJoint(ropeJointDef);
          }
        }

      }

      // The x2 flare overlay is given only to non-static bubbles whose name contains x2.
      if (!name.contains("static") && name.contains("x2")) {
        flareTextureRegion = Assets.getTextureRegion("items", "bubble_x2_flare");
      }

      textureRegion = Assets.getTextureRegion("items", name);
      // Unknown names fall back to the bubble_none texture, so the body texture is never null
      // after this step.
      if (textureRegion == null) {
        textureRegion = Assets.getTextureRegion("items", "bubble_none");
      }
      if (cage != null) {
        cageTextureRegion = Assets.getTextureRegion("items", cage);
      }

      // An existing BubbleJoint is reused and only has its colour refreshed.
      if (bubbleJoint == null) {
        bubbleJoint = new BubbleJoint();
      }
      bubbleJoint.setColor(this);
    } else {
      category = "level";
      // Episode-map items load their texture from the episode folder without an atlas.
      textureRegion = Assets.getTextureRegionNoAtlas("episodes/" + BubblesLevel.episodeID, name);

      Image image = new Image();
      image.setScaling(Scaling.fit);

      if (!name.contains("bubble") && !name.contains("level")) {
        // Names without bubble or level must be whole numbers, since they are parsed as the level
        // number.
        LevelItem levelItem = Levels.getLevelItem(Integer.valueOf(name), BubblesLevel.episodeID);
        if (levelItem != null) {
          frameName = "unlocked_frame";
          if (levelItem.isLocked()) {
            frameName = "locked_frame";
          }
          // A scored level, or any level while screenshots are being made, replaces the locked or
          // unlocked frame with a completed frame picked by stars. For example, 2 stars gives
          // completed_frame_2s. Star counts outside 0 to 3 keep the locked or unlocked frame.
          if (levelItem.score > 0 || GameInventory.generateEpisodeScreenshots) {
            if (levelItem.stars == 0) {
              frameName = "completed_frame";
            }
            if (levelItem.stars == 1) {
              frameName = "completed_frame_1s";
            }
            if (levelItem.stars == 2) {
              frameName = "completed_frame_2s";
            }
            if (levelItem.stars == 3) {
              frameName = "completed_frame_3s";
            }
          }
          frame = Assets.getTextureRegion("gui", frameName);
          // The back layer is looked up as the frame name plus _back and is drawn behind the level
          // image.
          frameBack = Assets.getTextureRegion("gui", frameName + "_back");
        } else {
          frame = null;
        }
      }

      if (bubbleJoint == null) {
        bubbleJoint = new BubbleJoint();
      }
      bubbleJoint.setColor(this);
    }

    updateMode();
  }

  @Override
  public void touchedBy(GameObject2D go, Vector2 touchVector) {
    // Records where the drag starts. limitPosition and getImpulse measure everything from this
    // point.
    this.startPosition.set(this.position);
    this.touched = true;
  }

  /**
   * Returns a point exactly 5 units from startPosition, in the direction of the touch, however far
   * the finger went. Example: start (0,0) and touch (1,1) give an angle of 45 degrees and (3.54,
   * 3.54). A touch on the start point returns that point. The result is the shared tmpV, so
   * callers must use or copy it before tmpV is touched again.
   */
  public Vector2 limitPosition(Vector2 position) {
    float angle = 0;
    if (tmpV.set(position).dst(startPosition) > 0) {
      tmpV.set(position).sub(startPosition);
      angle = (float) Math.toDegrees(Math.atan2(tmpV.y, tmpV.x));

      tmpV.set(5, 0);
      tmpV.rotate(angle);
      tmpV.add(startPosition);
    } else {
      tmpV.set(position);
    }
    return tmpV;
  }

  @Override
  public boolean touchDragged(Vector2 position) {
    return this.touched && !this.shooted;
  }

  /**
   * The aim vector is always 5 long, so the impulse is 75 in the drag direction: dragging right
   * gives (75, 0). A drag of zero length gives a zero impulse.
   */
  public Vector2 getImpulse(Vector2 position) {
    return tmpV.set(limitPosition(position)).sub(this.startPosition).scl(15);
  }

  @Override
  public boolean touchUp(Vector2 position) {
    if (mode.equals(Mode.MENU)) {
      return false;
    }

    // A gun bubble never launches here. Releasing within the gun's diameter only ends its touch.
    if (gunBubble) {
      if (position.dst(BubbleGun.instance.position) < BubbleGun.instance.diameter) {
        touched = false;
      }
      return false;
    }

    if (this.touched && !this.shooted && this.body != null) {
      this.touched = false;
      this.tmpV.set(getImpulse(position));

      // A booster launch first uses one booster from the player's inventory. If none is available
      // the release is refused, and because touched is already cleared the player must drag again.
      if (!type.equals(Type.PLAIN) && !BubblesManager.playerItem.useBooster(type, -1)) {
        return false;
      }

      HUD.instance.gameControls.boosterGroup.uncheckAll();
      this.shooted = true;
      this.contacted = false;
      this.flying = true;
      this.ghost = false;
      // The bubble is put back at the drag start with zero velocity before the impulse, so the
      // launch is the same wherever the body was pulled. The impulse is applied at the world
      // origin; with fixed rotation this adds no spin.
      setTransform(startPosition, 0);
      body.setLinearVelocity(Vector2.Zero);
      body.setActive(true);
      body.applyLinearImpulse(tmpV, Vector2.Zero, true);
      // A bubble carrying a core also wakes and enables the core body so it travels with the
      // launch.
      if (bubbleCore != null) {
        bubbleCore.body.setActive(true);
        bubbleCore.body.setAwake(true);
        bubbleCore.alwaysEnabled = true;
      }

      SoundFx.sound(SoundFx.SoundTypeID.SHOOT2, 0.15f);

      alwaysEnabled = true;
      // Counts each successful launch for the player.
      BubblesManager.playerItem.increaseBubbleCounter();
      return true;
    }
    return false;
  }

  public boolean isStatic() {
    if (changedStatic) {
      // Computed once per change of name or type and then served from staticBubble.
      staticBubble = ("static".equals(type) || (name != null && name.contains("static")));
      changedStatic = false;
    }
    return staticBubble;
  }

  public boolean isWall() {
    return "wall".equals(super.type);
  }

  /**
   * Episode levels skip all game logic. The steps below carry out the flags that contacted set
   * during the physics step.
   */
  @Override
  public void update() {

    if (BubblesLevel.instance != null && BubblesLevel.instance.episodeLevel) {
      return;
    }

    if (bubbleFace != null) {
      bubbleFace.update();
    }

    // Clears the cage of the bubble linked in contacted, one frame after the touch and outside the
    // physics callback.
    if (cageContactedBubble != null) {
      if (cageContactedBubble.cage != null) {
        cageContactedBubble.cage = null;
      }
      cageContactedBubble = null;
    }

    // A removal request pops the bubble, frees the gun if it held this bubble, and returns at
    // once. The rest of the work waits for the next frame.
    if (doAboutToDelete) {
      doAboutToDelete = false;
      aboutToDelete();
      if (BubbleGun.instance.bubble == this) {
        BubbleGun.instance.previousBubble = BubbleGun.instance.bubble;
        BubbleGun.instance.bubble = null;
      }
      return;
    } else {
      // This runs on every update while aboutToDelete holds. Static bubbles, and those below y =
      // -100, are handed over for deletion. Others keep falling with their joints removed, and the
      // core, if any, is set flying once.
      if (aboutToDelete) {
        if (isStatic() || position.y < -100) {
          doDelete = true;
        } else {
          if (this.connected.size() > 0) {
            BubblesGameBoard.gameBoard.removeJoints(this);
          }

        }
        if (bubbleJoint != null) {
          bubbleJoint.doDelete = true;
          bubbleJoint.hide = true;
          bubbleJoint = null;
        }
        destructionTimer.reset();

        if (this.bubbleCore != null) {
          bubbleCore.fly();
          this.bubbleCore = null;
        }

      }

    }

    if (BubbleGun.instance != null) {
      // While the gun holds a bubble, any non-static bubble more than 100 units from the gun is
      // marked for removal.
      if (BubbleGun.instance.bubble != null && !this.isStatic() && this.position.dst(BubbleGun.instance.position) > 100) {
        this.doAboutToDelete = true;
      }
      // A bubble the gun reports as fallen pops with 20 particles and is released from the gun.
      this.fell = BubbleGun.instance.isBodyFell(this, this.flying, demo, shooted);
      if (this.fell) {
        if (demo) {
          aboutToDelete(20);
        } else {
          aboutToDelete(20);
        }
        if (BubbleGun.instance.bubble == this) {
          BubbleGun.instance.previousBubble = BubbleGun.instance.bubble;
          BubbleGun.instance.bubble = null;
        }
      }
    }

    // Demo bubbles pop once they start moving down or get more than 20 units from the gun.
    if (demo && !aboutToDelete) {
      if (body.getLinearVelocity().y < 0 || BubbleGun.instance.position.dst(this.position) > 20) {
        aboutToDelete(20);
      }
    }

    // contacted is set by the contact callback of a flying bubble. Here the bubble stops flying,
    // starts its notFlyingTimer once, and the gun drops it while recording what it hit.
    if (this.contacted) {
      this.fixed = true;
      this.contacted = false;
      if (flying && notFlyingTimer == null) {
        notFlyingTimer = new GameTimer(false, 500);
      }
      this.flying = false;
      if (BubbleGun.instance.bubble == this) {
        BubbleGun.instance.previousBubble = BubbleGun.instance.bubble;
        BubbleGun.instance.bubble = null;
        BubbleGun.instance.contactedBubble = this.contactedBubble;
      }
    }
    // Trail particles are spawned only while the performance factor is above 0.8.
    if (flying && BubblesGame.performance > 0.8f) {
      Particles.instance.addParticles(this, 1, null, false);
    }

    if (!fixedRotation && body != null) {

      // Spin above 20 rad/s gets angular damping 10, otherwise 1. For example, 25 rad/s gives
      // delta 5, so damping is 10.
      float delta = Math.abs(body.getAngularVelocity()) - 20;
      body.setAngularDamping(1);
      if (delta > 0) {
        body.setAngularDamping(10);
      }

    }

    // Each frame the wrecker queries a 0.5 by 0.5 box at its position and asks every overlapping
    // bubble not already deleted to pop.
    if (this.type.equals(Type.BOOSTER_WRECKER)) {
      results.clear();
      results.addAll(TouchTest.touchBox(null, this.position, tmpV.set(0.5f, 0.5f)));
      for (GameObject2D object2d : results) {
        if (object2d != null && object2d != this && object2d instanceof Bubble) {
          Bubble bubble = (Bubble) object2d;
          if (!bubble.doDelete) {
            bubble.doAboutToDelete = true;
          }
        }
      }
    }
  }

  public boolean isBooster() {
    return !this.type.equals(Type.PLAIN);
  }

  private Bubble contactedBubble;
  GameTimer contactedTimer = new GameTimer(100);
  Bubble cageContactedBubble;

  @Override
  public void contacted(Contact contact, GameObject2D other) {
    // Contacts count only for shot, non-wall bubbles while no trajectory test runs and outside
    // episode levels. Contacts with cores are ignored.
    if (!shooted || isWall() || TrajectoryTest.started || (BubblesLevel.instance != null && BubblesLevel.instance.episodeLevel)) {
      return;
    }

    if (other instanceof BubbleCore) {
      return;
    }

    contactedTimer.elapsed();
    if (other instanceof Particle) {
      Particle particle = (Particle) other;
      // A bomb particle asks the bubble to pop and is disabled. Once a bubble is marked for
      // removal, its contacts with particles are disabled so particles pass through it.
      if (!doAboutToDelete && !aboutToDelete && particle.type == Particle.Type.BOMB) {
        doAboutToDelete = true;
        particle.disable();
        return;
      } else {
        if (doAboutToDelete || aboutToDelete) {
          contact.setEnabled(false);
          return;
        }
      }
    }

    if (other instanceof TrajectoryTest) {
      return;
    }

    boolean isBubble = ((other instanceof Bubble));

    if (isBubble) {
      this.contactedBubble = (Bubble) other;

      // Booster handling always passes the booster bubble first to BubblesGameBoard.boost.
      if (this.isBooster() || this.contactedBubble.isBooster()) {
        if (this.isBooster()) {
          BubblesGameBoard.boost(this, contactedBubble, contact);
        } else {
          BubblesGameBoard.boost(contactedBubble, this, contact);
        }
      }
      // Cage handover: whichever bubble is caged, the other bubble, if not connected to it,
      // records it so that its next update clears the cage.
      if (cage != null && !connected.contains(contactedBubble)) {
        contactedBubble.cageContactedBubble = this;
      }

      if (contactedBubble.cage != null && !contactedBubble.connected.contains(this)) {
        cageContactedBubble = contactedBubble;
      }
      // Touching an unshot bubble or a wall bubble ends the handling here.
      if (!contactedBubble.shooted || contactedBubble.isWall()) {
        return;
      }
    }

    // A bubble that has stopped flying only checks matches against other shot bubbles. A flying
    // bubble also sets contacted and joins BubblesGameBoard.bubbles, with no duplicate added.
    if (!flying && shooted) {
      if (isBubble) {
        this.contactedBubble = (Bubble) other;
        if (!contactedBubble.shooted) {
          return;
        }
        if (this.isBooster() || this.contactedBubble.isBooster()) {
          if (this.isBooster()) {
            BubblesGameBoard.boost(this, contactedBubble, contact);
          } else {
            BubblesGameBoard.boost(contactedBubble, this, contact);
          }
        } else {
          BubblesGameBoard.checkContact(this, (Bubble) other, true);
        }
      }

      // Touching the gun, or a wall or corner of type wall2 or corner2, asks the bubble to pop,
      // whether it is flying or not.
      if (other instanceof BubbleGun) {
        this.doAboutToDelete = true;
      }

      if (other instanceof Wall && ("wall2".equals(other.type) || "corner2".equals(other.type))) {
        doAboutToDelete = true;
      }
    } else {
      if (isBubble) {
        this.contactedBubble = (Bubble) other;
      }
      if (other instanceof BubbleGun) {
        this.doAboutToDelete = true;
      }

      if (other instanceof Wall && ("wall2".equals(other.type) || "corner2".equals(other.type))) {
        doAboutToDelete = true;
      }

      if ((!isBubble)) {
        return;
      }

      this.contacted = true;
      Bubble bubble2 = (Bubble) other;
      if (this.isBooster() || bubble2.isBooster()) {
        if (this.isBooster()) {
          BubblesGameBoard.boost(this, bubble2, contact);
        } else {
          BubblesGameBoard.boost(bubble2, this, contact);
        }
      } else {
        if (!BubblesGameBoard.bubbles.contains(this)) {
          BubblesGameBoard.bubbles.add(this);
        }

        BubblesGameBoard.checkContact(this, bubble2, true);
      }
    }
  }

  Vector2 savedPosition = new Vector2();
  Vector2 savedVelocity = new Vector2();
  float savedAngularVelocity = 0;
  float savedAngle = 0;

  /**
   * Snapshot of body position, velocity, angular velocity and angle; restorePositionVelocity puts
   * back the last snapshot. Restoring before any save uses zero vectors and angle 0.
   */
  public void savePositionVelocity() {
    if (body == null) {
      return;
    }
    savedPosition.set(body.getPosition());
    savedVelocity.set(body.getLinearVelocity());
    savedAngularVelocity = body.getAngularVelocity();
    savedAngle = body.getAngle();
  }

  public void restorePositionVelocity() {
    if (body == null) {
      return;
    }
    body.setTransform(savedPosition, savedAngle);
    body.setLinearVelocity(savedVelocity);
    body.setAngularVelocity(savedAngularVelocity);
  }

  public void aboutToDelete() {
    aboutToDelete(20);
  }

  static GameTimer soundTimer = new GameTimer(100);

  /**
   * Debug bubbles never pop, and a second call does nothing because aboutToDelete is already set.
   */
  public void aboutToDelete(int particles) {

    if (debug) {
      return;
    }
    if (aboutToDelete) {
      return;
    }

    // The pop sound depends on the shared soundTimer, so a burst of pops across bubbles does not
    // play one sound for each.
    if (soundTimer.elapsed()) {
      SoundFx.sound(SoundFx.SoundTypeID.POP1, MathUtils.random(0.8f, 1.0f));
    }

    if (particles > 0) {
      // The particle count scales with performance: 20 particles at 0.5 gives 10. Scoring is
      // skipped in cancel mode, and the gun's own bubble scores only after it has contacted.
      Particles.instance.addParticles(this, (int) (particles * BubblesGame.performance));
      if (!BubblesLevel.instance.cancelMode) {
        if (BubbleGun.instance.bubble != this || (contacted)) {
          BubblesLevel.score();
        }
      }
    }

    // Clearing the texture hides the body at once. The joint sprite is hidden and queued for
    // deletion, and the bubble leaves the game board.
    this.textureRegion = null;
    this.aboutToDelete = true;
    if (bubbleJoint != null) {
      bubbleJoint.doDelete = true;
      bubbleJoint.hide = true;
    }

    BubblesGameBoard.gameBoard.remove(this);
  }

  String previousName;

  /**
   * The plain name is saved only while the bubble is plain, so switching from one booster to
   * another still returns to the original name. Example: a plain bubble with change(BOOSTER_BOMB)
   * becomes booster_bomb. change(BOOSTER_COLORS) then gives booster_colors, and change(PLAIN)
   * restores the plain name.
   */
  public void change(Type type) {

    if (this.name == null) {
      return;
    }

    if (this.type.equals(Type.PLAIN)) {
      previousName = name;
    }

    if (type.equals(Type.PLAIN) || (!type.equals(Type.PLAIN) && this.type.equals(type))) {
      if (previousName != null) {
        name = previousName;
        previousName = null;
      }
    } else {
      name = type.name().toLowerCase();
    }

    // Changing to the booster the bubble already has toggles it back to plain.
    this.type = this.type.equals(type) ? Type.PLAIN : type;
    // The texture is reloaded from the new name, but postInit is not rerun, so color and the joint
    // colour stay as before.
    this.textureRegion = Assets.getTextureRegion("items", name);
    this.alwaysEnabled = true;

    // The wrecker takes the freed cores' filter, so it only collides with walls and that category.
    // It passes through normal bubbles. The else branch restores the normal bubble filter.
    if (this.type.equals(Type.BOOSTER_WRECKER)) {
      setFilter(GameLogic.CATEGORY_BUBBLE_CORE2, GameLogic.MASK_BUBBLE_CORE2);
    } else {
      setFilter(GameLogic.CATEGORY_BUBBLE, GameLogic.MASK_BUBBLE);
    }
  }

}
