// Stand-in for material-calendarview 2.x: dot under a decorated day.
package com.prolificinteractive.materialcalendarview.spans;

public class DotSpan {
    public final float radius;
    public final int color;

    public DotSpan(float radius, int color) {
        this.radius = radius;
        this.color = color;
    }
}
