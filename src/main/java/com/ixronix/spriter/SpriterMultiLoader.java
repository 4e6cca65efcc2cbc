/*
 * Loads SpriterMulti assets through the asset manager in two phases. loadAsync parses the SCML
 * file off the rendering thread and parks the result in a field. loadSync then finishes loading on
 * the rendering thread, clears the field and returns the asset. Since one field carries it between
 * the phases, each loader instance handles one load at a time. There are no dependencies.
 */
package com.ixronix.spriter;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class SpriterMultiLoader extends AsynchronousAssetLoader<SpriterMulti, SpriterMultiLoader.SpriterMultiParameter>{
	
	SpriterMulti spriterMulti;
	
	public SpriterMultiLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, SpriterMultiParameter parameter) {
		spriterMulti =new SpriterMulti(file); 
	}

	@Override
	public SpriterMulti loadSync(AssetManager manager, String fileName, FileHandle file, SpriterMultiParameter parameter) {
		SpriterMulti temp = spriterMulti;
		temp.finishLoad();
		spriterMulti = null;
		return temp;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SpriterMultiParameter parameter) {
		return null;
	}
	
	static public class SpriterMultiParameter extends AssetLoaderParameters<SpriterMulti> {}
}
