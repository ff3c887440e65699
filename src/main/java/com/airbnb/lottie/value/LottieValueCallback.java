/*
 * Supplies a value for each animation frame. A caller passes the keyframe data to
 * getValueInternal, which loads it into one reused frame-info object and hands that to getValue.
 * The base class returns the constructor's static value, and a subclass overrides getValue to
 * derive its value from the frame info.
 */
package com.airbnb.lottie.value;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

public class LottieValueCallback<T> {
  /**
   * Null until a constructor sets it; getValue(LottieFrameInfo) throws while it is still null
   * unless a subclass overrides that method.
   */
  protected T value = null;
  /**
   * One instance per callback, shared by every getValueInternal call and never replaced.
   */
  private final LottieFrameInfo<T> frameInfo = new LottieFrameInfo<>();

  public LottieValueCallback(T staticValue) {
    this.value = staticValue;
  }

  public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {
  }

  /**
   * Fills the frame info with the given keyframe data and returns the value for it.
   */
  public final T getValueInternal(float startFrame, float endFrame, T startValue, T endValue,
      float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
    // The same frame-info object is refilled on every call, so nothing should keep a reference to
    // it past one call.
    frameInfo.set(startFrame, endFrame, startValue, endValue,
        linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress);
    // getValueInternal is final, so this fill-then-ask order is fixed and only getValue can change
    // what comes back.
    return getValue(frameInfo);
  }

  /**
   * Returns the static value; subclasses override this to compute a value from the frame info.
   */
  public T getValue(LottieFrameInfo<T> frameInfo) {
    // Subclasses that compute values must override this method, or the constructor must receive a
    // non-null value.
    if (value == null) {
      throw new IllegalArgumentException("You must provide a static value in the constructor , call " +
          "setValue, or override getValue.");
    }
    return value;
  }
}
