package com.ixronix.spriter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.FileReference;
import com.brashmonkey.spriter.Loader;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads every image of a Spriter rig as an internal file relative to the .scml's folder, each as a
 * {@link Sprite} sized as the SCML says. With pack set the images are packed into one atlas in
 * {@link #finishLoading()}, otherwise each keeps its own texture.
 */
public class SpriterLoader extends Loader<Sprite> {
	private final boolean pack;
	private final HashMap<FileReference, Pixmap> pixmaps = new HashMap<FileReference, Pixmap>();
	private final Array<Texture> textures = new Array<Texture>();
	private TextureAtlas atlas;
	
	public SpriterLoader(Data data, boolean pack) {
		super(data);
		this.pack = pack;
	}
	
	/**
	 * With pack the sprite is made in finishLoading, so null is stored for now.
	 */
	@Override
	protected Sprite loadResource(FileReference ref) {
		com.brashmonkey.spriter.File file = data.getFile(ref);
		String path = root + "/" + file.name;
		if (pack) {
			pixmaps.put(ref, new Pixmap(Gdx.files.internal(path)));
			return null;
		}
		Texture texture = new Texture(Gdx.files.internal(path));
		textures.add(texture);
		return sized(new Sprite(texture), ref);
	}
	
	@Override
	protected void finishLoading() {
		if (!pack || pixmaps.isEmpty()) {
			return;
		}
		PixmapPacker packer = new PixmapPacker(1024, 1024, Pixmap.Format.RGBA8888, 2, true);
		for (Map.Entry<FileReference, Pixmap> e : pixmaps.entrySet()) {
			packer.pack(e.getKey().toString(), e.getValue());
			e.getValue().dispose();
		}
		atlas = packer.generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
		packer.dispose();
		for (FileReference ref : pixmaps.keySet()) {
			resources.put(ref, sized(new Sprite(atlas.findRegion(ref.toString())), ref));
		}
		pixmaps.clear();
	}
	
	private Sprite sized(Sprite sprite, FileReference ref) {
		com.brashmonkey.spriter.File file = data.getFile(ref);
		if (file.size.width > 0 && file.size.height > 0) {
			sprite.setSize(file.size.width, file.size.height);
		}
		return sprite;
	}
	
	@Override
	public void dispose() {
		for (Texture texture : textures) {
			texture.dispose();
		}
		textures.clear();
		if (atlas != null) {
			atlas.dispose();
			atlas = null;
		}
		for (Pixmap pixmap : pixmaps.values()) {
			pixmap.dispose();
		}
		pixmaps.clear();
		super.dispose();
	}
}
