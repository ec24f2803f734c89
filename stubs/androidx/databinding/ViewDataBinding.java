/*
 * Stand-in for the data-binding runtime (not served here): the base of the generated binding classes.
 * It maps a processed layout's views into binding slots (root tag "layout/<name>_0", "binding_<n>"
 * tags, ids from the generated table, included layouts), keeps the binding on its root view, watches
 * the observables and LiveData that executeBindings registers, and runs the bindings again, on the
 * main thread and only while the lifecycle owner is started, when one of them changes.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private final Registration[] mLocalFields;
    private ViewDataBinding mContainingBinding;
    private LifecycleOwner mLifecycleOwner;
    private final DefaultLifecycleObserver mOnStart = new DefaultLifecycleObserver() {
        @Override
        public void onStart(LifecycleOwner owner) {
            executePendingBindings();
        }
    };
    private boolean mPendingRebind;
    private boolean mExecuting;
    private final Runnable mRebind = () -> {
        mPendingRebind = false;
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mLocalFields = new Registration[localFieldCount];
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Keeps this binding on its root view, where DataBindingUtil.bind finds it again. */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    /** Runs the bindings soon on the main thread; an included binding asks the one that holds it. */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        if (mLifecycleOwner != null
                && !mLifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return; // mOnStart runs them
        }
        if (mPendingRebind) return;
        mPendingRebind = true;
        MAIN.post(mRebind);
    }

    public void executePendingBindings() {
        if (mContainingBinding != null) mContainingBinding.executePendingBindings();
        else executeBindingsInternal();
    }

    private void executeBindingsInternal() {
        if (mExecuting) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) return;
        mExecuting = true;
        try {
            executeBindings();
        } finally {
            mExecuting = false;
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) included.mContainingBinding = this;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        if (mLifecycleOwner == owner) return;
        if (mLifecycleOwner != null) mLifecycleOwner.getLifecycle().removeObserver(mOnStart);
        mLifecycleOwner = owner;
        if (owner != null) owner.getLifecycle().addObserver(mOnStart);
        for (Registration field : mLocalFields) {
            if (field != null) field.setLifecycleOwner(owner);
        }
    }

    protected boolean updateRegistration(int localFieldId, Observable observable) {
        return updateRegistration(localFieldId, observable, ObservableRegistration::new);
    }

    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        return updateRegistration(localFieldId, liveData, LiveDataRegistration::new);
    }

    private <T> boolean updateRegistration(int localFieldId, T target, RegistrationFactory<T> factory) {
        Registration current = mLocalFields[localFieldId];
        if (current != null && current.target == target) return false;
        if (current != null) current.unregister();
        mLocalFields[localFieldId] = null;
        if (target == null) return current != null;
        Registration registration = factory.create(this, localFieldId, target);
        mLocalFields[localFieldId] = registration;
        registration.setLifecycleOwner(mLifecycleOwner);
        return true;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (onFieldChange(localFieldId, object, fieldId)) requestRebind();
    }

    public static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
                                                                   ViewGroup parent, boolean attachToParent,
                                                                   Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    /** The views of a processed layout in binding slots: slot 0 the root, then tags, ids and includes. */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
                                    IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        if (!isRoot && view.getTag() instanceof ViewDataBinding) return; // bound already
        Object tag = view.getTag();
        int index = -1;
        if (isRoot && tag instanceof String && ((String) tag).startsWith("layout")) {
            index = slotOf((String) tag, ((String) tag).lastIndexOf('_') + 1);
        } else if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
            index = slotOf((String) tag, BINDING_TAG_PREFIX.length());
        }
        if (index < 0 && view.getId() > 0 && viewsWithIds != null) index = viewsWithIds.get(view.getId(), -1);
        if (index >= 0 && bindings[index] == null) bindings[index] = view;
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (index >= 0 && includes != null && bindInclude(bindingComponent, child, bindings, includes, index)) {
                continue;
            }
            mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
        }
    }

    /** Binds a child that is the root of a layout included in the group at binding slot groupIndex. */
    private static boolean bindInclude(DataBindingComponent bindingComponent, View child, Object[] bindings,
                                       IncludedLayouts includes, int groupIndex) {
        if (!(child.getTag() instanceof String) || groupIndex >= includes.layouts.length
                || includes.layouts[groupIndex] == null) {
            return false;
        }
        String tag = (String) child.getTag();
        String[] layouts = includes.layouts[groupIndex];
        for (int i = 0; i < layouts.length; i++) {
            if (tag.equals("layout/" + layouts[i] + "_0") && bindings[includes.indexes[groupIndex][i]] == null) {
                bindings[includes.indexes[groupIndex][i]] =
                        DataBindingUtil.bind(bindingComponent, child, includes.layoutIds[groupIndex][i]);
                return true;
            }
        }
        return false;
    }

    private static int slotOf(String tag, int start) {
        try {
            return Integer.parseInt(tag.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The layouts included in each binding slot: their names, their own slots and their layout ids. */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    private interface RegistrationFactory<T> {
        Registration create(ViewDataBinding binding, int localFieldId, T target);
    }

    /** One watched observable or LiveData in a local field slot. */
    private abstract static class Registration {
        final ViewDataBinding binding;
        final int localFieldId;
        final Object target;

        Registration(ViewDataBinding binding, int localFieldId, Object target) {
            this.binding = binding;
            this.localFieldId = localFieldId;
            this.target = target;
        }

        abstract void setLifecycleOwner(LifecycleOwner owner);

        abstract void unregister();
    }

    private static class ObservableRegistration extends Registration {
        private final Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                binding.handleFieldChange(localFieldId, sender, propertyId);
            }
        };

        ObservableRegistration(ViewDataBinding binding, int localFieldId, Observable observable) {
            super(binding, localFieldId, observable);
            observable.addOnPropertyChangedCallback(callback);
        }

        @Override
        void setLifecycleOwner(LifecycleOwner owner) {
        }

        @Override
        void unregister() {
            ((Observable) target).removeOnPropertyChangedCallback(callback);
        }
    }

    /** LiveData is watched only through a lifecycle owner, as the runtime does. */
    private static class LiveDataRegistration extends Registration {
        private final Observer<Object> observer = value -> binding.handleFieldChange(localFieldId, target, 0);

        LiveDataRegistration(ViewDataBinding binding, int localFieldId, LiveData<?> liveData) {
            super(binding, localFieldId, liveData);
        }

        @Override
        @SuppressWarnings("unchecked")
        void setLifecycleOwner(LifecycleOwner owner) {
            LiveData<Object> liveData = (LiveData<Object>) target;
            liveData.removeObserver(observer);
            if (owner != null) liveData.observe(owner, observer);
        }

        @Override
        void unregister() {
            ((LiveData<?>) target).removeObserver(observer);
        }
    }
}
