/*
 * Stand-in for the data-binding runtime (not served here). The app declares no instance binding
 * adapters, so the component carries none.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
