package svgmanager;

import android.app.Application;
import android.content.Context;
import android.graphics.Picture;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the SVG files in res/raw into Pictures, by name, and caches them. Reads of
 * {@link #pictures} hold this manager's monitor.
 */
public final class SvgManager {
    public final Context context;
    public final Map<String, Picture> pictures = new HashMap<>();

    public SvgManager(Application application) {
        this.context = application;
    }

    /** Returns the key of the raw resource named imageName (an ".svg" ending is dropped), or null. */
    public String findKey(String imageName) {
        if (imageName == null) {
            return null;
        }
        // A trailing ".svg" is dropped, so "gauge.svg" and "gauge" give the same key;
        // getIdentifier returns 0 when no raw resource has that name.
        String key = imageName.endsWith(".svg") ? imageName.substring(0, imageName.length() - 4) : imageName;
        return context.getResources().getIdentifier(key, "raw", context.getPackageName()) != 0 ? key : null;
    }

    /**
     * Parses and renders on every call without looking in the cache; only the store below holds
     * the monitor, so parsing runs outside it.
     */
    public Picture loadPicture(Context context, String key) throws SVGParseException {
        int id = context.getResources().getIdentifier(key, "raw", context.getPackageName());
        Picture picture = SVG.getFromResource(context.getResources(), id).renderToPicture();
        synchronized (this) {
            pictures.put(key, picture);
        }
        return picture;
    }
}
