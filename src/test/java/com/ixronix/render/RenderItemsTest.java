/*
 * Exercises line, particle, texture and Spriter render items and the camera culling helper, mostly
 * inside a real GL context that onGl opens. Drawing goes into RecordingBatch, which keeps what it
 * is handed instead of drawing it, so each test asserts on what would have been drawn and in what
 * order. onGl runs one script per hidden window and rethrows whatever the script threw once the
 * window has closed, so a failed assertion inside the GL callback still fails the test.
 */
package com.ixronix.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.ixronix.entities.ParticleEmitterWithEndDetect;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.ShapeUtils;
import com.ixronix.spriter.SpriterMulti;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Render items drawn into a batch that records what it is given. Needs a display for the GL
 * context (e.g. Xvfb and DISPLAY set).
 */
public class RenderItemsTest {

	interface GlScript {
		void run() throws Throwable;
	}

	/** Runs the script on the GL thread of a hidden window. */
	static void onGl(final GlScript script) throws Throwable {
		// A one-slot array lets the anonymous listener pass a failure back out, since it cannot
		// assign a local variable.
		final Throwable[] failure = new Throwable[1];
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.disableAudio(true);
		config.setInitialVisible(false);
		// The Lwjgl3Application constructor runs the application loop and returns only after the
		// application exits, so the check below already sees the script's outcome.
		new Lwjgl3Application(new ApplicationAdapter() {
			@Override
			public void create() {
				try {
					script.run();
				} catch (Throwable t) {
					failure[0] = t;
				} finally {
					// Exit is called in finally so that the loop ends even when the script throws;
					// otherwise the constructor would not return and the test would hang.
					Gdx.app.exit();
				}
			}
		}, config);
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** Records the regions drawn and the batch alpha at each draw, and draws nothing. */
	static class RecordingBatch extends SpriteBatch {
		/**
		 * Both lists grow in draw order. regions gets an entry from either overload, but alphas
		 * gets one only from the Affine2 overload.
		 */
		final List<TextureRegion> regions = new ArrayList<TextureRegion>();
		final List<Float> alphas = new ArrayList<Float>();

		@Override
		public void draw(TextureRegion region, float x, float y, float originX, float originY, float width,
				float height, float scaleX, float scaleY, float rotation) {
			regions.add(region);
		}

		@Override
		public void draw(TextureRegion region, float width, float height, Affine2 transform) {
			regions.add(region);
			alphas.add(getColor().a);
		}
	}

	@Test
	public void spritesLargerThanTheViewAreInView() {
		OrthographicCamera cam = new OrthographicCamera();
		cam.viewportWidth = 280;
		cam.viewportHeight = 497;
		// The camera stays at its default position, the origin, so a rectangle reaching from -1000
		// to 1000 covers the whole 280 by 497 view.
		assertTrue(ShapeUtils.isRectInCamView(-1000, -1000, 1000, 1000, 0, cam));
		// a band across the view, every corner outside it
		assertTrue(ShapeUtils.isRectInCamView(-1000, -10, 1000, 10, 0, cam));
		// Starting at x 500, the band lies wholly to the right of a view 280 wide centred on the
		// origin, so it is reported out of view.
		assertFalse(ShapeUtils.isRectInCamView(500, -10, 1000, 10, 0, cam));
	}

	@Test
	public void lineEndsWithTheEndAnimation() throws Throwable {
		onGl(() -> {
			Texture texture = new Texture(new Pixmap(16, 16, Pixmap.Format.RGBA8888));
			TextureRegion middle = new TextureRegion(texture, 0, 0, 10, 10);
			// The middle and end regions cover the same pixels but are separate objects, so
			// assertSame tells them apart by identity alone.
			TextureRegion end = new TextureRegion(texture, 0, 0, 10, 10);
			RecordingBatch sb = new RecordingBatch();
			LineSprite line = new LineSprite(null, sb, null);
			Animation[] middles = { new Animation(new TextureRegion[] { middle }, 0.1f) };
			line.setAnimations(null, middles, new Animation(new TextureRegion[] { end }, 0.1f), middles, 1f);
			line.setRaycastEnd(0, 1);
			line.setEnd(100, 0);
			line.update(0);
			line.render(new Matrix3(), 1);

			assertEquals(11, sb.regions.size());
			assertSame(middle, sb.regions.get(9));
			assertSame(end, sb.regions.get(10));
		});
	}

	@Test
	public void lineContactNeedsNoStartBodyAndEndsAtReset() throws Throwable {
		onGl(() -> {
			World world = new World(new Vector2(0, 0), true);
			// two boxes in the same place: the ray reports both
			PolygonShape box = new PolygonShape();
			box.setAsBox(1, 1, new Vector2(20, 0), 0);
			Body wall = world.createBody(new BodyDef());
			wall.createFixture(box, 0);
			wall.createFixture(box, 0);
			// Box2D copies the shape into each fixture, so the shape can be disposed once both
			// fixtures exist.
			box.dispose();
			Texture texture = new Texture(new Pixmap(16, 16, Pixmap.Format.RGBA8888));
			Animation[] middles = { new Animation(new TextureRegion[] { new TextureRegion(texture, 0, 0, 10, 10) }, 0.1f) };
			RecordingBatch sb = new RecordingBatch();
			final int[] contacts = new int[1];
			LineSprite line = new LineSprite(world, sb, null);
			line.setAnimations(null, middles, null, middles, 1f);
			line.setContactCallback(fix -> contacts[0]++, 0);
			line.setRaycastEnd(0, 1);
			line.update(0);
			assertEquals(190, line.getEndPosition().x, 0.01f);

			// back to the pool before the contact was rendered, then reused with a fixed end
			line.reset();
			line.setRaycastEnd(0, 1);
			line.setEnd(100, 0);
			line.update(0);
			line.render(new Matrix3(), 1);
			// reset must drop the contact found before it. Rendering the reused line with a fixed
			// end therefore calls the callback zero times, even though the earlier ray met two
			// fixtures.
			assertEquals(0, contacts[0]);
		});
	}

	@Test
	public void particleScaleIsSetNotMultiplied() throws Throwable {
		onGl(() -> {
			ParticleEmitter emitter = new ParticleEmitter();
			emitter.getXScale().setHigh(1);
			ParticleEffect effect = new ParticleEffect();
			effect.getEmitters().add(emitter);
			SpriteBatch sb = new SpriteBatch();
			ParticleSprite p = new ParticleSprite(null, sb, (short) 0, (short) 0, 0, null,
					new ParticleEmitterWithEndDetect.EndType[] { ParticleEmitterWithEndDetect.EndType.none }, null, effect);
			p.update(0);
			p.setScale(2, 2);
			p.render(new Matrix3(), 1);
			p.setScale(3, 3);
			p.render(new Matrix3(), 1);

			// A scale that is set gives 3 after setScale(3, 3). Compounding the scale across
			// renders would instead give 1 × 2 × 3 = 6.
			assertEquals(3, p.getEmitters().get(0).getXScale().getHighMax(), 0.0001f);
		});
	}

	@Test
	public void childrenOfATextureKeepItsAlpha() throws Throwable {
		onGl(() -> {
			Texture texture = new Texture(new Pixmap(16, 16, Pixmap.Format.RGBA8888));
			RecordingBatch sb = new RecordingBatch();
			TextureSprite parent = new TextureSprite(sb, null, false);
			TextureSprite child = new TextureSprite(sb, null, false);
			parent.setAnimation(new TextureRegion[] { new TextureRegion(texture) }, 0.1f);
			child.setAnimation(new TextureRegion[] { new TextureRegion(texture) }, 0.1f);
			// Only the parent is rendered, so the child's draw has to come from the parent's
			// render.
			RenderItemHelper.attach(child, parent);
			parent.render(new Matrix3(), 1);

			// There is one alpha per Affine2 draw, parent then child, both at 1.0 with a render
			// alpha of 1.
			assertEquals("[1.0, 1.0]", sb.alphas.toString());
		});
	}

	@Test
	public void endListenerSetWhileTheLastOneRunsFires() throws Throwable {
		onGl(() -> {
			World world = new World(new Vector2(0, 0), true);
			SpriterMulti multi = new SpriterMulti(Gdx.files.internal("android/assets/spriter/alien/alien.scml"));
			final SpriterSprite sprite = new SpriterSprite(null, world.createBody(new BodyDef()), world, multi,
					null, null, null, null, 0, false);
			final int[] ends = new int[2];
			// a second run of the animation chained from the end of the first
			sprite.setAnimation("throw", () -> {
				ends[0]++;
				// The listener is replaced from inside the ending listener, and the new one must
				// be kept and fire at the next end.
				sprite.setAnimation("throw", () -> ends[1]++, true);
			});
			// The cap of 200 updates keeps the test finite if the second end never comes, and the
			// loop stops as soon as it does.
			for (int i = 0; i < 200 && ends[1] == 0; i++) {
				sprite.player.update(1);
			}

			assertEquals(1, ends[0]);
			assertEquals(1, ends[1]);
		});
	}
}
