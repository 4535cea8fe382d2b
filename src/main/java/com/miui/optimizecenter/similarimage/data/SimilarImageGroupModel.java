/*
 * A similar-image group that splits its children into rows of MAX_ROW_ITEM_COUNT for display. The
 * row width is read from the same categoryItemCount resource as ImageCategoryView's slot count. It
 * is read once when the class loads and again on each resetItemCount call.
 */
package com.miui.optimizecenter.similarimage.data;

import com.miui.optimizecenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相似图片分组的ImageGroupModel类型
 */
public class SimilarImageGroupModel extends ImageGroupModel {

    public static int MAX_ROW_ITEM_COUNT = Application.getInstance().getResources()
            .getInteger(R.integer.categoryItemCount);

    public static void resetItemCount() {
        MAX_ROW_ITEM_COUNT = Application.getInstance().getResources()
                .getInteger(R.integer.categoryItemCount);
    }

    /**
     * Ceiling division: 7 children in rows of 4 give 1 + 1 = 2 rows, and 8 children give exactly
     * 2.
     */
    public int getGroupRowCount() {
        return mChildren.size() / MAX_ROW_ITEM_COUNT + (mChildren.size() % MAX_ROW_ITEM_COUNT == 0 ? 0 : 1);
    }

    /**
     * Returns at most one row of children. With 7 children in rows of 4, row 1 holds children 4 to
     * 6, and row 2 returns null.
     */
    public List<ImageModel> getItemRowChildren(int rowPosition) {
        int startIndex = rowPosition * MAX_ROW_ITEM_COUNT;
        if (startIndex >= mChildren.size()) {//不在相似图片分组范围
            return null;
        }
        List<ImageModel> rowChildren = new ArrayList<>();
        for (int i = 0; i < MAX_ROW_ITEM_COUNT; i++) {
            int index = startIndex + i;
            if (index < mChildren.size()) {
                rowChildren.add(mChildren.get(i + startIndex));
            } else {
                break;
            }
        }
        return rowChildren;
    }

}
