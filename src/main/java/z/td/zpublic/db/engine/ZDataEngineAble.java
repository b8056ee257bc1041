package z.td.zpublic.db.engine;

/**
 * A local key/value data store: text values by key, each with the time it was saved.
 */
public interface ZDataEngineAble {

    /** Saves (or replaces) the value of the key. */
    void addData(String key, String value);

    /** The value of the key, or null. */
    String getData(String key);

    /** When the key was last saved (milliseconds), or -1 when it is absent. */
    long getDataTime(String key);

    void delData(String key);

    void delAllData();
}
