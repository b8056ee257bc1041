package z.td.component.bean.base;

import z.td.component.bean.zinterface.base.BaseBeanAble;

/**
 * Base of the data beans (serializable, so they can travel in intents and bundles).
 */
public class BaseBean implements BaseBeanAble {

    private static final long serialVersionUID = 1L;
}
