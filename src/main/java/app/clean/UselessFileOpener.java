/*
 * Opens the folder holding a useless-file entry: the parent directory for a regular file,
 * otherwise the path itself, with a toast when opening fails.
 */
package app.clean;

import android.app.Activity;
import android.widget.Toast;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.io.File;
import java.io.FileNotFoundException;

import app.util.IntentUtils;
import com.miui.optimizecenter.R;

public abstract class UselessFileOpener {

    /**
     * 打开文件所在目录
     *
     * @param ctx 上下文
     * @param wrapper 文件包装
     */
    public static void openContainingFolder(Activity ctx, BaseAppUselessModel wrapper) {
        if (ctx == null) {
            return;
        }

        try {
            // lets the FileNotFoundException handler below compile
            if (false) {
                throw (FileNotFoundException) null;
            }
            File file = new File(wrapper.getPath());
            // A directory or a missing path is passed on as given. Any failure, including a null
            // path, is caught and shown as the generic failure toast.
            File dir = file.isFile() ? file.getParentFile() : file;
            IntentUtils.openDirectory(ctx, dir.getAbsolutePath());
        } catch (FileNotFoundException ex) {
            Toast.makeText(ctx, R.string.useless_file_not_found, 0).show();
            ex.printStackTrace();
        } catch (Exception ex) {
            Toast.makeText(ctx, R.string.useless_file_open_failed, 0).show();
            ex.printStackTrace();
        }
    }
}
