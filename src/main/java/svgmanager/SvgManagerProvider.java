package svgmanager;

/** Implemented by the application that owns the SVG manager. */
public interface SvgManagerProvider {
    /**
     * Callers reach the application's SvgManager through this.
     */
    SvgManager getSvgManager();
}
