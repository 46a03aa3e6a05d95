/* Stand-in for MPAndroidChart: the easing names an animation is given (not served here; nothing animates). */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { EaseInOutQuad }
}
