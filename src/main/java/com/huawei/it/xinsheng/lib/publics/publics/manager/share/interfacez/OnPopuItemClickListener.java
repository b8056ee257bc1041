package com.huawei.it.xinsheng.lib.publics.publics.manager.share.interfacez;

public interface OnPopuItemClickListener {
    void onItemClick(int position);
}
