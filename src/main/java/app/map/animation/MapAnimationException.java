/*
 * Unchecked exception that carries only a message, for failures in map animation.
 */
package app.map.animation;

public class MapAnimationException extends RuntimeException {

    public MapAnimationException(String msg) {
        super(msg);
    }

}
