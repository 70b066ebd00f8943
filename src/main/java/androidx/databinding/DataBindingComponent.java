package androidx.databinding;

/** The binding compiler would generate this; no binding adapters need a component here. */
public interface DataBindingComponent {
}
