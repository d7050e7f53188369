/*
 * Groups three consecutive integer id constants under one nested holder class.
 */
package tornevel;

public final class AppResources {
    public static final class IdGroup {
        public static final int firstId = 2131297224;
        public static final int secondId = 2131297225;
        public static final int thirdId = 2131297226;
    }
}
