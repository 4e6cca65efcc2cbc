/*
 * A particle effect whose emitters all detect collisions with the Box2D world. They are either
 * copied from an existing effect in the constructor or read from an effect file in loadEmitters.
 * Each emitter gets the same world, collision bits, linger time, collide animation and attack
 * info. Its end type is chosen by its index, and the last end type is reused when there are more
 * emitters than end types.
 */
package com.ixronix.entities;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;
import com.ixronix.handlers.Animation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Subclass of LibGdx particle effects just to be able to detect collisions */
public class ParticleEffectWithEndDetect extends ParticleEffect {
	private World world; short categorybits,maskbits; private int particleLingerTimeMs; private Animation collideAnimation; private ParticleEmitterWithEndDetect.EndType[] endTypesForEmitters;
	private ParticleEmitterWithEndDetect.AttackInfo attackInfo;
	public ParticleEffectWithEndDetect(World world, short categorybits, short maskbits, int particleLingerTimeMs,
										Animation collideAnimation, ParticleEmitterWithEndDetect.EndType[] endTypesForEmitters,ParticleEmitterWithEndDetect.AttackInfo attackInfo,ParticleEffect particleEffect) {
		super();
		this.world = world;
		this.categorybits=categorybits;
		this.maskbits=maskbits;
		this.particleLingerTimeMs = particleLingerTimeMs;
		this.collideAnimation = collideAnimation;
		this.endTypesForEmitters = endTypesForEmitters;
		this.attackInfo=attackInfo;
		getEmitters().clear();
		getEmitters().addAll(new Array(true, particleEffect.getEmitters().size));
		// With end types {destroy, linger} and three source emitters the types are destroy,
		// linger, linger; an empty end-type array would fail here.
		for (int i = 0,n=particleEffect.getEmitters().size; i < n; i++)
			getEmitters().add(new ParticleEmitterWithEndDetect(world, categorybits,maskbits,particleLingerTimeMs,collideAnimation,
					endTypesForEmitters[i>=endTypesForEmitters.length?endTypesForEmitters.length-1:i],attackInfo,particleEffect.getEmitters().get(i)));
	}
	@Override
	public void loadEmitters(FileHandle effectFile) {
		InputStream input=effectFile.read();
		getEmitters().clear();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(input), 512);
			// the last end type is reused for any further emitters
			for (int i=0;;) {
				ParticleEmitterWithEndDetect emitter = new ParticleEmitterWithEndDetect(world, categorybits,maskbits,
						particleLingerTimeMs,collideAnimation,
						endTypesForEmitters[i],attackInfo,reader);
				getEmitters().add(emitter);
				// The index stops at the last end type, so every later emitter shares it.
				if (i<endTypesForEmitters.length-1) i++;
				// Emitter blocks in the file are separated by two lines; reading stops when either
				// of them is missing.
				if (reader.readLine() == null || reader.readLine() == null) break;
			}
		} catch (IOException ex) {
			// Read errors become an unchecked GdxRuntimeException that names the file.
			throw new GdxRuntimeException("Error loading effect: " + effectFile, ex);
		} finally {
			// Closing the reader also closes the wrapped input stream, whether loading succeeded
			// or failed.
			StreamUtils.closeQuietly(reader);
		}
	}
}
