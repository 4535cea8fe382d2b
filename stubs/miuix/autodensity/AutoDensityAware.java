// Stand-in for the MIUI UI library's auto-density opt-in interface (miuix.autodensity): an
// activity says whether the auto-density base should adapt it. Nothing reads it here.
package miuix.autodensity;

public interface AutoDensityAware {
    boolean shouldAdaptAutoDensity();
}
