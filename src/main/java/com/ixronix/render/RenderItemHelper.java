/*
 * Keeps render items in a tree, where each parent points to its first child and children are
 * chained through next and previous sibling links. It also builds each item's drawing matrix from
 * its parent's matrix. Vars holds one item's tree links, camera, batch, transform settings, tint
 * and working matrices. attach, attachToEnd and detach edit those links. renderTransform is called
 * first to fill trans and a2. renderChildren then walks the sibling chain and hands trans to each
 * child. The global pivot is static, so every item that opts into it rotates around the same
 * point.
 */
package com.ixronix.render;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.ixronix.playtime.Tweaks;

public class RenderItemHelper {
	
	public static class Vars {
		public OrthographicCamera cam = null;
		public SpriteBatch sb = null;
		
		public RenderItem parent = null;
		public RenderItem child = null;
		
		public RenderItem nSibling = null;
		public RenderItem pSibling = null;
		
		/**
		 * Holds the item's full transform once renderTransform has run. The same object is passed
		 * to children as their parent transform.
		 */
		public Matrix3 trans = new Matrix3();
		
		public boolean isFlippedX = false;
		public boolean isFlippedY = false;
		public boolean isFlipAbsolute = false;
		
		public float pivotX = 0f;
		public float pivotY = 0f;
		public boolean pivotToGlobal = false;
		
		public float rotateAngle = 0f;
		
		public float translateX = 0f;
		public float translateY = 0f;
		
		public float scaleX = 1f;
		public float scaleY = 1f;
		
		/** red, green, blue */
		public float r = 1f;
		/** red, green, blue */
		public float g = 1f;
		/** red, green, blue */
		public float b = 1f;
		/** color alpha */
		public float alpha = 1f;
		
		public Vector2 v2 = new Vector2();
		
		/**
		 * Mirror of trans as an Affine2, refreshed at the end of renderTransform and again when
		 * renderChildren undoes the centring.
		 */
		public Affine2 a2 = new Affine2();
		
		/**
		 * Only read when centerOn is true, where half of each is used to shift the origin to the
		 * item's centre.
		 */
		public float width;
		public float height;
	}
	
	/**
	 * Static, so it is shared by every item whose pivotToGlobal is set.
	 */
	private static float pivotGlobalX;
	private static float pivotGlobalY;
	
	public static void setGlobalPivot(float x, float y){
		pivotGlobalX = x;
		pivotGlobalY = y;
	}
	
	/**
	 * Prepends c, so it becomes the first child that renderChildren visits. It also copies the
	 * parent's current camera into c.
	 */
	public static void attach(RenderItem c, RenderItem p){
		if (p.getFirstChild() != null){
			p.getFirstChild().setPreviousSibling(c);
			c.setNextSibling(p.getFirstChild());
		} else {
			c.setNextSibling(null);
		}
		
		p.setFirstChild(c);
		
		c.setCam(p.getCam());
		c.setPreviousSibling(null);
		c.setParent(p);
	}
	
	/**
	 * Appends c after the last sibling, found by walking the whole chain, so it is the last child
	 * visited during rendering.
	 */
	public static void attachToEnd(RenderItem c, RenderItem p){
		RenderItem item = p.getFirstChild();
		if (item == null){
			c.setPreviousSibling(null);
			p.setFirstChild(c);
		} else {
			while (item.getNextSibling() != null){
				item = item.getNextSibling();
			}
			item.setNextSibling(c);
			c.setPreviousSibling(item);
		}

		c.setCam(p.getCam());
		c.setNextSibling(null);
		c.setParent(p);
	}
	
	/**
	 * Relinks c's neighbours around it and moves the parent's first-child pointer on if c held it.
	 * It clears c's camera and parent.
	 */
	public static void detach(RenderItem c){
		c.setCam(null);
		
		//parent first child - this
		if (c.getParent() != null && c.getParent().getFirstChild() == c){
			c.getParent().setFirstChild(c.getNextSibling());
		}
		
		//next sibling - link back to previous sibling
		if (c.getNextSibling() != null){
			c.getNextSibling().setPreviousSibling(c.getPreviousSibling());
		}
		
		//previous sibling - link forward to next sibling
		if (c.getPreviousSibling() != null){
			c.getPreviousSibling().setNextSibling(c.getNextSibling());
		}
		
		c.setParent(null);
	}

	/**
	 * The order of steps is translate, flip, rotate about the pivot, scale, then centre. Because
	 * each call post-multiplies, the later steps act on the item's local coordinates first. A
	 * body's position is in world units and is multiplied by Tweaks.PPM to get pixels.
	 */
	public static void renderTransform(Matrix3 parentTransform, Vars render, Body b, boolean centerOn, boolean flip){
		render.trans.set(parentTransform);
		render.trans.translate((render.translateX + (b == null ? 0f : b.getPosition().x) * Tweaks.PPM), (render.translateY + (b == null ? 0f : b.getPosition().y) * Tweaks.PPM));
		
		if (flip){
			if (render.isFlipAbsolute){//flip absolute
				// Absolute flip looks at the sign already accumulated from the parents. For
				// example, if the parent is mirrored (M00 is -1) and isFlippedX is false, scaling
				// by -1 cancels the mirroring so the item faces right on screen.
				if (render.isFlippedX && render.trans.val[Matrix3.M00] > 0f || (!render.isFlippedX) && render.trans.val[Matrix3.M00] < 0f){
					render.trans.scale(-1f, 1f);
				}

				if (render.isFlippedY && render.trans.val[Matrix3.M11] > 0f || (!render.isFlippedY) && render.trans.val[Matrix3.M11] < 0f){
					render.trans.scale(1f, -1f);
				}
			} else {//flip relative
				if (render.isFlippedX)
					render.trans.scale(-1f, 1f);

				if (render.isFlippedY)
					render.trans.scale(1f, -1f);
			}
		}
		
		// The body angle is in radians and is converted to degrees for rotate. Body angles under
		// 0.001 radians count as no rotation.
		if (render.rotateAngle != 0f || (b != null && Math.abs(b.getAngle()) > 0.001f)){
			if (render.pivotToGlobal){
				render.trans.translate(pivotGlobalX, pivotGlobalY);
				render.trans.rotate(render.rotateAngle + (float) (b != null ? Math.toDegrees(b.getAngle()) : 0f));
				render.trans.translate(-pivotGlobalX, -pivotGlobalY);
			} else {
				render.trans.translate(render.pivotX, render.pivotY);
				render.trans.rotate(render.rotateAngle + (float) (b != null ? Math.toDegrees(b.getAngle()) : 0f));
				render.trans.translate(-render.pivotX, -render.pivotY);
			}
		}
		
		if (render.scaleX != 1f || render.scaleY != 1f){
			render.trans.scale(render.scaleX, render.scaleY);
		}
		
		// Moves the origin by half the size so the item's centre sits at the transformed position.
		if (centerOn){
			render.trans.translate(-render.width/2f, -render.height/2f);
		}
		
		render.a2.set(render.trans);
	}
	
	/**
	 * Reads render.child directly, so children come in first-child-then-next-sibling order.
	 */
	public static void renderChildren(Vars render, boolean centerOn, float alpha){
		RenderItem child = render.child;
		if (child != null){
			if (centerOn){
				// Undoes the centring shift from renderTransform, so children are placed relative
				// to the item's corner rather than minus half its size.
				render.trans.translate(render.width/2f, render.height/2f);
				render.a2.set(render.trans);
			}
			
			while (child != null){
				child.render(render.trans, alpha);
				child = child.getNextSibling();
			}
		}
	}
}
