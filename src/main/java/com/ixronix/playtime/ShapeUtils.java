/*
 * Geometry helpers for a Box2D world that is drawn in pixels. They give angles and distances
 * between bodies, test whether something is in the camera's view, and build or re-center physics
 * shapes. Body positions are in meters and are multiplied by Tweaks.PPM before they are compared
 * with the camera, while shapes built from map objects are divided by it. getShapeOrigin finds the
 * center of a shape's bounding box, and centerShape can subtract that point so the shape sits
 * around a body's position.
 */
package com.ixronix.playtime;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.ixronix.render.TextureSprite;

public class ShapeUtils
{
	/**
	 * Returns the smaller angle between two directions, in [0, π] when the inputs differ by at
	 * most 2π; e.g. 0.1 and 6.2 give d = -6.1, which is past π, so the result is 2π - 6.1, about
	 * 0.18.
	 */
	public static float getAngularDistance(float rad1, float rad2)
	{
		float d = (rad1 - rad2);
		if (Math.abs(d) <= Math.PI)
			return Math.abs(d);
		else
			return (float) (Math.PI * 2) - Math.abs(d);
	}

	/**
	 * Straight-line distance between the two body positions, in meters.
	 */
	public static float distanceToBody(Body body1, Body body2)
	{
		return (float) Math.sqrt(
				Math.pow(body1.getPosition().y - body2.getPosition().y, 2) + Math
						.pow(body1.getPosition().x - body2.getPosition().x, 2));
	}

	//float radians
	//0 is right
	public static float directionToBody(Body body1, Body body2)
	{
		// The offset runs from body1 to body2, so the result is the heading body1 would face to
		// look at body2; straight up is π/2.
		return MathUtils.atan2(body2.getPosition().y - body1.getPosition().y,
				body2.getPosition().x - body1.getPosition().x);
	}

	public static boolean isTextureSpriteInCamView(TextureSprite ts)
	{
		// Uses the sprite's pixel width and height, with no margin.
		return isBodyInCamView(ts.getBody(), ts.getVars().width, ts.getVars().height, 0, ts.getCam());
	}

	//last value (margin) is how many px outside cam boundaries still count as in view
	public static boolean isBodyInCamView(Body body, float width, float height, float margin,
			OrthographicCamera gCam)
	{
		// The position is in meters and the size in pixels, so the position is scaled by PPM
		// first; e.g. x = 5 m with PPM 10 and width 20 gives left 40 and right 60.
		return isRectInCamView(
				body.getPosition().x * Tweaks.PPM - (width / 2), //left
				body.getPosition().y * Tweaks.PPM - (height / 2), //bottom
				body.getPosition().x * Tweaks.PPM + (width / 2), //right
				body.getPosition().y * Tweaks.PPM + (height / 2), //top
				margin, gCam);
	}

	/**
	 * Counts as in view when the rectangle overlaps the view widened by margin.
	 */
	public static boolean isRectInCamView(float left, float bottom, float right, float top, float margin,
			OrthographicCamera gCam)
	{
		// The visible half-width is half the viewport scaled by zoom; e.g. camera x 140, viewport
		// 280, zoom 1 and margin 0 give vLeft 0 and vRight 280.
		float vLeft = gCam.position.x - ((gCam.viewportWidth / 2) * gCam.zoom) - margin;
		float vBottom = gCam.position.y - ((gCam.viewportHeight / 2) * gCam.zoom) - margin;
		float vRight = gCam.position.x + (((gCam.viewportWidth / 2) * gCam.zoom)) + margin;
		float vTop = gCam.position.y + (((gCam.viewportHeight / 2) * gCam.zoom)) + margin;
		// Comparisons are inclusive, so a rectangle that only touches the edge of the view still
		// counts.
		if ((left <= vRight && right >= vLeft) && (bottom <= vTop && top >= vBottom)) //overlaps cam
			return true;
		else
			return false;
	}

	//get center of shape in meters
	public static void getShapeOrigin(Shape shape, Vector2 output)
	{
		// Bounds start inverted so that the first vertex sets all four of them.
		float left = Float.MAX_VALUE;
		float right = -Float.MAX_VALUE;
		float top = -Float.MAX_VALUE;
		float bottom = Float.MAX_VALUE;

		// A null shape leaves output unchanged.
		if (shape != null)
		{
			Vector2 vec = new Vector2(0, 0);

			if (shape instanceof PolygonShape)
			{
				PolygonShape polyShape = (PolygonShape) shape;
				int countVertices = polyShape.getVertexCount();
				for (int i = 0; i < countVertices; i ++)
				{
					polyShape.getVertex(i, vec);
					if (vec.x > right) right = vec.x;
					if (vec.x < left) left = vec.x;
					if (vec.y > top) top = vec.y;
					if (vec.y < bottom) bottom = vec.y;
				}
			}
			else if (shape instanceof CircleShape)
			{
				// Here the box runs from the circle position to the position plus the diameter, so
				// the origin is the position plus the radius; e.g. position (1, 1) with radius 2
				// gives (3, 3).
				CircleShape circle = (CircleShape) shape;
				Vector2 center = circle.getPosition();
				left = center.x;
				right = center.x + 2 * circle.getRadius();
				bottom = center.y;
				top = center.y + 2 * circle.getRadius();
			}
			else if (shape instanceof ChainShape)
			{
				ChainShape chain = (ChainShape) shape;
				int count = chain.getVertexCount();
				for (int i = 0; i < count; i ++)
				{
					chain.getVertex(i, vec);
					if (vec.x > right) right = vec.x;
					if (vec.x < left) left = vec.x;
					if (vec.y > top) top = vec.y;
					if (vec.y < bottom) bottom = vec.y;
				}
			}
			else
				Game.log.error("shape not supported", "getShapeOrigin", Log.ERR_SHAPE_NOT_SUPPORTED);

			// With no vertices, or with an unsupported shape, the bounds stay at ±MAX_VALUE, which
			// cancel to 0, so output becomes (0, 0).
			output.x = (left + right) / 2;
			output.y = (bottom + top) / 2;
		}
	}

	//centerize shape for physics body positioning
	public static Shape centerShape(Shape shape, float originX, float originY)
	{
		// Polygons and chains come back as new shapes and the input is left as it was, but a
		// circle is moved in place and the same object is returned. Null or unsupported input
		// returns null.
		if (shape != null)
		{
			Vector2 vec = new Vector2(0, 0);

			if (shape instanceof PolygonShape)
			{
				PolygonShape polyShape = (PolygonShape) shape;
				int countVertices = polyShape.getVertexCount();
				float[] vertices = new float[countVertices * 2];
				for (int i = 0; i < vertices.length / 2; i ++)
				{
					polyShape.getVertex(i, vec);
					vertices[i * 2] = vec.x - originX; // offset the x by the indicated x
					vertices[i * 2 + 1] = vec.y - originY; // offset the y by the indicated y
				}
				PolygonShape newPoly = new PolygonShape();
				newPoly.set(vertices);
				return newPoly;
			}
			else if (shape instanceof CircleShape)
			{
				CircleShape circle = (CircleShape) shape;
				Vector2 center = circle.getPosition();
				// Adding the radius back cancels the radius that getShapeOrigin added, so passing
				// that origin moves the circle to (0, 0); e.g. position (1, 1), radius 2 and
				// origin (3, 3).
				circle.setPosition(
						new Vector2(center.x - originX + circle.getRadius(), center.y - originY + circle.getRadius()));
				return circle;
			}
			else if (shape instanceof ChainShape)
			{
				ChainShape chain = (ChainShape) shape;
				int count = chain.getVertexCount();
				float[] vertices = new float[count * 2];
				for (int i = 0; i < vertices.length / 2; i ++)
				{
					chain.getVertex(i, vec);
					vertices[i * 2] = vec.x - originX; // offset the x by the indicated x
					vertices[i * 2 + 1] = vec.y - originY; // offset the y by the indicated y
				}
				ChainShape newChain = new ChainShape();
				newChain.createChain(vertices);
				return newChain;
			}
			else
				Game.log.error("shape not supported", "getCenterShape", Log.ERR_SHAPE_NOT_SUPPORTED);

		}
		return null;
	}

	/**
	 * Any other map object type, or null, yields null.
	 */
	public static Shape getShapeFromMapObject(MapObject mapObj)
	{
		if (mapObj instanceof RectangleMapObject)
			return getRectangle((RectangleMapObject) mapObj);
		else if (mapObj instanceof PolygonMapObject)
			return getPolygon((PolygonMapObject) mapObj);
		else if (mapObj instanceof PolylineMapObject)
			return getPolyline((PolylineMapObject) mapObj);
		else if (mapObj instanceof EllipseMapObject)
			return getCircleFromEllipse((EllipseMapObject) mapObj);
		return null;
	}

	public static Shape getRectangle(RectangleMapObject rectangleObject)
	{
		Rectangle rectangle = rectangleObject.getRectangle();
		PolygonShape polygon = new PolygonShape();
		// The map rectangle's x and y are its corner in pixels, so half the size is added before
		// dividing by PPM; e.g. x 20, width 40 and PPM 10 give center x 4 m and half-width 2 m.
		Vector2 center = new Vector2((rectangle.x + rectangle.width * 0.5f) / Tweaks.PPM,
				(rectangle.y + rectangle.height * 0.5f) / Tweaks.PPM);
		polygon.setAsBox(rectangle.width * 0.5f / Tweaks.PPM, rectangle.height * 0.5f / Tweaks.PPM, center, 0.0f);
		return polygon;
	}

	public static Shape getRectangleOfSize(float width, float height,
			float posRectCenterX, float posRectCenterY)
	{
		PolygonShape polygon = new PolygonShape();
		// Arguments are already in meters; nothing is divided by PPM here.
		polygon.setAsBox(width * 0.5f, height * 0.5f, new Vector2(posRectCenterX, posRectCenterY), 0.0f);
		return polygon;
	}

	public static Shape getLineOfSize(float x1, float y1, float x2, float y2)
	{
		ChainShape chain = new ChainShape();
		Vector2[] verticies = new Vector2[2];
		verticies[0] = new Vector2();
		verticies[1] = new Vector2();
		verticies[0].x = x1;
		verticies[0].y = y1;
		verticies[1].x = x2;
		verticies[1].y = y2;
		// A chain of two points forms a single open segment.
		chain.createChain(verticies);
		return chain;
	}

	public static Shape getCircleOfSize(float radius, float x, float y)
	{
		CircleShape circle = new CircleShape();
		circle.setRadius(radius);
		circle.setPosition(new Vector2(x, y));
		return circle;
	}

	public static Shape getCircleFromEllipse(EllipseMapObject ellipseObject)
	{
		Ellipse ellipse = ellipseObject.getEllipse();
		CircleShape circle = new CircleShape();
		// The radius is the mean of the two half-axes, (w + h) / 4; e.g. a 40 by 20 pixel ellipse
		// gives 15 px, or 1.5 m. The position is the ellipse's x and y after scaling, not its
		// center.
		circle.setRadius((ellipse.width + ellipse.height) / 4 / Tweaks.PPM);
		circle.setPosition(new Vector2(ellipse.x / Tweaks.PPM, ellipse.y / Tweaks.PPM));
		return circle;
	}

	public static Shape getPolygon(PolygonMapObject polygonObject)
	{
		PolygonShape polygon = new PolygonShape();
		// Transformed vertices already include the object's position, so dividing each coordinate
		// by PPM gives world meters.
		float[] vertices = polygonObject.getPolygon().getTransformedVertices();

		float[] worldVertices = new float[vertices.length];

		for (int i = 0; i < vertices.length; ++i)
		{
			worldVertices[i] = vertices[i] / Tweaks.PPM;
		}

		polygon.set(worldVertices);
		return polygon;
	}

	public static Shape getPolyline(PolylineMapObject polylineObject)
	{
		float[] vertices = polylineObject.getPolyline().getTransformedVertices();
		// Flat x, y pairs become one Vector2 each, so an array of 2n floats yields n points.
		Vector2[] worldVertices = new Vector2[vertices.length / 2];

		for (int i = 0; i < vertices.length / 2; ++i)
		{
			worldVertices[i] = new Vector2();
			worldVertices[i].x = vertices[i * 2] / Tweaks.PPM;
			worldVertices[i].y = vertices[i * 2 + 1] / Tweaks.PPM;
		}

		ChainShape chain = new ChainShape();
		chain.createChain(worldVertices);
		return chain;
	}
}
