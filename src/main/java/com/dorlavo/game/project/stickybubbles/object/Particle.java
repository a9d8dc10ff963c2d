/*
 * Pooled visual particles for bubble burst fragments, floating score text, star bursts, drifting
 * background decorations and bubbles that wander inside a block. A start method places an idle
 * particle and sets its texture, size, lifetime timer and a linearVelocity vector; most of them
 * also mark it inuse. update() then moves it each call by a hundredth of that vector through
 * setTransform and changes its size by shade, while TEXT particles also follow their physics body.
 * disable() only raises a flag, and the next update() parks the particle at limboPosition and
 * frees it for reuse. Background and block particles are never ended by their timer in update();
 * they are respawned or given new targets instead.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.ui.BaseScreen;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.GameLogic;
import com.dorlavo.game.project.stickybubbles.logic.GameTimer;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Particle extends GameObject2D{

    /**
     * Shared by every particle: the simple bubble regions of the items atlas, filled by the first
     * start(Block) call and picked from at random for block particles.
     */
    static List<TextureRegion> colors = new ArrayList<TextureRegion>();
    public static MassData massData0;
    public static MassData massData1;
    GameObject2D gameObject;
    public boolean contacted=false;
    public float radius=0.1f;
    /**
     * True while the particle is live; update() does nothing while it is false, and disable()
     * ignores idle particles.
     */
    public boolean inuse=false;
    Type type;
    private Background background;
    Vector2 bgSize=new Vector2();
    /**
     * Parking spot for idle particles, far from play; also the first value of targetPoint, which
     * marks a block particle that has not yet picked a target.
     */
    Vector2 limboPosition=new Vector2(1000f, 1000f);
    /**
     * Lifetime timer; each start method that uses it overwrites its delay and then resets it.
     */
    GameTimer timer =new GameTimer(500);
    /**
     * Displacement scaled by 100: update() adds linearVelocity × 0.01 to position, so (5, 0) moves
     * 0.05 per update.
     */
    Vector2 linearVelocity=new Vector2();
    /**
     * Added to both size axes each update; negative values shrink the particle.
     */
    public float shade;
    Label label=null;
    /**
     * Per-particle cache filled by getColorByName.
     */
    HashMap<String, Color> colorsByName=new HashMap<String, Color>();
    Vector2 initSize=new Vector2();
    boolean infinity=false;
    /**
     * Paces the random sideways nudges of background particles; configure() sets it to 100–300 ms.
     */
    GameTimer delayTimer =new GameTimer(1000);
    /**
     * Degrees added to angle each update, times a random 0.3–1, for background particles.
     */
    float rotation=0f;
    /**
     * Half-extents of the background area: spawns fall within ±bgwidth horizontally and ±bgheight
     * around the background's center.
     */
    float bgheight=20, bgwidth=10;
    float rotationChance=1f;
    boolean disable=false;
    Vector3 tmpV4=new Vector3();
    /**
     * Next point a block particle heads for; it equals limboPosition until the first target is
     * chosen.
     */
    Vector2 targetPoint=new Vector2(limboPosition);
    /**
     * GRID particles are skipped entirely by update().
     */
    public enum Type {
        BUBBLE,
        BACKGROUND,
        GRID,
        BOMB,
        LASER, TEXT, BLOCK, STAR
    }

    public Particle(){
        // The two shared mass records, with masses 0 and 0.01, are created by the first particle
        // constructed and kept for all later ones.
        if (massData0==null) {
            massData0 = new MassData();
            massData0.mass = 0;
            massData1 = new MassData();
            massData1.mass = 0.01f;
        }
        cellTexture=true;
        alwaysEnabled=true;
        ownDraw=true;
        mass=0.01f;
        size.set(0.1f, 0.1f);
    }

    @Override
    public void draw(SpriteBatch spriteBatch) {
        // Drawn centered on position with the origin at its center, so angle spins it in place;
        // the scale of 2 renders it at twice its size.
        if (textureRegion!=null) {
            spriteBatch.draw(textureRegion, position.x - size.x / 2f, position.y - size.y / 2f, size.x / 2f, size.y / 2f,
                    size.x, size.y, 2, 2, angle);
        }
    }

    public void startStar(Vector2 point, float angle){
        // Stars appear within ±0.5 of point and fly along angle at 3–7 units.
        tmpV.set(MathUtils.random(-0.5f, 0.5f), MathUtils.random(-0.5f, 0.5f));
        setTransform(tmpV.add(point), 0);
        tmpV.set(MathUtils.random(3, 7), 0);
        tmpV.rotate(angle);
        linearVelocity.set(tmpV);
        timer.delay = MathUtils.random(1000, 1500);
        size.set(0.07f, 0.07f);
        size.scl(MathUtils.random(1.5f, 2.5f));
        timer.reset();
        inuse = true;
        // shade comes from the first delay of 1000–1500 ms, for example size 0.14 with delay 1200
        // gives -0.14/72 ≈ -0.0019 per update; the timer is then re-armed with 500–1000 ms, and
        // that second delay is the one update() checks.
        shade=-size.x * 1f / (timer.delay / 1000f * 60f);
        name="star";
        textureRegion = Assets.getTextureRegion("gui", "badge_price");
        type = Type.STAR;
        layer=3;
        timer.delay = MathUtils.random(500, 1000);
        timer.reset();
    }

    @Override
    public void init() {
        // Particles default to layer 1; stars and background particles change it when started.
        layer=1;
        register();
    }

    @Override
    public void createShape() {
        // Circle of radius, with density equal to mass and restitution 0.75; collisions are then
        // turned on or off from enableCollisions.
        shape = new CircleShape();
        ((CircleShape)shape).setRadius(radius);
        fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density=mass;
        fixtureDef.restitution = 0.75f;
        if (enableCollisions)
            enableCollisions(fixtureDef); else
            disableCollisions();
    }

    /**
     * An explicit textureRegion wins over the source's own, except for a simple_gray bubble, which
     * always gets the white bubble texture.
     */
    public void start(GameObject2D gameObject, int colorIndex, int totalColors, boolean back, TextureRegion textureRegion) {
        // Spawns within ±0.5 of the source object on each axis.
        tmpV.set(MathUtils.random(-0.5f, 0.5f), MathUtils.random(-0.5f, 0.5f));
        boolean isBubble = gameObject instanceof Bubble;
        if (isBubble && "simple_gray".equals(((Bubble)gameObject).color)) {
            textureRegion = Assets.getTextureRegion("gui", "bubble_simple_white");
        }
        tmpV.add(gameObject.position);
        position.set(tmpV);
        // Base speed is 5–10 along x, before rotation.
        tmpV.set(MathUtils.random(5, 10), 0);
        // Bursts are spread evenly by color index, then jittered by ±20°. For example, colorIndex 1
        // of 4 aims at 90° plus or minus 20°.
        tmpV.rotate(colorIndex*360f / totalColors+MathUtils.random(-20f,20f));
        // A bubble flagged topEdge counts as popped; a flying bubble that never made contact,
        // outside a back burst, gets only a small random velocity of up to 1 per axis.
        boolean popped=false;
        if (isBubble){
            Bubble bubble = (Bubble) gameObject;
            popped= bubble.topEdge;
            if (!bubble.contacted && bubble.flying && !back) {
                tmpV.set(MathUtils.random(-1f, 1f), MathUtils.random(-1f, 1f));
            }
        }
        // Popped fragments are forced downward and widened: a rotated velocity of (2, 6) becomes y
        // -6, then x 2 × 7–10 = 14–20 and y -6 minus 10–15, i.e. -16 to -21; the start point also
        // drops by 0.5.
        if(popped){
            if (tmpV.y>0)
                tmpV.y*=-1;
            position.y -= 0.5f + 0;
            tmpV.x *= MathUtils.random(7f, 10f);
            tmpV.y -= MathUtils.random(10f, 15f);
        }else
        if (back){
            if (tmpV.y<0)
                tmpV.y*=-1;
            tmpV.y+=MathUtils.random(5f, 7f);
        }
        setTransform(position, 0);
        linearVelocity.set(tmpV);
        timer.delay = MathUtils.random(500, 1000);
        size.set(0.15f, 0.15f);
        size.scl(MathUtils.random(1f, 1.7f));
        timer.reset();
        inuse = true;
        // Shrinks the width to zero over the timer delay at 60 updates per second: size 0.2 with
        // delay 800 gives -0.2/48 ≈ -0.0042 per update.
        shade=-size.x * 1f / (timer.delay / 1000f * 60f);
        name=gameObject.name;

        // A null textureRegion falls back to the source object's texture.
        if (textureRegion==null)
            this.textureRegion = gameObject.textureRegion; else
            this.textureRegion = textureRegion;

        type = Type.BUBBLE;
    }

    // Random upward velocity with the larger component limited to 15.
    private Vector2 getBubbleParticleVelocity(Bubble gameObject) {
        tmpV.set(MathUtils.random(-15f, 10f), MathUtils.random(15f, 30f));
        tmpV.add(gameObject.body.getLinearVelocity());

        // For a bubble that fell, a downward result is mirrored upward.
        if (gameObject.fell && tmpV.y<0)
            tmpV.y*=-1;

        float xSign=tmpV.x>=0?1:-1;
        float ySign=tmpV.y>=0?1:-1;
        // When one component dominates and exceeds 15, it becomes ±15 and the other becomes the
        // size of their ratio with the dominant one's sign: (20, 10) gives (15, 0.5), and (5, 30)
        // gives about (0.17, 15). Values within 15 pass unchanged.
        if(Math.abs(tmpV.x)>Math.abs(tmpV.y))
            if (Math.abs(tmpV.x)>15){
                tmpV.y=tmpV.y/tmpV.x*ySign;
                tmpV.x=xSign*15;
            }else{

            }else
        if (Math.abs(tmpV.y)>15){
            tmpV.x=tmpV.x/tmpV.y*xSign;
            tmpV.y=ySign*15;
        }else{

        }
        // Returns the shared tmpV itself, not a copy.
        return tmpV;
    }

    /**
     * Scratch vector shared by startText and the block and background branches of update().
     */
    Vector2 tmpV3=new Vector2();
    /**
     * Shows value as a HUD label that tracks a physics body colliding with nothing (MASK_NONE),
     * with gravity scaled by -0.1, i.e. reversed and at a tenth of its strength.
     */
    public void startText(Vector2 point, Bubble gameObject, String value, Vector2 size) {
        tmpV3.set(point);
        position.set(point);
        body.setActive(true);
        body.setTransform(point, 0);
        tmpV.set(getBubbleParticleVelocity(gameObject));
        tmpV.scl(.2f);
        body.setLinearVelocity(tmpV);
        // The scaled velocity is replaced by zero before any step, so the body moves only under
        // the reversed gravity.
        body.setLinearVelocity(tmpV.setZero());
        body.setGravityScale(-0.1f);
        setFilter(GameLogic.CATEGORY_BUBBLE_PARTICLE, GameLogic.MASK_NONE);
        type = Type.TEXT;
        this.size.set(size);
        this.initSize.set(size);
        timer.delay=1000;
        shade=-size.x / (timer.delay / 1000f * 60f);
        timer.reset();
        // With both texture sources cleared, draw() paints nothing and only the label shows.
        textureRegions.clear();
        textureRegion=null;
        addLabel(value, gameObject.color);
    }

    private void addLabel(String value, String color) {
        Color fontColor=getColorByName(color);
        // A label from an earlier use is reused: text, visibility and color are updated in place,
        // and it is added back to the HUD.
        if (label!=null){
            label.setText(value);
            label.setVisible(true);
            // set() copies the values into the style's own Color, so the cached entry in
            // colorsByName stays unchanged.
            label.getStyle().fontColor.set(fontColor);
            HUD.instance.addActor(label);
        }else{
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font=BubblesManager.getFont();
            // A copy, so later in-place color changes on reuse leave the cached color untouched.
            labelStyle.fontColor=new Color(fontColor);
            label = new Label(value, labelStyle);
            // The label box is a quarter of the HUD width by a twentieth of its height.
            tmpV.set(BaseScreen.hudWidth/4f, HUD.hudHeight/20f);
            label.setSize(tmpV.x,tmpV.y);
            HUD.instance.addActor(label);
        }
    }

    private Color getColorByName(String colorName){
        // Known names are built once per particle and cached; any other name falls back to
        // Color.WHITE, which is not cached and is copied by addLabel before use.
        Color color=colorsByName.get(colorName);
        if (color!=null) return color;
        if (colorName.equals("lightblue"))
            color=new Color(0, 1, .78f, 1);
        if (colorName.equals("red"))
            color=new Color(0.855f, 0.005f, 0.005f, 1);
        if (colorName.equals("yellow"))
            color=new Color(.829f, 1, 0, 1);
        if (colorName.equals("orange"))
            color=new Color(Color.ORANGE);
        if (colorName.equals("blue"))
            color=new Color(0.004f, 0.004f, 1, 1);
        if (colorName.equals("violet"))
            color=new Color(1, 0.004f, 0.492f, 1);
        if (colorName.equals("green"))
            color=new Color(0.001f, 1, 0f, 1);
        if (colorName.equals("gray"))
            color=new Color(0.538f, 0.538f, 0.538f, 1);

        if (color!=null){
            colorsByName.put(colorName, color);
            return color;
        }
        return Color.WHITE;
    }

    public void start(Background background) {
        this.background=background;
        textureRegion = background.getParticleTextureRegion();

        // Without a particle texture the particle stays idle and nothing else is set.
        if(textureRegion==null) return;

        configure();

        // configure() picks the mode's velocity and size; the spawn point is then replaced by a
        // random spot anywhere in the ±bgwidth × ±bgheight area, so the first particles start
        // spread over it rather than at configure's spawn point.
        tmpV.set(MathUtils.random(-bgwidth, bgwidth), MathUtils.random(-bgheight, bgheight));
        tmpV.add(background.position);
        setTransform(tmpV, 0);
        position.set(tmpV);
        timer.delay = MathUtils.random(5000, 10000);
        timer.reset();
        inuse = true;
        shade=0;
        infinity=true;
        type = Type.BACKGROUND;
        // update() reads this shared background's position for vertical bounds and respawns.
        gameObject = BubblesLevel.background;
        // Respawn limits in update() are these sizes minus 0.5: 13.5 horizontally and 21.5
        // vertically.
        bgSize.set(14f, 22f);
    }

    public void configure() {


        // Default spawn: a random x on the top edge of the area; some modes below replace it.
        tmpV.set(MathUtils.random(-bgwidth, bgwidth), bgheight);
        tmpV.add(background.position);
        setTransform(tmpV, 0);
        position.set(tmpV);
        rotationChance=1;
        String name=null;
        // The atlas region name selects the bee, cloud, plane, seagull and fish cases below.
        if (textureRegion != null && textureRegion instanceof TextureAtlas.AtlasRegion) {
            name = ((TextureAtlas.AtlasRegion) textureRegion).name;
        }

        // Mode 0: slowly falling, spinning pieces whose size grows with speed; velocity (0.2,
        // -1.5), about 1.51 long, gives size 0.151.
        if (background.mode==0) {
            tmpV.set(MathUtils.random(-0.25f, 0.25f), MathUtils.random(-0.5f, -2f));
            size.set(0.1f, 0.1f);
            size.scl(tmpV.len() * 1f);
            rotation = MathUtils.random(0.5f, 3);
            if (MathUtils.randomBoolean())
                rotation *= -1;
            rotationChance=0.75f;
            this.angle=MathUtils.random(10f,330f);

            // Bees enter from the right edge in the upper half and move left at 1–2 without
            // spinning.
            if (name != null && name.contains("bee")) {
                this.angle=0f;rotation=0f;
                rotationChance=0;
                tmpV.set(MathUtils.random(-2f, -1f), MathUtils.random(-0.5f, 0.5f));
                size.set(0.05f, 0.05f);
                size.scl(tmpV.len() * 1f);
                tmpV2.set(bgwidth, MathUtils.random(0, bgheight/2));
                tmpV2.add(background.position);
                setTransform(tmpV2, 0);
            }
        }

        // Mode 1: like mode 0 but slower and narrower, sized at 0.05 × twice the speed.
        if (background.mode==1) {
            tmpV.set(MathUtils.random(-0.1f, 0.1f), MathUtils.random(-0.5f, -1f));
            size.set(0.05f, 0.05f);
            size.scl(tmpV.len() * 2f);
            rotation = MathUtils.random(0.5f, 3);
            if (MathUtils.randomBoolean())
                rotation *= -1;
            rotationChance=0.75f;
        }

        // Mode 2: fixed velocity (-7, -18), drawn at -30°, spawning in the right half at any
        // height; clouds instead drift left from the right edge.
        if (background.mode==2) {
            tmpV.set(-7, -18);
            size.set(0.15f, 0.15f);
            size.scl(MathUtils.random(1f, 2f));
            this.angle=-30f;

            tmpV2.set(MathUtils.random(0, bgwidth), MathUtils.random(-bgheight, bgheight));
            if (name != null && name.contains("cloud")){
                this.angle=0f;
                tmpV.set(MathUtils.random(-3, -1), 0);
                tmpV2.set(bgwidth, MathUtils.random(0, bgheight));
            }
            tmpV2.add(background.position);
            setTransform(tmpV2, 0);
            rotation = 0f;
            position.set(tmpV2);
        }

        // Mode 3: straight fall at 9; clouds drift at 0.3–2 in either direction, names containing
        // plane1 or plane2 cross left to right from the left edge, other planes right to left,
        // both in the upper half.
        if (background.mode==3) {
            tmpV.set(0, -9);
            size.set(0.05f, 0.05f);
            size.scl(MathUtils.random(1f, 4f));
            this.angle=0f;

            tmpV2.set(MathUtils.random(-bgwidth, bgwidth), bgheight);
            if (name != null && name.contains("cloud")){
                size.set(0.15f, 0.15f);
                size.scl(MathUtils.random(1f, 2f));
                this.angle=0f;
                tmpV.set(MathUtils.random(-2f, -0.3f), 0);
                if (MathUtils.randomBoolean())
                    tmpV.x*=-1;
                tmpV2.set(bgwidth, MathUtils.random(0, bgheight));
            }
            if (name != null && name.contains("plane")){
                size.set(0.15f, 0.15f);
                size.scl(MathUtils.random(1f, 2f));
                this.angle=0f;
                if (name.contains("plane1") || name.contains("plane2")) {
                    tmpV.set(MathUtils.random(1f, 3f), 0);
                    tmpV2.set(-bgwidth, MathUtils.random(0, bgheight/2));
                }else{
                    tmpV.set(MathUtils.random(-3f, -1f), 0);
                    tmpV2.set(bgwidth, MathUtils.random(0, bgheight/2));
                }
            }
            tmpV2.add(background.position);
            setTransform(tmpV2, 0);
            rotation = 0f;
            position.set(tmpV2);
        }

        // Mode 4: like mode 3 with slower clouds, plus seagulls that pick a side at random and
        // glide slightly downward toward the other.
        if (background.mode==4) {
            tmpV.set(0, -9);
            size.set(0.05f, 0.05f);
            size.scl(MathUtils.random(1f, 4f));
            this.angle=0f;

            tmpV2.set(MathUtils.random(-bgwidth, bgwidth), bgheight);
            if (name != null && name.contains("cloud")){
                size.set(0.15f, 0.15f);
                size.scl(MathUtils.random(1f, 2f));
                this.angle=0f;
                tmpV.set(MathUtils.random(-1f, -0.3f), 0);
                if (MathUtils.randomBoolean())
                    tmpV.x*=-1;
                tmpV2.set(bgwidth, MathUtils.random(0, bgheight));
            }
            if (name != null && name.contains("seagull")){
                size.set(0.15f, 0.15f);
                size.scl(MathUtils.random(1f, 2f));
                this.angle=0f;
                if (MathUtils.randomBoolean()) {
                    tmpV.set(MathUtils.random(0.3f, 1f), MathUtils.random(-0.5f, -0.1f));
                    tmpV2.set(-bgwidth, MathUtils.random(0, bgheight/2));
                }else{
                    tmpV.set(MathUtils.random(-1f, -0.3f), MathUtils.random(-0.5f, -0.1f));
                    tmpV2.set(bgwidth, MathUtils.random(0, bgheight/2));
                }
            }
            tmpV2.add(background.position);
            setTransform(tmpV2, 0);
            rotation = 0f;
            position.set(tmpV2);
        }

        // Mode 5: random drift of up to 0.5 per axis with spin, sized by speed; the position stays
        // on the top edge set above.
        if (background.mode==5) {
            tmpV.set(MathUtils.random(-0.5f, 0.5f), MathUtils.random(-0.5f, 0.5f));
            size.set(0.15f, 0.15f);
            size.scl(tmpV.len() * 2f);

            tmpV2.set(MathUtils.random(-bgwidth, bgwidth), MathUtils.random(-bgheight, bgheight));
            rotation = MathUtils.random(0.5f, 3);
            if (MathUtils.randomBoolean())
                rotation *= -1;
            rotationChance=0.75f;
            this.angle = MathUtils.random(10f, 330f);
        }

        // Mode 6: rising at 1–2 from the right half; fish1 and fish3 swim left from the right
        // edge, fish2 and fish4 swim right from the left edge.
        if (background.mode==6) {
            tmpV.set(MathUtils.random(-0.1f, 0.1f), MathUtils.random(1, 2));
            size.set(0.05f, 0.05f);
            size.scl(MathUtils.random(1f, 2f));
            this.angle=0f;

            tmpV2.set(MathUtils.random(0, bgwidth), MathUtils.random(-bgheight, bgheight));
            if (name != null && (name.contains("fish1") || name.contains("fish3"))){
                size.set(0.15f, 0.15f);
                size.scl(MathUtils.random(1f, 2f));
                this.angle=0f;
                tmpV.set(MathUtils.random(-2, -1), 0);
                tmpV2.set(bgwidth, MathUtils.random(0, bgheight));
            }
            if (name != null && (name.contains("fish2") || name.contains("fish4"))){
                size.set(0.15f, 0.15f);
                size.scl(MathUtils.random(1f, 2f));
                this.angle=0f;
                tmpV.set(MathUtils.random(1, 2), 0);
                tmpV2.set(-bgwidth, MathUtils.random(0, bgheight));
            }
            tmpV2.add(background.position);
            setTransform(tmpV2, 0);
            rotation = 0f;
            position.set(tmpV2);
        }
        // Whichever mode ran, tmpV now holds the velocity that becomes linearVelocity; background
        // particles draw on layer 0.
        delayTimer.delay = (int) MathUtils.random(100f, 300f);
        delayTimer.reset();
        layer=0;
        linearVelocity.set(tmpV);

    }

    public void start(Block block) {
        // The items atlas is loaded once, on the first block particle, and its regions named
        // bubble_simple fill the shared colors list.
        if (colors.isEmpty()){
            TextureAtlas itemsAtlas=new TextureAtlas(Gdx.files.internal("textures/items.atlas"));
            for (int i = 0; i < itemsAtlas.getRegions().size; i++) {
                TextureAtlas.AtlasRegion item=itemsAtlas.getRegions().get(i);
                if (item.name.contains("bubble_simple")) {
                    colors.add(item);
                }
            }
        }
        this.gameObject=block;
        // Spawns within twice the block's size of its center, drifting at 0.2–0.5 per axis with
        // random signs.
        tmpV.set(MathUtils.random(-block.size.x*2, block.size.x*2), MathUtils.random(-block.size.y*2, block.size.y*2));
        tmpV.add(block.position);
        setTransform(tmpV, 0);
        position.set(tmpV);

        tmpV.set(MathUtils.random(0.2f, 0.5f), MathUtils.random(0.2f, 0.5f));
        tmpV.scl(MathUtils.randomSign(), MathUtils.randomSign());
        linearVelocity.set(tmpV);
        textureRegion=colors.get(MathUtils.random(0, colors.size()-1));
        timer.delay = MathUtils.random(5000, 10000);
        size.set(0.1f, 0.1f);
        size.scl(MathUtils.random(0.5f, 1.5f));
        timer.reset();
        inuse = true;
        shade=0;
        infinity=true;
        type = Type.BLOCK;
        // bgSize takes the block's size, which bounds the wander targets chosen in update().
        bgSize.set(this.gameObject.size);
    }

    public void disable(){
        // Only raises a flag; update() does the actual reset on its next call.
        if (!inuse) return;
        disable =true;
    }

    @Override
    public void update() {
        // Idle and GRID particles are not touched.
        if (!inuse || Type.GRID.equals(type)) return;
        // Deferred reset requested by disable(): park at limboPosition, mark idle, clear textures
        // and hide any label, after which the particle can be started again.
        if (disable){
            ownDraw=false;
            disable=false;
            setTransform(limboPosition, 0);
            contacted=false;
            inuse=false;
            alpha=1f;
            textureRegions.clear();
            if (label!=null)
                label.setVisible(false);
            return;
        }

        if (Type.STAR.equals(type)) {

            // Stars end when their timer elapses or they have shrunk below 0.01.
            if (timer.elapsed() || size.len()<0.01f){
                disable();
            }
            size.add(shade, shade);
        }

        if (Type.BUBBLE.equals(type)) {

            // Bubble fragments end once more than 15 from a point 10 above the gun, or when shrunk
            // away.
            tmpV.set(BubbleGun.instance.position);
            tmpV.y+=10;
            if (tmpV.dst(position)>15 || size.len()<0.01f){
                disable();
            }else{
                size.add(shade, shade);
            }
        }

        if (Type.LASER.equals(type)) {
            // Lasers only change while their body is active.
            if (body.isActive()){
                if (timer.elapsed()){
                    disable();
                }else{
                    size.add(shade, shade);
                }
            }
        }

        if (Type.BOMB.equals(type)) {
            tmpV.set(BubbleGun.instance.position);
            tmpV.y+=10;
            // Bombs use a tighter range of 11 and also end on their timer.
            if (timer.elapsed() || tmpV.dst(position)>11 || size.len()<0.01f){
                disable();
            }else{
                size.add(shade, shade);
            }
        }

        if (Type.TEXT.equals(type)) {
            if (body.isActive()){
                // Text ends on its timer; until then its position follows the body.
                if (timer.elapsed()){
                    disable();
                }else{
                    if (label!=null) {
                        // keep the HUD label over the particle's screen position
                        position.set(body.getPosition());
                        tmpV4.set(position.x, position.y, 0);
                        // project() turns world coordinates into screen coordinates, and the label
                        // is centered there using its preferred size.
                        tmpV4.set(Renderer.camera.project(tmpV4));
                        label.setPosition(tmpV4.x - label.getPrefWidth() / 2, tmpV4.y - label.getPrefHeight() / 2);
                    }
                }
            }
        }
        // Limits sit half a unit inside bgSize, or are zero when that size is 1 or less.
        float xlimit = 0;
        if (bgSize.x > 1) {
            xlimit = bgSize.x - 0.5f;
        }

        float ylimit = 0;
        if (bgSize.y > 1) {
            ylimit = bgSize.y - 0.5f;
        }
        // Block particles wander between random targets in the block box: with size (1, 0.5)
        // centered at (0, 0), targets fall within x -1.1 to 1.1 and y -0.6 to 0.6.
        if (Type.BLOCK.equals(type)) {
                tmpV3.set(gameObject.position);
                if (targetPoint.dst(limboPosition)==0 || targetPoint.dst(position)<0.3f) {
                    tmpV.set(MathUtils.random(-0.1f, bgSize.x * 2+0.1f), MathUtils.random(-0.1f, bgSize.y*2+0.1f));
                    tmpV.add(tmpV3);
                    tmpV.y-=bgSize.y;
                    tmpV.x-=bgSize.x;
                    // The first target becomes the position directly; later ones set a speed of 50
                    // toward the target, 0.5 per update, and a new target is picked once within
                    // 0.3 of the old one.
                    if (targetPoint.dst(limboPosition)==0){
                        position.set(tmpV);
                    }else{
                        tmpV3.set(tmpV).sub(position);
                        float angle = (float) Math.toDegrees(Math.atan2(tmpV3.y, tmpV3.x));
                        tmpV2.set(50, 0.f);
                        tmpV2.rotate(angle);
                        linearVelocity.set(tmpV2);
                    }
                    targetPoint.set(tmpV);
                }
                tmpV.set(0, 0);
            }



        if (Type.BACKGROUND.equals(type)) {

            angle+=rotation*MathUtils.random(0.3f,1f);

            tmpV.set(linearVelocity);

            // Whenever delayTimer reports elapsed, the horizontal speed is nudged by up to ±0.1.
            if (delayTimer.elapsed()) {
                tmpV.x+= MathUtils.random(-.1f, 0.1f);
                linearVelocity.set(tmpV);
            }
            // Slow particles speed up by 1% per update, so from 0.2 it takes about 92 updates to
            // pass 0.5; below 0.1 a fresh random velocity of up to 0.1 per axis replaces it, so a
            // stopped particle starts moving again.
            if(tmpV.len()<0.5f) {
                if(tmpV.len()<0.1f){
                    tmpV.set((float) Math.random() * 0.2f - 0.1f, (float) Math.random() * 0.2f - 0.1f);
                }
                tmpV.scl(1.01f,1.01f);
                linearVelocity.set(tmpV);
            }



             // Vertical bounds follow the shared background's position; the horizontal test
             // compares |x| with bgwidth, i.e. around x = 0.
             tmpV3.set(gameObject.position);




            // respawn at an edge of the area once out of bounds
            if (Math.abs(position.x) > bgwidth
                    || position.y > tmpV3.y+bgheight
                    || position.y < tmpV3.y-bgheight
                    || size.x < 0.01f) {
                // Picks a top/bottom or left/right edge with an inward velocity of 0.4–1.0 per
                // axis, then calls configure(), which runs last and sets the final spawn point and
                // velocity for the background mode.
                size.set(0.1f, 0.1f);
                size.scl(MathUtils.random(0.5f, 1.5f));
                if (MathUtils.randomBoolean()) {
                    tmpV.set(MathUtils.random(-xlimit, xlimit), tmpV3.y-ylimit);
                    tmpV2.set(MathUtils.random(0.2f, 0.5f), MathUtils.random(0.2f, 0.5f));
                    tmpV2.scl(MathUtils.randomSign(), 1);
                    if (MathUtils.randomBoolean()){
                        tmpV.y =tmpV3.y+ylimit;
                        tmpV2.y *= -1;
                    }
                }else{
                    tmpV.set(-xlimit, tmpV3.y+MathUtils.random(-ylimit,ylimit));
                    tmpV2.set(MathUtils.random(0.2f, 0.5f), MathUtils.random(0.2f, 0.5f));
                    tmpV2.scl(1, MathUtils.randomSign());
                    if (MathUtils.randomBoolean()){
                        tmpV.x =xlimit;
                        tmpV2.x *= -1;
                    }
                }
                tmpV2.scl(2);
                setTransform(tmpV, 0);
                linearVelocity.set(tmpV2);
                configure();
          }
        }

        // Every active particle moves here by a hundredth of linearVelocity; (0, -9) moves it 0.09
        // down per update.
        tmpV.set(linearVelocity);
        tmpV.scl(0.01f);
        tmpV.add(position);

        setTransform(tmpV, 0);

    }

    Vector2 savedPosition=new Vector2();
    Vector2 savedVelocity=new Vector2();

    public void savePositionVelocity() {
        // Snapshots the body's position and velocity for restorePositionVelocity(), which puts
        // them back with angle 0; both do nothing without a body, and a restore before any save
        // applies zero vectors.
        if (body == null) return;
        savedPosition.set(body.getPosition());
        savedVelocity.set(body.getLinearVelocity());
    }

    public void restorePositionVelocity() {
        if (body == null) return;
        body.setTransform(savedPosition, 0);
        body.setLinearVelocity(savedVelocity);
    }

    @Override
    public boolean nonstop() {
        // Only stars report nonstop.
        return  Type.STAR.equals(type);
    }
}
