package androidx.databinding;

/**
 * DataBindingUtil's static initializer does {@code new DataBinderMapperImpl()}; in a Gradle build
 * this class is generated, and the runtime AAR leaves it out. It chains the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new net.zenlevik.isecsp.browser.DataBinderMapperImpl());
    }
}
