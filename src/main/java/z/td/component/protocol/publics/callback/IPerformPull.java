package z.td.component.protocol.publics.callback;

/**
 * Told about each pull of a paged list before the page is loaded; returning true means the pull
 * was handled and the default paging is skipped.
 */
public interface IPerformPull {
    int MODE_DOWN = 0x01;
    int MODE_UP = 0x02;

    boolean onPull(int mode);
}
