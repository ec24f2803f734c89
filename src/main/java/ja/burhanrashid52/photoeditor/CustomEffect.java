/*
 * A caller-built effect for the filter layer. It carries no parameters in this editor, so the
 * filter layer shows the source image unchanged for it, as for PhotoFilter.NONE.
 */
package ja.burhanrashid52.photoeditor;

public class CustomEffect {
}
