/*
 * Ties a Spriter animation player to a Box2D body as one node of a render tree: it draws the
 * animation and rebuilds the body's fixtures from hit boxes baked into the animation bones. The
 * constructor builds the player and drawer, then setRectangles walks every animation once and
 * caches each bounding, foot, attack and defend bone box in sRect, keyed by animation name.
 * Whenever setAnimation switches animation, or the flip changes, setCurrentFixture destroys every
 * fixture on the body and creates new ones from the cached boxes. On each render the player takes
 * its position and angle from the transform computed by RenderItemHelper, advances by the step
 * count stored by update, draws, and then renders the child items.
 */
package com.ixronix.render;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.brashmonkey.spriter.Animation;
import com.brashmonkey.spriter.Drawer;
import com.brashmonkey.spriter.Entity;
import com.brashmonkey.spriter.Mainline;
import com.brashmonkey.spriter.Player;
import com.brashmonkey.spriter.Point;
import com.brashmonkey.spriter.Rectangle;
import com.brashmonkey.spriter.Timeline;
import com.ixronix.entities.ContactItem;
import com.ixronix.entities.FixtureInfo;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.spriter.SpriterDrawer;
import com.ixronix.spriter.SpriterMulti;

import java.util.ArrayList;
import java.util.HashMap;

public class SpriterSprite implements RenderItem {

    /**
     * Transform, color, flip state and tree links shared with RenderItemHelper; getVars hands out
     * this same object.
     */
    RenderItemHelper.Vars render = new RenderItemHelper.Vars();
    /**
     * Attack point of the current animation, picked by setCurrentFixture from sRect; null when
     * that animation has no attackpoint bone.
     */
    private Point point;
    private Body body = null;
    private World world = null;
    /**
     * Name of the last animation switched to by setAnimation; a call with the same name does not
     * switch again.
     */
    String currAnimation = "";
    /**
     * Steps the player advances on the next render, stored by update; it starts at 1 and keeps its
     * last value if update is not called.
     */
    int numStepsOnLastUpdate = 1;
    /**
     * Pending end callback for the current animation; it is cleared before it runs, so it fires at
     * most once per setting.
     */
    AnimationEndListener animationEndListener = null;

    /**
     * Boxes and attack points for every animation, filled once by setRectangles in the constructor
     * and only read afterwards.
     */
    SpriterRectangles sRect = new SpriterRectangles();
    /**
     * Physics settings (filter bits, group, density, friction, name) applied to every fixture
     * built from the matching kind of box.
     */
    private FixtureInfo bounding;
    private FixtureInfo foot;
    private FixtureInfo defend;
    private FixtureInfo attack;

    /**
     * When true, the sprite color is multiplied by the Game light factors on each render.
     */
    private boolean applyGlobalLight;
    ShapeRenderer renderer;
    SpriterMulti multi;
    SpriterDrawer drawer;
    com.ixronix.spriter.SpriterPlayer player;

    public SpriterSprite(SpriteBatch sb, Body body, World world, SpriterMulti multi, FixtureInfo bounding, FixtureInfo foot, FixtureInfo defend, FixtureInfo attack, int maxCharMaps, boolean applyGlobalLight) {

        render.sb = sb;
        this.body = body;
        this.world = world;

        this.bounding=bounding;
        this.foot=foot;
        this.defend=defend;
        this.attack=attack;

        this.applyGlobalLight = applyGlobalLight;

        // This ShapeRenderer is created here and released in dispose.
        renderer =  new ShapeRenderer();

        this.multi = multi;
        this.drawer = new SpriterDrawer(multi.getLoader(), sb, renderer);

        // The player always uses the first entity in the loaded Spriter data.
        this.player = new com.ixronix.spriter.SpriterPlayer(multi.getData().getEntity(0));
        // The end listener fires once and is cleared before it runs, so one set from inside it
        // stays; setAnimation replaces it, even with null, so changing animation drops a
        // pending one.
        player.addListener(new Player.PlayerListener() {
            @Override
            public void animationFinished(Animation animation) {
                if(animationEndListener!=null) {
                    AnimationEndListener listener = animationEndListener;
                    animationEndListener = null;
                    listener.animationEnd();
                }
            }

            @Override
            public void animationChanged(Animation oldAnim, Animation newAnim) {

            }

            @Override
            public void preProcess(Player player) {

            }

            @Override
            public void postProcess(Player player) {

            }

            @Override
            public void mainlineKeyChanged(Mainline.Key prevKey, Mainline.Key newKey) {

            }
        });

        // With maxCharMaps of 0 or less, the player keeps its own characterMaps array, and
        // setCharacterMap indexes into that one.
        if(maxCharMaps>0) {
            player.characterMaps = new Entity.CharacterMap[maxCharMaps];
        }

        player.setScale(0.25f);
        // The speed is 60/4 = 15 divided by the slow-motion tweak and truncated to int; a value of
        // 2 gives 7, not 7.5.
        player.speed =(int)(60f/4/ Tweaks.debugSloMo);
        player.update(1);
        // Fixtures are not created here; the body gets none until the first setAnimation or
        // updateFixtures call, because currAnimation is still empty.
        setRectangles(this.player.getEntity());
    }

    public Point getPoint() {
        return point;
    }

    /**
     * Cached attack point of any named animation, or null if that animation has no attackpoint
     * bone.
     */
    public Point getPoint(String animation) {
        return sRect.point.get(animation);
    }

    /**
     * Each animation has to be made current on the player before its bones can be read, so this
     * leaves the player on the last animation scanned.
     */
    private void setRectangles(Entity entity) {
        int animationCount = entity.animations();
        for (int a = 0; a < animationCount; ++a) {

            String animationName = player.getEntity().getAnimation(a).name;
            player.setAnimation(a);

            //optional attack point
            try {
                // A missing attackpoint bone shows up as a NullPointerException and is skipped;
                // the position is copied into a new Point.
                Timeline.Key.Bone point = player.getBone("attackpoint");
                sRect.point.put(animationName, new Point(point.position));
            } catch (NullPointerException np) {
            }

            boolean boneFound = true;
            boolean isCircle = false;
            String name = null;
            HashMap<String, SpriterRectangle> hm = null;

            // Passes 0–3 read rectangle bones and passes 4–7 read circle bones into the same four
            // maps, so one animation's list can mix shapes, told apart by isCircle.
            for (int i = 0; i < 8; ++i) {
                switch (i) {
                    case 0:
                        hm=sRect.bounding;
                        name="bounding";
                        isCircle=false;
                        break;
                    case 1:
                        hm=sRect.foot;
                        name="foot";
                        isCircle=false;
                        break;
                    case 2:
                        hm=sRect.attack;
                        name="attack";
                        isCircle=false;
                        break;
                    case 3:
                        hm=sRect.defend;
                        name="defend";
                        isCircle=false;
                        break;
                    case 4:
                        hm=sRect.bounding;
                        name="boundingcircle";
                        isCircle=true;
                        break;
                    case 5:
                        hm=sRect.foot;
                        name="footcircle";
                        isCircle=true;
                        break;
                    case 6:
                        hm=sRect.attack;
                        name="attackcircle";
                        isCircle=true;
                        break;
                    case 7:
                        hm=sRect.defend;
                        name="defendcircle";
                        isCircle=true;
                        break;
                }
                //bones are named name, name2, name3, ... until one is missing
                boneFound=true;
                int counter = 1;
                Timeline.Key.Bone bone=null;
                // The loop ends only when getBone throws; for "foot" it tries foot, foot2, foot3
                // and so on. If foot2 is missing, foot3 is never read even if it exists.
                while (boneFound) {
                    String value = "";
                    if (counter == 1) {
                        value = name;
                    } else {
                        value = name + counter;
                    }
                    counter++;
                    try {
                        bone = player.getBone(value);
                    } catch (NullPointerException np) {
                        boneFound = false;
                    }
                    if (boneFound) {
                        SpriterRectangle rect=null;
                        //create container
                        if(hm.get(animationName)==null) {
                            rect = new SpriterRectangle();
                            hm.put(animationName, rect);
                        } else {
                            rect = hm.get(animationName);
                        }
                        rect.isCircle.add(isCircle);
                        // The bone box's bounding rectangle is copied, so later player updates do
                        // not change the cached value.
                        rect.rect.add(new Rectangle(player.getBox(bone).getBoundingRect()));
                    }
                }
            }
        }
    }

    public void setAnimation(String animation, boolean forceReset) {
        setAnimation(animation, null, forceReset);
    }

    //Set animation without end listener
    public void setAnimation(String animation) {
        setAnimation(animation, null, false);
    }

    //Set animation and notify the listener when it finishes
    public void setAnimation(String animation, AnimationEndListener animationEndListener) {
        setAnimation(animation, animationEndListener, false);
    }

    //If forceReset=true - restart the animation even if it is already current animation, otherwise will not
    public void setAnimation(String animation, AnimationEndListener animationEndListener, boolean forceReset) {
        // The listener is replaced on every call, even when the animation does not change, so
        // passing null drops a pending one.
        this.animationEndListener = animationEndListener;
        if (!animation.equals(currAnimation)) {
            player.setAnimation(animation);

            currAnimation = animation;
            setCurrentFixture(animation);
        } else {
            if(forceReset) {
                // Only the time is reset; fixtures are not rebuilt because the animation is the
                // same.
                player.setTime(0);
            }
        }
    }

    /**
     * The length comes straight from the entity's animation data, in the units Spriter stores.
     */
    public int getAnimationLength(String animation) {
        return player.getEntity().getAnimation(animation).length;
    }

    /**
     * The stored density is used by later fixture rebuilds; live bounding fixtures are found by
     * their user data, which setCurrentFixtureInner sets to the FixtureInfo name.
     */
    public void setDensity(float density) {
        bounding.density=density;
        //apply density to bounding fixtures
        boolean changed = false;
        for (int i = 0; i < getBody().getFixtureList().size; ++i) {
            if (getBody().getFixtureList().get(i).getUserData().equals(bounding.getName())) {
                getBody().getFixtureList().get(i).setDensity(density);
                changed = true;
            }
        }
        // Mass is recomputed only if at least one fixture's density changed.
        if (changed) {
            getBody().resetMassData();
        }
    }

    public float getDensity() {
        return bounding.density;
    }

    /**
     * A box becomes a center and half-extents divided by 10. For left -20, right 40, bottom 0, top
     * 100 this gives center (1, 5) and half-size (3, 5). A circle gets radius (3+5)/2 = 4, and a
     * horizontal flip moves the center to (-1, 5).
     */
    private void setCurrentFixtureInner(FixtureInfo fixture, PolygonShape polygon, CircleShape circle, Rectangle rect, FixtureDef fixtureDef, boolean setAsSensor) {
        // A null FixtureInfo or box adds no fixture.
        if(fixture==null || rect==null) {
            return;
        }
        float fixtx = (rect.right + rect.left) / 2 / 10;
        float fixty = (rect.top + rect.bottom) / 2 / 10;
        float fixtw = (rect.right - rect.left) / 2 / 10;
        float fixth = (rect.top - rect.bottom) / 2 / 10;

        if(render.isFlippedX) {
            fixtx*=-1;
        }
        if(render.isFlippedY) {
            fixty*=-1;
        }

        // The caller picks the shape by which of circle and polygon it passes as non-null; the
        // same shape objects are refilled for every fixture.
        if (circle != null) {
            circle.setPosition(new Vector2(fixtx, fixty));
            circle.setRadius((fixtw+fixth)/2);
            fixtureDef.shape = circle;
        } else {
            polygon.setAsBox(fixtw, fixth, new Vector2(fixtx, fixty), 0);
            fixtureDef.shape = polygon;
        }

        fixtureDef.filter.categoryBits = fixture.getCategoryBits();
        fixtureDef.filter.maskBits = fixture.getMaskBits();
        fixtureDef.filter.groupIndex = fixture.getGroup();
        fixtureDef.density = fixture.density;
        fixtureDef.friction = fixture.friction;
        fixtureDef.isSensor = setAsSensor;

        // Box2D copies the shape into the new fixture, so reusing the shape for the next box does
        // not change this one.
        Fixture fix = this.body.createFixture(fixtureDef);
        fix.setUserData(fixture.getName());

    }

    /**
     * Rebuilds the whole fixture set for one animation, so it must run again after anything that
     * changes the boxes' placement, such as a flip.
     */
    private void setCurrentFixture(String animation) {
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygon = new PolygonShape();
        CircleShape circle = new CircleShape();

        //remove old fixtures
        Array<Fixture> fixtures = this.body.getFixtureList();
        // The ContactItem is told before the fixtures it tracks are destroyed.
        if(getBody().getUserData() instanceof ContactItem) {
            ContactItem contactItem = (ContactItem) getBody().getUserData();
            //Delete old fixtures mark, for future new mark creation
            contactItem.fixturesReset();
        }
        //destroy fixtures
        while(fixtures.size>0) {
            this.body.destroyFixture(fixtures.get(0));
        }

        //Change attackpoint for current animation
        if (sRect.point.get(animation) != null) {
            point = sRect.point.get(animation);
        } else {
            point = null;
        }

        // Bounding boxes become solid fixtures, while foot, attack and defend boxes become
        // sensors.
        for (int i = 0; i < 4; ++i) {
            HashMap<String, SpriterRectangle> hm=null;
            FixtureInfo info = null;
            boolean setAsSensor = false;
            switch (i) {
                case 0:
                    hm = sRect.bounding;
                    info = bounding;
                    setAsSensor = false;
                    break;
                case 1:
                    hm = sRect.foot;
                    info = foot;
                    setAsSensor = true;
                    break;
                case 2:
                    hm = sRect.attack;
                    info = attack;
                    setAsSensor = true;
                    break;
                case 3:
                    hm = sRect.defend;
                    info = defend;
                    setAsSensor = true;
                    break;
            }
            // An animation with no boxes of this kind adds no fixtures of it.
            if(hm.get(animation)!=null) {
                int mainCounter = hm.get(animation).rect.size();
                for(int j=0; j<mainCounter;++j) {
                    //Circle
                    if(hm.get(animation).isCircle.get(j)) {
                        setCurrentFixtureInner(info, null, circle, hm.get(animation).rect.get(j), fixtureDef, setAsSensor);
                    } else {
                        setCurrentFixtureInner(info, polygon, null, hm.get(animation).rect.get(j), fixtureDef, setAsSensor);
                    }
                }
            }
        }
        //delete these shapes
        polygon.dispose();
        circle.dispose();
    }

    /**
     * The index must be within player.characterMaps, which is sized by maxCharMaps in the
     * constructor when that is positive.
     */
    public void setCharacterMap(int index, String name) {
        player.characterMaps[index] = player.getEntity().getCharacterMap(name);
    }

    /**
     * Only stores the step count; the animation actually advances in render.
     */
    public void update(int stepsTaken) {
        numStepsOnLastUpdate=stepsTaken;
    }

    public void render(Matrix3 parentMat, float parentAlpha) {
        // Items with alpha at or below 0.001 are skipped entirely, children included.
        if (render.alpha > 0.001) {
            // Fills render.trans from the parent matrix, the body and the render vars; the
            // player's position and angle are read from it next.
            RenderItemHelper.renderTransform(parentMat, render, this.body, false, false);
            float finalAlpha = parentAlpha * render.alpha;
            player.setPosition(render.trans.getTranslation(render.v2).x, render.trans.getTranslation(render.v2).y);
            player.setAngle(render.trans.getRotation());
            // flippedX and flippedY report 1 or -1, and flipX and flipY toggle them, so the player
            // is flipped only when its state differs from the render flags. Without this check it
            // would toggle on every frame.
            if (render.isFlippedX) {
                if (player.flippedX() == 1) {
                    player.flipX();
                }
            } else {
                if (player.flippedX() == -1) {
                    player.flipX();
                }
            }
            if (render.isFlippedY) {
                if (player.flippedY() == 1) {
                    player.flipY();
                }
            } else {
                if (player.flippedY() == -1) {
                    player.flipY();
                }
            }

            // Advances by the steps last stored by update, so the speed of the animation follows
            // the game's step count per frame.
            player.update(numStepsOnLastUpdate);
            if (applyGlobalLight) {
                // With global light on, each color channel is scaled by the Game light factor
                // before drawing; alpha is the parent alpha times this item's alpha.
                drawer.setSpriteColor(render.r * Game.rLights, render.g * Game.gLights, render.b * Game.bLights, finalAlpha);
            } else {
                drawer.setSpriteColor(render.r, render.g, render.b, finalAlpha);
            }
            drawer.draw(player);

            if (Tweaks.debug) {
                // A ShapeRenderer pass cannot run while the SpriteBatch is open, so the batch is
                // ended and restarted around it.
                render.sb.end();
                renderer.setProjectionMatrix(render.cam.combined);
                renderer.begin(ShapeRenderer.ShapeType.Line);
                renderer.setColor(1f, 1f, 1f, 1);
                renderer.end();
                render.sb.begin();
            }

            // Called a second time with the last flag set before the children are rendered with
            // the combined alpha.
            RenderItemHelper.renderTransform(parentMat, render, this.body, false, true);
            RenderItemHelper.renderChildren(render, false, finalAlpha);
        }

    }

    public RenderItemHelper.Vars getVars() {
        return render;
    }

    public void dispose() {
        renderer.dispose();
    }

    /**
     * Fixture centers are mirrored by the flip flags, so the fixtures are rebuilt only when either
     * flag actually changes.
     */
    public void setFlippedAndUpdateFixtures(boolean isFlippedX, boolean isFlippedY) {
        boolean areTheyChanged=true;
        if (render.isFlippedX == isFlippedX && render.isFlippedY == isFlippedY) {
            areTheyChanged=false;
        }
        render.isFlippedX = isFlippedX;
        render.isFlippedY = isFlippedY;
        if(areTheyChanged) {
            setCurrentFixture(currAnimation);
        }
    }

    public FixtureInfo getBoundingFixtureInfo() {
        return bounding;
    }

    public FixtureInfo getFootFixtureInfo() {
        return foot;
    }

    public FixtureInfo getDefendFixtureInfo() {
        return defend;
    }

    public FixtureInfo getAttackFixtureInfo() {
        return attack;
    }

    //update fixtures
    public void updateFixtures() {
        setCurrentFixture(currAnimation);
    }

    /**
     * Unlike setFlippedAndUpdateFixtures, this does not rebuild fixtures, so they keep their old
     * mirroring until the next rebuild.
     */
    public void setFlipped(boolean isFlippedX, boolean isFlippedY, boolean isFlipAbsolute) {
        render.isFlippedX = isFlippedX;
        render.isFlippedY = isFlippedY;
        render.isFlipAbsolute = isFlipAbsolute;
    }

    public void setRotate(float rotateAngle) {
        render.rotateAngle = rotateAngle;
    }

    public void setTranslate(float translateX, float translateY) {
        render.translateX = translateX;
        render.translateY = translateY;
    }

    public void setScale(float scaleX, float scaleY) {
        render.scaleX = scaleX;
        render.scaleY = scaleY;
    }

    /**
     * An explicit pivot turns off global pivoting; setPivotToGlobal turns it back on.
     */
    public void setPivot(float pivotX, float pivotY) {
        render.pivotX = pivotX;
        render.pivotY = pivotY;
        render.pivotToGlobal = false;
    }

    public void setPivotToGlobal() {
        render.pivotToGlobal = true;
    }

    /**
     * An alpha at or below 0.001 makes render skip this item and its whole subtree.
     */
    public void setColor(float r, float g, float b, float alpha) {
        render.r = r;
        render.g = g;
        render.b = b;
        render.alpha = alpha;
    }

    public void setNextSibling(RenderItem nSibling) {
        render.nSibling = nSibling;
    }

    public void setFirstChild(RenderItem firstChild) {
        render.child = firstChild;
    }

    public void setParent(RenderItem parent) {
        render.parent = parent;
    }

    public void setPreviousSibling(RenderItem pSibling) {
        render.pSibling = pSibling;
    }

    public void setCam(OrthographicCamera cam) {
        render.cam = cam;
    }

    public RenderItem getNextSibling() {
        return render.nSibling;
    }

    public RenderItem getFirstChild() {
        return render.child;
    }

    public RenderItem getParent() {
        return render.parent;
    }

    public RenderItem getPreviousSibling() {
        return render.pSibling;
    }

    public OrthographicCamera getCam() {
        return render.cam;
    }

    public Body getBody() {
        return this.body;
    }

    public Vector2 getPosition() {
        return this.body.getPosition();
    }

    /**
     * Per-kind maps keyed by animation name; an animation missing from a map has no boxes of that
     * kind.
     */
    class SpriterRectangles {
        public HashMap<String, Point> point = new HashMap<String, Point>(3);
        public HashMap<String, SpriterRectangle> bounding = new HashMap<String, SpriterRectangle>(3);
        public HashMap<String, SpriterRectangle> foot = new HashMap<String, SpriterRectangle>(3);
        public HashMap<String, SpriterRectangle> defend = new HashMap<String, SpriterRectangle>(3);
        public HashMap<String, SpriterRectangle> attack = new HashMap<String, SpriterRectangle>(3);
    }

    /**
     * Parallel lists: isCircle.get(j) gives the shape of rect.get(j), and setRectangles always
     * adds to both lists together.
     */
    class SpriterRectangle {
        public ArrayList<Rectangle> rect = new ArrayList<Rectangle>(3);
        public ArrayList<Boolean> isCircle = new ArrayList<Boolean>(3);
    }

    /**
     * Called once, when the animation it was passed with through setAnimation finishes, unless a
     * later setAnimation call replaces it first.
     */
    public interface AnimationEndListener {
        void animationEnd();
    }
}
