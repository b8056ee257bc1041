/*
 * Callback for a click on a contact item, given the item and its list position.
 */
package com.huawei.it.xinsheng.app.mine.listener;

/**联系人选项点击接口
 */
public interface ContactItemClickInterface<Data> {
	public void contactItemClick(Data contact, int position);
}
