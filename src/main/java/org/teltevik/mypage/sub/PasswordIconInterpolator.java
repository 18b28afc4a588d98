/*
 * Maps animation progress to a damped cosine oscillation that starts at 0 and settles toward 1,
 * tuned through constructor or setters.
 */
package org.teltevik.mypage.sub;

import android.view.animation.Interpolator;

public class PasswordIconInterpolator implements Interpolator {

    private double mAmplitude = 1;
    private double mFrequency = 10;

    public PasswordIconInterpolator() {
    }

    public PasswordIconInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public void setAmplitude(double amplitude) {
        mAmplitude = amplitude;
    }

    public void setFrequency(double frequency) {
        mFrequency = frequency;
    }
    @Override
    public float getInterpolation(float time) {
        // At time 0 this gives -1*1*1+1 = 0; larger mAmplitude slows the exponential decay, larger
        // mFrequency oscillates faster.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
