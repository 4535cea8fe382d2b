package com.valvitia.junk.intro;

import com.valvitia.junk.bean.WhiteInfoBean;

/**
 * Checks a path against white lists; type selects which list's data is used.
 */
public interface IWhiteInfoManager {

    public abstract void initGenericWhiteList();

    /**判断白名单中是否存在
     @param type   白名单类型
     @param path   缓存所在路径
     @param data   不同类别白名单对应的缓存数据存储处
     @return true or false
     */

    public abstract boolean isExistInWhiteList(int type, String path, WhiteInfoBean data);
}
