/*
 * Predicts and shows the gun bubble's aim path. start samples points along the aim line with touch
 * tests until it finds an object other than the gun bubble. It then lays up to 30 pooled dots from
 * the gun toward that spot, half a unit apart. init builds the inactive ghost body and the dot
 * pool, both parked far off at limboPosition, and start and hideTrajectoryPoints move the dots
 * into and out of view. stop parks the body and makes board bubbles, cores and particles restore
 * their saved position and velocity.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.core2D.physics.touch.TouchTest;
import com.dorlavo.game.project.stickybubbles.logic.GameLogic;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;

import java.util.ArrayList;
import java.util.List;

public class TrajectoryTest extends GameObject2D {
    static MassData massData1 = new MassData();
    public static boolean started = false;
    private boolean contacted = false;
    public List<Vector2> positions = new ArrayList<>();
    public Vector2 previousPoint = new Vector2();
    Vector2 tmpV3 = new Vector2();
    Vector2 lastPosition = new Vector2();
    public boolean renderPoints = true;

    int numPoint = 0;
    /**
     * Parking spot for the ghost body and any dot not in use, far outside the board.
     */
    Vector2 limboPosition = new Vector2(1000,1000);

    Bubble contactedBubble = null;

    List<TrajectoryPoint> trajectoryPoints = new ArrayList<>();

    @Override
    public void init() {
        mass = 1.0f;
        previousPoint.set(limboPosition);
        size.set(0.5f,0.5f);
        this.size.set(size);
        createBody(mass, true);
        this.body.setSleepingAllowed(false);
        this.body.setFixedRotation(true);
        massData1.mass = 1.0f;
        register();
        setFilter(GameLogic.CATEGORY_GHOST_BUBBLE, GameLogic.MASK_GHOST_BUBBLE);
        this.body.setTransform(limboPosition, 0f);
        // The body stays inactive while parked, so the ghost collides with nothing until it is
        // woken.
        this.body.setActive(false);

        // The pool is built only once, so a second init does not add more dots.
        if(trajectoryPoints.isEmpty()){
            for(int i = 0; i < 30; i++){
                TrajectoryPoint trajectoryPoint = new TrajectoryPoint();
                trajectoryPoint.init();
                trajectoryPoint.postInit();
                trajectoryPoint.setTransform(limboPosition, 0);
                trajectoryPoints.add(trajectoryPoint);
            }
        }

    }

    @Override
    public void createShape() {
        this.shape = new CircleShape();
        ((CircleShape)this.shape).setRadius(0.5f);

        fixtureDef = new FixtureDef();
        fixtureDef.shape = this.shape;
        fixtureDef.density = mass;
        fixtureDef.restitution = 0.75f;
        fixtureDef.friction = 0.1f;
    }

    public void  start(Vector2 pos, Vector2 velocity)
    {
        start(pos,velocity, true);
    }

    public void  start(Vector2 pos, Vector2 velocity, boolean renderPoints)
    {
        // The caller's pos vector is overwritten with the gun bubble's position, so the aim always
        // starts at the gun whatever was passed in.
        pos.set(BubbleGun.instance.bubble.position);
        this.renderPoints = renderPoints;

        contactedBubble = null;

        contacted = false;
        lastPosition.set(limboPosition);
        positions.clear();
        started = true;
        numPoint = 0;
        tmpV.set(velocity)
                .scl(20f)
                .add(pos);

        hideTrajectoryPoints();

        // 1000 marks that nothing was hit, since any real hit is closer.
        float distance = 1000f;
        float tmpDist;
        // The cast applies before the doubling, so a 20.7-unit line gives 40 samples, about two
        // per unit.
        int steps = (int)tmpV.dst(pos)*2;

        // walk along the aim line until something is touched
        for(int i =0; i< steps; i++){
            tmpV2.set(pos).interpolate(tmpV, (float) i/steps, Interpolation.linear);
            for(GameObject2D n : TouchTest.touchBox(null, tmpV2, tmpV3.set(0.2f,0.2f) )){
                if(n==BubbleGun.instance.bubble) continue;
                if( (n instanceof Bubble && ((Bubble)n).gunBubble) || (n instanceof BubbleCore && ((BubbleCore) n).gunBubble)  ) continue;

                if(BubblesManager.botMode && n instanceof Bubble) BubblesManager.instance.bot.addResult(n);

                // All hits found at one sample share the same point, so this keeps that sample's
                // distance from the gun.
                tmpDist = pos.dst(tmpV2);
                if(tmpDist < distance){
                    distance = tmpDist;
                }
            }

            if(distance<1000) break;
        }
        // The last sample taken sets the direction of the dots: either the first one that touched
        // something or the final one just short of the line's end.
        tmpV.set(tmpV2);
        // Two dots per unit minus one: a hit 5 units away gives 9, so dots sit at offsets 0.5 to
        // 4.0. With no hit, distance stays 1000 and the pool size of 30 caps the count.
        int maxPoints = Math.round(distance*2 ) - 1;
        tmpV3.set(tmpV).sub(pos);
        // Degrees, because Vector2.rotate takes degrees.
        float angle = (float) Math.toDegrees(Math.atan2(tmpV3.y, tmpV3.x));

            if(maxPoints>1) for(int i =0; i< maxPoints; i++){
                if(i >=trajectoryPoints.size()) break;
                // Counted before the skip below, so numPoint includes the i = 0 slot.
                numPoint++;
                // Half-unit steps: i = 1 gives 0.5 and i = 2 gives 1.
                tmpV2.set( i/2f, 0);


                tmpV2.rotate(angle);
                tmpV2.add(pos);
             // Offsets under 0.5 (i = 0) are skipped, so that dot stays parked.
             if(tmpV2.dst(pos)<0.5f) continue;
                TrajectoryPoint point = trajectoryPoints.get(i);
                point.setTransform(tmpV2,0);
                point.size.set(0.15f, 0.15f);
                // Dots take the gun bubble's texture region.
                point.textureRegion = BubbleGun.instance.bubble.textureRegion;
                point.alpha = 1.0f;
            }


        // Cleared before returning, so contacted records bubbles only while a start call is
        // running.
        started = false;

    }

    @Override
    public void stop(){
        this.body.setActive(false);
        this.body.setTransform(limboPosition,0);
        // Null board slots are skipped; the particle list gets no null check.
        for(Bubble n : BubblesGameBoard.bubbles) {
            if(n==null) continue;
            n.restorePositionVelocity();
        }
        for(BubbleCore n : BubblesGameBoard.bubbleCores){
            if(n==null) continue;
            n.restorePositionVelocity();

        }
        for(Particle n: Particles.instance.particles){
            n.restorePositionVelocity();
        }
        started = false;

    }

    @Override
    public void contacted(Contact contact, GameObject2D object) {
        boolean contactBubble = object instanceof Bubble;
        if(contactBubble){
            // Contacts with any bubble are disabled, so the ghost passes through bubbles instead
            // of pushing them.
            contact.setEnabled(false);
        }

        if(started && !contacted && contactBubble){
            contactedBubble = (Bubble)object;
            // contactedBubble follows each bubble touched until one has shooted set; that one is
            // kept, because contacted blocks further changes.
            if(contactedBubble.shooted)  contacted = true;

        }
    }

    public void hideTrajectoryPoints(){
        numPoint = 0;
        for(TrajectoryPoint n: trajectoryPoints){
            n.setTransform(limboPosition,0);
        }
    }
}
