/*
 * Keeps a single lazily built, process-wide State whose volatile counters and flag are read
 * together; isActive is true once either counter reaches two or the flag is nonzero.
 */
package tornevel;

public final class ConnectionState {
    public static final class State {
        public static final class Holder {
            private static final State instance = new State();
            public static State getInstance() { return instance; }
        }

        public volatile int countOne = 0;
        private volatile int countTwo = 0;
        public volatile int flagValue = 0;
        private int countThree = 0;

        private State() {}

        public final boolean isActive() {
            return countOne >= 2 || countTwo >= 2 || flagValue != 0;
        }
    }
}
