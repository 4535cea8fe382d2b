// Stand-in for the MIUI UI library's auto-density opt-in interface (miuix.autodensity, obfuscated
// name k_2): an activity says whether the auto-density base should adapt it. Nothing reads it here.
package miuix.autodensity;

public interface k_2 {
    boolean shouldAdaptAutoDensity();
}
