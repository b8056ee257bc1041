package z.td.component.holder.adapter.cache;

import android.util.LruCache;

/**
 * In-memory cache of request replies by address (least recently used ones are dropped first).
 * get() is the app-wide instance; clearing it is part of "clear cache".
 */
public interface ILruReqDataCache {

    String get(String key);

    void put(String key, String value);

    void remove(String key);

    void clear();

    static ILruReqDataCache get() {
        return Impl.INSTANCE;
    }

    final class Impl implements ILruReqDataCache {
        static final Impl INSTANCE = new Impl();

        /** About 4 MB of text. */
        private final LruCache<String, String> cache = new LruCache<String, String>(2 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, String value) {
                return key.length() + value.length();
            }
        };

        private Impl() {
        }

        @Override
        public String get(String key) {
            return key == null ? null : cache.get(key);
        }

        @Override
        public void put(String key, String value) {
            if (key != null && value != null) {
                cache.put(key, value);
            }
        }

        @Override
        public void remove(String key) {
            if (key != null) {
                cache.remove(key);
            }
        }

        @Override
        public void clear() {
            cache.evictAll();
        }
    }
}
