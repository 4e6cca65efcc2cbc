/*
 * Groups render items without drawing anything of its own. Each frame it builds its matrix from
 * the parent's, always with flipping on, no body and no centring. It then tints the shared
 * SpriteBatch with its colour and the combined alpha and renders its children with that matrix.
 * The setters only write into the Vars object, so changes take effect on the next render call.
 */
package com.ixronix.render;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix3;

public class RenderLayer implements RenderItem {

	/**
	 * Holds both this layer's tree links and its transform state. The same object is edited by
	 * RenderItemHelper's attach and detach methods.
	 */
	RenderItemHelper.Vars render;
	
	/**
	 * Width and height stay zero, which does not matter because the layer never centres.
	 */
	public RenderLayer(SpriteBatch sb, float pivotX, float pivotY){
		render = new RenderItemHelper.Vars();
		
		render.sb = sb;
		
		render.pivotX = pivotX;
		render.pivotY = pivotY;
	}
	
	@Override
	public void render(Matrix3 parentTransform, float parentAlpha) {
		// At an alpha of 0.001 or below, the whole subtree is skipped, including its transform
		// work.
		if (render.alpha > 0.001){
			RenderItemHelper.renderTransform(parentTransform, render, null, false, true);

			// Alpha multiplies down the tree. For example, a parent alpha of 0.5 and an own alpha
			// of 0.4 give 0.2 for the children.
			float newAlpha = parentAlpha * render.alpha;
			
			// Set before the children render, so it applies to them unless a child sets its own
			// colour.
			render.sb.setColor(render.r, render.g, render.b, newAlpha);
			RenderItemHelper.renderChildren(render, false, newAlpha);
		}
	}

	@Override
	public RenderItemHelper.Vars getVars() {
		return render;
	}
	
	@Override
	public void setFlipped(boolean x, boolean y, boolean absolute) {
		render.isFlippedX = x;
		render.isFlippedY = y;
		render.isFlipAbsolute = absolute;
	}

	@Override
	public void setRotate(float angle) {
		render.rotateAngle = angle;
	}

	@Override
	public void setTranslate(float x, float y) {
		render.translateX = x;
		render.translateY = y;
	}

	@Override
	public void setScale(float x, float y) {
		render.scaleX = x;
		render.scaleY = y;
	}

	@Override
	public void setPivot(float x, float y) {
		render.pivotX = x;
		render.pivotY = y;
		render.pivotToGlobal = false;
	}
	
	@Override
	public void setPivotToGlobal() {
		render.pivotToGlobal = true;
	}
	
	@Override
	public void setColor(float red, float green, float blue, float alpha) {
		render.r = red;
		render.g = green;
		render.b = blue;
		render.alpha = alpha;
	}

	@Override
	public void setNextSibling(RenderItem n) {
		render.nSibling = n;
	}

	@Override
	public void setFirstChild(RenderItem c) {
		render.child = c;
	}

	@Override
	public void setParent(RenderItem p) {
		render.parent = p;
	}

	@Override
	public void setPreviousSibling(RenderItem pr) {
		render.pSibling = pr;
	}

	@Override
	public void setCam(OrthographicCamera cam) {
		render.cam = cam;
	}
	
	@Override
	public RenderItem getNextSibling() {
		return render.nSibling;
	}

	@Override
	public RenderItem getFirstChild() {
		return render.child;
	}

	@Override
	public RenderItem getParent() {
		return render.parent;
	}

	@Override
	public RenderItem getPreviousSibling() {
		return render.pSibling;
	}

	@Override
	public OrthographicCamera getCam() {
		return render.cam;
	}
}
