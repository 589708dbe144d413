/*
 * Stand-in for the ad SDK's lifecycle hooks (translate.a/app/core.App in the callers, not to be
 * had here). It shows and loads nothing.
 */
package translate.core;

public final class App {
    private App() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
