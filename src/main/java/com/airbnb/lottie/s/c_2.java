package com.airbnb.lottie.s;

import com.airbnb.lottie.n.b.a_2;

public class c_2<T> {
  /**
   * Null until a constructor sets it; a(b_2) throws while it is still null unless a subclass
   * overrides that method.
   */
  protected T b = null;
  private final b_2<T> a = new b_2<>();

  public c_2(T staticValue) {
    this.b = staticValue;
  }

  public final void a(a_2<?, ?> animation) {
  }

  /**
   * Fills the frame info with the given keyframe data and returns the value for it.
   */
  public final T a(float startFrame, float endFrame, T startValue, T endValue,
      float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
    // The same frame-info object is refilled on every call, so nothing should keep a reference to
    // it past one call.
    a.a(startFrame, endFrame, startValue, endValue,
        linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress);
    return a(a);
  }

  /**
   * Returns the static value; subclasses override this to compute a value from the frame info.
   */
  public T a(b_2<T> frameInfo) {
    // Subclasses that compute values must override this method, or the constructor must receive a
    // non-null value.
    if (b == null) {
      throw new IllegalArgumentException("You must provide a static value in the constructor , call " +
          "setValue, or override getValue.");
    }
    return b;
  }
}
