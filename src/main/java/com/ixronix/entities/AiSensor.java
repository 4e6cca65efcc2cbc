/*
 * Builds a static Box2D sensor body from a map shape and holds the data that contact code reads
 * from it: a type string, a move mode, a strength, a description and the sensor's center. The
 * constructor centers the shape on its origin and picks the collision category from the type. It
 * tags the fixture with the type and the body with this object, so contact code can reach either
 * one. setConnectedItems must run once the world items exist, to link the items whose tag matches
 * the sensor's item name.
 */
package com.ixronix.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.ShapeUtils;
import com.ixronix.playtime.Tweaks;

public class AiSensor {
    //sensor types:
    public static final String TYPE_MOVE = "move";
    public static final String TYPE_PIT = "pit";
    public static final String TYPE_LAVA = "lava";
    public static final String TYPE_MUD = "mud";
    public static final String TYPE_SPRING = "spring";
    public static final String TYPE_SPIKES = "spike";
    public static final String TYPE_RIVER = "river";
    public static final String TYPE_CRUMB = "crumb";
    public static final String TYPE_SLIDE = "slide";
    public static final String TYPE_WALL = "wall";
    public static final String TYPE_SWITCH = "switch";

    public static final String INTERACTS_WITH_ALL = "all";

    private Array<WorldItem> connectedItems = null;
    private String type;
    private String connectedItemName;
    private DoAction.MoveMode moveMode;
    private float strength;
    private String description;
    float x;
    float y;
    /**
     * Zero means no frame has been recorded yet.
     */
    int firstCollectFrame = 0; //frame on which the sensor's type was first requested as a contact

    /**
     * Takes ownership of the passed shape: it is disposed before this returns, so callers must not
     * use it again.
     */
    public AiSensor(World world, String type, String connectedItemName, DoAction.MoveMode moveMode, float strength, Shape shape, String description) {
        this.type = type;
        this.connectedItemName = connectedItemName;
        this.moveMode = moveMode;
        this.strength = strength;
        this.description = description;

        //find the shape's origin, then build a copy of the shape centered around it:
        Vector2 origin = new Vector2(0f, 0f);
        ShapeUtils.getShapeOrigin(shape, origin);

        Shape centeredShape = ShapeUtils.centerShape(shape, origin.x, origin.y);
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = centeredShape;
        // Move and crumb sensors, wall and switch sensors, and spike sensors each get their own
        // category. Every other type, including any unlisted string, falls to the last branch.
        if(type.equals(AiSensor.TYPE_MOVE) || type.equals(AiSensor.TYPE_CRUMB)) {
            fixtureDef.filter.categoryBits = B2DVars.BIT_AI_SENSOR;
        }
        else if(type.equals(AiSensor.TYPE_WALL) || type.equals(AiSensor.TYPE_SWITCH)) {
            fixtureDef.filter.categoryBits = 64;
        }
        else if(type.equals(AiSensor.TYPE_SPIKES)) {
            fixtureDef.filter.categoryBits = B2DVars.BIT_ENEMY_ATTACK;
        }
        else {
            fixtureDef.filter.categoryBits = 6144;
        }
        fixtureDef.isSensor = true;
        Body body = world.createBody(bodyDef);
        // Moving the body to the origin puts the centered shape back where the input shape was.
        body.setTransform(origin.x, origin.y, 0f);
        body.createFixture(fixtureDef).setUserData(type);
        body.setUserData(this);
        fixtureDef.shape = null;

        // Box2D keeps its own copy of the shape in the fixture once it is created, so both shapes
        // can be disposed here.
        centeredShape.dispose();
        shape.dispose();
        x = origin.x;
        y = origin.y;
    }

    /**
     * Passing true records the current frame only on the first such call. Later calls, and calls
     * with false, just return the type.
     */
    public String getType(boolean getFirstContactFrame) {
        if(getFirstContactFrame && firstCollectFrame == 0) {
            firstCollectFrame = Game.currFrame;
        }
        return type;
    }

    /**
     * Does nothing when there is no connected item name, which leaves getConnectedItems null.
     * Otherwise each call builds a fresh list of every item whose tag equals that name, skipping
     * untagged items.
     */
    public void setConnectedItems(Array<WorldItem> worldObjects) {
        if(connectedItemName != null) {
            connectedItems = new Array<>(6);
            for (int i = 0; i < worldObjects.size; i++) {
                if(worldObjects.get(i).getTag() != null && worldObjects.get(i).getTag().equals(connectedItemName)) {
                    connectedItems.add(worldObjects.get(i));
                    if (Tweaks.debugVerbose) {
                        Game.log.lg("connected worlditem " + worldObjects.get(i).getTag() + " to sensor " + type);
                    }
                }
            }
        }
    }

    /**
     * Null until setConnectedItems has run with a non-null connected item name.
     */
    public Array<WorldItem> getConnectedItems() {
        return connectedItems;
    }

    public DoAction.MoveMode getMoveMode() {
        return moveMode;
    }

    public float getStrength() {
        return strength;
    }

    public String getDescription() {
        return description;
    }


    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void dispose() {

    }

}
