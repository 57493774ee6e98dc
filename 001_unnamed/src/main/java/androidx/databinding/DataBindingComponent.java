package androidx.databinding;

/**
 * Generated per app by the data binding compiler in a Gradle build (it holds the app's instance
 * binding adapters); the runtime AAR does not ship it. The app has no instance adapters.
 */
public interface DataBindingComponent {
}
