package com.huawei.it.xinsheng.lib.publics.widget.commonhodler;

/**
 * A list item that may carry pictures: its title, its show type (0 text only, otherwise with
 * pictures) and its picture urls.
 */
public interface IAttachListable {
    String getTitle();

    int zgetShowType();

    String[] zgetImageUrlList();
}
