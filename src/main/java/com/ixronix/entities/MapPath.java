/*
 * Maps a fraction from 0 to 1 onto a point along a shape read from the map. The constructor works
 * out, for chain and polygon shapes, what fraction of the total length has been covered at each
 * vertex. getPointAlongPath then finds the segment that holds the requested fraction and
 * interpolates inside it. A circle shape is traced as an ellipse sized by width and height
 * instead. preInitialize only stores the map properties and origin; the item has no body, never
 * reports itself alive, and dispose releases the shape.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Log;
import com.ixronix.render.RenderLayer;

import java.util.HashMap;

public class MapPath implements WorldItem {
	public static final String NAME = "path";
	float originX;
	float originY;
	Shape shape;
	float width;
	float height;
	/**
	 * Cumulative length at each vertex divided by the total, so entry 0 is 0, the last entry is 1
	 * and the entries never decrease. A circle gets {0, 1}, and an unsupported shape leaves this
	 * null.
	 */
	float[] fractionOfPathAtVertices;
	HashMap<String, String> mapInfo;

	// to avoid garbage collection
	Vector2 endVertex = new Vector2(0, 0);
	/**
	 * startVertex and endVertex are scratch vectors overwritten by the constructor pass and by
	 * every getPointAlongPath call, so they carry no meaning between calls.
	 */
	Vector2 startVertex = new Vector2(0, 0);
	Vector2 currPoint = new Vector2(0, 0);

	public MapPath(Shape shape, float width, float height) {
		this.shape = shape;
		this.width = width;
		this.height = height;

		// getPointAlongPath reads the fractions, so they are built here from the shape as given.
		getFractionOfPathAtVertices();
	}

	@Override
	public void preInitialize(HashMap<String, String> mapInfo, float originX, float originY, SpriteBatch spriteBatch,
			World world, RenderLayer[] layers, RenderLayer frontLayer, AllMomentary allMomentary) {
		this.mapInfo = mapInfo;
		this.originX = originX;
		this.originY = originY;
	}

	private void getFractionOfPathAtVertices() {
		if (shape instanceof PolygonShape || shape instanceof ChainShape) {
			int numVertices;
			if (shape instanceof PolygonShape)
				numVertices = ((PolygonShape) shape).getVertexCount();
			else
				numVertices = ((ChainShape) shape).getVertexCount();

			fractionOfPathAtVertices = new float[numVertices];
			fractionOfPathAtVertices[0] = 0;

			float totalLen = 0;
			// Walks consecutive vertex pairs and stores the running length. Example: vertices
			// (0,0), (3,0), (3,4) give lengths 3 and 4 and raw entries 0, 3, 7; after the division
			// below these become 0, 0.4286, 1.
			for (int i = 0; i < numVertices - 1; i++) {
				if (shape instanceof PolygonShape) {
					((PolygonShape) shape).getVertex(i, startVertex);
					((PolygonShape) shape).getVertex(i + 1, endVertex);
				} else {
					((ChainShape) shape).getVertex(i, startVertex);
					((ChainShape) shape).getVertex(i + 1, endVertex);
				}
				float len = (float) Math.sqrt(Math.pow(endVertex.x - startVertex.x, 2) + Math.pow(endVertex.y - startVertex.y, 2));
				totalLen += len;

				fractionOfPathAtVertices[i + 1] = totalLen;
			}

			// The last entry is divided last, so every earlier entry still sees the full total as
			// its divisor.
			for (int i = 0; i < fractionOfPathAtVertices.length; i++)
				fractionOfPathAtVertices[i] /= fractionOfPathAtVertices[fractionOfPathAtVertices.length - 1];
		} else if (shape instanceof CircleShape) {
			fractionOfPathAtVertices = new float[] { 0, 1 };
		} else {
			Game.log.error("shape not supported", "getFractionOfPathAtVertices", Log.ERR_SHAPE_NOT_SUPPORTED);
		}
	}

	// set vector to point along path, given by "percent"
	public void getPointAlongPath(float percent, Vector2 vector) {
		// Out-of-range fractions are clamped, so -0.5 gives the start of the path and 1.7 its end.
		if (percent < 0)
			percent = 0;
		if (percent > 1)
			percent = 1;

		if (shape instanceof CircleShape) {
			// Example: width 40, height 20, centre (0,0) and percent 0 give theta 0, so x = 2 + 0
			// + 2 = 4 and y = 0 + 0 + 1 = 1.
			float theta = percent * 2 * (float) Math.PI;
			vector.x = width / 2 * MathUtils.cos(theta) / 10 + ((CircleShape) shape).getPosition().x + width / 2 / 10;
			vector.y = height / 2 * MathUtils.sin(theta) / 10 + ((CircleShape) shape).getPosition().y + height / 2 / 10;
		} else if (shape instanceof PolygonShape || shape instanceof ChainShape) {
			// No return follows, so the loop still runs; for a first segment of nonzero length it
			// interpolates with factor 0 and lands on the same first vertex.
			if (percent < 0.0001f) {
				if (shape instanceof PolygonShape)
					((PolygonShape) shape).getVertex(0, vector);
				else
					((ChainShape) shape).getVertex(0, vector);
			}

			for (int i = 0; i < fractionOfPathAtVertices.length - 1; i++) {
				// A fraction within 0.0001 of a vertex's fraction snaps exactly to that vertex, so
				// a float that rounds near 1 still returns the last vertex.
				if (percent < fractionOfPathAtVertices[i + 1] + 0.0001f && percent >= fractionOfPathAtVertices[i + 1] - 0.0001f) {
					if (shape instanceof PolygonShape)
						((PolygonShape) shape).getVertex(i + 1, vector);
					else
						((ChainShape) shape).getVertex(i + 1, vector);
					return;
				} else if (percent < fractionOfPathAtVertices[i + 1]) {
					if (shape instanceof PolygonShape) {
						((PolygonShape) shape).getVertex(i, startVertex);
						((PolygonShape) shape).getVertex(i + 1, endVertex);
					} else {
						((ChainShape) shape).getVertex(i, startVertex);
						((ChainShape) shape).getVertex(i + 1, endVertex);
					}
					// Rescales percent to 0..1 within this segment. With the example above, 0.5
					// gives (0.5 - 0.4286) / (1 - 0.4286) = 0.125.
					float adjustedPercent = (percent - fractionOfPathAtVertices[i]) / (fractionOfPathAtVertices[i + 1] - fractionOfPathAtVertices[i]);
					// A near-vertical segment would make the slope below divide by almost zero.
					// The example segment (3,0)-(3,4) lands here and gives (3, 0.5).
					if (Math.abs(startVertex.x - endVertex.x) < 0.001) {
						// vertical line, x does not change
						vector.x = (startVertex.x + endVertex.x) / 2f;
						vector.y = startVertex.y + (endVertex.y - startVertex.y) * adjustedPercent;
					} else {
						vector.x = startVertex.x + (endVertex.x - startVertex.x) * adjustedPercent;
						// y comes from the line through startVertex with slope m. Example:
						// (0,0)-(4,2) with factor 0.5 gives x 2, m 0.5 and y 1.
						float m = (endVertex.y - startVertex.y) / (endVertex.x - startVertex.x);
						float yIntercept = startVertex.y - m * startVertex.x;
						vector.y = yIntercept + vector.x * m;
					}
					return;
				}
			}
		} else {
			// After dispose the shape is null, and no instanceof test matches it, so calls then
			// end here too.
			Game.log.error("shape not supported", "getPointAlongPath", Log.ERR_SHAPE_NOT_SUPPORTED);
		}
	}

	@Override
	public void update(int stepsPassed) {
	}

	@Override
	public Body getBody() {
		// A path is geometry only and owns no physics body.
		return null;
	}

	@Override
	public boolean isAlive() {
		return false;
	}

	@Override
	public void postInitialize(Array<WorldItem> allWorldItems) {
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void dispose() {
		// The null check makes a second dispose do nothing.
		if (shape != null) {
			shape.dispose();
			shape = null;
		}
	}

	@Override
	public boolean isSensorContacted(AiSensor sensor) {
		return false;
	}

	public HashMap<String, String> getMapInfo() {
		return mapInfo;
	}

	@Override
	public String getTag() {
		// mapInfo is null until preInitialize runs, and then the tag is null too.
		if (mapInfo != null)
			return mapInfo.get("tag");
		return null;
	}

	public Vector2 getCurrPoint() {
		return currPoint;
	}

	public float getOriginX() {
		return originX;
	}

	public float getOriginY() {
		return originY;
	}

	@Override
	public boolean isAsleep() {
		return false;
	}

	@Override
	public void bodyDestroyed() {
	}
}
