package android.databinding;

/**
 * The component interface the data-binding compiler would generate. No binding adapter in this app
 * is an instance method, so it declares nothing.
 */
public interface DataBindingComponent {
}
