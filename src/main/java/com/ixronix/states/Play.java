/*
 * Runs one playable level: the constructor builds a Box2D world, render layers and a HUD, loads a
 * Tiled map into them, and then update and render drive the level each frame. Loading follows a
 * fixed order: tile layers, zoom regions, static boundary bodies, shape-layer paths and sensors,
 * item-layer entities, sensor wiring, and finally post-initialization. worldState becomes play
 * only after all of these steps are done. Tiles marked with a "load" property become TileObjects,
 * get linked to nearby partner tiles, and are then turned into WorldItem entities or AiSensor
 * regions that are tied together by string tags. update writes the static waypoints, light colours
 * and dayFrac held by Game, and render reads dayFrac back to cross-fade the parallax layers.
 */
package com.ixronix.states;

import static com.ixronix.playtime.Tweaks.MAP_TILE_SIZE;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.ixronix.entities.AiSensor;
import com.ixronix.entities.BlockCannon;
import com.ixronix.entities.BlockDestroyable;
import com.ixronix.entities.BlockDestruct;
import com.ixronix.entities.BlockGate;
import com.ixronix.entities.BlockPushPull;
import com.ixronix.entities.BlockSpring;
import com.ixronix.entities.BlockSwitch;
import com.ixronix.entities.BloodSplatter;
import com.ixronix.entities.Collectable;
import com.ixronix.entities.DoAction;
import com.ixronix.entities.EnemyChaser;
import com.ixronix.entities.EnemyCloseChaser;
import com.ixronix.entities.EnemyWalker;
import com.ixronix.entities.EnemyWalkingGiant;
import com.ixronix.entities.EnemyZombie1;
import com.ixronix.entities.EnemyZombie2;
import com.ixronix.entities.EnemyZombie3;
import com.ixronix.entities.EnemyZombie4;
import com.ixronix.entities.EnemyZombie5;
import com.ixronix.entities.Light;
import com.ixronix.entities.MapPath;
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
import com.ixronix.entities.PlatformHammer;
import com.ixronix.entities.PlatformOnPath;
import com.ixronix.entities.ProjectileLine;
import com.ixronix.entities.ShieldDrop;
import com.ixronix.entities.Sign;
import com.ixronix.entities.Waypoint;
import com.ixronix.entities.WaypointMapItem;
import com.ixronix.entities.Weather;
import com.ixronix.entities.WeatherRain;
import com.ixronix.entities.WeatherSnow;
import com.ixronix.entities.WorldItem;
import com.ixronix.handlers.GameStateManager;
import com.ixronix.handlers.WorldContactListener;
import com.ixronix.player.ContactFloor;
import com.ixronix.player.Player;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Log;
import com.ixronix.playtime.ShapeUtils;
import com.ixronix.playtime.TileObject;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.CameraController;
import com.ixronix.render.HUD;
import com.ixronix.render.ParallaxLayer;
import com.ixronix.render.RenderItemHelper;
import com.ixronix.render.RenderLayer;

import java.util.HashMap;
import java.util.Iterator;

public class Play extends GameState {

    /**
     * Only the constructor changes this state, moving it from loading to play once every load step
     * has finished; update does nothing while it is still loading.
     */
    enum WorldState {
        loading, play, pause;
    }

    // map pixels per box2d unit
    private static final float PTM = 10f;

    private WorldState worldState = WorldState.loading;

    /**
     * Taken from the state manager, and passed to the HUD and to the Player that the spawn tile
     * creates.
     */
    private Game game;

    // map elements
    private TiledMap tileMap;
    /**
     * Renderer for the tile layers. render calls renderTileLayer one layer at a time between its
     * own begin and end calls on the renderer's batch, so sprite batches can be drawn in between
     * tile layers.
     */
    private OrthogonalTiledMapRenderer tmr;
    /**
     * mainLayer and frontLayer are drawn every frame, before and after the main sprite layer.
     * itemLayer is read only while loading: its "load" tiles become entities, and cells absorbed
     * into longer runs are cleared from it.
     */
    private TiledMapTileLayer mainLayer, frontLayer, itemLayer;
    /**
     * Object layers read once at load time. The boundary layer gives static collision bodies, the
     * shape layer gives paths, crumb sensors and sprite-placed items, and the zoom layer gives
     * camera zoom circles.
     */
    private MapLayer boundaryLayer, shapeLayer, zoomLayer;
    /**
     * Filled in map order and paired by index: render draws darkParallaxLayers[i] under
     * parallaxLayers[i]. Both arrays are sized by the count of layers named "parallax".
     */
    private ParallaxLayer[] parallaxLayers, darkParallaxLayers;
    /**
     * Stays null unless the main layer's "weather" property is "rain" or "snow"; every use checks
     * for null.
     */
    private Weather weather;
    /**
     * Built from the night and day tiles. update blends between their colours based on how far the
     * player is from the first waypoint.
     */
    private Light nightLight, dayLight;

    /**
     * Holds the intermediate records parsed from map tiles during loadMapItems. Each record has a
     * type, tile coordinates, a run length, string parameters and its linked partner tiles.
     */
    private Array<TileObject> tileObjects = new Array<>(200);
    /**
     * Every live or dead entity in the level, in load order. update steps the live ones, and
     * removes the bodies of dead ones, which stay in the array.
     */
    private Array<WorldItem> worldItems = new Array<>(100);
    private Player player;
    private ContactFloor floor;
    /**
     * Ten sprite layers chained under layerMainGame. render never draws them directly, so they are
     * only drawn through that chain. Weather uses index 9.
     */
    private RenderLayer[] layersGame = new RenderLayer[10];
    /**
     * Five HUD sprite layers chained under layerMainHud; the HUD draws into index 2.
     */
    private RenderLayer[] layersHud = new RenderLayer[5];
    private RenderLayer layerMainGame;
    private RenderLayer layerGameFront;
    private RenderLayer layerMainHud;

    /**
     * Reused for each layer render. It is reset to identity before each call, so no transform
     * carries over from one draw to the next.
     */
    private Matrix3 renderTransform = new Matrix3();


    // box2d
    private World world;
    /**
     * Contact callbacks for the world, registered before any body is created.
     */
    private WorldContactListener cl;
    private Box2DDebugRenderer b2dr;

    private int freeTag = 0; // to connnect aisensor items, add 1 each

    private HUD hud;
    private CameraController cameraController;

    private Array<AiSensor> aiSensors;
    /**
     * Also holds callDuringPlayUpdates, a queue of deferred calls that update runs and clears at
     * the start of each non-empty step.
     */
    private AllMomentary allMomentary; // keep em all in one spot, update them here,
    // pool em nicely

    public Play(GameStateManager gsm, String levelName, String mapName) {
        // The order below matters: render layers must exist before AllMomentary and weather
        // receive them, and pools are registered before any map entity is built with allMomentary.
        super(gsm, levelName, mapName);
        game = gsm.game();

        // set up box2d
        world = new World(new Vector2(0, -Tweaks.GRAVITY), true);
        // The listener is set before the map loads, so every fixture created during loading
        // already reports contacts.
        cl = new WorldContactListener();
        world.setContactListener(cl);
        b2dr = new Box2DDebugRenderer();
        // Only active bodies appear in the debug overlay drawn in render when Tweaks.debug is on.
        b2dr.setDrawInactiveBodies(false);

        hud = new HUD(game);
        // Registered with the shared input handler before any level object is created.
        Game.input.setHud(hud);

        cameraController = new CameraController();
        aiSensors = new Array<>(100);

        // This needs hud to exist already, because it attaches the HUD to layersHud[2].
        createRenderLayers();

        allMomentary = new AllMomentary(world, sb, layersGame, layerGameFront,
                cameraController, aiSensors);

        // insert momentary objects into pool table
        loadMomentary(levelName);

        // load level
        loadMapLayers(mapName);
        // loadMapLayers must run first, because this step iterates zoomLayer and would fail if the
        // map had no "zoom" layer.
        loadZoom();
        loadMapBoundaries();
        loadMapShapes();
        loadMapItems();
        // This runs after loadMapShapes and loadMapItems, so every sensor sees the complete
        // worldItems list, player included.
        connectAiSensorsToWorldItems();
        postInitializeWorld();
        worldState = WorldState.play;
        // The game clock restarts only after loading, so load time is not counted as play time.
        Game.resetGameTime();

    }

    @Override
    public void update(int num) {

        // Guard for any call made before the constructor has finished building the level.
        if (worldState == WorldState.loading) {
            return;
        }

        // num is the number of fixed physics steps owed for this frame. With zero or fewer, the
        // frame is skipped entirely, and deferred calls stay queued.
        if (num < 1) {
            return; // no time passed
        }
        if (Tweaks.debugHud) {
            Game.log.setHud(5, "numSteps", num);
        }

        // world call executes
        for (int i = 0; i < allMomentary.callDuringPlayUpdates.size; i++) {
            // Deferred actions queued since the last step run first, with allMomentary as their
            // argument, so their effects are in place before input and physics.
            allMomentary.callDuringPlayUpdates.get(i).execute(allMomentary);
        }
        // Cleared after the loop, so each queued call runs exactly once.
        allMomentary.callDuringPlayUpdates.clear();

        // get input
        player.handleInput(num);

        // update box2D once per step
        for (int i = 0; i < num; i++) {
            // Each step advances the world by the fixed Tweaks.STEP with ten velocity and ten
            // position iterations. For example, num 3 runs three equal steps in a row, rather than
            // one larger step.
            world.step(Tweaks.STEP, 10, 10);
        }

        // update entities
        player.update(num);

        // Entities update only after all physics steps, so they see the final positions for this
        // frame.
        for (int i = 0; i < worldItems.size; i++) {
            if (worldItems.get(i).isAlive()) {
                worldItems.get(i).update(num);
            }
            else {
                // get rid of the body
                if (worldItems.get(i).getBody() != null) {
                    if (Tweaks.debugVerbose) {
                        Game.log.lg("body destroyed: " + i + ", " + worldItems.get(i).getName());
                    }
                    // Bodies are destroyed here, outside world.step and its contact callbacks, as
                    // Box2D requires. bodyDestroyed lets the item react, and the null check means
                    // destroyBody only runs while the item still reports a body.
                    world.destroyBody(worldItems.get(i).getBody());
                    worldItems.get(i).bodyDestroyed();
                }
            }
        }

        allMomentary.update(num);

        hud.update();

        // move camera
        cameraController
                .setPlayerPosition(player.getSprite().getPosition().x * PTM,
                        player.getSprite().getPosition().y * PTM,
                        player.getPhysicsInfo().facingLeft.getValue(), floor.isOnGround(false));
        // The camera is told the player's position in map pixels (body units times PTM), the
        // facing direction and the ground state, and then updates with the same step count as the
        // physics.
        cameraController.setViewportSize(cam.viewportWidth, cam.viewportHeight);
        cameraController.update(num);


        if (weather != null) {
            // The weather gets the world coordinates of the view's top-left corner, which are the
            // camera centre minus half the viewport width and plus half the viewport height.
            weather.update(num, cameraController.getCenterX() - cam.viewportWidth / 2,
                    cameraController.getCenterY() + cam.viewportHeight / 2);
        }


        // Straight-line distance in Box2D units from the player's body to the first entry of
        // Game.waypoints, which the load-time sort settles. nightLight and dayLight are read below
        // without a null check, so the map must contain both a night tile and a day tile.
        float distFromSpawn = (float) Math
                .sqrt(Math.pow(player.getBody().getPosition().x - Game.waypoints.get(0).x, 2)
                        + Math.pow(player.getBody().getPosition().y - Game.waypoints.get(0).y, 2));

        // Inside the night radius the lights are fully night-coloured and dayFrac is 0. Beyond the
        // day radius they are fully day-coloured and dayFrac is 1.
        if (distFromSpawn <= nightLight.distFromSpawn) {
            Game.rLights = nightLight.r;
            Game.gLights = nightLight.g;
            Game.bLights = nightLight.b;
            Game.dayFrac = 0;
        }
        else if (distFromSpawn >= dayLight.distFromSpawn) {
            Game.rLights = dayLight.r;
            Game.gLights = dayLight.g;
            Game.bLights = dayLight.b;
            Game.dayFrac = 1;
        }
        else {
            // Linear blend between the two radii. For example, a night distance of 10, a day
            // distance of 30 and a player at 15 give dayFrac = 5 / 20 = 0.25, so each colour
            // channel is 0.75 of night plus 0.25 of day.
            Game.dayFrac = (distFromSpawn - nightLight.distFromSpawn) / (dayLight.distFromSpawn
                    - nightLight.distFromSpawn);
            Game.rLights = nightLight.r * (1 - Game.dayFrac) + dayLight.r * (Game.dayFrac);
            Game.gLights = nightLight.g * (1 - Game.dayFrac) + dayLight.g * (Game.dayFrac);
            Game.bLights = nightLight.b * (1 - Game.dayFrac) + dayLight.b * (Game.dayFrac);
        }

        // Once the win animation reports full progress (1 or more), the game exits; between 0 and
        // 1 the level keeps running.
        if (Game.winAnimationFrac() > 0) {
            if (Game.winAnimationFrac() >= 1f) {
                Game.exit();
            }
        }
    }

    @Override
    public void render() {

        // The camera controller's centre is the single pivot for this frame; the main, parallax
        // and debug cameras are all derived from it.
        Vector3 pivot = new Vector3(cameraController.getCenterX(), cameraController.getCenterY(), 0);
        float zoom = cameraController.getZoom();

        // update cameras
        RenderItemHelper.setGlobalPivot(pivot.x, pivot.y);

        // The parallax camera is first set to the plain pivot, and then overwritten for each
        // parallax layer in the loop below.
        parallaxCam.position.set(pivot.x, pivot.y, 0);
        parallaxCam.zoom = zoom;
        parallaxCam.update();

        // cam is updated before the layers are drawn, so cam.combined is current when the sprite
        // batches use it.
        cam.position.set(pivot.x, pivot.y, 0);
        cam.zoom = zoom;
        cam.update();

        // update shared animated tiles
        AnimatedTiledMapTile.updateAnimationBaseTime();

        // render map

        tmr.getBatch().begin();
        // Each parallax layer computes its own camera centre and zoom from the main pivot,
        // viewport size and zoom, so layers shift at different rates as the camera moves.
        for (int i = 0; i < parallaxLayers.length; i++) {
            parallaxCam.position
                    .set(parallaxLayers[i].getParallaxCenterX(pivot.x, cam.viewportWidth),
                            parallaxLayers[i].getParallaxCenterY(pivot.y, cam.viewportHeight), 0);
            parallaxCam.zoom = parallaxLayers[i].getZoom(zoom);
            parallaxCam.update();
            tmr.setView(parallaxCam);

            // dayFrac 0 draws only the dark layer. dayFrac 1 draws only the bright layer, with its
            // opacity reset to 1, because the blended branch may have lowered it in an earlier
            // frame.
            if (Game.dayFrac == 0) {
                tmr.renderTileLayer(darkParallaxLayers[i].getLayer());
            }
            else if (Game.dayFrac == 1) {
                parallaxLayers[i].getLayer().setOpacity(1);
                tmr.renderTileLayer(parallaxLayers[i].getLayer());
            }
            else {
                // Cross-fade: the dark layer is drawn fully, then the bright layer on top with
                // opacity dayFrac. At dayFrac 0.25, for example, the bright layer shows at 25
                // percent over the dark one.
                tmr.renderTileLayer(darkParallaxLayers[i].getLayer());
                parallaxLayers[i].getLayer().setOpacity(Game.dayFrac);
                tmr.renderTileLayer(parallaxLayers[i].getLayer());
            }
        }
        // The main tile layer is drawn with the real camera after all parallax layers, so it
        // covers them.
        tmr.setView(cam);
        tmr.renderTileLayer(mainLayer);
        tmr.getBatch().end();

        // render bottom layer
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        sb.setColor(0, 0, 0, 1);
        renderTransform.idt();
        // Drawing layerMainGame also draws layersGame 0 to 9 through the chain built in
        // createRenderLayers, between the main tile layer and the front tile layer.
        layerMainGame.render(renderTransform, 1);
        sb.end();

        tmr.getBatch().begin();
        // The front tile layer covers the sprites in the main game layers, but is covered in turn
        // by layerGameFront.
        tmr.renderTileLayer(frontLayer);
        tmr.getBatch().end();

        // render top layer
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        sb.setColor(0, 0, 0, 1);
        renderTransform.idt();
        // Game sprites drawn after the front tile layer, so nothing in the map covers them.
        layerGameFront.render(renderTransform, 1);
        sb.end();

        // render hud
        sb.setProjectionMatrix(hudCam.combined);
        // The HUD uses hudCam, so it stays fixed on screen whatever the game camera does.
        sb.begin();
        sb.setColor(0, 0, 0, 1);
        renderTransform.idt();
        layerMainHud.render(renderTransform, 1);
        sb.end();

        if (Tweaks.debugHud) {
            sb.begin();
            Game.log.hudRender(sb);
            sb.end();
        }

        if (Tweaks.debug) {
            // Box2D positions are pixels divided by PTM, so the debug camera is centred at pivot /
            // PTM to line the outlines up with the sprites. For example, pivot x 500 becomes 50.
            b2dCam.position.set(pivot.x / PTM, pivot.y / PTM, 0);
            b2dCam.zoom = zoom;
            b2dCam.update();
            sb.setProjectionMatrix(b2dCam.combined);
            sb.begin();
            b2dr.render(world, b2dCam.combined);
            sb.end();
        }
    }

    @Override
    public void dispose() {
        Game.log.lg("dispose of Play state");
        // Releases the physics world, the debug renderer, the map and its renderer, then entities,
        // sensors, momentary pools and weather.
        world.dispose();
        b2dr.dispose();
        tileMap.dispose();
        tmr.dispose();

        if (worldItems != null) {
            for (int i = 0; i < worldItems.size; i++) {
                worldItems.get(i).dispose();
            }
        }
        if (aiSensors != null) {
            for (int i = 0; i < aiSensors.size; i++) {
                aiSensors.get(i).dispose();
            }
        }


        // Disposes of the pooled short-lived objects that AllMomentary manages.
        allMomentary.disposePools();

        if (weather != null) {
            weather.dispose();
        }
    }

    @Override
    public void resize(float width, float height) {

        // Every sprite layer pivots on the screen centre; an 800 by 480 window, for example, gives
        // a pivot of (400, 240).
        layerMainGame.setPivot(width / 2, height / 2);
        for (int i = 0; i < layersGame.length; i++) {
            layersGame[i].setPivot(width / 2, height / 2);
        }
        layerGameFront.setPivot(width / 2, height / 2);
        layerMainHud.setPivot(width / 2, height / 2);
        for (int i = 0; i < layersHud.length; i++) {
            layersHud[i].setPivot(width / 2, height / 2);
        }

        if (weather != null) {
            weather.setScreenSize(width, height);
        }
    }

    private void createRenderLayers() {

        // capacity and the constant 140 are passed to every RenderLayer created here.
        float capacity = Tweaks.vHeight / 2f;

        // main layers
        layerMainGame = new RenderLayer(sb, 140f, capacity);
        // Only the three root layers get a camera; the child layers below only take the global
        // pivot.
        layerMainGame.setCam(cam);
        layerMainGame.setPivotToGlobal();
        layerGameFront = new RenderLayer(sb, 140f, capacity);
        layerGameFront.setCam(cam);
        layerGameFront.setPivotToGlobal();
        layerMainHud = new RenderLayer(sb, 140f, capacity);
        layerMainHud.setCam(hudCam);
        layerMainHud.setPivotToGlobal();

        // map render layers
        for (int i = 0; i < layersGame.length; i++) {
            // Each game layer is appended in index order to layerMainGame's chain, so drawing the
            // root draws all ten children; which end draws on top depends on RenderItemHelper.
            layersGame[i] = new RenderLayer(sb, 140f, capacity);
            layersGame[i].setPivotToGlobal();
            RenderItemHelper.attachToEnd(layersGame[i], layerMainGame);
        }
        for (int i = 0; i < layersHud.length; i++) {
            layersHud[i] = new RenderLayer(sb, 140f, capacity);
            layersHud[i].setPivotToGlobal();
            RenderItemHelper.attachToEnd(layersHud[i], layerMainHud);
        }
        // The HUD draws its items through the middle HUD layer, index 2 of 5.
        hud.attach(layersHud[2], sb);
    }

    private void loadMomentary(String levelName) {

        // Registers one pool per short-lived effect class. All pools are registered before the map
        // is loaded, so entities created during loading can request them.
        allMomentary.addPool(BloodSplatter.class);
        allMomentary.addPool(MomentarySparkle.class);
        allMomentary.addPool(MomentaryPixieDust.class);
        allMomentary.addPool(MomentaryExplosion.class);
        allMomentary.addPool(MomentaryProjectile.class);
        allMomentary.addPool(ProjectileLine.class);
        allMomentary.addPool(ShieldDrop.class);
        allMomentary.addPool(MomentaryWeaponDropped.class);
        allMomentary.addPool(MomentaryCollectable.class);
        allMomentary.addPool(MomentaryCollectableBack.class);
        allMomentary.addPool(MomentarySmoke.class);
        allMomentary.addPool(MomentarySplashWater.class);
        allMomentary.addPool(MomentaryFroth.class);
        allMomentary.addPool(MomentaryCannonBoom.class);
        allMomentary.addPool(MomentaryCannonTrail.class);
        allMomentary.addPool(MomentaryStormTrail.class);
        allMomentary.addPool(MomentaryDustTrail.class);
        allMomentary.addPool(MomentarySplashLava.class);
        allMomentary.addPool(MomentaryWaypoint.class);
        allMomentary.addPool(MomentaryCoinCollect.class);
        allMomentary.addPool(MomentaryAmmo.class);
        allMomentary.addPool(MomentaryMissileTrail.class);
        allMomentary.addPool(MomentarySpawn.class);
        allMomentary.addPool(MomentaryDeath.class);
        allMomentary.addPool(MomentaryShieldOrb.class);

        // The splash pool depends on Game.levelName: "winter" registers the snow splash, and every
        // other level name registers the mud splash instead.
        if (Game.levelName.equals("winter")) {
            allMomentary.addPool(MomentarySplashSnow.class);
        }
        else {
            allMomentary.addPool(MomentarySplashMud.class);
        }
    }

    private void loadMapLayers(String mapName) {

        // load tmr
        tileMap = Game.ass.get(Tweaks.Assets + "tilemap/" + mapName + ".tmx", TiledMap.class);
        // The map comes from the shared asset manager, so it must have been loaded beforehand
        // under the path built from Tweaks.Assets and mapName.
        tmr = new OrthogonalTiledMapRenderer(tileMap);
        // "width" and "height" are map sizes in tiles and "tilewidth" is in pixels. For example,
        // 200 tiles of 16 pixels give a map 3200 pixels wide for the camera bounds.
        float tilePx = (int) tileMap.getProperties().get("tilewidth");
        int mapWidth = (int) tileMap.getProperties().get("width");
        int mapHeight = (int) tileMap.getProperties().get("height");

        cameraController.setMapSize(mapWidth * tilePx, mapHeight * tilePx);

        // load map layers
        int numParallaxLayers = 0;
        // The first pass only counts layers named "parallax", so both parallax arrays can be sized
        // before they are filled.
        for (int i = 0; i < tileMap.getLayers().getCount(); i++) {
            if (tileMap.getLayers().get(i).getName()
                    .equals("parallax")) {
                numParallaxLayers++;
            }
        }
        // darkParallaxLayers is sized by the "parallax" count, so the map needs the same number of
        // "parallaxdark" layers, in the same order, for the pairs in render to line up.
        parallaxLayers = new ParallaxLayer[numParallaxLayers];
        darkParallaxLayers = new ParallaxLayer[numParallaxLayers];
        int parallaxIndex = 0;
        int darkParallaxIndex = 0;
        // The second pass sorts layers by exact name; any other layer name is ignored. If a name
        // such as "main" appears twice, the later layer replaces the earlier one.
        for (int i = 0; i < tileMap.getLayers().getCount(); i++) {
            if (tileMap.getLayers().get(i).getName()
                    .equals("parallax")) {
                parallaxLayers[parallaxIndex] = new ParallaxLayer(
                        (TiledMapTileLayer) tileMap.getLayers().get(i), mapWidth, mapHeight,
                        tilePx);
                parallaxIndex++;
            }
            else if (tileMap.getLayers().get(i).getName()
                    .equals("parallaxdark")) {
                darkParallaxLayers[darkParallaxIndex] = new ParallaxLayer(
                        (TiledMapTileLayer) tileMap.getLayers().get(i), mapWidth, mapHeight,
                        tilePx);
                darkParallaxIndex++;
            }
            else if (tileMap.getLayers().get(i).getName().equals("main")) {
                mainLayer = (TiledMapTileLayer) tileMap.getLayers().get(i);

                // The weather is chosen by the main layer's "weather" property. Rain and snow both
                // draw into layersGame[9]; any other value leaves weather null.
                if (mainLayer.getProperties().get("weather") != null) {
                    if (mainLayer.getProperties().get("weather").equals("rain")) {
                        weather = new WeatherRain(allMomentary, cam.viewportWidth,
                                cam.viewportHeight, layersGame[9]);
                    }
                    else if (mainLayer.getProperties().get("weather").equals("snow")) {
                        weather = new WeatherSnow(allMomentary, cam.viewportWidth,
                                cam.viewportHeight, layersGame[9]);
                    }
                }
            }
            else if (tileMap.getLayers().get(i).getName().equals("front")) {
                frontLayer = (TiledMapTileLayer) tileMap.getLayers().get(i);
            }
            else if (tileMap.getLayers().get(i).getName().equals("items")) {
                itemLayer = (TiledMapTileLayer) tileMap.getLayers().get(i);
            }
            else if (tileMap.getLayers().get(i).getName().equals("boundary")) {
                boundaryLayer = tileMap.getLayers().get(i);
            }
            else if (tileMap.getLayers().get(i).getName().equals("shapes")) {
                shapeLayer = tileMap.getLayers().get(i);
            }
            else if (tileMap.getLayers().get(i).getName().equals("zoom")) {
                zoomLayer = tileMap.getLayers().get(i);
            }
        }
    }

    private void loadZoom() {

        // Each object is cast to EllipseMapObject, so the zoom layer may only hold ellipses. An
        // object of any other kind throws a ClassCastException.
        for (MapObject object : zoomLayer.getObjects()) {
            CameraController.ZoomMapObject zoom = new CameraController.ZoomMapObject();
            cameraController.getZoomMapObjects().add(zoom);

            // circle shape on the zoom layer
            Float radiusPx = ShapeUtils
                    .getCircleFromEllipse((EllipseMapObject) object).getRadius() * PTM;
            // Float.valueOf throws if the "hardnessFraction" or "zoom" property is missing or not
            // numeric, which stops the level from loading.
            Float hardness = Float
                    .valueOf((String) object.getProperties().get("hardnessFraction"));

            // The x/y property plus radiusPx gives the region centre used by the camera.
            zoom.x = (float) object.getProperties().get("x") + radiusPx;
            zoom.y = (float) object.getProperties().get("y") + radiusPx;
            zoom.zoomMultiplier = Float.valueOf((String) object.getProperties().get("zoom"));
            zoom.zeroWeightRadius = radiusPx;
            // fullWeightRadius is hardness times the outer radius, clamped to the range 0 to the
            // outer radius. Example: radiusPx 50 and hardness 0.4 give full weight within 20
            // and no weight at 50.
            if (hardness >= 1) {
                zoom.fullWeightRadius = radiusPx;
            }
            else if (hardness <= 0) {
                zoom.fullWeightRadius = 0;
            }
            else {
                zoom.fullWeightRadius = radiusPx * hardness;
            }
        }

    }


    private void loadMapBoundaries() {

        // box2d fixtures
        Shape shape;

        // Each boundary object gets its own static body with one fixture, and objects that
        // ShapeUtils cannot convert are skipped.
        for (MapObject object : boundaryLayer.getObjects()) {

            BodyDef bDef = new BodyDef();
            // bDef keeps its default position, so where the fixture sits comes entirely from the
            // shape that ShapeUtils builds.
            bDef.type = BodyDef.BodyType.StaticBody;
            shape = ShapeUtils.getShapeFromMapObject(object);

            // create fixtures from shapes
            if (shape != null) {

                FixtureDef fdef = new FixtureDef();
                fdef.shape = shape;
                fdef.friction = 0.2f;

                // Objects whose "type" property is "outside" also carry BIT_MAP_OUTSIDE, so
                // collision filters can treat outer borders apart from ordinary map geometry.
                // Objects with a missing or different "type" get BIT_MAP only.
                if (object.getProperties().get("type") != null && object.getProperties().get("type")
                        .equals("outside")) {
                    fdef.filter.categoryBits = B2DVars.BIT_MAP | B2DVars.BIT_MAP_OUTSIDE;
                }
                else {
                    fdef.filter.categoryBits = B2DVars.BIT_MAP;
                }

                Body body = world.createBody(bDef);
                body.createFixture(fdef);

                // dispose of shape
                fdef.shape = null;
                // Box2D copies the shape into the fixture when it is created, so the native shape
                // can be freed here, once per object.
                shape.dispose();
            }
        }
    }

    private void findAdjacentTiles(TileObject tile, int mapWidth, int mapHeight) {

        // check in one direction whether the tile continues as a longer shape of the same type,
        // merging those tiles into this one

        B2DVars.Direction dirToCheck = B2DVars.Direction.none;

        // Only the listed types extend into runs; every other type leaves dirToCheck at none and
        // returns below. Slides run diagonally, walls run by increasing row, and rivers, lava, mud
        // and pits run to the right.
        switch (tile.type) {
            case slideright:
                dirToCheck = B2DVars.Direction.downleft;
                break;
            case slideleft:
                dirToCheck = B2DVars.Direction.downright;
                break;
            case wallright:
                dirToCheck = B2DVars.Direction.down;
                break;
            case wallleft:
                dirToCheck = B2DVars.Direction.down;
                break;
            case riverleft:
                dirToCheck = B2DVars.Direction.right;
                break;
            case riverright:
                dirToCheck = B2DVars.Direction.right;
                break;
            case lava:
                dirToCheck = B2DVars.Direction.right;
                break;
            case mud:
                dirToCheck = B2DVars.Direction.right;
                break;
            case pit:
                dirToCheck = B2DVars.Direction.right;
                break;
        }

        int dirX = 0;
        int dirY = 0;

        // Maps the direction onto column and row steps. upright is listed, but no tile type in the
        // switch above selects it.
        switch (dirToCheck) {
            case upright:
                dirX = 1;
                dirY = -1;
                break;
            case right:
                dirX = 1;
                break;
            case downright:
                dirX = 1;
                dirY = 1;
                break;
            case down:
                dirY = 1;
                break;
            case downleft:
                dirX = -1;
                dirY = 1;
                break;
        }

        // No step means this type is never merged, and tile.length is left as it was.
        if (dirX == 0 && dirY == 0) {
            return;
        }

        // Scanning starts at the neighbouring cell, not at the tile itself.
        int x = (int) tile.x + dirX;
        int y = (int) tile.y + dirY;

        // now scan the tiled layer to see if the next cell in that direction is of the same type
        // set the tiles if they are all of the same kind
        boolean notDone = true;
        // The run counts the starting tile, and every matching neighbour adds 1. For example, a
        // mud tile at (4,7) with mud at (5,7) and (6,7) and another kind at (7,7) ends with length
        // 3.
        tile.length = 1;

        // The loop stops at the map's right or top edge, or at an empty cell. For negative
        // columns, TiledMapTileLayer.getCell returns null, which stops diagonal scans at the left
        // edge.
        while (notDone && x < mapWidth && y < mapHeight && itemLayer.getCell(x, y) != null
                && itemLayer.getCell(x, y).getTile() != null
                && itemLayer.getCell(x, y).getTile().getProperties() != null) {
            if (itemLayer.getCell(x, y).getTile().getProperties().get("load") != null &&
                    itemLayer.getCell(x, y).getTile().getProperties().get("load").equals(tile.type.toString())) {
                // Absorbed cells are cleared. loadMapItems scans rows and columns in increasing
                // order, so it reaches the start of each run first, and cleared cells never become
                // separate objects.
                itemLayer.setCell(x, y, null);
                x += dirX;
                y += dirY;
                tile.length++;
            }
            else {
                notDone = false;
            }
        }
    }

    private void connectClosestObjects(int index) {

        // num -1 means no "num" filter, so any object of the target type qualifies. A non-numeric
        // "num" makes Integer.valueOf throw.
        int num = -1;
        if (tileObjects.get(index).parameters.containsKey("num")) {
            num = Integer.valueOf(tileObjects.get(index).parameters.get("num"));
        }

        LoadPlay.TileObjectType[] targetTypes = null;

        // find the closest object(s) of the proper type
        switch (tileObjects.get(index).type) {
            // Walkers, zombie2 and rock guys link to their nearest move markers, and gate switches
            // link to their nearest gate; every other type gets no links.
            case walker:
                targetTypes = new LoadPlay.TileObjectType[]{LoadPlay.TileObjectType.moveleft,
                        LoadPlay.TileObjectType.moveleft, LoadPlay.TileObjectType.moveright};
                break;
            case zombie2:
                targetTypes = new LoadPlay.TileObjectType[]{LoadPlay.TileObjectType.moveleft,
                        LoadPlay.TileObjectType.moveleft, LoadPlay.TileObjectType.moveright};
                break;
            case rockguy:
                targetTypes = new LoadPlay.TileObjectType[]{LoadPlay.TileObjectType.moveleft,
                        LoadPlay.TileObjectType.moveleft, LoadPlay.TileObjectType.moveright};
                break;
            case gateswitch:
                targetTypes = new LoadPlay.TileObjectType[]{LoadPlay.TileObjectType.gate};
                break;
        }

        // Each entry in targetTypes runs its own full search, and each search adds at most one
        // link.
        if (targetTypes != null) {
            for (int k = 0; k < targetTypes.length; k++) {
                // Distances are squared tile distances, so the starting value of 1e6 ignores
                // candidates 1000 or more tiles away.
                double closestDist = 1e6;
                int closestObjectId = -1;
                for (int i = 0; i < tileObjects.size; i++) {
                    // look for tile objects that are the right type
                    boolean typesMatch;
                    boolean numsMatch;

                    typesMatch = (targetTypes[k] == tileObjects.get(i).type);

                    numsMatch = true;
                    // With a num set, a candidate must have a matching numeric "num". For example,
                    // a gateswitch with num 2 links only to a gate whose num is also 2, and skips
                    // nearer gates with other numbers.
                    if (typesMatch && (num > -1)) {
                        // check nums
                        numsMatch = false;
                        if (tileObjects.get(i).parameters != null
                                && tileObjects.get(i).parameters.containsKey("num")) {
                            if (Integer.valueOf(tileObjects.get(i).parameters.get("num"))
                                    == num) {
                                numsMatch = true;
                            }
                        }
                    }

                    if (typesMatch && numsMatch) {
                        // Comparing squared distances picks the same nearest object as true
                        // distances would, so no square root is needed. When two candidates are
                        // equally close, the first one in tileObjects wins, because the comparison
                        // is strict.
                        double dist = Math.pow((double) tileObjects.get(i).x - tileObjects.get(index).x, 2)
                                + Math.pow((double) tileObjects.get(i).y - tileObjects.get(index).y, 2);
                        if (dist < closestDist) {
                            closestObjectId = i;
                            closestDist = dist;
                        }
                    }
                }


                // If no candidate matched, nothing is linked for this entry.
                if (closestObjectId > -1) {
                    tileObjects.get(index).connectedItems.add(tileObjects.get(closestObjectId));
                }
            }
        }
    }

    // create map items from tiles
    private void loadMapItems() {

        // The item layer's size bounds both this scan and the run scans in findAdjacentTiles.
        int mapWidth = itemLayer.getWidth();
        int mapHeight = itemLayer.getHeight();

        // Rows outer, columns inner, both increasing. Run detection relies on this order, because
        // it clears cells further along a run before the scan reaches them.
        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {

                // get tiles from the item layer and store it in the tileObjects array
                if (itemLayer.getCell(x, y) != null
                        && itemLayer.getCell(x, y).getTile() != null
                        && itemLayer.getCell(x, y).getTile().getProperties() != null
                        && itemLayer.getCell(x, y).getTile().getProperties().get("load") != null) {

                    String toLoad = (String) itemLayer.getCell(x, y).getTile().getProperties()
                            .get("load");
                    if (toLoad != null) {
                        // valueOf throws IllegalArgumentException for a "load" value that is not a
                        // TileObjectType name, so each map tile must use an exact enum name.
                        TileObject object = new TileObject(LoadPlay.TileObjectType.valueOf(toLoad), x, y);
                        object.parameters = getParametersFromKeymap(
                                itemLayer.getCell(x, y).getTile().getProperties());

                        tileObjects.add(object);
                        // Merging happens right after the object is added, so later cells of the
                        // same run are already cleared when the scan reaches them.
                        findAdjacentTiles(object, mapWidth, mapHeight);
                    }
                }
            }
        }

        // get tiles defined by sprite objects from the shape layer
        for (MapObject object : shapeLayer.getObjects()) {
            // Sprite objects are placed in pixels. Dividing by MAP_TILE_SIZE gives tile
            // coordinates that may be fractional, unlike the whole numbers from the item layer.
            float xTile = (float) object.getProperties().get("x") / MAP_TILE_SIZE;
            float yTile = (float) object.getProperties().get("y") / MAP_TILE_SIZE;

            // Only tile-backed objects with a "load" property become TileObjects. They skip
            // findAdjacentTiles, so they never merge into runs.
            if (object instanceof TiledMapTileMapObject && object.getProperties() != null) {
                TiledMapTileMapObject tobj = (TiledMapTileMapObject) object;
                String toLoad = (String) tobj.getTile().getProperties().get("load");
                if (toLoad != null) {
                    TileObject tileObject = new TileObject(LoadPlay.TileObjectType.valueOf(toLoad),
                            xTile, yTile);
                    tileObject.parameters = getParametersFromKeymap(tobj.getTile().getProperties());

                    tileObjects.add(tileObject);
                }
            }
        }

        // Links are built only after both layers are parsed, so tiles from the item layer can link
        // to partners placed on the shape layer, and the other way round.
        for (int i = 0; i < tileObjects.size; i++) {
            connectClosestObjects(i);
        }

        // first insert player, then other entities, then lines
        float playerX = 0;
        float playerY = 0;
        HashMap<String, String> params;

        // phase 1 - player
        for (int i = 0; i < tileObjects.size; i++) {

            params = new HashMap<>(10);

            // Tile indices become Box2D units at the tile's centre. With 16-pixel tiles, for
            // example, column 3 gives 48 / 10 + 8 / 10 = 5.6.
            float spawnCenterX = (tileObjects.get(i).x * MAP_TILE_SIZE) / PTM
                    + (MAP_TILE_SIZE / 2f) / PTM;
            float spawnCenterY = (tileObjects.get(i).y * MAP_TILE_SIZE) / PTM
                    + (MAP_TILE_SIZE / 2f) / PTM;

            params.putAll(tileObjects.get(i).parameters);

            // The player is created in its own pass, before other entities, because enemies and
            // waypoint items are built in the next pass with the player reference.
            if (tileObjects.get(i).type == LoadPlay.TileObjectType.spawn) { // player

                if (Tweaks.debugVerbose) {
                    Game.log.lg("loading map item: " + tileObjects.get(i).type.toString());
                }

                // Every spawn tile creates a Player and a waypoint, and the last one processed
                // sets player, floor and the spawn coordinates.
                WorldItem worldItem = new Player(game);
                player = (Player) worldItem;
                floor = (ContactFloor) player.getContact(ContactFloor.class);

                // The spawn waypoint is added with number 0 and no exit type.
                Waypoint waypoint = new Waypoint(Waypoint.ExitType.none, 0, spawnCenterX, spawnCenterY);
                Game.waypoints.add(waypoint);

                // preInitialize receives the world, sprite batch, render layers and momentary
                // pools, and places the entity at the tile centre.
                worldItem.preInitialize(params, spawnCenterX, spawnCenterY, sb, world, layersGame,
                        layerGameFront, allMomentary);
                worldItems.add(worldItem);

                playerX = spawnCenterX;
                playerY = spawnCenterY;
            }
        }

        // phase 2 - other entities
        for (int i = 0; i < tileObjects.size; i++) {

            params = new HashMap<>(10);

            // Same tile-centre conversion as the player pass, repeated for every object, including
            // spawn tiles, which match no case below.
            float spawnCenterX = (tileObjects.get(i).x * MAP_TILE_SIZE) / PTM
                    + (MAP_TILE_SIZE / 2f) / PTM;
            float spawnCenterY = (tileObjects.get(i).y * MAP_TILE_SIZE) / PTM
                    + (MAP_TILE_SIZE / 2f) / PTM;

            // width and height come from string parameters in tiles and default to 1. A
            // non-numeric value makes Integer.valueOf throw.
            int widthTiles =
                    (tileObjects.get(i).parameters != null && tileObjects.get(i).parameters
                            .containsKey("width")) ? Integer
                            .valueOf(tileObjects.get(i).parameters.get("width")) : 1;
            int heightTiles =
                    (tileObjects.get(i).parameters != null && tileObjects.get(i).parameters
                            .containsKey("height")) ? Integer
                            .valueOf(tileObjects.get(i).parameters.get("height")) : 1;

            // An even size moves the centre half a tile right or up. For example, width 2 places
            // the body's centre on the boundary between its two tiles, instead of in the middle of
            // the first.
            if (widthTiles % 2 == 0) {
                spawnCenterX += (MAP_TILE_SIZE / 2f) / PTM;
            }
            if (heightTiles % 2 == 0) {
                spawnCenterY += (MAP_TILE_SIZE / 2f) / PTM;
            }
            params.putAll(tileObjects.get(i).parameters);

            if (Tweaks.debugVerbose) {
                Game.log.lg("loading map item: " + tileObjects.get(i).type.toString());
            }

            WorldItem worldItem = null;

            // Each case either builds an AiSensor region directly, or creates a WorldItem that is
            // pre-initialized after the switch, or (for night and day) only records a light.
            switch (tileObjects.get(i).type) {
                case slideright:
                    // The slide line starts an eighth of a tile beside the centre and extends by
                    // length minus 1 tiles, moving back in x and forward in y. This matches the
                    // scan direction from findAdjacentTiles (column -1, row +1).
                    loadSingleAiSensor("slide", null,
                            ShapeUtils.getLineOfSize(
                                    spawnCenterX + MAP_TILE_SIZE * (1f / 8f) / PTM, spawnCenterY,
                                    spawnCenterX - MAP_TILE_SIZE * (1f / 8f) / PTM - MAP_TILE_SIZE
                                            * (tileObjects.get(i).length - 1) / PTM,
                                    spawnCenterY + MAP_TILE_SIZE * (2f / 8f) / PTM + MAP_TILE_SIZE
                                            * (tileObjects.get(i).length - 1) / PTM));
                    break;
                case slideleft:
                    // Mirror of the slideright line: it runs forward in x, matching the column +1,
                    // row +1 scan for slideleft.
                    loadSingleAiSensor("slide", null,
                            ShapeUtils.getLineOfSize(
                                    spawnCenterX - MAP_TILE_SIZE * (1f / 8f) / PTM, spawnCenterY,
                                    spawnCenterX + MAP_TILE_SIZE * (1f / 8f) / PTM + MAP_TILE_SIZE
                                            * (tileObjects.get(i).length - 1) / PTM,
                                    spawnCenterY + MAP_TILE_SIZE * (2f / 8f) / PTM + MAP_TILE_SIZE
                                            * (tileObjects.get(i).length - 1) / PTM));
                    break;
                case wallright:
                    // A vertical line three eighths of a tile right of centre, starting three
                    // quarters of a tile below it and growing with the run length. wallleft is the
                    // same, placed three eighths of a tile to the left.
                    loadSingleAiSensor("wall", null,
                            ShapeUtils.getLineOfSize(
                                    spawnCenterX + MAP_TILE_SIZE * (3f / 8f) / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (6f / 8f) / PTM,
                                    spawnCenterX + MAP_TILE_SIZE * (3f / 8f) / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (6f / 8f) / PTM
                                            + (MAP_TILE_SIZE * tileObjects.get(i).length - 1)
                                            / PTM));
                    break;
                case wallleft:
                    loadSingleAiSensor("wall", null,
                            ShapeUtils.getLineOfSize(
                                    spawnCenterX - MAP_TILE_SIZE * (3f / 8f) / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (6f / 8f) / PTM,
                                    spawnCenterX - MAP_TILE_SIZE * (3f / 8f) / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (6f / 8f) / PTM
                                            + (MAP_TILE_SIZE * tileObjects.get(i).length - 1)
                                            / PTM));
                    break;
                case riverleft:
                    // The river direction comes from the tile type and is passed as a moveMode
                    // parameter, which loadSingleAiSensor parses into DoAction.MoveMode.
                    params.put("moveMode", "left");
                    loadSingleAiSensor("river", params,
                            ShapeUtils.getLineOfSize(
                                    spawnCenterX - MAP_TILE_SIZE / 4f / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (3f / 8f) / PTM,
                                    spawnCenterX + MAP_TILE_SIZE / 4f / PTM + MAP_TILE_SIZE
                                            * (tileObjects.get(i).length - 1) / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (3f / 8f) / PTM));
                    break;
                case riverright:
                    params.put("moveMode", "right");
                    loadSingleAiSensor("river", params,
                            ShapeUtils.getLineOfSize(
                                    spawnCenterX - MAP_TILE_SIZE / 4f / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (3f / 8f) / PTM,
                                    spawnCenterX + MAP_TILE_SIZE / 4f / PTM + MAP_TILE_SIZE
                                            * (tileObjects.get(i).length - 1) / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (3f / 8f) / PTM));
                    break;
                case lava:
                    // Lava, mud, pit and river runs all use one horizontal line three eighths of a
                    // tile below centre, from a quarter tile left of the first tile to a quarter
                    // tile right of the last. For example, length 4 extends three tiles to the
                    // right.
                    loadSingleAiSensor("lava", null,
                            ShapeUtils.getLineOfSize(
                                    spawnCenterX - MAP_TILE_SIZE / 4f / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (3f / 8f) / PTM,
                                    spawnCenterX + MAP_TILE_SIZE / 4f / PTM + MAP_TILE_SIZE
                                            * (tileObjects.get(i).length - 1) / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (3f / 8f) / PTM));
                    break;
                case mud:
                    loadSingleAiSensor("mud", null,
                            ShapeUtils.getLineOfSize(
                                    spawnCenterX - MAP_TILE_SIZE / 4f / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (3f / 8f) / PTM,
                                    spawnCenterX + MAP_TILE_SIZE / 4f / PTM + MAP_TILE_SIZE
                                            * (tileObjects.get(i).length - 1) / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (3f / 8f) / PTM));
                    break;
                case pit:
                    loadSingleAiSensor("pit", null,
                            ShapeUtils.getLineOfSize(
                                    spawnCenterX - MAP_TILE_SIZE / 4f / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (3f / 8f) / PTM,
                                    spawnCenterX + MAP_TILE_SIZE / 4f / PTM + MAP_TILE_SIZE
                                            * (tileObjects.get(i).length - 1) / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (3f / 8f) / PTM));
                    break;
                case gateswitch:
                    // The switch body is one tile square. Its tag is "switch" plus the num
                    // parameter, which must be present and numeric.
                    worldItem = new BlockSwitch(ShapeUtils.getRectangleOfSize(MAP_TILE_SIZE / PTM,
                            MAP_TILE_SIZE / PTM, 0, 0));
                    // Going through Integer.valueOf normalizes the number, so a num of "07" gives
                    // the tag "switch7"; a gate's tag and connectTo are built the same way, so the
                    // two always agree.
                    params.put("tag", "switch" + Integer.valueOf(tileObjects.get(i).parameters.get("num")));

                    // sensor that connects the switch to its gate
                    Shape switchShape = ShapeUtils.getRectangleOfSize(
                            MAP_TILE_SIZE * (4f / 8f) / PTM,
                            MAP_TILE_SIZE / 8f / PTM,
                            spawnCenterX,
                            spawnCenterY - MAP_TILE_SIZE * (3f / 8f) / PTM);
                    // A thin strip half a tile wide sits three eighths of a tile below the switch,
                    // with connectTo naming the gate that has the same number.
                    HashMap<String, String> switchParams = new HashMap<>(2);
                    switchParams.put("connectTo",
                            "gate" + Integer.valueOf(tileObjects.get(i).parameters.get("num")));
                    loadSingleAiSensor("switch", switchParams, switchShape);
                    break;
                case zombie2:
                    // Each zombie2 takes the current freeTag as its tag. Every linked move marker
                    // gets a sensor whose connectTo is that same tag.
                    worldItem = new EnemyZombie2(player);
                    params.put("tag", String.valueOf(freeTag));

                    // connect to move items
                    for (int j = 0; j < tileObjects.get(i).connectedItems.size; j++) {
                        // The marker's tile centre is in Box2D units. An optional "offsetX" in
                        // pixels, divided by PTM, moves the sensor sideways, so an offsetX of 5
                        // moves it 0.5 units.
                        float spawnCenterXChild = (tileObjects.get(i).connectedItems.get(j).x
                                * MAP_TILE_SIZE) / PTM + (MAP_TILE_SIZE / 2f) / PTM;
                        float spawnCenterYChild = (tileObjects.get(i).connectedItems.get(j).y
                                * MAP_TILE_SIZE) / PTM + (MAP_TILE_SIZE / 2f) / PTM;

                        spawnCenterXChild = spawnCenterXChild +
                                (tileObjects.get(i).connectedItems.get(j).parameters.get("offsetX")
                                        == null ?
                                        0 : Float.valueOf(
                                                tileObjects.get(i).connectedItems.get(j).parameters
                                                        .get("offsetX")) / PTM);

                        // moveleft markers turn walkers left, and every other linked type turns
                        // them right. The Direction name is stored as text and parsed later as a
                        // MoveMode.
                        B2DVars.Direction moveMode = (tileObjects.get(i).connectedItems.get(j).type
                                == LoadPlay.TileObjectType.moveleft ? B2DVars.Direction.left
                                : B2DVars.Direction.right);

                        // A vertical line one tile tall through the marker's centre, which the
                        // walker crosses as it moves.
                        Shape aiShape = ShapeUtils.getLineOfSize(
                                spawnCenterXChild, spawnCenterYChild - MAP_TILE_SIZE / 2f / PTM,
                                spawnCenterXChild,
                                spawnCenterYChild + MAP_TILE_SIZE / 2f / PTM);
                        HashMap<String, String> sensorParams = new HashMap<>(2);
                        sensorParams.put("connectTo", String.valueOf(freeTag));
                        sensorParams.put("moveMode", moveMode.name());
                        loadSingleAiSensor("move", sensorParams, aiShape);
                    }
                    // freeTag goes up only after all sensors for this enemy are made. For example,
                    // the first tagged enemy and its sensors share "0", and the next one uses "1".
                    freeTag++;
                    break;
                case walker:
                    worldItem = new EnemyWalker(player);
                    // Same tagging and marker sensors as zombie2, for the walker entity.
                    params.put("tag", String.valueOf(freeTag));

                    // connect to move items
                    for (int j = 0; j < tileObjects.get(i).connectedItems.size; j++) {
                        float spawnCenterXChild = (tileObjects.get(i).connectedItems.get(j).x
                                * MAP_TILE_SIZE) / PTM + (MAP_TILE_SIZE / 2f) / PTM;
                        float spawnCenterYChild = (tileObjects.get(i).connectedItems.get(j).y
                                * MAP_TILE_SIZE) / PTM + (MAP_TILE_SIZE / 2f) / PTM;

                        spawnCenterXChild = spawnCenterXChild +
                                (tileObjects.get(i).connectedItems.get(j).parameters.get("offsetX")
                                        == null ?
                                        0 : Float.valueOf(
                                                tileObjects.get(i).connectedItems.get(j).parameters
                                                        .get("offsetX")) / PTM);

                        B2DVars.Direction moveMode = (tileObjects.get(i).connectedItems.get(j).type
                                == LoadPlay.TileObjectType.moveleft ? B2DVars.Direction.left
                                : B2DVars.Direction.right);

                        Shape aiShape = ShapeUtils.getLineOfSize(
                                spawnCenterXChild, spawnCenterYChild - MAP_TILE_SIZE / 2f / PTM,
                                spawnCenterXChild,
                                spawnCenterYChild + MAP_TILE_SIZE / 2f / PTM);
                        HashMap<String, String> sensorParams = new HashMap<>(2);
                        sensorParams.put("connectTo", String.valueOf(freeTag));
                        sensorParams.put("moveMode", moveMode.name());
                        loadSingleAiSensor("move", sensorParams, aiShape);
                    }
                    freeTag++;
                    break;
                case rockguy:
                    worldItem = new EnemyWalkingGiant(player);
                    // The walking giant is raised half a tile before its sensors are built, but
                    // the marker sensors use the markers' own positions, so they are not affected.
                    spawnCenterY += (MAP_TILE_SIZE / PTM) / 2f;
                    params.put("tag", String.valueOf(freeTag));

                    // connect to move items
                    for (int j = 0; j < tileObjects.get(i).connectedItems.size; j++) {
                        float spawnCenterXChild = (tileObjects.get(i).connectedItems.get(j).x
                                * MAP_TILE_SIZE) / PTM + (MAP_TILE_SIZE / 2f) / PTM;
                        float spawnCenterYChild = (tileObjects.get(i).connectedItems.get(j).y
                                * MAP_TILE_SIZE) / PTM + (MAP_TILE_SIZE / 2f) / PTM;

                        spawnCenterXChild = spawnCenterXChild +
                                (tileObjects.get(i).connectedItems.get(j).parameters.get("offsetX")
                                        == null ?
                                        0 : Float.valueOf(
                                                tileObjects.get(i).connectedItems.get(j).parameters
                                                        .get("offsetX")) / PTM);

                        B2DVars.Direction moveMode = (tileObjects.get(i).connectedItems.get(j).type
                                == LoadPlay.TileObjectType.moveleft ? B2DVars.Direction.left
                                : B2DVars.Direction.right);

                        Shape aiShape = ShapeUtils.getLineOfSize(
                                spawnCenterXChild, spawnCenterYChild - MAP_TILE_SIZE / 2f / PTM,
                                spawnCenterXChild,
                                spawnCenterYChild + MAP_TILE_SIZE / 2f / PTM);
                        HashMap<String, String> sensorParams = new HashMap<>(2);
                        sensorParams.put("connectTo", String.valueOf(freeTag));
                        sensorParams.put("moveMode", moveMode.name());
                        loadSingleAiSensor("move", sensorParams, aiShape);
                    }
                    freeTag++;
                    break;
                case zombie1:
                    // These enemies only receive the player reference; they get no tag or marker
                    // sensors.
                    worldItem = new EnemyZombie1(player);
                    break;
                case zombie3:
                    worldItem = new EnemyZombie3(player);
                    break;
                case zombie4:
                    worldItem = new EnemyZombie4(player);
                    break;
                case zombie5:
                    worldItem = new EnemyZombie5(player);
                    break;
                case chaser:
                    worldItem = new EnemyChaser(player);
                    break;
                case cyclops:
                    worldItem = new EnemyCloseChaser(player);
                    // The cyclops spawns a quarter tile higher than its tile centre.
                    spawnCenterY += (MAP_TILE_SIZE / PTM) / 4f;
                    break;
                case platform:
                    // The platform box is its tile size with a quarter tile taken off the height,
                    // and is offset an eighth of a tile on y. For example, width 3 and height 1
                    // give a box three tiles wide and three quarters of a tile tall.
                    worldItem = new PlatformOnPath(ShapeUtils
                            .getRectangleOfSize(MAP_TILE_SIZE * widthTiles / PTM,
                                    (MAP_TILE_SIZE * heightTiles / PTM) - (MAP_TILE_SIZE * 1 / 4f
                                            / PTM), 0,
                                    MAP_TILE_SIZE * 1 / 8f / PTM));
                    break;
                case attackplatform:
                    // The attack platform scales the three-quarter-tile height by heightTiles
                    // instead of subtracting a fixed quarter tile.
                    worldItem = new PlatformOnPath(ShapeUtils.getRectangleOfSize(
                            MAP_TILE_SIZE * widthTiles / PTM,
                            MAP_TILE_SIZE * 3 / 4f * heightTiles / PTM, 0,
                            MAP_TILE_SIZE * 1 / 8f / PTM));
                    break;
                case hammer:
                    // Hammers, push-pull blocks and destroyable blocks all use boxes sized by
                    // width and height in tiles, with no offset.
                    worldItem = new PlatformHammer(ShapeUtils
                            .getRectangleOfSize(MAP_TILE_SIZE * widthTiles / PTM,
                                    MAP_TILE_SIZE * heightTiles / PTM, 0, 0));
                    break;
                case pushpull:
                    worldItem = new BlockPushPull(ShapeUtils
                            .getRectangleOfSize(MAP_TILE_SIZE * widthTiles / PTM,
                                    MAP_TILE_SIZE * heightTiles / PTM, 0, 0));
                    break;
                case destroyable:
                    worldItem = new BlockDestroyable(ShapeUtils
                            .getRectangleOfSize(MAP_TILE_SIZE * widthTiles / PTM,
                                    MAP_TILE_SIZE * heightTiles / PTM, 0, 0));
                    break;
                case destruct:
                    // The self-destructing block is one tile wide, three quarters of a tile tall,
                    // and offset an eighth of a tile on y.
                    worldItem = new BlockDestruct(ShapeUtils.getRectangleOfSize(MAP_TILE_SIZE / PTM,
                            MAP_TILE_SIZE * 3 / 4f / PTM, 0, MAP_TILE_SIZE * 1 / 8f / PTM));
                    break;
                case roller:
                    // Rollers and wheels are push-pull items with circles of a quarter tile and
                    // three quarters of a tile. The board is a quarter tile by two tiles.
                    worldItem = new BlockPushPull(ShapeUtils
                            .getCircleOfSize(MAP_TILE_SIZE / 4f / PTM,
                                    0, 0));
                    break;
                case wheel:
                    worldItem = new BlockPushPull(ShapeUtils
                            .getCircleOfSize(MAP_TILE_SIZE * 3 / 4f / PTM,
                                    0, 0));
                    break;
                case board:
                    worldItem = new BlockPushPull(ShapeUtils
                            .getRectangleOfSize(MAP_TILE_SIZE / 4f / PTM,
                                    MAP_TILE_SIZE * 2f / PTM, 0, 0));
                    break;
                case sign:
                    worldItem = new Sign(ShapeUtils.getRectangleOfSize(MAP_TILE_SIZE * 3f / PTM,
                            MAP_TILE_SIZE * 3f / PTM, 0,
                            0));
                    // The sign body is three tiles by three tiles and is raised one tile above its
                    // tile centre.
                    spawnCenterY += MAP_TILE_SIZE / PTM / 1f;
                    break;
                case spring:
                    worldItem = new BlockSpring(ShapeUtils
                            .getRectangleOfSize(MAP_TILE_SIZE / PTM,
                                    MAP_TILE_SIZE * 3f / PTM, 0, 0));
                    params.put("tag", String.valueOf(freeTag));
                    // The spring sensor is a horizontal line three eighths of a tile below centre,
                    // tied to the spring by freeTag. It is built before the spring is raised one
                    // tile, so it stays at the tile.
                    Shape aiShape = ShapeUtils.getLineOfSize(
                            spawnCenterX - MAP_TILE_SIZE * (3f / 8f) / PTM,
                            spawnCenterY - MAP_TILE_SIZE * (3f / 8f) / PTM,
                            spawnCenterX + MAP_TILE_SIZE * (3f / 8f) / PTM,
                            spawnCenterY - MAP_TILE_SIZE * (3f / 8f) / PTM);
                    HashMap<String, String> sensorParams = new HashMap<>(2);
                    sensorParams.put("connectTo", String.valueOf(freeTag));
                    loadSingleAiSensor("spring", sensorParams, aiShape);
                    spawnCenterY += MAP_TILE_SIZE / PTM / 1f;
                    freeTag++;
                    break;
                case gate:

                    // A gate tile creates two items: a switch half a tile above the gate's centre
                    // with tag "switch<num>", and the gate itself with tag "gate<num>" and
                    // connectTo "switch<num>".
                    WorldItem gateSwitch;
                    HashMap<String, String> gateSwitchParams;

                    // create two items, a switch and a gate
                    gateSwitch = new BlockSwitch(
                            ShapeUtils.getRectangleOfSize(MAP_TILE_SIZE / PTM, MAP_TILE_SIZE / PTM,
                                    0, MAP_TILE_SIZE / PTM));
                    // The switch copies the map parameters before the gate removes its texture
                    // keys, so the switch keeps those keys, but it drops the gate-only delay and
                    // mode keys.
                    gateSwitchParams = new HashMap<>(10);
                    gateSwitchParams.putAll(params);
                    gateSwitchParams.remove("delayTo1");
                    gateSwitchParams.remove("delayTo2");
                    gateSwitchParams.remove("openInMode1");
                    gateSwitchParams.remove("revertToMode1after");
                    gateSwitchParams.put("tag", "switch" + Integer.valueOf(tileObjects.get(i).parameters.get("num")));
                    // The switch is pre-initialized and added to worldItems right away, so it
                    // comes before its gate in the list.
                    gateSwitch.preInitialize(gateSwitchParams, spawnCenterX,
                            spawnCenterY + (MAP_TILE_SIZE / 2f / PTM), sb, world, layersGame,
                            layerGameFront, allMomentary);
                    worldItems.add(gateSwitch);

                    // The gate body is half a tile wide and two tiles tall, offset half a tile on
                    // y.
                    worldItem = new BlockGate(ShapeUtils
                            .getRectangleOfSize(MAP_TILE_SIZE / 2f / PTM, MAP_TILE_SIZE * 2 / PTM,
                                    0, MAP_TILE_SIZE / 2f / PTM));
                    // The gate discards the texture and layering keys that were meant for its
                    // switch, before the gate itself is pre-initialized below.
                    params.remove("behindPlayer");
                    params.remove("texture");
                    params.remove("texture2");
                    params.remove("toTexture2ani");
                    params.remove("toTexture2delay");
                    params.remove("toTextureAni");
                    params.remove("toTextureDelay");
                    params.put("tag", "gate" + Integer.valueOf(tileObjects.get(i).parameters.get("num")));
                    params.put("connectTo", "switch" + Integer.valueOf(tileObjects.get(i).parameters.get("num")));
                    break;
                case spike:
                    // Spikes are a sensor region of three quarters of a tile, centred on the tile,
                    // with no world item.
                    loadSingleAiSensor("spike", null,
                            ShapeUtils.getRectangleOfSize(
                                    MAP_TILE_SIZE * (3f / 4f) / PTM,
                                    MAP_TILE_SIZE * (3f / 4f) / PTM,
                                    spawnCenterX, spawnCenterY));
                    break;
                case saw:
                    // A saw reuses the "spike" sensor name with a wider, flatter region, one and a
                    // half tiles by half a tile, shifted half a tile right and a quarter tile
                    // down.
                    loadSingleAiSensor("spike", null,
                            ShapeUtils.getRectangleOfSize(
                                    MAP_TILE_SIZE * (3f / 2f) / PTM,
                                    MAP_TILE_SIZE * (1f / 2f) / PTM,
                                    spawnCenterX + MAP_TILE_SIZE * (4f / 8f) / PTM,
                                    spawnCenterY - MAP_TILE_SIZE * (2f / 8f) / PTM));
                    break;
                case coin1:
                    // Collectables share one class; the texture and type parameters set here
                    // decide what each one shows and gives.
                    worldItem = new Collectable();
                    params.put("texture", "gem/coin_small");
                    params.put("type", "coin_small");
                    break;
                case coin5:
                    worldItem = new Collectable();
                    params.put("texture", "gem/coin_large");
                    params.put("type", "coin_large");
                    break;
                case cannon:
                    worldItem = new BlockCannon(
                            ShapeUtils.getRectangleOfSize(MAP_TILE_SIZE / PTM, MAP_TILE_SIZE / PTM,
                                    0, 0));
                    break;
                case storm:
                    worldItem = new Collectable();
                    params.put("texture", "block/all/storm");
                    params.put("textureBack", "flair/box_colored");
                    params.put("type", "storm");
                    break;
                case shieldsmall:
                    worldItem = new Collectable();
                    params.put("texture", "shield/collectable_shield_med");
                    params.put("textureBack", "flair/box_colored");
                    params.put("type", "shield_small");
                    break;
                case shieldmed:
                    worldItem = new Collectable();
                    params.put("texture", "shield/collectable_shield_med");
                    params.put("textureBack", "flair/box_colored");
                    params.put("type", "shield_med");
                    break;
                case shieldlarge:
                    worldItem = new Collectable();
                    params.put("texture", "shield/collectable_shield_large");
                    params.put("textureBack", "flair/box_colored");
                    params.put("type", "shield_large");
                    break;
                case waypoint:
                    // The exit type defaults to none. A "type" parameter must name a
                    // Waypoint.ExitType exactly, and "num" must be numeric.
                    Waypoint.ExitType type = Waypoint.ExitType.none;
                    if (tileObjects.get(i).parameters.containsKey("type")) {
                        type = Waypoint.ExitType.valueOf(tileObjects.get(i).parameters.get("type"));
                    }
                    Waypoint waypoint = new Waypoint(type,
                            Integer.valueOf(tileObjects.get(i).parameters.get("num")),
                            spawnCenterX, spawnCenterY);
                    Game.waypoints.add(waypoint);
                    // Waypoint circles default to 2.75 tiles and shrink to 1.5 tiles for exits
                    // that match the current difficulty.
                    float size = (MAP_TILE_SIZE * 2.75f) / PTM;
                    // && binds tighter than ||, so the last clause reads: (zombies or rainbow) and
                    // the exit type is not none. On those two difficulties any exit waypoint gets
                    // the smaller circle.
                    if ((Game.difficulty == Game.Difficulty.hard && waypoint.exitType == Waypoint.ExitType.hard) ||
                            (Game.difficulty == Game.Difficulty.medium && waypoint.exitType == Waypoint.ExitType.medium) ||
                            (Game.difficulty == Game.Difficulty.easy && waypoint.exitType == Waypoint.ExitType.easy) ||
                            (Game.difficulty == Game.Difficulty.zombies || Game.difficulty == Game.Difficulty.rainbow) &&
                            (waypoint.exitType != Waypoint.ExitType.none)) {
                        // smaller waypoint for exits matching the difficulty
                        size = (MAP_TILE_SIZE * 1.5f) / PTM;
                    }
                    worldItem = new WaypointMapItem(ShapeUtils.getCircleOfSize(size,
                            0, 0), waypoint, player);
                    break;
                case night:
                    // this is the color for the nightLights
                    nightLight = new Light(172 / 255f, 176 / 255f, 186 / 255f, spawnCenterX,
                            spawnCenterY);
                    break;
                case day:
                    // The day tile only records a white light at its centre; like night, it
                    // creates no world item.
                    dayLight = new Light(1, 1, 1, spawnCenterX, spawnCenterY);
                    break;
                case sword:
                case arrow:
                case missile:
                case axe:
                case bomb:
                case taser:
                    // Weapon pickups build their texture and type from the enum name; an axe tile,
                    // for example, uses "weapon/collectable_axe".
                    worldItem = new Collectable();
                    params.put("texture",
                            "weapon/collectable_" + tileObjects.get(i).type.toString());
                    params.put("textureBack", "flair/box_colored");
                    params.put("type", tileObjects.get(i).type.toString());
                    break;
            }

            // Sensor-only and light cases leave worldItem null and add nothing here.
            if (worldItem != null) {
                worldItem.preInitialize(params, spawnCenterX, spawnCenterY, sb, world, layersGame,
                        layerGameFront, allMomentary);
                worldItems.add(worldItem);
            }
        }

        // set waypoint items
        for (int i = 0; i < Game.waypoints.size; i++) {
            // Every waypoint, including the spawn one, learns the final player spawn point. If the
            // map has no spawn tile, that point stays at (0, 0).
            Game.waypoints.get(i).setSpawnPoint(playerX, playerY);
        }
        // The waypoints are sorted after every waypoint has been added, and update then reads the
        // first entry as the reference point for lighting.
        Game.waypoints.sort();

        // The lights get the spawn point only when both exist; update reads both lights without a
        // null check.
        if ((nightLight != null) && (dayLight != null)) {
            nightLight.setSpawnPoint(playerX, playerY);
            dayLight.setSpawnPoint(playerX, playerY);
        }

    }

    private void loadSingleAiSensor(String name, HashMap<String, String> params, Shape shape) {

        if (Tweaks.debugVerbose) {
            Game.log.lg("loading shape: " + name);
        }

        // With params null, every setting keeps these defaults: no connection, no move mode,
        // strength 0, no text.
        DoAction.MoveMode moveMode = null;
        String connectTo = null;
        float strength = 0f;
        String aiText = null;

        if (params != null) {
            connectTo = params.get("connectTo");
            // moveMode must be the exact name of a DoAction.MoveMode constant, because callers
            // pass names such as "left" and "right" taken from Direction or set directly.
            moveMode =
                    (params.containsKey("moveMode")) ? DoAction.MoveMode.valueOf(params.get("moveMode"))
                            : null;
            // A non-numeric "strength" makes Float.valueOf throw. "desc" becomes the sensor's
            // text.
            strength =
                    (params.containsKey("strength")) ? Float.valueOf(params.get("strength")) : 0;
            aiText = (params.containsKey("desc")) ? params.get("desc") : null;
        }

        // The sensor is made right away in the Box2D world; its connectTo tag is resolved only
        // later, in connectAiSensorsToWorldItems.
        aiSensors.add(new AiSensor(world, name, connectTo,
                moveMode, strength, shape, aiText));
    }

    private HashMap<String, String> getParametersFromKeymap(MapProperties mapProperties) {

        // get parameters from the keymap
        HashMap<String, String> params = new HashMap<>(10);
        // Only String-valued properties are copied, so numeric or boolean properties set in the
        // map editor are dropped. Values such as "num" and "width" must be entered as text.
        Iterator<String> keys = mapProperties.getKeys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (mapProperties.get(key) instanceof String) {
                params.put(key, (String) mapProperties.get(key));
            }
        }
        // Always returns a map, which is empty when there are no string properties.
        return params;
    }


    private void loadMapShapes() {

        for (MapObject object : shapeLayer.getObjects()) {

            // ignore tiled objects which are handled in loadMapItems
            if (object instanceof TiledMapTileMapObject) {
                continue;
            }

            String objName;
            HashMap<String, String> params = getParametersFromKeymap(object.getProperties());
            // The object's "name" decides its role, ignoring case. An unnamed object is treated as
            // a path.
            if (params != null && params.containsKey("name")) {
                objName = params.get("name").toLowerCase();
            }
            else {
                objName = "path";
            }

            if (Tweaks.debugVerbose) {
                Game.log.lg("loading map shape: " + objName);
            }

            float diameter1 = 0;
            float diameter2 = 0;

            // translate to physics world
            Vector2 center = new Vector2(0, 0);
            // The object's pixel position becomes Box2D units, for example x 250 becomes 25.
            center.x = ((float) object.getProperties().get("x")) / PTM;
            center.y = ((float) object.getProperties().get("y")) / PTM;


            // create fixture from shape
            Shape shape = ShapeUtils.getShapeFromMapObject(object);
            // When a shape exists, ShapeUtils adjusts center to match it; otherwise center stays
            // at the object's scaled position.
            if (shape != null) {
                ShapeUtils.getShapeOrigin(shape, center);
            }

            // connect to item that will update itself
            if (objName.equals("path".toLowerCase())) {
                // Only ellipses give the path its two diameters, taken from the ellipse's width
                // and height; other shapes pass 0 and 0.
                if (object instanceof EllipseMapObject) {
                    diameter1 = (((EllipseMapObject) object).getEllipse().width);
                }
                if (object instanceof EllipseMapObject) {
                    diameter2 = (((EllipseMapObject) object).getEllipse().height);
                }
                // The path item is pre-initialized at the derived center and added to worldItems.
                // This runs before loadMapItems, so paths come before the player in the list.
                WorldItem item = new MapPath(shape, diameter1, diameter2);
                item.preInitialize(params, center.x, center.y, sb, world, layersGame,
                        layerGameFront, allMomentary);
                worldItems.add(item);
            }
            else if (objName.equals("crumb")) {
                // Crumbs become sensors named "crumb", with their string properties used as sensor
                // parameters.
                loadSingleAiSensor(objName, params, shape);
            }
            else {
                // Any other name is logged as an unknown object and skipped, so loading goes on.
                Game.log.error("unknown object on map layer shapes", objName, Log.ERR_UNKNOWN_OBJECT);
            }
        }
    }

    private void connectAiSensorsToWorldItems() { // only do once items exist

        // Every sensor gets the full item list, to find the items its connectTo tag names.
        for (int i = 0; i < aiSensors.size; i++) {
            aiSensors.get(i).setConnectedItems(worldItems);
        }
    }

    private void postInitializeWorld() {

        // do postinitialize on all items
        int i;
        // The first Player in the list is post-initialized first, and the loop stops after it.
        for (i = 0; i < worldItems.size; i++) { // player first
            if (worldItems.get(i) instanceof Player) {
                worldItems.get(i).postInitialize(worldItems);
                break;
            }
        }
        // Then every item that is not a Player is post-initialized in list order, each given the
        // full worldItems list.
        for (i = 0; i < worldItems.size; i++) {
            if (!(worldItems.get(i) instanceof Player)) {
                worldItems.get(i).postInitialize(worldItems);
            }
        }
    }

}
