/*
 * Animates the alpha of a ViewGroup's direct children as one float property, and stores the last
 * value in a view tag so that reading the property returns what was last set. INSTANCE is a shared
 * instance for property animators.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import com.mirerio.afrmobile.R;

public final class ChildrenAlphaProperty extends Property {
    public static final ChildrenAlphaProperty INSTANCE = new ChildrenAlphaProperty();

    @Override
    public final Object get(Object target) {
        Float tag = (Float) ((ViewGroup) target).getTag(R.id.mtrl_internal_children_alpha_tag);
        // An unset tag reads as 1.0, fully opaque.
        return tag == null ? Float.valueOf(1.0F) : tag;
    }

    @Override
    public final void set(Object target, Object value) {
        ViewGroup view = (ViewGroup) target;
        float alpha = (Float) value;
        view.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(alpha));

        int i = 0;

        // Only the children present now are changed, so children added later keep their own alpha
        // until the property is set again.
        for (int count = view.getChildCount(); i < count; ++i) {
            view.getChildAt(i).setAlpha(alpha);
        }
    }

    public ChildrenAlphaProperty() {
        super(Float.class, "childrenAlpha");
    }
}
