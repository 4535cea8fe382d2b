// Stand-in for the MIUI framework's account helper (miui.accounts.ExtraAccountManager), which finds
// the Xiaomi account signed in on the device. Sign-in is not rebuilt: this host has no Xiaomi
// account, so there is none to return.
package miui.accounts;

import android.accounts.Account;
import android.content.Context;

public class ExtraAccountManager {
    public static Account getXiaomiAccount(Context context) {
        return null;
    }
}
