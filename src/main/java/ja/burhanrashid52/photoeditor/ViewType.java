/*
 * Six plain constants with no fields or methods, compared only by identity.
 */
package ja.burhanrashid52.photoeditor;

/**
 * Pull together our different view types
 */
public enum ViewType {
    PhotoEditorView,
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    BACKGROUND,
    EMOJI
}
