/*
 * Shared string constants naming a cache encryption key and two cache files, one common and one
 * for user-private data.
 */
package com.yk.bj.repair.netBean;

public class CacheConstant {

    public static final String CACHE_CRYPT_KEY = "faw_cache_crypt_key";

    /**
     * 通用存储
     */
    public static final String CACHE_FILE_NAME_COMMON = "faw_cache_common";

    /**
     * 用户的私有数据存储
     */
    public static final String CACHE_FILE_NAME_USER = "faw_cache_user";
}
