/*
 * Keeps one libGDX object pool for each kind of short-lived game entity, keyed by the entity's
 * class, and tracks which pooled entities are in use. A caller registers a kind with addPool, then
 * takes instances with obtain, which also adds each one to that pool's active list. Every tick,
 * update walks all active lists and returns any entity whose own update reports true to its pool
 * for reuse. Each entity is built with a reference to this object, which gives it the shared Box2D
 * world and definitions, the sprite batch, the render layers, the camera, the sensors and the
 * atlas.
 */
package com.ixronix.playtime;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.ixronix.entities.AiSensor;
import com.ixronix.entities.BloodSplatter;
import com.ixronix.entities.Momentary;
import com.ixronix.entities.MomentaryAmmo;
import com.ixronix.entities.MomentaryCannonBoom;
import com.ixronix.entities.MomentaryCannonTrail;
import com.ixronix.entities.MomentaryCoinCollect;
import com.ixronix.entities.MomentaryCollectable;
import com.ixronix.entities.MomentaryCollectableBack;
import com.ixronix.entities.MomentaryDeath;
import com.ixronix.entities.MomentaryDustTrail;
import com.ixronix.entities.MomentaryExplosion;
import com.ixronix.entities.MomentaryFroth;
import com.ixronix.entities.MomentaryMissileTrail;
import com.ixronix.entities.MomentaryPixieDust;
import com.ixronix.entities.MomentaryProjectile;
import com.ixronix.entities.MomentaryShieldOrb;
import com.ixronix.entities.MomentarySmoke;
import com.ixronix.entities.MomentarySparkle;
import com.ixronix.entities.MomentarySpawn;
import com.ixronix.entities.MomentarySplashLava;
import com.ixronix.entities.MomentarySplashMud;
import com.ixronix.entities.MomentarySplashSnow;
import com.ixronix.entities.MomentarySplashWater;
import com.ixronix.entities.MomentaryStormTrail;
import com.ixronix.entities.MomentaryWaypoint;
import com.ixronix.entities.MomentaryWeaponDropped;
import com.ixronix.entities.ProjectileLine;
import com.ixronix.entities.ShieldDrop;
import com.ixronix.render.CameraController;
import com.ixronix.render.RenderLayer;

import java.util.HashMap;

/**
 * This is a class that manages all the momentaries and their pools; it is a simple way
 * to keep track of them all.
 */
public class AllMomentary {

    /**
     * Maps an entity class to the single pool that creates and recycles it. A second registration
     * for the same class replaces the entry, so there is at most one pool per class.
     */
    private HashMap<Class, MomentaryPool> allMomentaries = new HashMap<Class, MomentaryPool>(); // stores all momentaries to track easier

    // world stuff, needed to construct box2d objects
    public FixtureDef fdef = new FixtureDef();
    /**
     * The fixture and body definitions are single instances shared by every momentary built here,
     * so values one momentary writes stay in place for the next unless it overwrites them.
     */
    public BodyDef bdef = new BodyDef();
    public World world;
    public SpriteBatch sb;
    public RenderLayer[] layersGame; // all drawing layers
    public RenderLayer frontLayer;

    // other
    public CameraController cameraController;
    /**
     * This is the same array the caller passed in, not a copy, so sensors added or removed
     * elsewhere are visible to every momentary.
     */
    public Array<AiSensor> allSensors;
    /**
     * Each entry's execute receives this AllMomentary, which gives it the same world, layers and
     * pools the momentaries use.
     */
    public Array<CallDuringPlayUpdate> callDuringPlayUpdates = new Array<>(); // callbacks registered by momentaries
    /**
     * The capacity of 25 only presizes the backing array; the libGDX Array grows if more
     * collectables are queued.
     */
    public Array<MomentaryCollectable> collectablesToRestore = new Array<>(25); // collectables that need to restore themselves

    /**
     * Fetched once in the constructor so every momentary draws its regions from the same atlas
     * instance.
     */
    public TextureAtlas atlas;

    /**
     * Only stores references. No pools exist until addPool is called for each class that will
     * later be passed to obtain.
     */
    public AllMomentary(
            World world, SpriteBatch sb, RenderLayer[] layersGame, RenderLayer frontLayer,
            CameraController cameraController, Array<AiSensor> allSensors) {

        this.world = world;
        this.sb = sb;
        this.layersGame = layersGame;
        this.frontLayer = frontLayer;
        this.cameraController = cameraController;
        this.allSensors = allSensors;

        // The path is the Tweaks.Assets prefix followed by atlas/game.atlas, looked up through
        // Game.ass.
        atlas = Game.ass.get(Tweaks.Assets + "atlas/game.atlas", TextureAtlas.class);
    }

    /**
     * Matches the class by identity, so a subclass of a listed entity falls through to the error
     * branch, which logs with Log.ERR_NO_POOL and registers nothing. Calling again for an already
     * registered class puts a fresh, empty pool in the map, and update and disposePools no longer
     * see the old pool's active entities.
     */
    public void addPool(Class c) {

        if (c == BloodSplatter.class) allMomentaries.put(c, new BloodSplatterPool());
        else if (c == MomentarySparkle.class) allMomentaries.put(c, new MomentarySparklePool());
        else if (c == MomentaryPixieDust.class) allMomentaries.put(c, new MomentaryPixieDustPool());
        else if (c == MomentaryExplosion.class) allMomentaries.put(c, new MomentaryExplosionPool());
        else if (c == MomentaryProjectile.class) allMomentaries.put(c, new MomentaryProjectilePool());
        else if (c == ProjectileLine.class) allMomentaries.put(c, new ProjectileLinePool());
        else if (c == ShieldDrop.class) allMomentaries.put(c, new ShieldDropPool());
        else if (c == MomentaryWeaponDropped.class) allMomentaries.put(c, new MomentaryWeaponDroppedPool());
        else if (c == MomentaryCollectable.class) allMomentaries.put(c, new MomentaryCollectablePool());
        else if (c == MomentaryCollectableBack.class) allMomentaries.put(c, new MomentaryCollectableBackPool());
        else if (c == MomentarySmoke.class) allMomentaries.put(c, new MomentarySmokePool());
        else if (c == MomentarySplashWater.class) allMomentaries.put(c, new MomentarySplashWaterPool());
        else if (c == MomentarySplashMud.class) allMomentaries.put(c, new MomentarySplashMudPool());
        else if (c == MomentarySplashSnow.class) allMomentaries.put(c, new MomentarySplashSnowPool());
        else if (c == MomentaryFroth.class) allMomentaries.put(c, new MomentaryFrothPool());
        else if (c == MomentaryCannonBoom.class) allMomentaries.put(c, new MomentaryCannonBoomPool());
        else if (c == MomentaryCannonTrail.class) allMomentaries.put(c, new MomentaryCannonTrailPool());
        else if (c == MomentaryStormTrail.class) allMomentaries.put(c, new MomentaryStormTrailPool());
        else if (c == MomentaryDustTrail.class) allMomentaries.put(c, new MomentaryDustTrailPool());
        else if (c == MomentarySplashLava.class) allMomentaries.put(c, new MomentarySplashLavaPool());
        else if (c == MomentaryWaypoint.class) allMomentaries.put(c, new MomentaryWaypointPool());
        else if (c == MomentaryCoinCollect.class) allMomentaries.put(c, new MomentaryCoinCollectPool());
        else if (c == MomentaryMissileTrail.class) allMomentaries.put(c, new MomentaryMissileTrailPool());
        else if (c == MomentarySpawn.class) allMomentaries.put(c, new MomentarySpawnPool());
        else if (c == MomentaryDeath.class) allMomentaries.put(c, new MomentaryDeathPool());
        else if (c == MomentaryAmmo.class) allMomentaries.put(c, new MomentaryAmmoPool());
        else if (c == MomentaryShieldOrb.class) allMomentaries.put(c, new MomentaryShieldOrbPool());
        else Game.log.error("unexpected pool to load", null, Log.ERR_NO_POOL);
    }

    /**
     * addPool must have run for c first; otherwise the lookup yields null and the call throws a
     * NullPointerException. The returned instance is already in its pool's active list, so it is
     * updated every tick until its update returns true.
     */
    public Momentary obtain(Class c) {
        return (Momentary)allMomentaries.get(c).obtain();
    }

    /**
     * delta is passed unchanged to each active entity. Pools are visited in HashMap order, which
     * is unspecified, so entities of different kinds cannot count on updating in any particular
     * order.
     */
    public void update(int delta) {

        // go through all active ones and update
        for (MomentaryPool pool : allMomentaries.values()) {
            for (int i = 0; i < pool.activeItems.size; i++) {
                // A true return means the entity is finished. For example, with active items A, B,
                // C and B returning true at i = 1, B is freed and removed and the list becomes A,
                // C. i then drops to 0, so the loop increment lands on 1 and C is checked next
                // instead of skipped.
                if (((Momentary)pool.activeItems.get(i)).update(delta)) {

                    // it's returned true, so remove from list
                    pool.free(pool.activeItems.get(i));
                    // free puts the object on the pool's free list for a later obtain. Removing it
                    // here keeps it from being updated while idle. With identity set to false,
                    // removeValue compares using equals and drops the first match.
                    pool.activeItems.removeValue(pool.activeItems.get(i), false);
                    i--;
                }
            }
        }
    }

    /**
     * Calls dispose on the entities still in use, empties each active list, then drops every pool.
     * After this, obtain fails for any class until addPool registers it again.
     */
    public void disposePools() {

        for (MomentaryPool pool : allMomentaries.values()) {
            for (int i = 0; i < pool.activeItems.size; i++) ((Momentary)pool.activeItems.get(i)).dispose();
            pool.activeItems.clear();
        }
        allMomentaries.clear();
    }

    /**
     * Extends the libGDX Pool so that obtain also records each object it hands out in activeItems,
     * the list that update and disposePools walk. Subclasses only supply newObject, which Pool
     * calls when its free list is empty.
     */
    private abstract class MomentaryPool<T> extends Pool<T> {

        /**
         * Holds every object obtained and not yet released by update.
         */
        public Array<Momentary> activeItems = new Array<Momentary>();

        /**
         * super.obtain reuses a freed object when one is available and otherwise calls newObject.
         * Either way the object is appended to the active list, so T must be a Momentary for the
         * cast to hold.
         */
        @Override
        public T obtain() {

            // get
            T t = super.obtain();

            // add
            activeItems.add((Momentary)t);

            // return
            return t;
        }
    }

    /**
     * Each pool creates its entity with AllMomentary.this, the enclosing manager. That is why
     * these are inner classes rather than static ones, and that reference is how the entity
     * reaches the world, layers and atlas.
     */
    public class BloodSplatterPool extends MomentaryPool<BloodSplatter> {
        @Override protected BloodSplatter newObject() { return new BloodSplatter(AllMomentary.this); }
    }
    public class MomentarySparklePool extends MomentaryPool<MomentarySparkle> {
        @Override protected MomentarySparkle newObject() { return new MomentarySparkle(AllMomentary.this); }
    }
    public class MomentaryPixieDustPool extends MomentaryPool<MomentaryPixieDust> {
        @Override protected MomentaryPixieDust newObject() { return new MomentaryPixieDust(AllMomentary.this); }
    }
    public class MomentaryExplosionPool extends MomentaryPool<MomentaryExplosion> {
        @Override protected MomentaryExplosion newObject() { return new MomentaryExplosion(AllMomentary.this); }
    }
    public class MomentaryProjectilePool extends MomentaryPool<MomentaryProjectile> {
        @Override protected MomentaryProjectile newObject() { return new MomentaryProjectile(AllMomentary.this); }
    }
    public class ProjectileLinePool extends MomentaryPool<ProjectileLine> {
        @Override protected ProjectileLine newObject() { return new ProjectileLine(AllMomentary.this); }
    }
    public class ShieldDropPool extends MomentaryPool<ShieldDrop> {
        @Override protected ShieldDrop newObject() { return new ShieldDrop(AllMomentary.this); }
    }
    public class MomentaryWeaponDroppedPool extends MomentaryPool<MomentaryWeaponDropped> {
        @Override protected MomentaryWeaponDropped newObject() { return new MomentaryWeaponDropped(AllMomentary.this); }
    }
    public class MomentaryCollectablePool extends MomentaryPool<MomentaryCollectable> {
        @Override protected MomentaryCollectable newObject() { return new MomentaryCollectable(AllMomentary.this); }
    }
    public class MomentaryCollectableBackPool extends MomentaryPool<MomentaryCollectableBack> {
        @Override protected MomentaryCollectableBack newObject() { return new MomentaryCollectableBack(AllMomentary.this); }
    }
    public class MomentarySmokePool extends MomentaryPool<MomentarySmoke> {
        @Override protected MomentarySmoke newObject() { return new MomentarySmoke(AllMomentary.this); }
    }
    public class MomentarySplashWaterPool extends MomentaryPool<MomentarySplashWater> {
        @Override protected MomentarySplashWater newObject() { return new MomentarySplashWater(AllMomentary.this); }
    }
    public class MomentarySplashMudPool extends MomentaryPool<MomentarySplashMud> {
        @Override protected MomentarySplashMud newObject() { return new MomentarySplashMud(AllMomentary.this); }
    }
    public class MomentarySplashSnowPool extends MomentaryPool<MomentarySplashSnow> {
        @Override protected MomentarySplashSnow newObject() { return new MomentarySplashSnow(AllMomentary.this); }
    }
    public class MomentaryFrothPool extends MomentaryPool<MomentaryFroth> {
        @Override protected MomentaryFroth newObject() { return new MomentaryFroth(AllMomentary.this); }
    }
    public class MomentaryCannonBoomPool extends MomentaryPool<MomentaryCannonBoom> {
        @Override protected MomentaryCannonBoom newObject() { return new MomentaryCannonBoom(AllMomentary.this); }
    }
    public class MomentaryCannonTrailPool extends MomentaryPool<MomentaryCannonTrail> {
        @Override protected MomentaryCannonTrail newObject() { return new MomentaryCannonTrail(AllMomentary.this); }
    }
    public class MomentaryStormTrailPool extends MomentaryPool<MomentaryStormTrail> {
        @Override protected MomentaryStormTrail newObject() { return new MomentaryStormTrail(AllMomentary.this); }
    }
    public class MomentaryDustTrailPool extends MomentaryPool<MomentaryDustTrail> {
        @Override protected MomentaryDustTrail newObject() { return new MomentaryDustTrail(AllMomentary.this); }
    }
    public class MomentarySplashLavaPool extends MomentaryPool<MomentarySplashLava> {
        @Override protected MomentarySplashLava newObject() { return new MomentarySplashLava(AllMomentary.this); }
    }
    public class MomentaryAmmoPool extends MomentaryPool<MomentaryAmmo> {
        @Override protected MomentaryAmmo newObject() { return new MomentaryAmmo(AllMomentary.this); }
    }
    public class MomentaryWaypointPool extends MomentaryPool<MomentaryWaypoint> {
        @Override protected MomentaryWaypoint newObject() { return new MomentaryWaypoint(AllMomentary.this); }
    }
    public class MomentaryCoinCollectPool extends MomentaryPool<MomentaryCoinCollect> {
        @Override protected MomentaryCoinCollect newObject() { return new MomentaryCoinCollect(AllMomentary.this); }
    }
    public class MomentaryMissileTrailPool extends MomentaryPool<MomentaryMissileTrail> {
        @Override protected MomentaryMissileTrail newObject() { return new MomentaryMissileTrail(AllMomentary.this); }
    }
    public class MomentarySpawnPool extends MomentaryPool<MomentarySpawn> {
        @Override protected MomentarySpawn newObject() { return new MomentarySpawn(AllMomentary.this); }
    }
    public class MomentaryDeathPool extends MomentaryPool<MomentaryDeath> {
        @Override protected MomentaryDeath newObject() { return new MomentaryDeath(AllMomentary.this); }
    }
    public class MomentaryShieldOrbPool extends MomentaryPool<MomentaryShieldOrb> {
        @Override protected MomentaryShieldOrb newObject() { return new MomentaryShieldOrb(AllMomentary.this); }
    }

    /**
     * The manager is passed as an argument to execute, so an implementation needs no stored
     * reference to it.
     */
    public interface CallDuringPlayUpdate {
        void execute(AllMomentary allMomentary);
    }
}
