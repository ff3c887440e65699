// Stand-in for Lottie's keyframe animation type (K: keyframe type, A: animated value type),
// which a value callback is attached to.
package com.airbnb.lottie.n.b;

public abstract class a_2<K, A> {
}
