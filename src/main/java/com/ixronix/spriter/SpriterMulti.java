/*
 * Parses an SCML file into Spriter data at construction and builds a loader for it. finishLoad
 * then loads the referenced files relative to that file and drops the handle, so it can run only
 * once. Disposing releases the loader.
 */
package com.ixronix.spriter;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.SCMLReader;

public class SpriterMulti implements Disposable {
	private boolean isFinishedLoading = false;
	private FileHandle handle;
	private Data data;
	private SpriterLoader loader;
	
	public SpriterMulti(FileHandle handle) {
		this.handle = handle;
		data = new SCMLReader(handle.read()).getData();
		loader = new SpriterLoader(data, true);
	}
	
	public void finishLoad() {
		loader.load(handle.file());
		handle = null;
		
		isFinishedLoading = true;
	}
	
	public SpriterLoader getLoader() {
		return loader;
	}

	public Data getData() {
		return data;
	}

	@Override
	public void dispose() {
		if (loader != null) {
			loader.dispose();
			loader = null;
		}
	}
}
