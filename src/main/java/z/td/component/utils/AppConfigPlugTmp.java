package z.td.component.utils;

/**
 * Run-time app switches shared by the plug-ins. Kotlin-style access through Companion.
 */
public final class AppConfigPlugTmp {

    public static final Companion Companion = new Companion();

    private AppConfigPlugTmp() {
    }

    public static final class Companion {

        private volatile boolean developer;

        private Companion() {
        }

        public boolean getDeveloper() {
            return developer;
        }

        public void setDeveloper(boolean developer) {
            this.developer = developer;
        }
    }
}
