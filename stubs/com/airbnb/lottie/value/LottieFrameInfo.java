// Stand-in for Lottie's frame info: the keyframe data a value callback computes its value from.
package com.airbnb.lottie.value;

public class LottieFrameInfo<T> {
    /**
     * These fields are public here, while Lottie keeps them private behind getters such as
     * getStartFrame and getOverallProgress.
     */
    public float startFrame, endFrame, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress;
    public T startValue, endValue;

    public LottieFrameInfo<T> set(float startFrame, float endFrame, T startValue, T endValue,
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
