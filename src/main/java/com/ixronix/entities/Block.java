/*
 * Map block entity built on MapItem that draws a TextureSprite over its body, switches between a
 * deselected and a selected texture, and can be broken by hits or by standing on it.
 * postInitialize must run first, because it creates the sprite and reads the texture settings from
 * map info; until then select does nothing and getBody returns null. setTexture and set1runTexture
 * queue texture changes, and setTextureInternal applies them, either at once or from update after
 * their delay, optionally through a one-shot transition animation. The sprite frame doubles as the
 * damage stage: attacked and the foot-contact countdown in update step it forward and kill the
 * block on the last frame.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Log;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderItemHelper;
import com.ixronix.render.RenderLayer;
import com.ixronix.render.TextureSprite;

import java.util.HashMap;

public class Block extends MapItem implements Fighter {
    public static final String NAME = "block";

    TextureSprite sprite;
    /**
     * Texture settings per mode, indexed by DESELECTED_TEXTURE and SELECTED_TEXTURE; a null entry
     * means the map gave no texture for that mode.
     */
    private TextureInfo[] textures = new TextureInfo[MAX_TEXTURES];
    /**
     * Reused one-element array, so a single static region can be passed where setAnimation takes a
     * frame array.
     */
    TextureRegion[] textureContainer = new TextureRegion[1];
    public static final int MAX_TEXTURES = 2;
    public static final int DESELECTED_TEXTURE = 0;
    public static final int SELECTED_TEXTURE = 1;

    boolean selected = false;
    int stepsToDeselect = 0;


    //texture management:
    int currModeNum = -1;
    int nextModeNum = -1;
    int nextModeAfterFrame = -1;

    /**
     * True while the current mode's transition animation plays; update swaps in the mode's real
     * texture once it has played through.
     */
    boolean isInTransitionToNextMode = false;
    /**
     * Mode to return to after a one-run texture has played, or -1 when none is pending.
     */
    int nextModeNumAfterCurrFinished = -1;

    //destructable settings:
    public static final int CONTACT_FRAMES_TO_DAMAGE = 10;
    /**
     * Counts down by elapsed frames while a foot touches a self-destruct block. It is not reset
     * when contact ends, so the countdown resumes on the next contact.
     */
    int contactFramesToDamage = CONTACT_FRAMES_TO_DAMAGE;
    boolean isContactingFoot = false;

    boolean hasBody;
    Class damageMomentary;
    Class killedMomentary;
    boolean isMoveable;
    boolean isDamageable;
    boolean isSelfDestruct;
    boolean isPullable;
    boolean isRotatable;
    float friction;
    float density;
    float restitution;

    public Block(Shape roughShape, Class damageMomentary, Class killedMomentary, boolean hasBody, boolean isMoveable, boolean isDamageable, boolean isSelfDestruct, boolean isPullable, boolean isRotatable, float friction, float density, float restitution, short fxCat, short fxMask) {
        // Movable blocks get a dynamic body and all others a static one. The fixture is named with
        // this class's NAME whatever the subclass.
        super(roughShape, new FixtureInfo(NAME, fxCat, fxMask, (short)0), false, !hasBody, !isRotatable, isMoveable ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody);
        this.hasBody = hasBody;
        this.damageMomentary = damageMomentary;
        this.killedMomentary = killedMomentary;
        this.isMoveable = isMoveable;
        this.isDamageable = isDamageable;
        this.isSelfDestruct = isSelfDestruct;
        this.isPullable = isPullable;
        this.isRotatable = isRotatable;
        this.friction = friction;
        this.density = density;
        this.restitution = restitution;
    }

    public boolean getPullable() {
        return isPullable;
    }
    public boolean getSelected() {
        return selected;
    }
    /**
     * Does nothing before postInitialize or after the body is gone. Selecting switches at once.
     * Deselecting waits 10 update steps, and selecting again inside that time cancels the wait.
     * A block without a selected texture keeps its texture.
     */
    public void select(boolean isSelected) {
        if(sprite != null && !isBodyDestroyed) {
            if(isSelected && currModeNum != SELECTED_TEXTURE && textures[SELECTED_TEXTURE] != null) {
                setTexture(SELECTED_TEXTURE);
                stepsToDeselect = 0;
            }
            else if(isSelected) {
                stepsToDeselect = 0;
            }
            else if(currModeNum != DESELECTED_TEXTURE){
                // The countdown starts only when the deselected texture is not already shown;
                // update switches back when it reaches zero.
                stepsToDeselect = 10;
            }
            selected = isSelected;
        }
    }

    /**
     * Returns null before postInitialize and after the body is destroyed, so callers must check
     * the result.
     */
    @Override
    public Body getBody() {
        Body result = null;
        if(sprite != null && !isBodyDestroyed) {
            result = sprite.getBody();
        }
        return result;
    }
    /**
     * Needs postInitialize to have run and changes only the first fixture; edits to the filter
     * reach the physics world only through setFilterData.
     */
    public void setFixtureBits(short categoryBits, short maskBits) {
        Filter newFilter = sprite.getBody().getFixtureList().get(0).getFilterData();
        newFilter.categoryBits = categoryBits;
        newFilter.maskBits = maskBits;
        sprite.getBody().getFixtureList().get(0).setFilterData(newFilter);
    }

    @Override
    public void preInitialize(HashMap<String, String> mapInfo, float x, float y, SpriteBatch sb, World world, RenderLayer[] bgLayers, RenderLayer extra, AllMomentary allMomentary) {
        super.preInitialize(mapInfo, x, y, sb, world, bgLayers, extra, allMomentary);
    }

    @Override
    public void postInitialize(Array<WorldItem> worldItems) {
        super.postInitialize(worldItems);
        
        // Every method that touches the sprite relies on it being created here.
        sprite = new TextureSprite(sb, body, false);
        // Index 0 reads the keys texture, textureAni, textureAniMode, toTextureAni and
        // toTextureDelay. Index 1 reads texture2, texture2ani, texture2aniMode, toTexture2ani and
        // toTexture2delay, with lowercase suffixes. A static texture key wins over an animated one
        // when both are set.
        for (int i = 0; i < MAX_TEXTURES; i++) {
            String n = i > 0 ? String.valueOf(i+1) : "";
            if (getMapInfo().containsKey("texture"+n)) {
                textures[i] = new TextureInfo();
                textures[i].isTextureAni = false;
                textures[i].texture = getMapInfo().get("texture"+n);
            }
            else if (getMapInfo().containsKey("texture"+(i > 0 ? String.valueOf(i+1)+"ani" : "Ani"))) {
                textures[i] = new TextureInfo();
                textures[i].isTextureAni = true;
                textures[i].texture = getMapInfo().get("texture"+(i > 0 ? String.valueOf(i+1)+"ani" : "Ani"));
            }
            else {
                textures[i] = null;
            }
            if(textures[i] != null) {
                if (getMapInfo().containsKey("texture"+(i > 0 ? String.valueOf(i+1)+"aniMode" : "AniMode"))) {
                    // valueOf throws for a name that is not an AnimationMode constant, and
                    // Integer.valueOf below throws for a non-numeric delay.
                    textures[i].textureAniMode = Animation.AnimationMode.valueOf(getMapInfo().get("texture"+(i > 0 ? (String.valueOf(i+1)+"aniMode") : "AniMode")));
                }
                if (getMapInfo().containsKey("toTexture"+(i > 0 ? String.valueOf(i+1)+"ani" : "Ani"))) {
                    textures[i].toTexture = getMapInfo().get("toTexture"+(i > 0 ? String.valueOf(i+1)+"ani" : "Ani"));
                }
                if (getMapInfo().containsKey("toTexture"+(i > 0 ? String.valueOf(i+1)+"delay" : "Delay"))) {
                    textures[i].toTextureDelay = Integer.valueOf(getMapInfo().get("toTexture"+(i > 0 ? String.valueOf(i+1)+"delay" : "Delay")));
                }
            }
        }
        // Without a base texture the sprite is never given a texture or attached, and update skips
        // all texture handling.
        if (textures[0] != null) {
            setTexture(DESELECTED_TEXTURE);
            //default render layer (foreground) is fine, unless tag says behind player:
            if (getMapInfo().containsKey("behindPlayer")) {
                if (getMapInfo().get("behindPlayer").equals("true")) {
                    RenderItemHelper.attach(sprite, allMomentary.layersGame[0]);
                }
                else {
                    RenderItemHelper.attach(sprite, allMomentary.layersGame[4]);
                }
            }
            else {
                RenderItemHelper.attach(sprite, allMomentary.layersGame[4]);
            }
        }
    }

    /**
     * Animated textures use every atlas region with that name as frames. A static texture uses one
     * region, and a missing region is logged but still handed to the sprite as null.
     */
    private void setTextureDirect(String textureFileName, Animation.AnimationMode mode, boolean isAnimatedTexture) {
        if (isAnimatedTexture) {
            sprite.setAnimation(allMomentary.atlas.findRegions(textureFileName).toArray(TextureRegion.class), 0, 0.083333336f, mode, null);
        }
        else {
            textureContainer[0] = allMomentary.atlas.findRegion(textureFileName);
            if(textureContainer[0] == null) {
                Game.log.error("texture not found", textureFileName, Log.ERR_GAME_RESOURCE_NOT_FOUND);
            }
            sprite.setAnimation(textureContainer, 0, 0.083333336f, mode, null);
        }
    }
    /**
     * Applies the queued mode once the current frame reaches nextModeAfterFrame; otherwise the
     * mode stays queued for the next call from update. A mode with a transition texture first
     * plays that animation forward, and update later swaps in the real texture.
     */
    private void setTextureInternal() {
        if (nextModeNum == -1) {
            return;
        }
        if (Game.currFrame >= nextModeAfterFrame){
            currModeNum = nextModeNum;
            nextModeAfterFrame = -1;
            nextModeNum = -1;
            if(textures[currModeNum].toTexture != null) {
                isInTransitionToNextMode = true;
                setTextureDirect(textures[currModeNum].toTexture, Animation.AnimationMode.forward, true);
            }
            else {
                isInTransitionToNextMode = false;
                setTextureDirect(textures[currModeNum].texture, textures[currModeNum].textureAniMode, textures[currModeNum].isTextureAni);
            }
        }
    }

    /**
     * Queues textureNum after that mode's toTextureDelay and tries to apply it now, so a delay of
     * 0 switches at once. For example, on frame 100 with a delay of 5, the change lands in the
     * first update on frame 105 or later. textures[textureNum] must be non-null, and any pending
     * return from a one-run texture is dropped.
     */
    public void setTexture(int textureNum) {
        nextModeNumAfterCurrFinished = -1;
        nextModeNum = textureNum;
        nextModeAfterFrame = Game.currFrame+textures[textureNum].toTextureDelay;
        setTextureInternal();
    }
    /**
     * Shows textureNum at once, ignoring its delay. It remembers the mode to return to only on the
     * first call, so chained one-run textures still return to the original mode. Example: in mode
     * 0, set1runTexture(1) plays mode 1, and once the sprite has played through, update calls
     * setTexture(0).
     */
    public void set1runTexture(int textureNum) {
        if (nextModeNumAfterCurrFinished == -1) {
            nextModeNumAfterCurrFinished = currModeNum;
        }
        nextModeNum = textureNum;
        nextModeAfterFrame = Game.currFrame;
        setTextureInternal();
    }

    @Override
    public void update(int tslf) {
        // Nothing runs after the body is destroyed, not even the parent update.
        if(!isBodyDestroyed) {
            super.update(tslf);
            if (isSelfDestruct && isContactingFoot) {
                // Subtracting tslf and adding the period back keeps leftover time. With tslf 3 the
                // counter goes 10, 7, 4, 1, -2, then advances one damage frame and restarts at 8.
                contactFramesToDamage -= tslf;
                if(contactFramesToDamage <= 0) {
                    // Each period that ends before the last frame moves one frame on; a period
                    // that ends on the last frame detaches the sprite and kills the block.
                    if (sprite.getFrame() < sprite.getNumFrames() - 1) {
                        //play momentary for this damage frame, if it exists:
                        if(damageMomentary != null) {
                            allMomentary.obtain(damageMomentary).init(getBody().getPosition().x * Tweaks.PPM, getBody().getPosition().y * Tweaks.PPM, allMomentary.layersGame[2]);
                        }
                        sprite.setFrame(sprite.getFrame() + 1);
                        contactFramesToDamage += CONTACT_FRAMES_TO_DAMAGE;
                    } else {
                        //last frame reached: spawn a "killed" momentary, if it exists:
                        if(killedMomentary != null) {
                            allMomentary.obtain(killedMomentary).init(getBody().getPosition().x * Tweaks.PPM, getBody().getPosition().y * Tweaks.PPM, allMomentary.layersGame[2]);
                        }
                        RenderItemHelper.detach(sprite);
                        kill();
                    }
                }
            }
            if (textures[DESELECTED_TEXTURE] != null) {
                setTextureInternal();
                // Damage and self-destruct blocks do not advance their sprite here, so their frame
                // changes only as a damage stage.
                if (!isDamageable && !isSelfDestruct) {
                    sprite.update(tslf);
                }
                if (isInTransitionToNextMode && sprite.getTimesPlayed() > 0) {//if yes, set it to transition to its true current mode:
                    isInTransitionToNextMode = false;
                    setTextureDirect(textures[currModeNum].texture, textures[currModeNum].textureAniMode, textures[currModeNum].isTextureAni);
                } else if (nextModeNumAfterCurrFinished > -1 && sprite.getTimesPlayed() > 0) {//one-run texture finished: return to the previous mode
                    setTexture(nextModeNumAfterCurrFinished);
                    nextModeNumAfterCurrFinished = -1;
                }
                // Deselect countdown started by select; selecting again sets it to 0 and so
                // cancels it.
                if (stepsToDeselect > 0) {
                    stepsToDeselect--;
                    if (stepsToDeselect == 0) {
                        setTexture(DESELECTED_TEXTURE);
                    }
                }
            }
        }
    }

    /**
     * The flag matters only for self-destruct blocks, where it gates the countdown in update.
     */
    public void setFootContact() {
        isContactingFoot = true;
    }
    public void resetFootContact() {
        isContactingFoot = false;
    }


    //support for fighter:
    @Override
    public void fixturesReset() {

    }
    @Override
    public boolean isInvincible() {
        return false;
    }
    @Override
    public String getName() {
        return NAME;
    }
    @Override
    public void addContact(Fixture fxShotBy, Fixture fxShot) {
    }
    @Override
    public void removeContact(Fixture fxShotBy, Fixture fxShot) {
    }

    @Override
    public void attacked(Fixture specific, float attackerX, float attackerY, float impulse, int damageLevel, int stunLevel) {
        if(!isBodyDestroyed) {
            float radians = MathUtils.atan2(getBody().getPosition().y - attackerY, getBody().getPosition().x - attackerX);
            this.body.applyLinearImpulse(impulse * MathUtils.cos(radians), impulse * MathUtils.sin(radians), getBody().getPosition().x, getBody().getPosition().y, true);
            // Every hit advances exactly one damage frame, whatever damageLevel is.
            if(isDamageable) {
                // Unlike the self-destruct path there is no countdown: a hit on the last frame
                // kills at once.
                if (sprite.getFrame() < sprite.getNumFrames() - 1) {
                    //play momentary for this damage frame, if it exists:
                    if (damageMomentary != null) {
                        allMomentary.obtain(damageMomentary).init(getBody().getPosition().x * Tweaks.PPM, getBody().getPosition().y * Tweaks.PPM, allMomentary.layersGame[2]);
                    }
                    sprite.setFrame(sprite.getFrame() + 1);
                } else {
                    //last frame reached: spawn a "killed" momentary, if it exists:
                    if (killedMomentary != null) {
                        allMomentary.obtain(killedMomentary).init(getBody().getPosition().x * Tweaks.PPM, getBody().getPosition().y * Tweaks.PPM, allMomentary.layersGame[2]);
                    }
                    RenderItemHelper.detach(sprite);
                    kill();
                }
            }
        }
    }
    
    /**
     * Settings for one texture mode: the texture or animation name, an optional transition
     * animation played first, a delay in frames before the mode applies, and the animation mode,
     * which stays forward unless the map sets one.
     */
    class TextureInfo {
        String texture = null;
        boolean isTextureAni = false;
        String toTexture = null;
        int toTextureDelay = 0;
        Animation.AnimationMode textureAniMode = Animation.AnimationMode.forward;
    }
}
