package com.huawei.it.xinsheng.lib.publics.widget.picselect;

import java.io.Serializable;

/**
 * A picked local picture. Two beans are equal when their paths are.
 */
public class PhotoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String path;
    /** Send the picture as it is, without compressing. */
    public boolean isOriginal;
    /** Send the picture as a file attachment. */
    public boolean isAttachFile;

    public PhotoBean() {
    }

    public PhotoBean(String path) {
        this.path = path;
    }

    public PhotoBean(String path, boolean isOriginal) {
        this.path = path;
        this.isOriginal = isOriginal;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoBean)) {
            return false;
        }
        String other = ((PhotoBean) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
