package android.databinding;

/**
 * The component that the data-binding compiler would generate to hand instance binding adapters
 * to the bindings. This app's binding adapters (databinding/Utils) are static, so it has none.
 */
public interface DataBindingComponent {
}
