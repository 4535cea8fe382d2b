// Stand-in for the MIUI framework's build flags under the name one ad-SDK file imports
// (miui.os.zeus.Build). It is miui.os.Build under a second name: the flags live there.
package miui.os.zeus;

public class Build extends miui.os.Build {
}
