// Stand-in for Lottie's frame info: the keyframe data a value callback computes its value from.
package com.airbnb.lottie.s;

public class b_2<T> {
    public float startFrame, endFrame, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress;
    public T startValue, endValue;

    public b_2<T> a(float startFrame, float endFrame, T startValue, T endValue,
            float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startValue = startValue;
        this.endValue = endValue;
        this.linearKeyframeProgress = linearKeyframeProgress;
        this.interpolatedKeyframeProgress = interpolatedKeyframeProgress;
        this.overallProgress = overallProgress;
        return this;
    }
}
