/*
 * Builds a small Spriter project from inline SCML, gives every file a blank Sprite, and swaps
 * drawing for a recorder of folder/file pairs. The test can then check which images a
 * SpriterPlayer would draw once its character maps are applied, with no image files and no GL
 * context.
 */
package com.ixronix.spriter;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.Entity;
import com.brashmonkey.spriter.FileReference;
import com.brashmonkey.spriter.Loader;
import com.brashmonkey.spriter.SCMLReader;
import com.brashmonkey.spriter.Timeline;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SpriterDrawerTest {
	/**
	 * There are four 4 by 4 files. The idle animation shows file 0 on the body timeline and file 1
	 * on the shield timeline, and shield_none points file 1 at folder -1 and file -1.
	 */
	private static final String SCML = "<spriter_data scml_version=\"1.0\" generator=\"test\" generator_version=\"1\">"
			+ "<folder id=\"0\"><file id=\"0\" name=\"a.png\" width=\"4\" height=\"4\"/><file id=\"1\" name=\"b.png\" width=\"4\" height=\"4\"/>"
			+ "<file id=\"2\" name=\"c.png\" width=\"4\" height=\"4\"/><file id=\"3\" name=\"d.png\" width=\"4\" height=\"4\"/></folder>"
			+ "<entity id=\"0\" name=\"rig\">"
			+ "<character_map id=\"0\" name=\"weapon\"><map folder=\"0\" file=\"0\" target_folder=\"0\" target_file=\"2\"/></character_map>"
			+ "<character_map id=\"1\" name=\"face\"><map folder=\"0\" file=\"2\" target_folder=\"0\" target_file=\"3\"/></character_map>"
			+ "<character_map id=\"2\" name=\"shield_none\"><map folder=\"0\" file=\"1\" target_folder=\"-1\" target_file=\"-1\"/></character_map>"
			+ "<animation id=\"0\" name=\"idle\" length=\"1000\"><mainline><key id=\"0\">"
			+ "<object_ref id=\"0\" timeline=\"0\" key=\"0\" z_index=\"0\"/><object_ref id=\"1\" timeline=\"1\" key=\"0\" z_index=\"1\"/></key></mainline>"
			+ "<timeline id=\"0\" name=\"body\"><key id=\"0\"><object folder=\"0\" file=\"0\"/></key></timeline>"
			+ "<timeline id=\"1\" name=\"shield\"><key id=\"0\"><object folder=\"0\" file=\"1\"/></key></timeline>"
			+ "</animation></entity></spriter_data>";

	@Test
	public void characterMapsApplyInSlotOrderAndHiddenRefsAreNotDrawn() {
		Data data = new SCMLReader(SCML).getData();
		Loader<Sprite> loader = new Loader<Sprite>(data) {
			@Override
			protected Sprite loadResource(FileReference ref) {
				return new Sprite();
			}
		};
		// Each file reference is loaded through the loadResource override above, so nothing is
		// read from disk.
		loader.load("");
		final List<String> drawn = new ArrayList<String>();
		SpriterDrawer drawer = new SpriterDrawer(loader, null, null) {
			@Override
			public void draw(Timeline.Key.Object object) {
				drawn.add(object.ref.folder + "/" + object.ref.file);
			}
		};

		SpriterPlayer player = new SpriterPlayer(data.getEntity(0));
		Entity entity = player.getEntity();
		// weapon maps file 0 to 2 and face maps 2 to 3, so only this order ends at 3
		player.characterMaps = new Entity.CharacterMap[] {
				entity.getCharacterMap("weapon"), entity.getCharacterMap("shield_none"), null, entity.getCharacterMap("face") };
		// update gives the player its current keys, which draw(player) then walks. The null slot
		// in the map array is passed over without breaking the chain of maps after it.
		player.update(1);
		drawer.draw(player);

		// The shield is not drawn at all, since its target is -1, and the body goes from 0 to 2 to
		// 3. Applying face before weapon would have left 2.
		assertEquals("[0/3]", drawn.toString());
	}
}
