/*
 * Filters the editor's filter layer can apply to the source image. This editor offers none but
 * NONE, which shows the source unchanged.
 */
package ja.burhanrashid52.photoeditor;

public enum PhotoFilter {
    NONE
}
