package com.ixronix.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.utils.I18NBundle;
import com.ixronix.handlers.GameStateManager;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.spriter.SpriterMulti;

/**
 * The state that loads the assets for a level and shows a loading image
 */
public class LoadPlay extends GameState {

    /**
     * Counts render calls and drives the fade-in alpha.
     */
    int count = 0;
    Texture img;

    SpriteBatch batch;

    /**
     * Each constant ties a sub level map to a song and to coin targets. In every entry star1coins
     * < star2coins < star3coins. Nothing links coinsToBeat to the star targets: Level1easy needs
     * 60 to beat but 58 for three stars.
     */
    public enum LevelInfo {
        //level, subLevel, songNum, parTime, star1coins, star2coins, star3coins, coinsToBeat
        Level1easy("suburbs","suburbs_1", 0, 36, 20, 39, 58, 60), Level2easy("suburbs","suburbs_2", 0, 28, 11, 32, 53, 33), Level3easy("suburbs","suburbs_3", 0, 25, 14, 26, 39, 24), Level4easy("suburbs","suburbs_4", 0, 29, 13, 23, 34, 6), Level5easy("suburbs","suburbs_5", 0, 27, 21, 31, 42, 15), Level6easy("suburbs","suburbs_6", 0, 35, 14, 32, 50, 14), Level7easy("winter","winter_1", 2, 32, 28, 39, 50, 56), Level8easy("winter","winter_2", 2, 27, 16, 37, 58, 28), Level9easy("winter","winter_3", 2, 32, 19, 31, 44, 14), Level10easy("winter","winter_4", 2, 29, 20, 34, 49, 50), Level11easy("winter","winter_5", 2, 35, 36, 44, 53, 90), Level12easy("winter","winter_6", 2, 24, 34, 38, 43, 42), Level13easy("food","food_1", 1, 27, 24, 28, 33, 54), Level14easy("food","food_2", 1, 25, 29, 32, 36, 29), Level15easy("food","food_3", 1, 21, 26, 29, 33, 58), Level16easy("food","food_4", 1, 25, 24, 27, 31, 12), Level17easy("food","food_5", 1, 28, 30, 34, 38, 37), Level18easy("food","food_6", 1, 27, 29, 35, 41, 58),
        /**
         * The easy, medium and hard rows reuse the same maps, so difficulty exists only in the
         * numbers. Level1easy, Level1med and Level1hard all load suburbs_1.
         */
        Level1med("suburbs","suburbs_1", 0, 100, 46, 75, 105, 138), Level2med("suburbs","suburbs_2", 0, 85, 40, 55, 70, 120), Level3med("suburbs","suburbs_3", 0, 40, 17, 29, 42, 29), Level4med("suburbs","suburbs_4", 0, 55, 19, 31, 43, 8), Level5med("suburbs","suburbs_5", 0, 56, 38, 44, 51, 28), Level6med("suburbs","suburbs_6", 0, 59, 21, 32, 43, 21), Level7med("winter","winter_1", 2, 78, 48, 62, 77, 96), Level8med("winter","winter_2", 2, 60, 42, 58, 75, 73), Level9med("winter","winter_3", 2, 67, 28, 82, 136, 21), Level10med("winter","winter_4", 2, 45, 56, 60, 64, 140), Level11med("winter","winter_5", 2, 54, 42, 44, 47, 105), Level12med("winter","winter_6", 2, 54, 25, 35, 45, 31), Level13med("food","food_1", 1, 58, 50, 63, 76, 112), Level14med("food","food_2", 1, 55, 29, 44, 60, 29), Level15med("food","food_3", 1, 52, 40, 47, 54, 90), Level16med("food","food_4", 1, 53, 23, 34, 45, 11), Level17med("food","food_5", 1, 61, 33, 42, 52, 41), Level18med("food","food_6", 1, 54, 63, 67, 71, 126),
        /**
         * songNum always follows the level name: suburbs 0, food 1, winter 2, zombies 3, rainbow
         * 4. A new entry should keep that pairing.
         */
        Level1hard("suburbs","suburbs_1", 0, 180, 92, 117, 143, 276), Level2hard("suburbs","suburbs_2", 0, 153, 79, 102, 126, 237), Level3hard("suburbs","suburbs_3", 0, 89, 53, 72, 91, 92), Level4hard("suburbs","suburbs_4", 0, 95, 37, 53, 70, 16), Level5hard("suburbs","suburbs_5", 0, 108, 60, 80, 101, 45), Level6hard("suburbs","suburbs_6", 0, 67, 35, 51, 67, 35), Level7hard("winter","winter_1", 2, 149, 87, 111, 136, 174), Level8hard("winter","winter_2", 2, 122, 104, 131, 159, 182), Level9hard("winter","winter_3", 2, 140, 112, 141, 170, 84), Level10hard("winter","winter_4", 2, 140, 112, 141, 170, 280), Level11hard("winter","winter_5", 2, 145, 93, 118, 144, 232), Level12hard("winter","winter_6", 2, 110, 56, 75, 95, 70), Level13hard("food","food_1", 1, 102, 81, 105, 129, 182), Level14hard("food","food_2", 1, 170, 65, 86, 107, 65), Level15hard("food","food_3", 1, 105, 51, 70, 89, 114), Level16hard("food","food_4", 1, 99, 47, 65, 83, 23), Level17hard("food","food_5", 1, 116, 49, 67, 86, 61), Level18hard("food","food_6", 1, 81, 72, 94, 117, 144),
        Zombies1("zombies","zombies_1", 3, 98, 29, 44, 59, 63), Zombies2("zombies","zombies_2", 3, 90, 21, 35, 49, 62), Zombies3("zombies","zombies_3", 3, 75, 21, 34, 48, 19), Zombies4("zombies","zombies_4", 3, 92, 33, 49, 65, 74), Zombies5("zombies","zombies_5", 3, 97, 38, 54, 71, 95), Zombies6("zombies","zombies_6", 3, 93, 32, 47, 63, 32),
        Rainbow1("rainbow","rainbow_1", 4, 34, 51, 60, 69, 76), Rainbow2("rainbow","rainbow_2", 4, 66, 79, 99, 119, 59), Rainbow3("rainbow","rainbow_3", 4, 86, 99, 112, 125, 99), Rainbow4("rainbow","rainbow_4", 4, 62, 120, 135, 151, 240), Rainbow5("rainbow","rainbow_5", 4, 39, 61, 72, 84, 137), Rainbow6("rainbow","rainbow_6", 4, 60, 84, 91, 98, 210);

        private String level;
        private String subLevel;
        private int songNum;
        private int parTime;
        private int star1coins; //coins needed for 1 star
        private int star2coins; //coins needed for 2 stars
        private int star3coins; //coins needed for 3 stars
        private int coinsToBeat; //how many additional coins you need to beat the level

        /**
         * Level info constructor constructs the level structure
         *
         * @param level       Level name
         * @param subLevel    Sub level name
         * @param songNum      Song num, 0: suburbs, 1: food, 2: winter, 3: zombies, 4: rainbow
         * @param parTime     Par time
         * @param star1coins  1 star requirements on additional coins
         * @param star2coins  2 star requirements on additional coins
         * @param star3coins  3 star requirements on additional coins
         * @param coinsToBeat How many additional coins you need to beat the level
         */
        LevelInfo(String level, String subLevel, int songNum, int parTime, int star1coins, int star2coins, int star3coins, int coinsToBeat) {

            this.level = level;
            this.subLevel = subLevel;
            this.songNum = songNum;
            this.parTime = parTime;
            this.star1coins = star1coins;
            this.star2coins = star2coins;
            this.star3coins = star3coins;
            this.coinsToBeat = coinsToBeat;


        }

        /**
         * Gets the level name
         *
         * @return The level name
         */
        public String getLevel() {
            return level;
        }

        /**
         * Gets the sub name
         *
         * @return The sub name
         */
        public String getSubLevel() {
            return subLevel;
        }

        /**
         * Gets the song number
         *
         * @return the song number
         */
        public int getSongNum() {
            return songNum;
        }

        /**
         * Gets the par time
         *
         * @return The par time
         */
        public int getParTime() {
            return parTime;
        }

        /**
         * Gets the additional coins required for 1 star
         *
         * @return The number of coins you need for 1 star
         */
        public int getStar1coins() {
            return star1coins;
        }

        /**
         * Gets the additional coins required for 2 star
         *
         * @return The number of coins you need for 2 star
         */
        public int getStar2coins() {
            return star2coins;
        }

        /**
         * Gets the additional coins required for 3 star
         *
         * @return The number of coins you need for 3 star
         */
        public int getStar3coins() {
            return star3coins;
        }

        /**
         * Gets the number of coins you need to beat the level
         *
         * @return The number of coins you need to beat the level
         */
        public int getCoinsToBeat() {
            return coinsToBeat;
        }

    }//level info class

    /**
     * Array position is the play order, not the number in the constant's name. For example, index
     * 0 is Level4easy and index 17 is Level1easy. All 18 easy levels appear exactly once.
     */
    public static final LevelInfo[] LEVELS_EASY = {LevelInfo.Level4easy, LevelInfo.Level16easy, LevelInfo.Level9easy, LevelInfo.Level5easy, LevelInfo.Level6easy, LevelInfo.Level14easy, LevelInfo.Level17easy, LevelInfo.Level12easy, LevelInfo.Level8easy, LevelInfo.Level3easy, LevelInfo.Level18easy, LevelInfo.Level7easy, LevelInfo.Level13easy, LevelInfo.Level15easy, LevelInfo.Level10easy, LevelInfo.Level11easy, LevelInfo.Level2easy, LevelInfo.Level1easy};
    /**
     * The medium and hard arrays repeat the same order as easy: 4, 16, 9, 5, 6, 14, 17, 12, 8, 3,
     * 18, 7, 13, 15, 10, 11, 2, 1.
     */
    public static final LevelInfo[] LEVELS_MEDIUM = {LevelInfo.Level4med, LevelInfo.Level16med, LevelInfo.Level9med, LevelInfo.Level5med, LevelInfo.Level6med, LevelInfo.Level14med, LevelInfo.Level17med, LevelInfo.Level12med, LevelInfo.Level8med, LevelInfo.Level3med, LevelInfo.Level18med, LevelInfo.Level7med, LevelInfo.Level13med, LevelInfo.Level15med, LevelInfo.Level10med, LevelInfo.Level11med, LevelInfo.Level2med, LevelInfo.Level1med};
    public static final LevelInfo[] LEVELS_HARD = {LevelInfo.Level4hard, LevelInfo.Level16hard, LevelInfo.Level9hard, LevelInfo.Level5hard, LevelInfo.Level6hard, LevelInfo.Level14hard, LevelInfo.Level17hard, LevelInfo.Level12hard, LevelInfo.Level8hard, LevelInfo.Level3hard, LevelInfo.Level18hard, LevelInfo.Level7hard, LevelInfo.Level13hard, LevelInfo.Level15hard, LevelInfo.Level10hard, LevelInfo.Level11hard, LevelInfo.Level2hard, LevelInfo.Level1hard};
    /**
     * Zombie levels are played in the order 3, 6, 1, 2, 4, 5, and rainbow levels below in the
     * order 2, 3, 1, 4, 5, 6.
     */
    public static final LevelInfo[] LEVELS_ZOMBIES = {LevelInfo.Zombies3, LevelInfo.Zombies6, LevelInfo.Zombies1, LevelInfo.Zombies2, LevelInfo.Zombies4, LevelInfo.Zombies5};
    public static final LevelInfo[] LEVELS_RAINBOW = {LevelInfo.Rainbow2, LevelInfo.Rainbow3, LevelInfo.Rainbow1, LevelInfo.Rainbow4, LevelInfo.Rainbow5, LevelInfo.Rainbow6};

    /**
     * Creates the load state for this level
     *
     * @param gsm          The gamestatemanager for these states
     * @param levelName    The level name (e.g: suburbs)
     * @param subLevelName The sub level name (e.g: suburbs_1)
     */
    public LoadPlay(GameStateManager gsm, String levelName, String subLevelName) {

        // super sets the static level names, and the asset paths below are built from them.
        super(gsm, levelName, subLevelName);

        //load assets
        Game.ass.load(Tweaks.Assets + "tilemap/" + Game.subLevelName + ".tmx", TiledMap.class);
        // The player rig is loaded for every level.
        Game.ass.load(Tweaks.Assets + "spriter/player/player.scml", SpriterMulti.class);

        // The comparison is exact and case-sensitive, and a null level name throws here. Zombie
        // levels load five zombie rigs. Every other name loads the four regular enemy rigs.
        if (Game.levelName.equals("zombies")) {
            Game.ass.load(Tweaks.Assets + "spriter/zombie1/zombie1.scml", SpriterMulti.class);
            Game.ass.load(Tweaks.Assets + "spriter/zombie2/zombie2.scml", SpriterMulti.class);
            Game.ass.load(Tweaks.Assets + "spriter/zombie3/zombie3.scml", SpriterMulti.class);
            Game.ass.load(Tweaks.Assets + "spriter/zombie4/zombie4.scml", SpriterMulti.class);
            Game.ass.load(Tweaks.Assets + "spriter/zombie5/zombie5.scml", SpriterMulti.class);
        } else {
            Game.ass.load(Tweaks.Assets + "spriter/alien/alien.scml", SpriterMulti.class);
            Game.ass.load(Tweaks.Assets + "spriter/squid/squid.scml", SpriterMulti.class);
            Game.ass.load(Tweaks.Assets + "spriter/cyclops/cyclops.scml", SpriterMulti.class);
            Game.ass.load(Tweaks.Assets + "spriter/rockguy/rockguy.scml", SpriterMulti.class);
        }

        Game.ass.load(Tweaks.Assets + "atlas/game.atlas", TextureAtlas.class);

        // This separate batch lets the fade's setColor alpha leave the shared sb's tint unchanged.
        batch = new SpriteBatch();

        // loading image for the current level
        if (Game.levelName.equals("winter")) {
            // The texture is created immediately rather than queued, so it can be drawn on the
            // first render before any queued asset has finished.
            img = new Texture(Tweaks.Assets + "loading/winter.png");
        } else if (Game.levelName.equals("food")) {
            img = new Texture(Tweaks.Assets + "loading/food.png");
        } else if (Game.levelName.equals("zombies")) {
            img = new Texture(Tweaks.Assets + "loading/zombies.png");
        } else if (Game.levelName.equals("rainbow")) {
            img = new Texture(Tweaks.Assets + "loading/rainbow.png");
        } else {
            // Any name not matched above, including "suburbs" itself, falls back to the suburbs
            // image.
            img = new Texture(Tweaks.Assets + "loading/suburbs.png");
        }

        // This is a global libGDX switch, so every I18NBundle created afterwards uses the simple
        // {0}-style formatter. It must be set before the queued bundle is actually loaded.
        I18NBundle.setSimpleFormatter(true);
        // The path is a base name with no extension. The bundle loader adds the locale suffix and
        // ".properties" itself.
        Game.ass.load(Tweaks.Assets + "strings/playtime", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter());

        // One parameter object is shared by every particle load below.
        ParticleEffectLoader.ParticleEffectParameter parameter = new ParticleEffectLoader.ParticleEffectParameter();
        // Particle images are taken from the same atlas that is queued above, using regions under
        // "particle/". If that atlas path changes, both places must change.
        parameter.atlasFile = Tweaks.Assets + "atlas/game.atlas";
        parameter.atlasPrefix = "particle/";
        Game.ass.load(Tweaks.Assets + "particle/blood_big.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/rain.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/snow.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/sparkle.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/pixie_dust.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/explosion.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/splash.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/splash_mud.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/splash_lava.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/splash_snow.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/froth.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/cannon_boom.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/cannon_back.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/dirt_cloud.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/storm_trail.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/waypoint.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/missile_trail.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/death.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/spawn.p", ParticleEffect.class, parameter);
        Game.ass.load(Tweaks.Assets + "particle/shield.p", ParticleEffect.class, parameter);

        //Load sounds
        Game.ass.load(Tweaks.Assets + "sound/attack_bomb.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/attack_missile.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/attack_projectile.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/attack_sword.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/attack_taser.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/cannon.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/cheat.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/coin.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/coin5.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/collectable.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/enemy_death.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/gate_closed.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/gate_open.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/hurt.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/impact_bomb.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/impact_platform.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/jump.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/land.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/player_death.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/slide.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/storm_loop.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/waypoint.ogg", Sound.class);
        Game.ass.load(Tweaks.Assets + "sound/weapon_drop.ogg", Sound.class);

    }//constructor

    @Override
    public void update(int dt) {

    }//update

    @Override
    public void render() {

        // count goes up on every render call, including when nothing is drawn.
        count++;

        //Adjusting the image to the screen: height and vertically centred offset
        float imageHeight = Tweaks.screenW / 100f * 200f;
        // The image is drawn twice as tall as the screen is wide, and centred vertically.
        // imageOffsetY is the vertical draw offset. Example: screenW 480 and screenH 800 give
        // imageHeight 960 and imageOffsetY -80, so 80 pixels are cut off at the top and at the bottom.
        float imageOffsetY = -(imageHeight - Tweaks.screenH) / 2f;

        // The loading image is only cleared and drawn in practice mode. Otherwise this state draws
        // nothing while it polls the loader.
        if (Game.isPractice) {

            //Clear the screen
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

            //get our batch ready
            batch.begin();
            {

                //Simple fade-in effect
                batch.setColor(1, 1, 1, Math.min(count / 30f, 1));
                // Alpha is count/30, capped at 1, so the fade finishes after 30 render calls. It
                // depends on the frame rate, not on elapsed time.
                batch.draw(img, 0, imageOffsetY, Tweaks.screenW, imageHeight);

            }
            batch.end();

        }

        // Loading only advances while render is called, which is why update() is empty. Until
        // update() returns true, this state keeps polling every frame.
        if (Game.ass.update()) {
            // The guard makes "loaded!" log and the flag get set only once, even though render
            // keeps running after loading finishes.
            if (!gsm.isStateLoaded()) {
                Game.log.lg("loaded!");
                gsm.setStateLoaded(true);
            }
            // The play state is pushed only when loading has finished and gsm also reports it is
            // ready to play. Until then this state stays on screen.
            if (gsm.isReadyToPlay()) {
                Game.log.lg("starting!");
                // state id of the play state
                gsm.pushState(GameStateManager.PLAY);
            }
        }

    }//render

    /**
     * Drawing sizes come from Tweaks.screenW and screenH on every render, not from these
     * arguments.
     */
    @Override
    public void resize(float width, float height) {

    }//resize

    @Override
    public void dispose() {
        batch.dispose();
        img.dispose();
    }//dispose

    /**
     * Holds the possible tile object types used in the tile maps
     */
    public enum TileObjectType {
        platform,
        attackplatform,
        hammer,
        destroyable,
        pushpull,
        destruct,
        board,
        roller,
        wheel,
        sign,
        spring,
        gateswitch,
        gate,
        moveright,
        moveleft,
        slideright,
        slideleft,
        wallright,
        wallleft,
        riverleft,
        riverright,
        lava,
        mud,
        spike,
        pit,
        saw,
        coin1,
        coin5,
        cannon,
        storm,
        shieldsmall,
        shieldmed,
        shieldlarge,
        spawn,
        waypoint,
        night,
        day,
        arrow,
        axe,
        bomb,
        missile,
        sword,
        taser,
        chaser,
        walker,
        cyclops,
        rockguy,
        zombie1,
        zombie2,
        zombie3,
        zombie4,
        zombie5
    }

}//load play state
