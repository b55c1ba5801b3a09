/*
 * Holds four padding sides and their four minimums. The int constructor ignores its argument and
 * sets all eight to 3; the no-argument constructor leaves them at 0.
 */
package chart;

public final class Padding
{
    public float bottom;
    public float left;
    public float minBottom;
    public float minLeft;
    public float minRight;
    public float minTop;
    public float right;
    public float top;
    
    public Padding() {
    }
    
    public Padding(final int n) {
        this.top = 3.0f;
        this.right = 3.0f;
        this.bottom = 3.0f;
        this.left = 3.0f;
        this.minTop = 3.0f;
        this.minRight = 3.0f;
        this.minBottom = 3.0f;
        this.minLeft = 3.0f;
    }
}
