package com.valvitia.junk.bean;

/**
 * The cached data of a white-list category that IWhiteInfoManager checks a path against.
 */
public class WhiteInfoBean {
}
