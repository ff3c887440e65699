// Stand-in for Lottie's keyframe animation type (K: keyframe type, A: animated value type),
// which a value callback is attached to.
package com.airbnb.lottie.animation.keyframe;

/**
 * Empty here, unlike Lottie's, which holds the keyframes and computes the animated value.
 */
public abstract class BaseKeyframeAnimation<K, A> {
}
