// Stand-in for the MIUI UI library's auto-density Application base (miuix.autodensity, obfuscated
// name l_2). The library would rescale display density per activity; here it is a plain
// android.app.Application and density stays as the host sets it.
package miuix.autodensity;

public class l_2 extends android.app.Application {
}
