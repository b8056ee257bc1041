/*
 * Exposes the shared photo folder from FilePath under this config class.
 */
package com.huawei.it.xinsheng.lib.publics.publics.config;

import java.io.File;

public class XsFilePathConfig {

    public static final File PHOTO_DIR = FilePath.PHOTO_DIR;
}
