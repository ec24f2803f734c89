/*
 * Stand-in for the app-level mapper that the data-binding build step generates (no data-binding
 * compiler runs here): it holds the app's own generated mapper, which brings the mappers it
 * depends on.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.mirodex.store.ntxcalendar");
    }
}
