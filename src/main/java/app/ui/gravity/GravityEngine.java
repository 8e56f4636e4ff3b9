/*
 * Runs a JBox2D world in which every child view of a container becomes a dynamic body enclosed by
 * four static walls around the container's size. setViewSize must come before refresh(), which
 * builds the world and walls and gives each untagged child a body stored in its tag; step() needs
 * that world to exist. step() advances the simulation one 1/60 s tick, copies each body's position
 * and angle back onto its view, and invalidates the container so drawing continues. Accelerometer
 * readings passed to onSensorChanged set the gravity direction and, while the readings are
 * changing, push every body.
 */
package app.ui.gravity;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.cute.puppy.dog.R;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import java.util.Random;

public class GravityEngine {

    private float friction = 0.3f;
    /**
     * The display density is the fixture density for views that have no density tag.
     */
    private float density = Resources.getSystem().getDisplayMetrics().density;
    private float bounce = 0.3f;
    /**
     * Pixels per meter: 50 px is 1 m, and walls are 1 m (50 px) thick on each side of their
     * center.
     */
    private float scale = 50f;
    private int viewHeight;
    private int viewWidth;
    private boolean running = true;
    private ViewGroup container;
    private World world;
    private Body topWall;
    private Body bottomWall;
    private Body leftWall;
    private Body rightWall;
    private final Random random = new Random();

    public GravityEngine(ViewGroup container) {
        this.container = container;
    }

    private void createTopBottomWalls() {
        BodyDef wallDef = new BodyDef();
        wallDef.type = BodyType.STATIC;
        PolygonShape shape = new PolygonShape();
        float width = toMeters(viewWidth);
        float height = toMeters(scale);
        // setAsBox takes half-extents, so the box is 2 x viewWidth pixels wide, centered at x = 0,
        // and covers the full width.
        shape.setAsBox(width, height);
        FixtureDef wallFixDef = new FixtureDef();
        wallFixDef.shape = shape;
        wallFixDef.density = 0.5f;
        wallFixDef.friction = 0.3f;
        wallFixDef.restitution = 0.5f;

        // The top wall is centered 1 m above the origin, so its lower edge lies at y = 0. The
        // bottom wall's upper edge lies at the view height: for a 600 px height that is 12 m, and
        // the wall's center is at 13 m.
        wallDef.position.set(0, -height);
        topWall = world.createBody(wallDef);
        topWall.createFixture(wallFixDef);

        wallDef.position.set(0, toMeters(viewHeight) + height);
        bottomWall = world.createBody(wallDef);
        bottomWall.createFixture(wallFixDef);
    }

    private void createSideWalls() {
        float width = toMeters(scale);
        float height = toMeters(viewHeight);
        BodyDef wallDef = new BodyDef();
        wallDef.type = BodyType.STATIC;
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);
        FixtureDef wallFixDef = new FixtureDef();
        wallFixDef.shape = shape;
        wallFixDef.density = 0.5f;
        wallFixDef.friction = 0.3f;
        wallFixDef.restitution = 0.5f;

        // The left wall's right edge lies at x = 0, and the right wall's left edge lies at the
        // view width.
        wallDef.position.set(-width, height);
        leftWall = world.createBody(wallDef);
        leftWall.createFixture(wallFixDef);

        wallDef.position.set(width + toMeters(viewWidth), 0);
        rightWall = world.createBody(wallDef);
        rightWall.createFixture(wallFixDef);

    }

    private void rebuildWorld() {
        if (world == null) {
            // The world is created once with downward gravity of 10. Later calls keep the world
            // and its bodies and rebuild only the walls for the new size.
            world = new World(new Vec2(0, 10f));
            createTopBottomWalls();
            createSideWalls();
        } else {
            world.destroyBody(topWall);
            world.destroyBody(bottomWall);
            world.destroyBody(leftWall);
            world.destroyBody(rightWall);

            createTopBottomWalls();
            createSideWalls();
        }

        final int childCount = container.getChildCount();
        float boundWidth = container.getWidth();
        float boundHeight = container.getHeight();


        for (int i = 0; i < childCount; i++) {
            View view = container.getChildAt(i);
            Body body = (Body) view.getTag(R.id.gravity_keyboard_body_tag);
            if (body == null) {
                addBody(world, view);
            } else {
                // A view that already has a body is pulled back inside the container. If it moved,
                // its body is recreated at the new place, which also gives it a new random
                // impulse.
                boolean changed = clampToBounds(0, boundWidth, 0, boundHeight, view);
                if (changed) {
                    world.destroyBody(body);
                    addBody(world, view);
                }
            }
        }
    }

    void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
    }

    public void refresh() {
        rebuildWorld();
    }

    public void start() {
        setRunning(true);
    }

    public void stop() {
        setRunning(false);
    }

    private Shape createRectShape(View view) {
        PolygonShape shape = new PolygonShape();
        float hx = toMeters(view.getWidth() * 0.5f);
        float hy = toMeters(view.getHeight() * 0.5f);
        shape.setAsBox(hx, hy);
        return shape;
    }

    public void step() {
        // When stopped, nothing steps and the container is not invalidated, so the draw loop
        // driven by step() ends.
        if (!running) {
            return;
        }
        float timeStep = 1.0f / 60;
        int velocityIterations = 3;
        int positionIterations = 10;
        world.step(timeStep, velocityIterations, positionIterations);

        final int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = container.getChildAt(i);
            Body body = (Body) view.getTag(R.id.gravity_keyboard_body_tag);
            if (body != null) {
                // Body positions are view centers in meters. For example, x = 4 m becomes 200 px,
                // minus half the view width gives the left edge.
                view.setX(toPixels(body.getPosition().x) - view.getWidth() * 0.5f);
                view.setY(toPixels(body.getPosition().y) - view.getHeight() * 0.5f);
                // The angle in radians is reduced modulo 360 before it is converted to degrees.
                view.setRotation(toDegrees(body.getAngle() % 360));
            }
        }
        container.invalidate();
    }

    private float toPixels(float meter) {
        return meter * scale;
    }

    private float toMeters(float pixels) {
        return pixels / scale;
    }

    private float toDegrees(float radians) {
        // Uses 3.14 for pi, so 1.57 rad gives 90 degrees.
        return radians / 3.14f * 180;
    }

    private float lastX, lastY;
    private int stableCountX = 0;
    private int stableCountY = 0;

    /* true once both axes stayed within the threshold for 10 readings in a row */
    private boolean isStable(float x,
                             float y,
                             float threshold) {
        // The differences are taken against the last reading recorded while the input was
        // unstable.
        float dx = Math.abs(x - this.lastX);
        float dy = Math.abs(y - this.lastY);

        // Each axis counts consecutive small changes, capped at 10, and any large change resets
        // that count to 0.
        if (dx < threshold) {
            if (stableCountX < 10) {
                stableCountX++;
            }
        } else {
            stableCountX = 0;
        }

        if (dy < threshold) {
            if (stableCountY < 10) {
                stableCountY++;
            }
        } else {
            stableCountY = 0;
        }

        if (stableCountX >= 10 && stableCountY >= 10) {
            return true;
        }
        // The last values are updated only while unstable, so once stable, readings are compared
        // with the last unstable one.
        this.lastX = x;
        this.lastY = y;
        return false;
    }

    private boolean clampToBounds(float boundsLeft,
                                  float boundsRight,
                                  float boundsTop,
                                  float boundsBottom,
                                  View view) {
        boolean changed = false;
        // Each axis is clamped on its own. For example, with a bottom bound of 600, a view at y =
        // 550 with height 100 becomes y = 500.
        if (view.getY() < boundsTop) {
            view.setY(boundsTop);
            changed = true;
        } else if (view.getY() + view.getHeight() > boundsBottom) {
            view.setY(boundsBottom - view.getHeight());
            changed = true;
        }
        if (view.getX() < boundsLeft) {
            view.setX(boundsLeft);
            changed = true;
        } else if (view.getX() + view.getWidth() > boundsRight) {
            view.setX(boundsRight - view.getWidth());
            changed = true;
        }
        return changed;
    }

    private void addBody(World world, View view) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;

        // The body is placed at the view's center converted to meters, which matches the inverse
        // conversion in step().
        bodyDef.position.set(toMeters(view.getX() + view.getWidth() * 0.5f),
                toMeters(view.getY() + view.getHeight() * 0.5f));

        Boolean isCircle = (Boolean) view.getTag(R.id.gravity_keyboard_view_circle_tag);
        Shape shape;
        // The circle tag selects a circle of half the view width; a missing or false tag gives a
        // box of the view's size.
        if (isCircle != null && isCircle) {
            shape = createCircleShape(view);
        } else {
            shape = createRectShape(view);
        }
        Float d = (Float) view.getTag(R.id.gravity_keyboard_view_density_tag);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.friction = friction;
        fixtureDef.restitution = bounce;
        fixtureDef.density = d != null ? d : density;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        view.setTag(R.id.gravity_keyboard_body_tag, body);
        // Each new body gets a random kick with both components in the range -50 to 49.
        body.applyLinearImpulse(new Vec2(random.nextInt(100) - 50, random.nextInt(100) - 50),
                body.getPosition());
    }

    private Shape createCircleShape(View view) {
        CircleShape shape = new CircleShape();
        float radius = toMeters(0.5f * view.getWidth());
        shape.setRadius(radius);
        return shape;
    }

    public void onSensorChanged(float x, float y, float z) {
        if (world != null && world.getGravity() != null) {
            // Only the sign of each reading is used, so gravity is always plus or minus 10 per
            // axis, and a reading of exactly 0 gives -10.
            world.getGravity().x = x > 0 ? 10 : -10;
            world.getGravity().y = y > 0 ? 10 : -10;
        }

        // The z reading is passed as the stability threshold. While the readings are still
        // changing, each body also gets an impulse equal to the raw (x, y).
        if (!isStable(x, y, z)) {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                Vec2 gravity = new Vec2(x, y);
                final View view = container.getChildAt(i);
                final Body body = (Body) view.getTag(R.id.gravity_keyboard_body_tag);
                if (body != null) {
                    body.applyLinearImpulse(gravity, body.getPosition());
                }
            }
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
        // Invalidates so that onDraw calls step() again after a restart.
        container.invalidate();
    }
}
