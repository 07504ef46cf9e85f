// Stand-in for appcompat-v7's AppCompatActivity: that library comes only as an AAR
// that needs generated R classes and an AppCompat theme, so a plain Activity serves here.
package android.support.v7.app;

/**
 * Adds nothing to Activity, unlike the real class, which provides getSupportActionBar and
 * AppCompat theming.
 */
public class AppCompatActivity extends android.app.Activity {}
