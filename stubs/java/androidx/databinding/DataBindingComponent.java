// Stands in for androidx.databinding's DataBindingComponent (normally generated into the app; no binding adapters here).
package androidx.databinding;

public interface DataBindingComponent {
}
