package app.map.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.malwarebytes.harpocrates.ui.map.MapView;

/** MapViewAnimator's steps: at most maxDistance per axis every 40 ms, ending on the target. */
@RunWith(RobolectricTestRunner.class)
public class MapViewAnimatorTest {
    private final MapView map = new MapView(RuntimeEnvironment.getApplication(), null);

    /** Starts an animation toward (x, y) and checks the marker after each step. */
    private void animate(float x, float y, int maxSteps, float... steps) {
        map.toCoordinates = new Pair<>(x, y);
        map.interpolatorHandler.post(new MapViewAnimator(map, maxSteps, 25f));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < steps.length; i += 2) {
            assertEquals(new Pair<>(steps[i], steps[i + 1]), map.fromCoordinates);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
        assertEquals(new Pair<>(x, y), map.fromCoordinates);
        assertNull(map.toCoordinates);
    }

    @Test
    public void stepsTowardTheTargetAndEndsOnIt() {
        map.fromCoordinates = new Pair<>(0f, 0f);
        animate(100f, 30f, 25, 25f, 25f, 50f, 30f, 75f, 30f, 100f, 30f);
        // Straight down: the axis already on target keeps its value from the first step
        animate(100f, 0f, 25, 100f, 5f, 100f, 0f);
        // Back toward the origin, with two steps at most: the second snaps to the target
        animate(0f, 0f, 2, 75f, 0f, 0f, 0f);
    }
}
