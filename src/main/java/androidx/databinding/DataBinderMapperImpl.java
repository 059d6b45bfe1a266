/*
 * Registers the app package's own data binding mapper, so layout lookups through the merged mapper
 * can reach it.
 */
package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads; it hands the app's layouts to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new jp.quavalor.android.scapp.DataBinderMapperImpl());
    }
}
