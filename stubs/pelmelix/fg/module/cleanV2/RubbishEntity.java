// Stand-in for the Tencent cleaning SDK (pelmelix): one piece of junk found by a scan. Own code,
// written from the callers.
package pelmelix.fg.module.cleanV2;

import java.util.ArrayList;
import java.util.List;

public class RubbishEntity {
    /** Kinds of junk this engine finds. */
    public static final int RUBBISH_TYPE_APP_CACHE = 1;
    public static final int RUBBISH_TYPE_RESIDUAL = 2;
    public static final int RUBBISH_TYPE_AD = 8;
    public static final int RUBBISH_TYPE_APP_DATA = 2048;
    public static final int RUBBISH_TYPE_APP_FILE = 4096;

    /** File kinds, as the callers read them from getmFileType. */
    public static final int FILE_TYPE_NORMAL = 0;
    public static final int FILE_TYPE_PIC = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_AUDIO = 3;

    private final int rubbishType;
    private final String packageName;
    private final String appName;
    private final long size;
    private final List<String> rubbishKey;
    private final String description;
    private final boolean suggest;
    private final Integer[] groupIds;
    private final String cleanTips;
    private final int fileType;

    public RubbishEntity(int rubbishType, String packageName, String appName, long size, List<String> paths,
                         String description, boolean suggest, Integer[] groupIds, String cleanTips, int fileType) {
        this.rubbishType = rubbishType;
        this.packageName = packageName;
        this.appName = appName;
        this.size = size;
        this.rubbishKey = new ArrayList<>(paths);
        this.description = description;
        this.suggest = suggest;
        this.groupIds = groupIds;
        this.cleanTips = cleanTips;
        this.fileType = fileType;
    }

    public int getRubbishType() {
        return rubbishType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public long getSize() {
        return size;
    }

    /**
     * The paths of this junk; the first one names it.
     */
    public List<String> getRubbishKey() {
        return rubbishKey;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSuggest() {
        return suggest;
    }

    /**
     * Null when the junk belongs to no group.
     */
    public Integer[] getmGroupIds() {
        return groupIds;
    }

    public String getmCleanTips() {
        return cleanTips;
    }

    public int getmFileType() {
        return fileType;
    }
}
