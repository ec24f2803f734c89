/*
 * Stand-in for the data-binding runtime (not served here): a value that tells its observers when it
 * is set to another value.
 */
package androidx.databinding;

import java.util.Objects;

public class ObservableField<T> extends BaseObservable {
    private T value;

    public ObservableField() {
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (Objects.equals(this.value, value)) return;
        this.value = value;
        notifyChange();
    }
}
