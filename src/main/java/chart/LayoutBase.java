/*
 * Pairs a float value with an enum layout kind; subclasses define applyLayout.
 */
package chart;

public abstract class LayoutBase<LayoutType extends Enum>
{
    public float value;
    public LayoutType layoutType;
    
    /**
     * applyLayout runs twice with the same arguments before the fields are stored, so an override
     * still sees 0 and null in them.
     */
    public LayoutBase(final float value, final LayoutType layoutType) {
        this.applyLayout(value, layoutType);
        this.applyLayout(value, layoutType);
        this.value = value;
        this.layoutType = layoutType;
    }
    
    public abstract void applyLayout(final float value, final LayoutType layoutType);
}
