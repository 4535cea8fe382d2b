/*
 * A process-wide store of scan results kept in four lists, one per ImageModel category:
 * similar-image sets, brightness-abnormal images, tedious images and screenshots. The similar list
 * holds ImageGroupModel instances whose children are the actual images, and the counting, indexing
 * and removal code casts to that type. updateData replaces a whole category, while remove deletes
 * single images according to their type. The getters hand out new lists, so callers cannot add or
 * remove store entries through them.
 */
package com.miui.optimizecenter.similarimage.data;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SimilarImageDataManager {
    private static SimilarImageDataManager sInstance;

    private List<ImageModel> mSimilarImageSets = new LinkedList<>();

    private List<ImageModel> mBrightAbnormalImages = new LinkedList<>();

    private List<ImageModel> mTediousImages = new LinkedList<>();

    private List<ImageModel> mScreenShots = new LinkedList<>();

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized SimilarImageDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new SimilarImageDataManager();
        }
        return sInstance;
    }

    public List<ImageModel> getBrightAbnormalImages() {
        return new ArrayList<>(mBrightAbnormalImages);
    }

    /**
     * Treats all images as one flat sequence: the children of each group in order, then
     * brightness-abnormal images, tedious images and screenshots. Example: with groups of 3 and 2
     * children and 4 brightness images, index 6 becomes 6-3=3, then 3-2=1, and the second
     * brightness image is returned. An index past the total returns null.
     */
    public ImageModel getImage(int index) {
        for (ImageModel groupModel : mSimilarImageSets) {
            ImageGroupModel childGroupModel = (ImageGroupModel) groupModel;
            if (index < childGroupModel.getChildCount()) {
                return childGroupModel.getChildAt(index);
            }
            index -= childGroupModel.getChildCount();
        }
        if (index < mBrightAbnormalImages.size()) {
            return mBrightAbnormalImages.get(index);
        }
        index -= mBrightAbnormalImages.size();
        if (index < mTediousImages.size()) {
            return mTediousImages.get(index);
        }
        index -= mTediousImages.size();
        if (index < mScreenShots.size()) {
            return mScreenShots.get(index);
        }
        return null;
    }

    /**
     * An unknown type returns null rather than an empty list.
     */
    public List<ImageModel> getImages(int imageType) {
        switch (imageType) {
            case ImageModel.IMAGE_SIMILAR:
                return new ArrayList<>(mSimilarImageSets);
            case ImageModel.IMAGE_BRIGHTNESS_ABNORMAL:
                return new ArrayList<>(mBrightAbnormalImages);
            case ImageModel.IMAGE_TEDIOUT:
                return new ArrayList<>(mTediousImages);
            case ImageModel.IMAGE_SCREENSHOT:
                return new ArrayList<>(mScreenShots);
        }
        return null;
    }

    public List<ImageModel> getScreenShots() {
        return new ArrayList<>(mScreenShots);
    }

    public List<ImageModel> getSimilarImageSets() {
        return new ArrayList<>(mSimilarImageSets);
    }


    public List<ImageModel> getTediousImages() {
        return new ArrayList<>(mTediousImages);
    }

    /**
     * Counts images, not groups, so the result matches the range of indexes that getImage accepts.
     */
    public int getTotalImageCount() {
        int count = 0;
        for (ImageModel groupModel : mSimilarImageSets) {
            ImageGroupModel childGroupModel = (ImageGroupModel) groupModel;
            count += childGroupModel.getChildCount();
        }
        count += mBrightAbnormalImages.size();
        count += mTediousImages.size();
        count += mScreenShots.size();
        return count;
    }

    /**
     * Group sizes come from ImageGroupModel.getSize, which sums the children, so each image is
     * counted once.
     */
    public long getTotalImageSize() {
        long size = 0;
        for (ImageModel groupModel : mSimilarImageSets) {
            size += groupModel.getSize();
        }
        for (ImageModel model : mScreenShots) {
            size += model.getSize();
        }
        for (ImageModel model : mTediousImages) {
            size += model.getSize();
        }
        for (ImageModel model : mBrightAbnormalImages) {
            size += model.getSize();
        }
        return size;
    }

    public boolean isEmpty() {
        return getTotalImageCount() == 0;
    }

    /**
     * Routing uses the model's imageType, so a model whose type is unset or unknown is left in
     * place.
     */
    public void remove(ImageModel imageModel) {
        if (imageModel == null) {
            return;
        }
        switch (imageModel.getImageType()) {
            case ImageModel.IMAGE_SIMILAR:
                // Stops at the first group whose removeChild succeeds, which matches by path and
                // size. If that leaves the group empty, the group itself is removed, found by
                // identity.
                ImageGroupModel groupModel = null;
                for (ImageModel model : mSimilarImageSets) {
                    groupModel = (ImageGroupModel) model;
                    if (groupModel.removeChild(imageModel)) {
                        break;
                    }
                }
                if (groupModel != null && groupModel.getChildCount() == 0) {
                    mSimilarImageSets.remove(groupModel);
                }
                break;
            case ImageModel.IMAGE_BRIGHTNESS_ABNORMAL:
                mBrightAbnormalImages.remove(imageModel);
                break;
            case ImageModel.IMAGE_TEDIOUT:
                mTediousImages.remove(imageModel);
                break;
            case ImageModel.IMAGE_SCREENSHOT:
                mScreenShots.remove(imageModel);
                break;
            default:
                break;
        }
    }


    public void reset() {
        mSimilarImageSets.clear();
        mBrightAbnormalImages.clear();
        mTediousImages.clear();
        mScreenShots.clear();
    }

    /**
     * Replaces the whole category with the given elements. The list itself must not be null, and
     * an unknown type changes nothing.
     */
    public void updateData(int type, List<ImageModel> valueToChange) {
        switch (type) {
            case ImageModel.IMAGE_SIMILAR:
                mSimilarImageSets.clear();
                mSimilarImageSets.addAll(valueToChange);
                break;
            case ImageModel.IMAGE_BRIGHTNESS_ABNORMAL:
                mBrightAbnormalImages.clear();
                mBrightAbnormalImages.addAll(valueToChange);
                break;
            case ImageModel.IMAGE_TEDIOUT:
                mTediousImages.clear();
                mTediousImages.addAll(valueToChange);
                break;
            case ImageModel.IMAGE_SCREENSHOT:
                mScreenShots.clear();
                mScreenShots.addAll(valueToChange);
                break;
        }
    }

    /**
     * Unknown types count as empty.
     */
    public boolean isEmpty(Integer type) {
        switch (type) {
            case ImageModel.IMAGE_SIMILAR:
                return mSimilarImageSets.isEmpty();
            case ImageModel.IMAGE_BRIGHTNESS_ABNORMAL:
                return mBrightAbnormalImages.isEmpty();
            case ImageModel.IMAGE_TEDIOUT:
                return mTediousImages.isEmpty();
            case ImageModel.IMAGE_SCREENSHOT:
                return mScreenShots.isEmpty();
            default:
                return true;
        }
    }

    /**
     * A null list is ignored; each element is removed as in remove(ImageModel).
     */
    public void remove(List<ImageModel> deletedImages) {
        if (deletedImages != null) {
            for (ImageModel deletedImage : deletedImages) {
                remove(deletedImage);
            }
        }
    }
}
