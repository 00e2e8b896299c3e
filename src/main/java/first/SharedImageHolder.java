/*
 * Carries the saved image's path from the editor to the share screen in a static field, which
 * holds only while the app's process lives.
 */
package first;

public class SharedImageHolder {
    // The path of the last saved image, set by the editor for Share_Activity.
    public static String imagePath;
}
