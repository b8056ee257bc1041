package z.td.component.bean.zinterface.base;

import java.io.Serializable;

/**
 * Marks data beans; beans travel in intents and bundles, so they are serializable.
 */
public interface BaseBeanAble extends Serializable {
}
