/*
 * Static helpers that turn small integer codes into names, parse unit and gradient-spread names
 * into codes, map SAX attribute names to enum ordinals and fill a map with four entries. The name
 * lookups take 1-based codes and return the text "null" for anything else. The parsers accept
 * exact, case-sensitive names and throw on unknown ones. parseUnit and unitName are inverses over
 * codes 1 to 9.
 */
package chart;

import android.hardware.usb.UsbInterface;
import android.view.View;

import java.util.HashMap;

import org.xml.sax.Attributes;

import popup.DropDownWindow;
import svg.SvgAttr;

public final class SvgEnumUtils
{
    /**
     * Reads the local name of the attribute at index n and returns the ordinal of the AttrName
     * constant that fromName gives for it.
     */
    public static int attributeOrdinal(final Attributes attributes, final int n) {
        return SvgAttr.AttrName.fromName(attributes.getLocalName(n)).ordinal();
    }
    
    /**
     * Each value comes before its key, and the first value comes even before the map. A call with
     * (1, m, "a", 2, "b", 3, "c", 4, "d") maps a to 1 through d to 4, and a repeated key keeps the
     * later value.
     */
    public static void putEntries(final int n, final HashMap map, final String s, final int n2, final String s2, final int n3, final String s3, final int n4, final String s4) {
        map.put(s, n);
        map.put(s2, n2);
        map.put(s3, n3);
        map.put(s4, n4);
    }
    
    /**
     * throw null raises a NullPointerException whatever the arguments, so this never returns
     * normally; throwForRange and throwFor behave the same way.
     */
    public static void throwForClass(final int n, final int n2, final Class type) {
        throw null;
    }
    
    public static void describeInterface(final UsbInterface usbInterface) {
        if (usbInterface != null) {
            usbInterface.toString();
        }
    }
    
    /**
     * Passes the view, offsets and gravity straight to the window's showAsDropDown.
     */
    public static void showAsDropDown(final DropDownWindow window, final View view, final int x, final int y, final int gravity) {
        window.showAsDropDown(view, x, y, gravity);
    }
    
    public static void describe(final Object o) {
        if (o != null) {
            o.toString();
        }
    }
    
    public static void throwForRange(final Object o, final int n, final int n2, final int n3) {
        throw null;
    }
    
    public static void throwFor(final Object o) {
        throw null;
    }
    
    /**
     * Codes run from 1 to 9. Zero, negatives and anything above 9 give the four-letter string
     * "null", not a null reference, and the other name methods follow the same rule.
     */
    public static String anchorPositionName(final int n) {
        if (n == 1) {
            return "TOP_MIDDLE";
        }
        if (n == 2) {
            return "LEFT_TOP";
        }
        if (n == 3) {
            return "LEFT_MIDDLE";
        }
        if (n == 4) {
            return "LEFT_BOTTOM";
        }
        if (n == 5) {
            return "RIGHT_TOP";
        }
        if (n == 6) {
            return "RIGHT_MIDDLE";
        }
        if (n == 7) {
            return "RIGHT_BOTTOM";
        }
        if (n == 8) {
            return "BOTTOM_MIDDLE";
        }
        if (n == 9) {
            return "CENTER";
        }
        return "null";
    }
    
    public static String sizeModeName(final int n) {
        if (n == 1) {
            return "ABSOLUTE";
        }
        if (n == 2) {
            return "RELATIVE";
        }
        return "null";
    }
    
    public static String alignmentName(final int n) {
        if (n == 1) {
            return "FROM_BEGINING";
        }
        if (n == 2) {
            return "FROM_CENTER";
        }
        if (n == 3) {
            return "FROM_END";
        }
        return "null";
    }
    
    public static String orientationName(final int n) {
        if (n == 1) {
            return "HORIZONTAL";
        }
        if (n == 2) {
            return "VERTICAL_ASCENDING";
        }
        if (n == 3) {
            return "VERTICAL_DESCENDING";
        }
        return "null";
    }
    
    public static String edgeName(final int n) {
        if (n == 1) {
            return "TOP";
        }
        if (n == 2) {
            return "BOTTOM";
        }
        if (n == 3) {
            return "LEFT";
        }
        if (n == 4) {
            return "RIGHT";
        }
        if (n == 5) {
            return "DOMAIN_ORIGIN";
        }
        if (n == 6) {
            return "RANGE_ORIGIN";
        }
        return "null";
    }
    
    public static String sourceName(final int n) {
        if (n == 1) {
            return "Document";
        }
        if (n == 2) {
            return "RenderOptions";
        }
        return "null";
    }
    
    public static String scaleName(final int n) {
        if (n == 1) {
            return "meet";
        }
        if (n == 2) {
            return "slice";
        }
        return "null";
    }
    
    public static String unitName(final int n) {
        if (n == 1) {
            return "px";
        }
        if (n == 2) {
            return "em";
        }
        if (n == 3) {
            return "ex";
        }
        if (n == 4) {
            return "in";
        }
        if (n == 5) {
            return "cm";
        }
        if (n == 6) {
            return "mm";
        }
        if (n == 7) {
            return "pt";
        }
        if (n == 8) {
            return "pc";
        }
        if (n == 9) {
            return "percent";
        }
        return "null";
    }
    
    /**
     * "pad" gives 1, "reflect" 2 and "repeat" 3. "Pad" or an empty string throws
     * IllegalArgumentException with the name appended to the message.
     */
    public static int parseGradientSpread(final String s) {
        if (s == null) {
            throw new NullPointerException("Name is null");
        }
        if (s.equals("pad")) {
            return 1;
        }
        if (s.equals("reflect")) {
            return 2;
        }
        if (s.equals("repeat")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.GradientSpread.".concat(s));
    }
    
    /**
     * The codes match unitName's, so parseUnit("cm") gives 5 and unitName(5) gives "cm" back. Null
     * throws NullPointerException before any comparison.
     */
    public static int parseUnit(final String s) {
        if (s == null) {
            throw new NullPointerException("Name is null");
        }
        if (s.equals("px")) {
            return 1;
        }
        if (s.equals("em")) {
            return 2;
        }
        if (s.equals("ex")) {
            return 3;
        }
        if (s.equals("in")) {
            return 4;
        }
        if (s.equals("cm")) {
            return 5;
        }
        if (s.equals("mm")) {
            return 6;
        }
        if (s.equals("pt")) {
            return 7;
        }
        if (s.equals("pc")) {
            return 8;
        }
        if (s.equals("percent")) {
            return 9;
        }
        throw new IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.Unit.".concat(s));
    }
}
