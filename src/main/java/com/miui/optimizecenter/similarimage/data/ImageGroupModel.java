/*
 * An image model that holds an ordered list of child models and reports their summed size. It
 * serves as the container for a set of similar images. The children are shared references, not
 * copies, and equality is by identity.
 */
package com.miui.optimizecenter.similarimage.data;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupModel extends ImageModel {

    protected List<ImageModel> mChildren = new ArrayList<>();


    public ImageGroupModel() {

    }

    /**
     * Copies the source's children into this group's own list; the child objects themselves are
     * shared.
     */
    public ImageGroupModel(ImageGroupModel model) {
        addChildren(model);
    }

    public void addChild(ImageModel model) {
        mChildren.add(model);
    }

    public void addChildren(ImageGroupModel groupModel) {
        if (groupModel != null) {
            for (int i = 0; i < groupModel.getChildCount(); i++) {
                mChildren.add(groupModel.getChildAt(i));
            }
        }
    }

    public ImageModel getChildAt(int index) {
        return mChildren.get(index);
    }

    public int getChildCount() {
        return mChildren.size();
    }


    /**
     * Sum of the children's sizes; an empty group reports 0.
     */
    @Override
    public long getSize() {
        long size = 0;
        for (ImageModel model : mChildren) {
            size += model.getSize();
        }
        return size;
    }

    public boolean isEmpty() {
        return mChildren.isEmpty();
    }

    public boolean removeChild(ImageModel model) {
        return mChildren.remove(model);
    }

    public void addChild(List<ImageModel> newChildList) {
        mChildren.addAll(newChildList);
    }

    /**
     * Identity equality means that removing a group from a list only matches the same instance.
     * removeChild, by contrast, matches children by ImageModel path and size.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }
}
