/*
 * The base for objects placed on the map. It combines draw state (one texture region, a list of
 * regions or a named animation), an optional Box2D body and registration in the global object and
 * render arrays held by Assets. createBody picks the body type from mass and kinematic, builds a
 * box fixture through createShape and then calls register, so a body-backed object is listed once
 * its body exists. setTransform records the first pose it receives and reset returns to that pose,
 * while hide parks and deactivates the body and unhide restores it and registers again. Animations
 * live in a static map shared by every instance and filled once per atlas name by loadAnimations.
 */
package com.dorlavo.game.core2D.gameobject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.base.IGameObject;
import com.dorlavo.game.core.gameobject.IGameObjectAction;
import com.dorlavo.game.core.gameobject.IGameObjectDetails;
import com.dorlavo.game.core.jps.Path;
import com.dorlavo.game.core2D.physics.PhysicsBox2D;
import com.dorlavo.game.core2D.renderer.Renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
*Game object base class.
* Every object on the map derives from this class.
* Each object has a texture or a set of animations and a size.
* For physics depending objects or indirectly dependent objects a createBody method must be called.
*/
public class GameObject2D implements IGameObject {

	public static short COLLISION_GROUP = 0x0001;  // 0000000000000001 in binary
	public static short NO_COLLISION_GROUP = -1;  // 1111111111111111 in binary
	/**
	 * Bit 1 (value 2). enableCollisions uses it as both category and mask, so such fixtures
	 * collide only with fixtures that both carry and accept this bit.
	 */
	public static final short COLLISION_OBJECT = 0x0001 << 1;
	/**
	 * Shared by all instances and keyed by upper-case animation name. loadAnimations adds entries
	 * and animation(String) reads them, which yields null for an unknown name.
	 */
	public static Map<String, Animation<TextureRegion>> animations = new HashMap<>();
	static TextureAtlas animationAtlas = null;
	/**
	 * Atlas names already loaded, so a second loadAnimations call with the same name returns at
	 * once.
	 */
	static Set<String> loadedAnimationAtlases = new HashSet<>();
	public TextureAtlas textureAtlas;
	public Body body;
	public Fixture fixture;
	public float mass = 0.0f;
	public boolean kinematic = false;
	public FixtureDef fixtureDef;
	public Shape shape;
	public BodyDef bodyDef;
	public GameObject2D parent;
	public boolean cover = false;
	public boolean touched = false;
	public boolean collectable = false;
	public Vector2 center = new Vector2();
	public int health;
	public int initHealth;
	public Vector2 tmpV = new Vector2();
	public Vector2 tmpV2 = new Vector2();
	public boolean isSensor = false;
	public float elapsedTime = 0;
	public boolean flipX = false;
	public ModelInstance modelInstance;
	public Vector2 size = new Vector2();
	public List<TextureRegion> textureRegions = new ArrayList<>();
	public TextureRegion textureRegion;
	public Animation<TextureRegion> animation;
	public boolean doDelete = false;
	public String name;
	public boolean updatable = true;
	public Path path = new Path();
	public boolean pass = false;
	public boolean noView = false;
	public boolean blockView = false;
	public boolean targetable = false;
	public boolean hide = false;
	public boolean lockViewAngle = false;
	public Vector2 lookAtPoint = new Vector2();
	/**
	 * Null until the first setTransform with a non-null position. reset returns to this pose and
	 * makes no positional change while it is still null.
	 */
	public Vector2 initPosition = null;
	public float initAngle = 0.0f;
	public boolean emitter = false;
	public boolean cellTexture = false;
	public boolean blockPath = false;
	public String type;
	public TiledMapTileLayer.Cell cell = null;
	public boolean complexAnimation = false;
	public boolean destructible = false;
	/**
	 * Pool flag: acquire clears it, release sets it and isFree reports it.
	 */
	public boolean free = false;
	public int layer = 1;
	public int priority = 1; //0 places the object first in the object lists

	public boolean ownDraw = false;

	public float alpha = 1;

	public boolean textDraw = false;

	public boolean alwaysEnabled = false;
	public boolean enableCollisions = true;
	public Vector2 position = new Vector2();
	public Vector3 position3 = new Vector3();
	public GameObject2D lookAtTarget = null;
	public float angle = 0.0f;
	public Skin skin;
	List<GameObject2D> inventoryItems = new ArrayList<>();
	String animationName;

	public GameObject2D() {
	}

	/**
	 * Adds this object to Assets.gameObjects and, unless noView is set, to
	 * Assets.renderGameObjects. The isRegistered check makes a repeat call a no-op, which unhide
	 * and acquire rely on.
	 */
	public void register() {
		if(Assets.isRegistered(this)) return;

		// Priority 0 takes slot 1 and moves the previous occupant to the end, leaving slot 0
		// alone. For example, [A, B, C] with size 3 becomes [A, this, C, B] with size 4. With one
		// object or fewer, priority 0 falls through to a plain append.
		if(priority == 0 && Assets.gameObjectsSize > 1){
			IGameObject o = Assets.gameObjects[1];
			Assets.gameObjects[1] = this;
			Assets.gameObjects[Assets.gameObjectsSize] = o;
			Assets.gameObjectsSize++;
			if(!noView){
				// The render list gets the same swap only when it already holds more than one
				// entry; otherwise this object is appended.
				if(Assets.renderGameObjectsCount > 1) {
					IGameObject o2 = Assets.renderGameObjects[1];
					Assets.renderGameObjects[Assets.renderGameObjectsCount] = o2;
					Assets.renderGameObjects[1] = this;
					Assets.renderGameObjectsCount++;
				} else {
					Assets.renderGameObjects[Assets.renderGameObjectsCount] = this;
					Assets.renderGameObjectsCount++;
				}
			}
		}else{
			Assets.gameObjects[Assets.gameObjectsSize] = this;
			Assets.gameObjectsSize++;
			if(!noView) {
				Assets.renderGameObjects[Assets.renderGameObjectsCount] = this;
				Assets.renderGameObjectsCount++;
			}
		}
		// Links the Box2D body back to this object as user data, so a body can be mapped to its
		// game object.
		if (body != null) body.setUserData(this);
	}

	public void init() {}
	public void postInit(){}

	public void move(float velx, float vely ) {}

	public void alerted(Vector2 position) {}

	public void draw(SpriteBatch batch) {}

	public void drawShape(ShapeRenderer shapeRenderer) {}

	/**
	 * Sets the stored position and, when a body exists, the body pose; a null position is ignored.
	 * The angle is taken in degrees and converted for Box2D, so 90 becomes about 1.571 radians.
	 */
	public void setTransform(Vector2 position, float angle) {
		if(position == null) return;
		if (body == null) {
			this.position.set(position);
		}
		// Only the first non-null call records the initial pose that reset later restores.
		if (initPosition == null) {
			initPosition = new Vector2(position);
			initAngle = angle;
		}
		if (body != null) {
			body.setTransform(position, angle * MathUtils.degreesToRadians);
		}
		this.position.set(position);
	}

	/**
	 * Applies the same category and mask to every fixture of the body; without a body nothing
	 * happens.
	 */
	public void setFilter(short categoryGroup, short bits) {
		if(body != null && body.getFixtureList() != null) {
			for(Fixture f : body.getFixtureList()) {
				Filter filter = f.getFilterData();
				filter.categoryBits = categoryGroup;
				filter.maskBits = bits;
				f.setFilterData(filter);
			}
		}
	}

	public void touchObject(GameObject2D go) {
	}

	/**
	 * Sets category bit 0 with a mask of all bits. The fixture accepts everything, but objects set
	 * up by enableCollisions have mask 2, which lacks bit 0, so the two never collide. Does
	 * nothing when fixture is null.
	 */
	public void disableCollisions() {
		if(fixture != null) {
			Filter filter = fixture.getFilterData();
			filter.categoryBits = COLLISION_GROUP;
			filter.maskBits = NO_COLLISION_GROUP;
			fixture.setFilterData(filter);
		}
	}

	/**
	 * Changes only the definition; fixtures created from it afterwards get category and mask 2.
	 */
	public void enableCollisions(FixtureDef fixtureDef) {
		fixtureDef.filter.categoryBits = COLLISION_OBJECT;
		fixtureDef.filter.maskBits = COLLISION_OBJECT;
	}

	/**
	 * Requires an existing fixture, since this.fixture is dereferenced without a check.
	 */
	public void enableCollisions() {
		Filter filter = this.fixture.getFilterData();
		filter.categoryBits = COLLISION_OBJECT;
		filter.maskBits = COLLISION_OBJECT;
		fixture.setFilterData(filter);
	}

	public void createBody(float mass, boolean enableCollisions) {
		// Places the body at the origin.
		createBody(Vector2.Zero, mass, enableCollisions, false);
	}

	public void createBody(Vector2 position, float mass, boolean enableCollisions) {
		createBody(position, mass, enableCollisions, false);
	}

	/*
	* Creates physics body basing on game object size and center fields
	* and assigns physics fixture
	* */
	public void createBody(Vector2 position, float mass, boolean enableCollisions, boolean isSensor) {
		// Stored before createShape, which reads these fields.
		this.mass = mass;
		this.isSensor = isSensor;
		this.enableCollisions = enableCollisions;
		// Mass 0 gives a static body, kinematic overrides either case, and anything else is
		// dynamic. For example, mass 2 with kinematic false is dynamic, and mass 0 with kinematic
		// true is kinematic.
		bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(position);
		if (mass == 0) bodyDef.type = BodyDef.BodyType.StaticBody;
		if (kinematic) bodyDef.type = BodyDef.BodyType.KinematicBody;
		body = PhysicsBox2D.world.createBody(bodyDef);
		// Only static bodies are explicitly allowed to sleep here.
		if (mass == 0) body.setSleepingAllowed(true);
		createShape();
		if (fixtureDef != null) fixture = body.createFixture(fixtureDef);
		// register runs last, after the body exists, so it can set the body's user data.
		register();
	}

	public void createShape() {
		// Builds a box whose half-width and half-height are size.x and size.y, offset by center:
		// size (1, 0.5) gives a 2 by 1 box. mass becomes the fixture density, so mass 3 on that
		// box gives Box2D a body mass of 6.
		shape = new PolygonShape();
		tmpV.set(size);
		((PolygonShape) shape).setAsBox(tmpV.x, tmpV.y, center, 0);
		fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = mass;
		fixtureDef.isSensor = isSensor;
		if(enableCollisions) enableCollisions(fixtureDef);
		else disableCollisions();
	}

	public void contacted(Contact contact, GameObject2D other) {
	}

	public void touchedBy(GameObject2D go) {}
	public void touchedBy(GameObject2D go, Vector2 hitPoint) {}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void reset() {
		// unhide runs first so a hidden object regains its body type and list entries. The initial
		// pose is then restored, motion is stopped and the inventory is emptied.
		unhide();
		setTransform(initPosition, initAngle);
		if (body != null) {
			body.setLinearVelocity(Vector2.Zero);
			body.setAngularVelocity(0);
		}
		inventoryItems.clear();
	}

	@Override
	public boolean destruct(boolean soft) {
		return true;
	}

	@Override
	public IGameObjectDetails getDetails() {
		return null;
	}

	@Override
	public boolean updatable() {
		return updatable;
	}

	@Override
	public void update() {
	}

	public void touch() {
	}

	@Override
	public boolean touchDragged() {
		return false;
	}

	public boolean touchUp() {
		return false;
	}

	@Override
	public boolean touchDown(){
		// Records the touch but still reports it as unhandled by returning false.
		touched = true;
		return false;
	}

	@Override
	public void doAction(IGameObjectAction action) {
	}

	@Override
	public void animation(String name) {
		// An unknown name sets animation to null while still storing the name.
		animation = animations.get(name);
		animationName = name;
	}

	@Override
	public String animation() {
		return animationName;
	}

	@Override
	public boolean nonstop() {
		return false;
	}

	@Override
	public Vector3 getPosition() {
		// The body position wins over the stored field when a body exists. The same Vector3 is
		// returned on every call, so callers must copy it to keep a value.
		if(body != null) {
			position.set(body.getPosition());
		}
		position3.set(position.x, position.y, 0);
		return position3;
	}

	public Vector2 getPosition2D() {
		// Returns the internal position vector itself, refreshed from the body, so changing it
		// changes the object's stored position.
		if(body != null) {
			position.set(body.getPosition());
		}
		return position;
	}

	public void endContact(Contact contact, GameObject2D contacted) {
	}

	public boolean touchUp(Vector2 position) {
		return false;
	}

	public boolean touchDragged(Vector2 position) {
		return false;
	}

	public float getElapsedTime() {
		// Each call adds the current frame delta, so two calls in one frame advance the time
		// twice.
		elapsedTime += Gdx.graphics.getDeltaTime();
		return elapsedTime;
	}

	public void hear(Vector2 position) {

	}

	public void takeHit(int damage, GameObject2D go) {

	}

	/*
	*Loads object animations from atlas image file
	* Region names have the pattern:
	* Animation name is split from frame number with underscore (or dash) signs
	* */
	public void loadAnimations(String atlasName) {
		// add returns false for a name already in the set, so each atlas name loads only once.
		if(!loadedAnimationAtlases.add(atlasName)) return;
		// The atlas is read from textures/<name>.atlas among the internal files.
		animationAtlas = new TextureAtlas(Gdx.files.internal("textures/" + atlasName + ".atlas"));
		Map<String, Map<Integer, TextureAtlas.AtlasRegion>> regions = new HashMap<>();
		for (TextureAtlas.AtlasRegion ar : animationAtlas.getRegions()) {
			String name = ar.name;
			// Dashes count as underscores, so "walk-3" and "walk_3" both give animation WALK,
			// frame 3. A name without either separator, or with a non-numeric tail, throws.
			name = name.replace("-", "_");
			Integer index = Integer.valueOf(name.substring(name.lastIndexOf("_") + 1));
			String animationName = name.substring(0, name.lastIndexOf("_")).toUpperCase();
			Map<Integer, TextureAtlas.AtlasRegion> animationRegions = regions.get(animationName);
			if (animationRegions == null) {
				animationRegions = new HashMap<>();
				regions.put(animationName, animationRegions);
				System.out.println(animationName);
			}
			animationRegions.put(index, ar);
		}
		for(String name : regions.keySet()) {
			Array<TextureRegion> frames = new Array<TextureRegion>();
			Map<Integer, TextureAtlas.AtlasRegion> animationRegions = regions.get(name);
			// Frames are read by index from 0 upward and stop at the first gap. Indices {0, 1, 3}
			// give two frames, and numbering that starts at 1 gives none.
			for(int i = 0; i < animationRegions.size(); i++) {
				TextureAtlas.AtlasRegion ar = animationRegions.get(i);
				if(ar == null) break;
				frames.add(ar);
			}
			Animation<TextureRegion> animation = animations.get(name);
			// An animation already in the shared map is kept, so the first atlas loaded defines a
			// given name.
			if(animation == null) {
				// The frame time is 1 divided by the frame count, so one loop lasts one second:
				// four frames show 0.25 s each.
				animation = new Animation<TextureRegion>(1f / frames.size, frames);
				animation.setPlayMode(Animation.PlayMode.LOOP);
				animations.put(name, animation);
			}
		}
	}

	public void acquire() {
		// Adds the object to the renderer and unhides it before marking it as taken.
		Renderer.renderer.addRenderedObject(this);
	    unhide();
	    free = false;
    }

	public void release() {
		free = true;
	}

	public boolean isFree() {
		return free;
	}

	public void hide() {
        // Without a body this returns before setting hide, so a later unhide has nothing to undo.
        // Otherwise the body is parked at (-1000, -1000), deactivated and made static.
        if(body == null) return;
		hide = true;
		body.setTransform(tmpV.set(-1000, -1000),0);
		body.setActive(false);
		body.setType(BodyDef.BodyType.StaticBody);
	}

    public void stop(){}

	/**
	 * Acts only while hide is set. Kinematic bodies become kinematic again, other bodies with mass
	 * above 0 dynamic, and
	 * register ignores an object already listed.
	 */
	public void unhide() {
		if(hide) {
		    hide = false;
		    if(body != null) {
				body.setActive(true);
				if (kinematic) body.setType(BodyDef.BodyType.KinematicBody);
				else if (mass > 0) body.setType(BodyDef.BodyType.DynamicBody);
			}
		    register();
		}
	}

	public void lockTarget(GameObject2D target) {
		// Works as a toggle: locking onto the current target again clears it and unlocks the view
		// angle.
		if(lookAtTarget == target){
			lookAtTarget = null;
			lockViewAngle = false;
		}else{
			lookAtTarget = target;
			lockViewAngle = true;
		}
	}

	public float getAngle() {
		// The body angle is in radians; it is converted to degrees and cached in angle, which is
		// returned unchanged when there is no body.
		if(body != null) angle = (float) Math.toDegrees(body.getAngle());
		return angle;
	}

	public void addItem(GameObject2D item) {
		inventoryItems.add(item);
	}

	public void moveTo(GameObject2D item) {
	}

	public String getState() {
		return null;
	}

	public boolean setState(String state) {
		return true;
	}

}
