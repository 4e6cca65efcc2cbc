/*
 * Contract for nodes in a render tree: each node stores links to its parent, first child and
 * siblings, a camera and its own transform settings. render() receives the parent's transform and
 * alpha.
 */
package com.ixronix.render;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix3;

public interface RenderItem {
	/**
	 * May return null when the item keeps no shared transform state.
	 */
	RenderItemHelper.Vars getVars();
	/**
	 * The parent transform and alpha are combined with the item's own settings before it draws.
	 */
	void render(Matrix3 trans, float pAlpha);
	void setTranslate(float x, float y);
	void setScale(float scaleX, float scaleY);
	void setRotate(float angle);
	void setColor(float r, float g, float b, float a);
	
	
	void setPivotToGlobal();
	void setPivot(float pivotX, float pivotY);
	
	void setNextSibling(RenderItem nSibling);
	void setFirstChild(RenderItem child);
	void setParent(RenderItem parent);
	void setPreviousSibling(RenderItem pSibling);
	void setCam(OrthographicCamera cam);
	void setFlipped(boolean flipX, boolean flipY, boolean flipAbsolute);
	
	RenderItem getNextSibling();
	RenderItem getFirstChild();
	RenderItem getParent();
	RenderItem getPreviousSibling();
	OrthographicCamera getCam();
}
